/*
 * Stand-in for the registry server: the approval requests the real server's registry creates when a
 * policy needs approval (for example of a lifecycle state change of an object). The stand-in keeps
 * one properties file per request in <data>/approvals/ and offers createPendingApproval for tests and
 * tools in place of the policy engine.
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
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * The approval requests of a stand-in, found by the registry URL (see StubData.dataDir). Each
 * request is a properties file with these entries:
 * <ul>
 * <li>key: the request's key ("uddi:" and a UUID)</li>
 * <li>objectKey: key of the object whose change awaits approval</li>
 * <li>approvalType: {@link #TYPE_ANYONE}, {@link #TYPE_EVERYONE} or {@link #TYPE_AUTO}</li>
 * <li>approvers: comma-separated user ids allowed to approve or reject; empty means any user</li>
 * <li>approvedBy: comma-separated user ids who approved so far (type Everyone)</li>
 * <li>requester, created, policyId, actionId (optional)</li>
 * <li>status: pending, approved, rejected or reverted; completedBy, completed, comment once decided</li>
 * </ul>
 */
public class ApprovalRequests {

	private static final Logger logger = Logger.getLogger(ApprovalRequests.class);

	public static final String STATUS_PENDING = "pending";
	public static final String STATUS_APPROVED = "approved";
	public static final String STATUS_REJECTED = "rejected";
	public static final String STATUS_REVERTED = "reverted";

	/** One approval by any of the approvers completes the request. */
	public static final String TYPE_ANYONE = "Anyone";
	/** Every listed approver must approve. */
	public static final String TYPE_EVERYONE = "Everyone";
	/** The approval type the approval client recognises as automatic approval. */
	public static final String TYPE_AUTO = "Auto Approval";

	public static final String KEY = "key";
	public static final String OBJECT_KEY = "objectKey";
	public static final String APPROVAL_TYPE = "approvalType";
	public static final String APPROVERS = "approvers";
	public static final String APPROVED_BY = "approvedBy";
	public static final String REQUESTER = "requester";
	public static final String CREATED = "created";
	public static final String POLICY_ID = "policyId";
	public static final String ACTION_ID = "actionId";
	public static final String STATUS = "status";
	public static final String COMPLETED_BY = "completedBy";
	public static final String COMPLETED = "completed";
	public static final String COMMENT = "comment";

	private static final Object LOCK = new Object();

	private ApprovalRequests() {
	}

	/**
	 * Creates a pending approval request of type Anyone for the object, which any user may approve.
	 *
	 * @param url the registry URL of the stand-in (for example http://localhost:53307/SyneNia/SyneNia)
	 * @param objectKey key of the object whose change awaits approval
	 * @return the key of the new approval request
	 */
	public static String createPendingApproval(String url, String objectKey) throws IOException {
		return createPendingApproval(url, objectKey, TYPE_ANYONE, null, null, null, null);
	}

	/**
	 * Creates a pending approval request for the object.
	 *
	 * @param url the registry URL of the stand-in
	 * @param objectKey key of the object whose change awaits approval
	 * @param approvalType Anyone, Everyone or "Auto Approval"; null means Anyone
	 * @param approvers user ids allowed to approve or reject; null or empty means any user
	 * @param requester user id that caused the request, may be null
	 * @param policyId id of the policy that asked for approval, may be null
	 * @param actionId id of the policy action that waits for the approval, may be null
	 * @return the key of the new approval request
	 */
	public static String createPendingApproval(String url, String objectKey, String approvalType, Collection<String> approvers,
			String requester, String policyId, String actionId) throws IOException {
		if (ServiceSupport.isEmpty(objectKey)) {
			throw new IllegalArgumentException("objectKey is empty");
		}
		Properties p = new Properties();
		String key = "uddi:" + UUID.randomUUID();
		p.setProperty(KEY, key);
		p.setProperty(OBJECT_KEY, objectKey.trim());
		p.setProperty(APPROVAL_TYPE, approvalType == null ? TYPE_ANYONE : approvalType);
		p.setProperty(APPROVERS, join(approvers == null ? Collections.<String>emptyList() : approvers));
		p.setProperty(APPROVED_BY, "");
		p.setProperty(STATUS, STATUS_PENDING);
		p.setProperty(CREATED, now());
		if (requester != null) {
			p.setProperty(REQUESTER, requester);
		}
		if (policyId != null) {
			p.setProperty(POLICY_ID, policyId);
		}
		if (actionId != null) {
			p.setProperty(ACTION_ID, actionId);
		}
		synchronized (LOCK) {
			save(url, p);
		}
		logger.info("created pending approval request " + key + " for object " + objectKey);
		return key;
	}

