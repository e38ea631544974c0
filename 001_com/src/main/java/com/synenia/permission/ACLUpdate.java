package com.synenia.permission;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.organization.OrganizationRelatedObjects;
import com.synenia.jaxr.security.SyneNiaACE;
import com.synenia.jaxr.security.SyneNiaACL;
import com.synenia.jaxr.security.SyneNiaPrincipal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;

import org.apache.log4j.Logger;

/** Updates the ACL attached to a specific SyneNia RegistryObject
 *
 */
public class ACLUpdate {
	
    private static final Logger logger = Logger.getLogger(ACLUpdate.class);
    /**
     * This flag is fixed when the class loads, so later changes to the log level do not affect it.
     */
    private static final boolean logDebug = logger.isDebugEnabled();

    private JAXRAccessor jaxr;
    private SyneNiaRegistryObject regObj;
    private Organization submittingOrg;

    /** Construct ACL Update object.
     * 
     */
    public ACLUpdate(JAXRAccessor jaxr, SyneNiaRegistryObject regObj) throws JAXRException {
        this.jaxr = jaxr;
        this.regObj = regObj;
        // This field is cached here. changeOrganization compares against it and replaces it after
        // a change.
        this.submittingOrg = regObj.getSubmittingOrganization();
    }

    /** Change the org and user and update the object in the repository.
     * 
     */
    public void changeOrgAndUser(Organization org, User user) throws JAXRException {
        // Both changes edit regObj in memory only. Nothing is saved unless both succeed, and
        // saveObjects then persists them together.
        changeUser(user);
        changeOrganization(org);
        List updObjects = new ArrayList();
        updObjects.add(regObj);
        jaxr.getLCMgr().saveObjects(updObjects);
    }

    /** Change the org and user and update the object in the repository.
     * 
     */
    public void changeOrgAndUser(ObjectHolder objectHolder) throws JAXRException {
    	changeOrgAndUser(objectHolder.getOrg(), objectHolder.getOwner());
    }
    
    /** Change the current user to the passed user.
     * 
     * <p>
     * This involves:
     * <li> set the owner as the user
     * <li> change the users entries in the ACL
     * 
     */
    public void changeUser(User user) throws JAXRException {
    	
        // Owner
    	User curUser = regObj.getOwner();
    	// A null user means no change. The object must already have an owner, or equals fails.
    	if (user != null && !curUser.equals(user)) {
        
	    	String curUserName = JAXRBasics.getJAXRObjectName(curUser);
	    	String newUserName = JAXRBasics.getJAXRObjectName(user);
	
	    	if (logDebug) {
	    		logger.debug("changeUser(): object [" + JAXRBasics.getJAXRObjectName(regObj) + 
	    				"] old user [" + curUserName + "] new user [" + newUserName);
	    	}
	
	        // set the owner
	    	regObj.setOwner(user);
	        
	        // additional user ACL changes
	        SyneNiaACL acl = regObj.getSyneNiaACL();
	        for(int index = 0; index < acl.size(); index++) {
	            SyneNiaACE curAce = (SyneNiaACE) acl.get(index);
	            SyneNiaPrincipal principal = curAce.getPrincipal();
	            String href = principal.getHref();
	            
	            // only change href for users which match the old user name
	            if (isUser(href)) {
		            int off = href.lastIndexOf('/');
		            String uName = href.substring(off+1);
		            if (equalsUserNames(uName, curUserName)) {
			            String newUserHref = href.substring(0, off+1)+newUserName;
		            	principal.setHref(newUserHref);
		            	if (logDebug) {
		            		logger.debug("changeUser(): new href for ACE: " + newUserHref);
		            	}
		            }
	            }
	        }
    	}
        
    }

