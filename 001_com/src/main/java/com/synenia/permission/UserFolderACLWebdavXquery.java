/*
 * Reads and rewrites WebDAV ACL properties directly through XQuery, to repair existing folders.
 * The query templates carry a __FOLDER__ marker that replaceFolder fills with a path, and the
 * update template also has an __ACL__ marker that is replaced with serialized ACL XML. repair
 * renames a permission group inside the users folder's own ACL. repairUserFolders lists each sub
 * folder, skips those that already have ACL entries, resolves the folder name to a registry user
 * and writes a list built by UserFolderACLWebdav. StringAclRequest captures the request body built
 * by an AclRequest so convertACL can embed it as text.
 */
package com.synenia.permission;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.user.UserUtils;
import com.synenia.util.RepositoryConnector;
import com.synenia.util.RepositoryConnectorFactory;
import com.zallador.xqj.extension.TXQExpression;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.wvcm.AccessControlElement;
import javax.wvcm.WvcmException;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;
import javax.xml.xquery.XQResultSequence;

import org.apache.log4j.Logger;
import org.apache.wvcm.store.webdav.request.AclRequest;
import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * <p> This is for setting user folder permission.
 * </p>
 * 
 * 
 */
public class UserFolderACLWebdavXquery {
	private static final Logger logger = Logger.getLogger(UserFolderACLWebdavXquery.class);
	/**
	 * The wrong name is a prefix of the right one, which is why the replacement in repair uses a
	 * negative lookahead.
	 */
	private static final String WRONG_MANAGE_ALLUSER = "PermissionManageAllUsers";
	private static final String RIGHT_MANAGE_ALLUSER = "PermissionManageAllUsersInternal";

	private static final String GET_WEBDAV_ACL = "declare namespace d=\"DAV:\"\n" +
			"declare namespace itf = \"http://namespaces.zallador.com/tamino/InternalTaminoFunction\"\n" +
			"for $i in tdf:resource(\"/ino:dav/ino:dav__FOLDER__\",\"0\")\n" +
			"return tf:serialize( tdf:getProperty(root($i), \"DAV:\", \"acl\")  )";

	private static final String SET_WEBDAV_ACL = "declare namespace d=\"DAV:\"\n" +
			"update\n" +
			"for $i in tdf:resource(\"/ino:dav/ino:dav__FOLDER__\",\"0\")\n" +
			"do tdf:setProperty(root($i),\"DAV:\",\"acl\",\n       __ACL__)";

	/**
	 * The path filled in here follows a fixed prefix, and each result is a serialized href element
	 * that getWebdavFolders trims to a folder name.
	 */
	private static final String GET_WEBDAV_FOLDERS = "declare namespace ino = \"http://namespaces.zallador.com/tamino/response2\";\n"+
			"for $i in tdf:resource(\"/SyneNia/SyneNia/ino:dav/ino:dav__FOLDER__\", \"1\")\n" +
			"return tf:serialize(tdf:getProperty(root($i), \"DAV:\", \"href\"))";

	private SyneNiaConnection connection;
	private RepositoryConnector repConn;
	
	public UserFolderACLWebdavXquery(SyneNiaConnection connection, RepositoryConnector repConn) throws Exception {
		this.connection = connection;
		this.repConn = repConn;
	}
	
	/**
	 * Creates its own repository connector from the connection, for callers that have only the
	 * connection.
	 */
	public UserFolderACLWebdavXquery(SyneNiaConnection connection) throws Exception {
		this.connection = connection;
		this.repConn = RepositoryConnectorFactory.newRepositoryConnector(connection);
	}

	public void repair() {
		try {
			String acl = getACLAsString("/projects/SyneNia/Control/users/");
			// indexOf also matches the right name, since it begins with the wrong one. In that
			// case the replace below changes nothing, but the ACL is still written back.
			int off = acl.indexOf(WRONG_MANAGE_ALLUSER);
			if (off > 0) {
				// "PermissionManageAllUsers" becomes "PermissionManageAllUsersInternal", while an
				// existing "PermissionManageAllUsersInternal" is left alone, so a second run adds
				// no suffix.
				acl = acl.replaceAll(WRONG_MANAGE_ALLUSER + "(?!Internal)", RIGHT_MANAGE_ALLUSER);
				updateACL("/projects/SyneNia/Control/users/", acl);
			}
		} catch (Exception e) {
			// Failures are logged, not rethrown, and the message holds only the exception's string
			// form.
			logger.error("unexpected exception in repair(): " + e);
		}
	}
	
	public void repairUserFolders() {
		String path = "/projects/SyneNia/Control/users/"; 
		try {
			// The returned names are the parts after the users path, so appending them to path
			// rebuilds each full folder path.
			Collection<String> userFolders = getWebdavFolders("/projects/SyneNia/Control/users/");
			for (String userFolder : userFolders) {
				String relativePath = path + userFolder;
				// Folders whose ACL already holds any ace text are kept as they are; only folders
				// without entries are rebuilt.
				if (!isACLExist(relativePath)) {
					User user = getUser(userFolder);
					// Folders that resolve to no user, or to a user that UserFolderACLWebdav
					// ignores, are skipped.
					if (user != null && !UserFolderACLWebdav.isToIgnoreUser(user)) {
						UserFolderACLWebdav u = new UserFolderACLWebdav(connection, repConn);
						@SuppressWarnings("unchecked")
						List<AccessControlElement> aclList = u.getUserFolderACL(relativePath, user);

						String acl = convertACL(aclList);
						updateACL(relativePath, acl);
					}
				}
			}
		} catch (Exception e) {
			// A single failure stops the loop for all remaining folders.
			logger.error("unexpected exception in repairUserFolders(): " + e);
		}
	}