	/** The approval request with the given key (a copy), or null if there is none. */
	public static Properties get(String url, String key) throws IOException {
		synchronized (LOCK) {
			return load(url, key);
		}
	}

	/** All approval requests, oldest first. */
	public static List<Properties> list(String url) throws IOException {
		synchronized (LOCK) {
			return loadAll(url);
		}
	}

	/** The pending approval requests for the object, oldest first. */
	public static List<Properties> pendingForObject(String url, String objectKey) throws IOException {
		List<Properties> result = new ArrayList<Properties>();
		for (Properties p : list(url)) {
			if (STATUS_PENDING.equals(p.getProperty(STATUS)) && objectKey != null
					&& objectKey.trim().equals(p.getProperty(OBJECT_KEY))) {
				result.add(p);
			}
		}
		return result;
	}

	/**
	 * The pending approval requests the user may still decide on: he is one of the approvers (or the
	 * request names none) and, for type Everyone, has not approved yet.
	 */
	public static List<Properties> pendingForUser(String url, String userId) throws IOException {
		List<Properties> result = new ArrayList<Properties>();
		for (Properties p : list(url)) {
			if (STATUS_PENDING.equals(p.getProperty(STATUS)) && mayDecide(p, userId)
					&& !containsUser(split(p.getProperty(APPROVED_BY)), userId)) {
				result.add(p);
			}
		}
		return result;
	}

	/**
	 * Approves the requests for the user. All requests are checked first (they must exist, be pending
	 * and name the user as approver), so either all are changed or none. A request of type Everyone is
	 * approved once every approver has approved; the others on the first approval.
	 *
	 * @throws ApprovalException if a request cannot be approved by the user
	 */
	public static void approve(String url, Collection<String> keys, String userId, String comment) throws IOException, ApprovalException {
		decide(url, keys, userId, comment, true);
	}

	/**
	 * Rejects the requests for the user; one rejection by an approver rejects a request.
	 *
	 * @throws ApprovalException if a request cannot be rejected by the user
	 */
	public static void reject(String url, Collection<String> keys, String userId, String comment) throws IOException, ApprovalException {
		decide(url, keys, userId, comment, false);
	}

	/**
	 * Withdraws the pending state change of the object: its pending approval requests become
	 * reverted.
	 *
	 * @return the keys of the reverted requests
	 * @throws ApprovalException if the object has no pending approval request
	 */
	public static List<String> revert(String url, String objectKey, String userId) throws IOException, ApprovalException {
		if (ServiceSupport.isEmpty(objectKey)) {
			throw new ApprovalException("No object key given");
		}
		synchronized (LOCK) {
			List<String> keys = new ArrayList<String>();
			for (Properties p : loadAll(url)) {
				if (STATUS_PENDING.equals(p.getProperty(STATUS)) && objectKey.trim().equals(p.getProperty(OBJECT_KEY))) {
					p.setProperty(STATUS, STATUS_REVERTED);
					p.setProperty(COMPLETED_BY, userId);
					p.setProperty(COMPLETED, now());
					save(url, p);
					keys.add(p.getProperty(KEY));
				}
			}
			if (keys.isEmpty()) {
				throw new ApprovalException("The object " + objectKey + " has no pending state change");
			}
			logger.info(userId + " reverted the pending state change of " + objectKey + ": " + keys);
			return keys;
		}
	}

