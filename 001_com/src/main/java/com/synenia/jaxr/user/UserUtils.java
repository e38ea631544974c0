package com.synenia.jaxr.user;

import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.common.JAXRBasics;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;

/**
 * A class of utility methods to help manipulate JAXR {@link User} objects.
 * @see User
 */
@SuppressWarnings({"unchecked"})
public class UserUtils {
	// Association type name used when looking up a user's roles in both role queries.
	private static final String ORG_ASSOC = "RelatedTo";

    private BusinessQueryManager qMgr = null;

    /**
     * Constructor, giving access to the QueryManager for performing queries.
     * @param qMgr The QueryManager as per the JAXR specification.
     */
    public UserUtils(BusinessQueryManager qMgr) {
    	this.qMgr  = qMgr;
    }
    
    /**
     * Return a Collection of all the users that have the Organization Admin role.
     * @throws JAXRException
     */
    public Collection<User> findOrgAdminUsers()
    throws JAXRException {
    	// Returns an empty collection, never null, when no user holds the role.
    	Collection<User> adminUsers = new ArrayList<User>();
    	// Get the Concept associated to the 'user' classification.
    	Concept userConcept = (Concept)qMgr.getRegistryObject("uddi:6758ba09-aa38-f064-86bf-aa78e040f316");	// user
    	RegistryObject orgAdminRole = qMgr.getRegistryObject("uddi:841c4499-84cc-11dd-b9f6-cd4c6de90590");
    	// Now search for all the User that matches this classification
    	String orgAdminRolename = JAXRBasics.getJAXRObjectName(orgAdminRole);
    	// Runs one role query per classified user, so the cost grows with the number of users.
    	Collection<RegistryObject> users = JAXRBasics.findClassifiedObjects(qMgr, null, userConcept);
    	for (RegistryObject user : users) {
    		// Check the role.
    		Collection<RegistryObject> roles = JAXRBasics.findSourceObjects(qMgr, user, "{http://namespaces.SyneNia.com/Schema}Role", ORG_ASSOC);
    		for (RegistryObject role : roles) {
    			// Roles are compared by name here, whereas isSyneNiaAdmin compares role keys.
    			if (orgAdminRolename.equals(JAXRBasics.getJAXRObjectName(role))) {
    				adminUsers.add((User)user);
    				// Stopping at the first matching role adds each user at most once.
    				break;
    			}
    		}
    	}
    	
		return adminUsers;
	}

	/**
     * Check whether a user has the SyneNiaAdministrator role.
     * @param user The {@link User} to be checked if they have SyneNiaAdmin
     * level of access.  A null value means 'the current caller'.
     * @throws JAXRException
     * @return boolean value (true = user is SyneNia Administrator, false otherwise).
     */
    public boolean isSyneNiaAdmin(User user)
    throws JAXRException {
    	// A null user means the current caller.
    	if (user==null) {
    		user = getCaller();
    	}

    	// Now check the Role associations.
		Collection<RegistryObject> roles = JAXRBasics.findSourceObjects(qMgr, user, "{http://namespaces.SyneNia.com/Schema}Role", ORG_ASSOC);
		for (RegistryObject role : roles) {
			String roleId = role.getKey().getId();
			if (roleId.equals("uddi:4e380845-84a8-11dd-9741-a051febc1508")) {	// SyneNiaAdministrator
				return true;
			}
		}
    	
		return false;
	}

	/**
	 * Get the {@link User} object for the caller that is currently
	 * the one making the request via the JAXR API.
	 * @return {@link User} object if found.
	 * @throws JAXRException
	 */
	public User getCaller()
	throws JAXRException {
		SyneNiaRegistryService cr = (SyneNiaRegistryService)qMgr.getRegistryService();
		User user = cr.getCaller();
		return user;
	}

	/**
	 * Get the Organization associated to the User.
	 * @param user The user to have the Organization associated to
	 * @return {@link Organization} object, or null if
	 * no Organization was found.
	 * @throws JAXRException
	 */
	public Organization getUsersOrg(User user) throws JAXRException {
		/* Go through each association of the user and find the
		 * organization/user association "uddi:b221c749-84a3-f4d8-a679-a2fadf6c45ff".
		 */
		Collection<Association> userAssocs = user.getAssociations();
		for (Association assoc : userAssocs) {
			String assocTypeId = assoc.getAssociationType().getKey().getId();
			// Only the first association of this type whose target is an Organization is returned.
			// Matching associations with other targets are skipped.
			if (assocTypeId.equals("uddi:b221c749-84a3-f4d8-a679-a2fadf6c45ff")) {
				// Check the target object.
				if (assoc.getTargetObject() instanceof Organization) {
					Organization org = (Organization)assoc.getTargetObject();
					return org;
				}
			}
		}
		// If we get here that we found no associations.
		return null;
	}


	/**
	 * Get the User object for the specified user name (retried with the INTERNAL namespace if not found)
	 * @param userName The name of the {@link User} object to be found.
	 * @return {@link User} object or null if not found.
	 * @throws JAXRException
	 */
	public User getUserByName(String userName)
	throws JAXRException {
		// The Java literal is INTERNAL\ with a single backslash, the same prefix getRawName
		// strips.
		final String internalPrefix = "INTERNAL\\";
		SyneNiaQueryManager csqm = (SyneNiaQueryManager)qMgr;
		ArrayList userNames = new ArrayList();
		userNames.add(userName);
		Collection usersWithName = csqm.findUsers(SyneNiaQueryManager.EXACT_NAME_NO_SORT_QUALIFIER, userNames).getCollection();
		if (usersWithName.isEmpty()) {
			// See what the error is (incorrect or missing namespace)
			if (!userName.startsWith(internalPrefix)) {
				// Recursion goes at most one level, because the retried name already carries the
				// prefix.
				return getUserByName(internalPrefix + userName);
			}
			// If we get here that we were not able to find the UserName.
			return null;
		}
		// With several exact matches, whichever the iterator yields first is returned.
		return (User)usersWithName.iterator().next();
	}

	/**
	 * Return the user name for the user passed.  This method returns the user name without
	 * any namespace prefix.
	 * @param user The {@link User} object whose name will be retrieved.
	 * @return String representing the name of the user object.
	 */
	public static String getUserName(User user) {
		return JAXRBasics.getJAXRObjectName(user);
	}
}