	@SuppressWarnings("unchecked")
	protected String convertACL(List<AccessControlElement> aclList) throws Exception {
		// The serialized request starts with an XML declaration, and the text from the next '<'
		// onward is kept so it can be spliced into the update query. For "<?xml
		// version="1.0"?>\n<D:acl>..." the result starts at "<D:acl>"; a string with no
		// declaration is returned whole.
		StringAclRequest aclRequest = new StringAclRequest(aclList);
		String acl = aclRequest.getRequest();
		int off = acl.indexOf("<?xml");
		if (off >= 0) 
			off = acl.indexOf("<", off+1);
		if (off >= 0)
			acl = acl.substring(off);
		return acl;
	}
	
	protected String getACLAsString(String folder) throws Exception {
		String aclResult = "";
		// Only the first result is used. An empty string stands for a missing or empty ACL, which
		// lets isACLExist test its length.
		TXQExpression e = (TXQExpression) connection.getXQConnection().createExpression();
		try {
			String query = replaceFolder(GET_WEBDAV_ACL, folder);
			XQResultSequence res = e.executeQuery(query);
			while (res.next()) {
				aclResult = res.getAtomicValue();
				if (aclResult == null)
					aclResult = "";
				// A value that contains no "ace" anywhere counts as no ACL.
				if (aclResult.indexOf("ace") < 0)
					aclResult = "";
				break;
			}
		} finally {
			e.close();
		}
		return aclResult;
	}

	protected boolean isACLExist(String folder) throws Exception {
		return getACLAsString(folder).length() > 0;
	}

	protected User getUser(String userFolder) throws JAXRException {
		BusinessQueryManager qMgr = connection.getRegistryService().getBusinessQueryManager();
		String userName = userFolder;
		// A folder named by a registry key is looked up directly. If that does not give a User,
		// the same string is tried as a user name.
		if (userFolder.startsWith("uddi:")) {
			RegistryObject ro = qMgr.getRegistryObject(userFolder);
			if (ro instanceof User) {
				return (User) ro;
			}
		}
		UserUtils uu = new UserUtils(qMgr);
		return uu.getUserByName(userName);
	}

	/**
	 * Each result is a serialized href element. The text between the folder path and the last '<'
	 * is kept. For example, "<d:href>/projects/SyneNia/Control/users/bob</d:href>" gives "bob".
	 * Results without the folder path are skipped.
	 */
	protected Collection<String> getWebdavFolders(String folder) throws Exception {
		Collection<String> folders = new ArrayList<String>();

		TXQExpression e = (TXQExpression) connection.getXQConnection().createExpression();
		try {
			String query = replaceFolder(GET_WEBDAV_FOLDERS, folder);
			XQResultSequence res = e.executeQuery(query);
			while (res.next()) {
				String subFolder = res.getAtomicValue();
				int i = subFolder.indexOf(folder);
				if (i >= 0) {
					int j = subFolder.lastIndexOf('<');
					if (i < j) {
						String f = subFolder.substring(i+folder.length(), j);
						folders.add(f);
					}
				}
			}
		} finally {
			e.close();
		}
		return folders;
	}

	protected void updateACL(String folder, String acl) throws Exception {
		TXQExpression e = (TXQExpression) connection.getXQConnection().createExpression();
		try {
			String updateQuery = replaceFolder(SET_WEBDAV_ACL, folder);
			// The ACL XML is inserted into the query text as is.
			updateQuery = updateQuery.replace("__ACL__", acl);
			e.executeUpdate(updateQuery);
		} finally {
			e.close();
		}
	}
	
	/**
	 * Replaces only the first __FOLDER__, and each template has exactly one. A base without the
	 * marker would make substring throw, because indexOf returns -1.
	 */
	private String replaceFolder(String base, String folder) {
		String f = "__FOLDER__";
		int off = base.indexOf(f);
		String result = base.substring(0,off) + folder + base.substring(off+f.length());
		return result;
	}

	/**
	 * Keeps the request body as UTF-8 bytes, so getRequest can return the ACL XML as a string.
	 */
	static class StringAclRequest extends AclRequest {
		private byte[] req;

		@SuppressWarnings("unchecked")
		public StringAclRequest(List<AccessControlElement> acl) throws WvcmException {
			super(acl);
		}


	    /**
	     * Sets the request body document.
	     * 
	     * @param reqBodyDoc
	     *            Request body document
	     */
		public void setReqBodyDoc(Document reqBodyDoc) {
			// Cleared first, so a failed serialization leaves getRequest returning an empty
			// string.
			req = null;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				Format f = Format.getPrettyFormat();
				f.setEncoding("UTF-8");
				new XMLOutputter(f).output(reqBodyDoc, baos);
				req = baos.toByteArray();
			} catch (IOException e) {
				// Any IOException from writing to the in-memory stream becomes an unchecked
				// exception.
				throw new IllegalStateException(
						"Could not create request body");
			}
		}

		public String getRequest() {
			// Empty when no body document was set.
			return req == null ? "" : new String(req, Charset.forName("UTF-8"));
		}
	}
}
