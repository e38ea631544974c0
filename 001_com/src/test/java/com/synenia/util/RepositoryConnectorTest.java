package com.synenia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.wvcm.AccessControlElement;
import javax.wvcm.Folder;
import javax.wvcm.Principal;
import javax.wvcm.PropertyNameList;
import javax.wvcm.Provider;
import javax.wvcm.Resource;
import javax.wvcm.WvcmException;

import org.apache.wvcm.PrincipalImpl;
import org.apache.wvcm.PrivilegeImpl;
import org.junit.ClassRule;
import org.junit.Test;

import com.synenia.testsupport.StandInServer;
import com.zallador.cst.util.security.Credentials;

/**
 * The WebDAV repository through RepositoryConnectorFactory: a file stored through the connector is
 * listed, read back over plain HTTP with basic authentication, given an ACL and removed; a wrong
 * password is refused. The stand-in server runs in-process on a free port with a temporary data
 * folder.
 */
public class RepositoryConnectorTest {

	private static final String FOLDER = "/projects/SyneNia/Reports/";
	private static final String NAME = "test report ä.xml";
	private static final String CONTENT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><report name=\"Ärger &amp; Co\"/>";

	@ClassRule
	public static final StandInServer STANDIN = new StandInServer();

	/** GET with basic authentication: the status, and the body when it is 200. */
	private static Object[] get(String url, String user, String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)));
		int status = c.getResponseCode();
		String body = null;
		if (status == 200) {
			try (InputStream in = c.getInputStream()) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;)
					bos.write(buf, 0, n);
				body = new String(bos.toByteArray(), StandardCharsets.UTF_8);
			}
		}
		c.disconnect();
		return new Object[] { Integer.valueOf(status), body, c.getContentType() };
	}

	@Test
	public void storeReadBackAndRemove() throws Exception {
		RepositoryConnector rc = RepositoryConnectorFactory.newRepositoryConnector(STANDIN.server().getWebdavRoot(),
				new Credentials("Administrator", "manage"));
		String path = FOLDER + NAME;
		assertFalse(rc.resourceExists(path));

		rc.createResource(new ByteArrayInputStream(CONTENT.getBytes(StandardCharsets.UTF_8)), "text/xml", path, false);
		assertTrue(rc.resourceExists(path));
		try {
			rc.createResource(new ByteArrayInputStream(new byte[] { 1 }), "text/xml", path, false);
			fail("an existing resource must not be replaced without overwrite");
		} catch (WvcmException e) {
			assertEquals(WvcmException.ReasonCode.RESOURCE_ALREADY_EXISTS_AT_LOCATION, e.getReasonCode());
		}

		// the folder lists the file
		Folder folder = rc.getProvider().contextLocation(FOLDER).folder();
		Iterator it = folder.doReadMemberList(new PropertyNameList(
				new PropertyNameList.PropertyName[] { PropertyNameList.PropertyName.DISPLAY_NAME }), false);
		List<String> names = new ArrayList<String>();
		while (it.hasNext())
			names.add(((Resource) it.next()).getDisplayName());
		assertEquals(Collections.singletonList(NAME), names);

		// read back over HTTP, the URL encoded as a browser would send it
		String url = STANDIN.server().getWebdavRoot() + FOLDER + "test%20report%20%C3%A4.xml";
		Object[] answer = get(url, "Administrator", "manage");
		assertEquals(Integer.valueOf(200), answer[0]);
		assertEquals(CONTENT, answer[1]);
		assertTrue(String.valueOf(answer[2]).startsWith("text/xml"));
		assertEquals(CONTENT, new String(readAll(rc.obtainResource(path)), StandardCharsets.UTF_8));

		// an access control list is stored and read back
		Provider p = rc.getProvider();
		List<AccessControlElement> acl = new ArrayList<AccessControlElement>();
		acl.add(new AccessControlElement(new PrincipalImpl(p.location("/ino:user/jdoe")),
				Collections.singletonList(new PrivilegeImpl(p.location("all"))), true));
		acl.add(new AccessControlElement(Principal.ALL, Collections.singletonList(AccessControlElement.Privilege.ALL), false));
		rc.applyAccessList(path, acl);
		List back = p.contextLocation(path).controllableResource().doReadAccessControlList(false);
		assertNotNull(back);
		assertEquals(2, back.size());
		AccessControlElement first = (AccessControlElement) back.get(0);
		assertEquals("/ino:user/jdoe", first.getPrincipal().location().string());
		assertTrue(first.isGrant());
		assertFalse(((AccessControlElement) back.get(1)).isGrant());

		rc.removeResource(path);
		assertFalse(rc.resourceExists(path));
		assertEquals(Integer.valueOf(404), get(url, "Administrator", "manage")[0]);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		RepositoryConnector rc = RepositoryConnectorFactory.newRepositoryConnector(STANDIN.server().getWebdavRoot(),
				new Credentials("Administrator", "wrong"));
		try {
			rc.createResource(new ByteArrayInputStream(new byte[] { 1 }), "text/plain", "/refused.txt", true);
			fail("a wrong password must be refused");
		} catch (WvcmException e) {
			assertEquals(WvcmException.ReasonCode.UNAUTHORIZED, e.getReasonCode());
		}
		assertEquals(Integer.valueOf(401), get(STANDIN.server().getWebdavRoot() + "/", "Administrator", "wrong")[0]);
		assertFalse(new File(new File(STANDIN.dataDir(), "repository"), "refused.txt").exists());
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}
}
