package com.synenia.permission;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.util.RepositoryConnector;
import com.synenia.util.RepositoryConnectorFactory;

import java.util.ArrayList;
import java.util.List;

import javax.wvcm.AccessControlElement;
import javax.wvcm.ControllableResource;
import javax.wvcm.Location;
import javax.wvcm.Principal;
import javax.wvcm.Provider;
import javax.wvcm.WvcmException;
import javax.xml.registry.infomodel.User;

/** Responsible for update grant all permissions through webdav.
 *
 * Webdav has an additional applyAccessList API step which must be used to set the ACL.
 *
 */
public abstract class ACLWebdav {

    private RepositoryConnector repConn;

    /** Construct LCM ACL Webdav object from repository connector.
     *
     */
    public ACLWebdav (RepositoryConnector repConn) {
        this.repConn = repConn;
    }

    /** Construct LCM ACL Webdav object from the JAXR connection.
     *
     */
    public ACLWebdav (JAXRAccessor jaxr) throws Exception {
        // The JAXR connection must be a SyneNiaConnection, or the cast throws
        // ClassCastException.
        this(RepositoryConnectorFactory.newRepositoryConnector((SyneNiaConnection) jaxr.getConnection()));
    }

    /** Build a grant all ACE array and apply the access list.
     * 
     */
    public void setGrantAllACL (String relativePath, String href)
        throws WvcmException {

        // The list built by the subclass is handed to applyAccessList as it is.
        List<AccessControlElement> ace = getGrantAllACL(href);
        updateACL(relativePath, ace);
    }

    /** Implemented by subclasses to build the ACE for ACL webdav updates.
     * 
     */
     protected abstract List<AccessControlElement> getGrantAllACL (String href) throws WvcmException;

    /** Update the ACL using webdav.
     *
     */
    protected void updateACL(String relativePath, List<AccessControlElement> acl) throws WvcmException {
        repConn.applyAccessList(relativePath, acl);
    }

    /** Get the ACL from the object.
     * 
     */
	protected List<AccessControlElement> getACEs(String relativePath) throws WvcmException {
		
		// Reads through the connector's provider directly, not through the connector methods.
		Location location = getProvider().contextLocation(relativePath);
        ControllableResource resource = location.controllableResource();

		List<AccessControlElement> acl = resource.doReadAccessControlList(false);
		// A null ACL becomes an empty mutable list, so callers can add entries without a null
		// check.
		if (acl == null) {
			acl = new ArrayList<AccessControlElement>();
		}
		return acl;
	}	

    /** Get the ACE href from the ACE.
     * 
     */
	protected String getHref(AccessControlElement ace) {
		Principal p = ace.getPrincipal();
		// An ACE without a principal yields "" rather than null.
		return (p == null ? "" : p.location().string());
	}

    /** Compute the href for a user name.
     * 
     */
	protected String getUserHref (String userName) {
		// For example, "jdoe" becomes "/ino:user/jdoe", which ACLUpdate.isUser accepts.
		return "/ino:user/" + userName;
	}
	
    /** Compute the href for a user object.
     * 
     */
	protected String getUserHref (User user) {
		return getUserHref(JAXRBasics.getJAXRObjectName(user));
	}

    /** Obtain the provider from the Repository Connector.
     *
     */
    protected Provider getProvider() {
        return repConn.getProvider();
    }
}