	private static void decide(String url, Collection<String> keys, String userId, String comment, boolean approve)
			throws IOException, ApprovalException {
		if (keys == null || keys.isEmpty()) {
			throw new ApprovalException("No approval request keys given");
		}
		synchronized (LOCK) {
			List<Properties> requests = new ArrayList<Properties>();
			for (String key : new LinkedHashSet<String>(keys)) {
				Properties p = load(url, key);
				if (p == null) {
					throw new ApprovalException("Approval request " + key + " does not exist");
				}
				if (!STATUS_PENDING.equals(p.getProperty(STATUS))) {
					throw new ApprovalException("Approval request " + key + " is not pending (" + p.getProperty(STATUS) + ")");
				}
				if (!mayDecide(p, userId)) {
					throw new ApprovalException("User " + userId + " is not an approver of approval request " + key);
				}
				requests.add(p);
			}
			for (Properties p : requests) {
				if (comment != null) {
					p.setProperty(COMMENT, comment);
				}
				if (approve) {
					List<String> approvedBy = split(p.getProperty(APPROVED_BY));
					if (!containsUser(approvedBy, userId)) {
						approvedBy.add(userId);
					}
					p.setProperty(APPROVED_BY, join(approvedBy));
					boolean complete = true;
					if (TYPE_EVERYONE.equalsIgnoreCase(p.getProperty(APPROVAL_TYPE))) {
						for (String approver : split(p.getProperty(APPROVERS))) {
							complete &= containsUser(approvedBy, approver);
						}
					}
					if (complete) {
						p.setProperty(STATUS, STATUS_APPROVED);
						p.setProperty(COMPLETED_BY, userId);
						p.setProperty(COMPLETED, now());
					}
				} else {
					p.setProperty(STATUS, STATUS_REJECTED);
					p.setProperty(COMPLETED_BY, userId);
					p.setProperty(COMPLETED, now());
				}
				save(url, p);
				logger.info(userId + (approve ? " approved " : " rejected ") + p.getProperty(KEY) + ", status now " + p.getProperty(STATUS));
			}
		}
	}

	/** Whether the user is one of the approvers, or the request names none. */
	static boolean mayDecide(Properties p, String userId) {
		List<String> approvers = split(p.getProperty(APPROVERS));
		return approvers.isEmpty() || containsUser(approvers, userId);
	}

	private static boolean containsUser(List<String> users, String userId) {
		for (String u : users) {
			if (u.equalsIgnoreCase(userId)) {
				return true;
			}
		}
		return false;
	}

	private static List<String> split(String list) {
		List<String> result = new ArrayList<String>();
		if (list != null) {
			for (String s : Arrays.asList(list.split(","))) {
				if (s.trim().length() > 0) {
					result.add(s.trim());
				}
			}
		}
		return result;
	}

	private static String join(Collection<String> users) {
		Set<String> set = new LinkedHashSet<String>();
		for (String u : users) {
			if (u != null && u.trim().length() > 0) {
				set.add(u.trim());
			}
		}
		return String.join(",", set);
	}

	private static String now() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	private static File folder(String url) {
		File dir = new File(StubData.dataDir(url), "approvals");
		dir.mkdirs();
		return dir;
	}

	/** The file of a request: its key with every character outside [A-Za-z0-9._-] replaced by '_'. */
	private static File file(String url, String key) {
		return new File(folder(url), key.replaceAll("[^A-Za-z0-9._-]", "_") + ".properties");
	}

	private static Properties load(String url, String key) throws IOException {
		if (ServiceSupport.isEmpty(key)) {
			return null;
		}
		key = key.trim();
		File f = file(url, key);
		if (!f.isFile()) {
			return null;
		}
		Properties p = read(f);
		return key.equals(p.getProperty(KEY)) ? p : null;
	}

	private static List<Properties> loadAll(String url) throws IOException {
		List<Properties> result = new ArrayList<Properties>();
		File[] files = folder(url).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && f.getName().endsWith(".properties")) {
					Properties p = read(f);
					if (p.getProperty(KEY) != null) {
						result.add(p);
					}
				}
			}
		}
		Collections.sort(result, new Comparator<Properties>() {
			public int compare(Properties a, Properties b) {
				int c = a.getProperty(CREATED, "").compareTo(b.getProperty(CREATED, ""));
				return c != 0 ? c : a.getProperty(KEY).compareTo(b.getProperty(KEY));
			}
		});
		return result;
	}

	private static Properties read(File f) throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.load(in);
		}
		return p;
	}

	private static void save(String url, Properties p) throws IOException {
		File f = file(url, p.getProperty(KEY));
		File tmp = new File(f.getPath() + ".tmp");
		try (OutputStream out = new FileOutputStream(tmp)) {
			p.store(out, "approval request of the registry server stand-in");
		}
		if (!tmp.renameTo(f)) {
			f.delete();
			if (!tmp.renameTo(f)) {
				throw new IOException("cannot write " + f);
			}
		}
	}

	/** An approval request cannot be found or changed as asked. */
	public static class ApprovalException extends Exception {
		private static final long serialVersionUID = 1L;

		public ApprovalException(String message) {
			super(message);
		}
	}
}
