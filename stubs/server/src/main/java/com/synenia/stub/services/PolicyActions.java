/*
 * Stand-in for the registry server: the continuations of pending policy actions that the runtime
 * policy framework of the real server receives through SyneNia/runtime/policyaction/continue. The
 * stand-in records each continuation as a properties file in <data>/policyactions/.
 */
package com.synenia.stub.services;

import com.synenia.stub.StubData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Recorded policy-action continuations. Each record holds the fields the client sent (executeAsUser,
 * policyId, actionId, status, sessionId, useSameConnection, message, approvalStatus,
 * approvalFlowCompleterId, approvalFlowCompletionTimestamp; absent ones are left out) plus
 * continuedBy (the authenticated user), received (time) and id.
 */
public class PolicyActions {

	private static final Logger logger = Logger.getLogger(PolicyActions.class);

	public static final String ID = "id";
	public static final String CONTINUED_BY = "continuedBy";
	public static final String RECEIVED = "received";

	private static final Object LOCK = new Object();

	private PolicyActions() {
	}

	/**
	 * Records a continuation.
	 *
	 * @param url the registry URL of the stand-in
	 * @param fields the fields of the continuation; null values are left out
	 * @param userId the user that asked for the continuation
	 * @return the id of the record
	 */
	public static String record(String url, Map<String, String> fields, String userId) throws IOException {
		Properties p = new Properties();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (e.getKey() != null && e.getValue() != null) {
				p.setProperty(e.getKey(), e.getValue());
			}
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		String received = f.format(new Date());
		String id = UUID.randomUUID().toString();
		p.setProperty(ID, id);
		p.setProperty(CONTINUED_BY, userId);
		p.setProperty(RECEIVED, received);
		synchronized (LOCK) {
			File file = new File(folder(url), received.replaceAll("[^0-9]", "") + "-" + id + ".properties");
			try (OutputStream out = new FileOutputStream(file)) {
				p.store(out, "policy action continuation received by the registry server stand-in");
			}
		}
		logger.info("policy action continued: policy " + p.getProperty("policyId") + ", action " + p.getProperty("actionId")
				+ ", status " + p.getProperty("status") + ", approval " + p.getProperty("approvalStatus") + " by " + userId);
		return id;
	}

	/** All recorded continuations, oldest first. */
	public static List<Properties> list(String url) throws IOException {
		List<Properties> result = new ArrayList<Properties>();
		synchronized (LOCK) {
			File[] files = folder(url).listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isFile() && file.getName().endsWith(".properties")) {
						Properties p = new Properties();
						try (InputStream in = new FileInputStream(file)) {
							p.load(in);
						}
						result.add(p);
					}
				}
			}
		}
		Collections.sort(result, new Comparator<Properties>() {
			public int compare(Properties a, Properties b) {
				int c = a.getProperty(RECEIVED, "").compareTo(b.getProperty(RECEIVED, ""));
				return c != 0 ? c : a.getProperty(ID, "").compareTo(b.getProperty(ID, ""));
			}
		});
		return result;
	}

	/** The recorded continuations of one action of a policy, oldest first. */
	public static List<Properties> list(String url, String policyId, String actionId) throws IOException {
		List<Properties> result = new ArrayList<Properties>();
		for (Properties p : list(url)) {
			if (policyId != null && policyId.equals(p.getProperty("policyId"))
					&& actionId != null && actionId.equals(p.getProperty("actionId"))) {
				result.add(p);
			}
		}
		return result;
	}

	private static File folder(String url) {
		File dir = new File(StubData.dataDir(url), "policyactions");
		dir.mkdirs();
		return dir;
	}
}
