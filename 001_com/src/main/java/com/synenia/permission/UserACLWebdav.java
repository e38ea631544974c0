package com.synenia.permission;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.user.UserUtils;
import com.synenia.util.RepositoryConnector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.wvcm.AccessControlElement;
import javax.wvcm.Principal;
import javax.wvcm.WvcmException;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.User;

import org.apache.wvcm.PrincipalImpl;
import org.apache.wvcm.PrivilegeImpl;

/**
 * A class to set and check user permissions for WebDAV objects 
 */
public class UserACLWebdav extends ACLWebdav {

	/**
	 * Creates an UserACLWebdav instance.
	 * @param jaxr The JAXR connection.
	 * @throws Exception
	 */
	public UserACLWebdav(JAXRAccessor jaxr) throws Exception {
		super(jaxr);
	}
	/**
	 * Creates an UserACLWebdav instance.
	 * @param repConn RepositoryConnector object
	 */
	public UserACLWebdav (RepositoryConnector repConn) {
		super(repConn);
	}

	/**
	 * Adds the userName to the ACL of the given folder path.
	 * @param relativePath relative path of the WebDAV resource
	 * @param userName User name
	 * @exception WvcmException
	 */
	public void setUserACL(String relativePath, String userName) throws WvcmException {
		// The user name is first turned into a principal href, and that user is then granted all
		// privileges on the resource.
		String href = getUserHref(userName);
		setGrantAllACL(relativePath, href);
	}
	
	/**
	 * Sets the ACL of the given folder path for the given user object.
	 * @param relativePath relative path of the WebDAV resource
	 * @param user User Object
	 */
	public void setUserACL(String relativePath, User user) throws WvcmException, JAXRException {
		// Delegates with the name derived from the User object, so both overloads grant the same
		// href.
		setUserACL(relativePath, UserUtils.getUserName(user));
	}
	
	/**
	 * Checks if the userName is present in the ACL of the given WebDAV relative path.
	 * @param relativePath Relative WebDAV path
	 * @param userName SyneNia user name
	 * @return boolean value
	 * @exception WvcmException, JAXRException
	 */
	public boolean isUserACL (String relativePath, String userName) throws WvcmException, JAXRException {
		// The match is an exact string comparison between the user's href and each ACE href. Grant
		// and deny entries are not distinguished.
		String userHref = getUserHref(userName);
		List<AccessControlElement> acl = getACEs(relativePath);
		for (AccessControlElement ace : acl) {
		    String currHref = getHref(ace);
		    if (userHref.equals(currHref)) {
		        return true;
		    }
		}
		// Also returned for a resource whose ACL has no entries.
		return false;
	}
	
	/**
	 * Checks if the given user is present in the ACL of the resource given by relativePath.
	 * @param relativePath Relative WebDAV path
	 * @param user SyneNia user instance
	 * @return boolean value
	 * @exception WvcmException, JAXRException
	 */
	public boolean isUserACL (String relativePath, User user) throws WvcmException, JAXRException {
		// Uses the same name derivation as setUserACL(String, User), so a user set through one
		// overload is found through the other.
		return isUserACL(relativePath, UserUtils.getUserName(user));
	}
	/**
	 * Builds the grant all ACL for the given href.
	 * @param href url to set
	 */
	@Override
	protected List<AccessControlElement> getGrantAllACL (String href) throws WvcmException {
		List<AccessControlElement> aceList = new ArrayList<AccessControlElement>();
		Principal principal = new PrincipalImpl(getProvider().location(href));
		PrivilegeImpl impl = new PrivilegeImpl(getProvider().location("all"));
		// The final true marks this element as a grant rather than a deny.
		aceList.add(new AccessControlElement(principal, 
		                                     Collections.singletonList(impl),
		                                     true));
		return aceList;
	}
}