    /** Change the current org to the passed org.
     * 
     * <p>
     * This involves:
     * <li> set the org as the submitting organization
     * <li> change the groups in the ACL 
     * 
     */
    public void changeOrganization(Organization org) throws JAXRException {
    	
    	// A null org means no change.
    	if (org != null && !submittingOrg.equals(org)) {
	    	if (logDebug) {
	    		logger.debug("changeOrganization(): object [" + JAXRBasics.getJAXRObjectName(regObj) + 
	    				"] new org [" + JAXRBasics.getJAXRObjectName(org));
	    	}
	
	    	// collect the new org's permissions
	    	OrganizationRelatedObjects orgRelated = new OrganizationRelatedObjects(jaxr.getQMgr(), org);
	    	// The new org's permissions are fetched once and then matched by name for each group
	    	// ACE.
	    	Collection<RegistryObject> perms = orgRelated.findPermissions(false);

	    	// set the org
	        regObj.setSubmittingOrganization(org);
	        
	        // change to new org groups in ACL
	        SyneNiaACL acl = regObj.getSyneNiaACL();
	        for (int index = 0; index < acl.size(); index++) {
	        	SyneNiaACE curAce = (SyneNiaACE) acl.get(index);
	        	SyneNiaPrincipal principal = curAce.getPrincipal();
            
	            // only change the href for org linked permissions and replace by the new org permission 
	            String href = principal.getHref();
	            if (isGroup(href)) {
                    changeGroup(href, perms, principal);
		        } 
	        }
	        // The cached org is replaced only after the loop, because changeGroup must test group
	        // associations against the old org.
	        submittingOrg = org;
    	}
    }

    /** Change the groups ACE. org permissions - match by name as the id may change.
     * 
     */
	private void changeGroup(String groupHref, Collection<RegistryObject> perms, SyneNiaPrincipal principal) throws JAXRException {
		// find the group and check its relation to the current org
        int off = groupHref.lastIndexOf('/');
        String groupId = groupHref.substring(off+1);
        RegistryObject ro = jaxr.getQMgr().getRegistryObject(groupId);
        // Only registry entries of this object type are treated as permission groups. Any other
        // group ACE is left unchanged.
        if (ro instanceof RegistryEntry && 
        		ro.getObjectType().getKey().getId().equals("uddi:278ab162-79c2-11dd-99c6-cf9a047657af")) {
	        
            // check if the group is related to a permission from the current org
            // (only permission groups should be related to an organization)
	        boolean isFromOrg = false;
	        Collection<Association> permAssocs = ro.getAssociations();
	        for (Association permAssoc : permAssocs) {
	        	RegistryObject target = permAssoc.getTargetObject();
	        	// The association must have this type and must point at the old submitting org.
	        	if (permAssoc.getAssociationType().getKey().getId().equals("uddi:c3558cb9-574b-352b-77ca-de4390edd2e8") &&
	        			submittingOrg.equals(target)) {
	        		isFromOrg = true;
	        		break;
	        	}
	            
	        }
	        
            // group relates to the current org permission - replace with new org
	        if (isFromOrg) {
	        	// replace by the new org permission of the same name
	        	String permissionName = JAXRBasics.getJAXRObjectName(ro);
	        	// If no permission of the new org has the same name, the href stays unchanged. If
	        	// several match, the last one wins.
	        	for (RegistryObject perm : perms) {
	        		if (permissionName.equals(JAXRBasics.getJAXRObjectName(perm))) {
			            String newPermHref = groupHref.substring(0, off+1)+perm.getKey().getId();
		            	principal.setHref(newPermHref);
			            if (logDebug) {
			            	logger.debug("changeGroup(): change from [" + groupHref + "] to [" + newPermHref + "]");
			            }
	        		}
	        	}
	        }   
        }
	}

	/**
	 * Names match ignoring case and treating a backslash and %5C alike. For example, "Dom\User"
	 * equals "dom%5cuser".
	 */
	private boolean equalsUserNames(String user1, String user2) {
        user1 = user1.replaceAll("\\\\", "%5C");
        user2 = user2.replaceAll("\\\\", "%5C");
        return user1.equalsIgnoreCase(user2);
	}

	/** Is it a user href
	 * 
	 */
	public static boolean isUser(String href) {
		// The test is > 0, so the marker cannot be at the start. "/ino:user/x" matches, but
		// "ino:user/x" does not.
		return (href != null && href.indexOf("ino:user/") > 0);
	}

	/** Is it a group href
	 * 
	 */
	public static boolean isGroup(String href) {
		// The marker must not be at index 0. "/ino:group/x" matches, but "ino:group/x" does not.
		return (href != null && href.indexOf("ino:group/") > 0);
	}

	
}
