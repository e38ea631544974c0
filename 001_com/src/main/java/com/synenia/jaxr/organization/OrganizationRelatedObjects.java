package com.synenia.jaxr.organization;

import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.user.UserUtils;
import com.zallador.synenia.policy.PolicyManagerFactory;
import com.zallador.synenia.policy.api.Policy;
import com.zallador.synenia.policy.api.PolicyQueryManager;
import com.zallador.synenia.policy.model.PolicyType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;

/**
 *	Organization related objects (like, related user, group, etc). 
 */
public class OrganizationRelatedObjects {

 
	/**
	 * Association type used when groups, roles, permissions and schemes are looked up as source
	 * objects of the organization.
	 */
	private static final String ORG_ASSOC = "RelatedTo";
	/**
	 * Association type used only by findUsers.
	 */
	private static final String USER_ASSOC = "HasMember";
	private static final String OBJECT_TYPE_USER = "User";
	private static final String OBJECT_TYPE_SCHEME = "ClassificationScheme";
    public final static String OBJECT_TYPE_GROUP = "{http://namespaces.SyneNia.com/Schema}Group";
    public final static String OBJECT_TYPE_ROLE = "{http://namespaces.SyneNia.com/Schema}Role";
    public final static String OBJECT_TYPE_PERM = "{http://namespaces.SyneNia.com/Schema}Permission";
 	
	private BusinessQueryManager qMgr;
	private Organization org;

  public OrganizationRelatedObjects(BusinessQueryManager qMgr, Organization org) {
		this.qMgr = qMgr;
		this.org = org;
	}

  
	/**
	 * Find related users
	 * @return an unordered collection of users
	 * @throws JAXRException
	 */
  public Collection<RegistryObject> findUsers() throws JAXRException {
  	
  	// The organization is the target of the association and the users are its source objects.
  	Collection<RegistryObject> users =  
  		JAXRBasics.findSourceObjects(qMgr, org, OBJECT_TYPE_USER, USER_ASSOC);
  	
  	return users;
  }
  	
	/**
	 * Find related organization admin user
	 * @return an unordered collection of users
	 * @throws JAXRException
	 */
  public Collection<User> findOrgAdminUsers() throws JAXRException { 
  	
  	// Only the query manager is passed on, so the organization held by this instance does not
  	// narrow this lookup.
  	UserUtils userUtils = new UserUtils(qMgr);
	  return userUtils.findOrgAdminUsers();
  }
  
	/**
	 * Find related groups
	 * @return an unordered collection of groups
	 * @throws JAXRException
	 */
  public Collection<RegistryObject> findGroups() throws JAXRException {
  	
  	Collection<RegistryObject> groups =  
  		JAXRBasics.findSourceObjects(qMgr, org, OBJECT_TYPE_GROUP, ORG_ASSOC);
  	
  	return groups;
  }
  
	/**
	 * Find related roles
	 * @return an unordered collection of roles
	 * @throws JAXRException
	 */
  public Collection<RegistryObject> findRoles(boolean includingSystemDefined) throws JAXRException {
  	
  	Collection<RegistryObject> roles =  
  		JAXRBasics.findSourceObjects(qMgr, org, OBJECT_TYPE_ROLE, ORG_ASSOC);
  	
  	// The system-defined filter runs on the fetched roles, which costs one extra registry lookup
  	// for its concept.
  	if(!includingSystemDefined)
  		roles = filterSystemDefined(roles);
  	
  	return roles;
  }
  
	/**
	 * Find related permissions
	 * @return an unordered collection of permissions
	 * @throws JAXRException
	 */
  public Collection<RegistryObject> findPermissions(boolean includingSystemDefined) throws JAXRException {
  	
  	Collection<RegistryObject> perms = JAXRBasics.findSourceObjects(qMgr, org, OBJECT_TYPE_PERM, ORG_ASSOC);
  	if(!includingSystemDefined)
  		perms = filterSystemDefined(perms);
  	return perms;
  }
  
	/**
	 * Find related users - target objects of the roles that relate to the
	 * organization.
	 */
  public Collection<RegistryObject> findUsersOfRoles(boolean includingSystemDefined) throws JAXRException {
  	
  	// A related object counts as a user only if it carries this classification, since a role can
  	// be associated with objects of other types.
  	Concept userConcept = (Concept)qMgr.getRegistryObject("uddi:6758ba09-aa38-f064-86bf-aa78e040f316");
		// A set, so a user reached through several roles is added once, as far as the objects'
		// equals and hashCode allow.
		Collection<RegistryObject> users = new HashSet<RegistryObject>();
  	
  	Collection<RegistryObject> roles = findRoles(includingSystemDefined);
  	for (RegistryObject role : roles) {
			Collection<RegistryObject> targetObjects = role.getAssociatedObjects();
	  	for (RegistryObject targetObject : targetObjects) {
	  		if (JAXRBasics.isInternalClassified(targetObject, userConcept))
	  			users.add(targetObject);
			}
		}
  	
  	return users;
  }
  
	/**
	 * Find related roles for a group
	 * @return an unordered collection of roles
	 * @throws JAXRException
	 */
  public Collection<RegistryObject> findRolesOfGroup(RegistryObject group) throws JAXRException {
  	
  	// Unlike findRoles, this always drops system-defined roles; there is no flag to keep them.
  	Collection<RegistryObject> roles =  
  		JAXRBasics.findSourceObjects(qMgr, group, OBJECT_TYPE_ROLE, ORG_ASSOC);
  	
  	roles = filterSystemDefined(roles);
  	
  	return roles;
  }
  
	/**
	 * Find related LCMs
	 * @return an unordered collection of ClassificationScheme objects that
	 * are classified as LCMs.
	 * @throws JAXRException
	 */
  public Collection<RegistryObject> findLCM() throws JAXRException {
  	
  	Collection<RegistryObject> lcms =  
  		JAXRBasics.findSourceObjects(qMgr, org, OBJECT_TYPE_SCHEME, ORG_ASSOC);
  	
  	// Of the related classification schemes, only those classified with this concept are returned.
  	Concept concept = (Concept)qMgr.getRegistryObject("uddi:62410da4-ef68-11dc-a886-d365d156c97a");

  	return filterClassified(lcms, concept); 
  }
  
  /**
   * Find policies that relate to the organization.
   */
  public Collection<RegistryObject> findPolicies() throws Exception {

  	// A list, not a set: an object reached through several policies appears once per policy.
  	Collection<RegistryObject> result = new ArrayList<RegistryObject>();
  	
  	try {
	    SyneNiaRegistryService regSrv = (SyneNiaRegistryService)qMgr.getRegistryService();
	    PolicyQueryManager pqm = PolicyManagerFactory.getPolicyQueryManager(regSrv.getConnection());
			
			Collection<Policy> policies = new ArrayList<Policy>();
	    // Design-time policies are gathered before run-time ones, so their objects come first in
	    // the result.
	    policies.addAll( pqm.getOrganizationSpecificPolicies(PolicyType.DESIGN_TIME, org) );
	    policies.addAll( pqm.getOrganizationSpecificPolicies(PolicyType.RUN_TIME, org) );
	    
	    for (Policy policy : policies) {
	    	Collection<SyneNiaRegistryObject> objects = policy.getAllJAXRObjects();
				for (SyneNiaRegistryObject obj : objects) {
					result.add(obj);
				}
			}

	    return result;  	
  	} catch(Exception e) {
  		// Every failure, including a JAXRException, is rethrown wrapped with the original as its
  		// cause.
  		throw new Exception("exception during findPolicies", e);
  	}
  }
  
  /**
   * Filter out system defined objects.
   */
  private Collection<RegistryObject> filterSystemDefined(Collection<RegistryObject> objects) throws JAXRException {
  	
		Collection<RegistryObject> result = new ArrayList<RegistryObject>();
  	
  	// The concept is fetched once per call, before the loop, not once per object.
  	Concept sysDefConcept = (Concept)qMgr.getRegistryObject("uddi:1c9851f4-06d8-11dd-9ad8-fc068bf7458f");
  	for (RegistryObject regObj : objects) {
  		if (!JAXRBasics.isInternalClassified(regObj, sysDefConcept))
  			result.add(regObj);
		}
  	
  	return result;
  }

  /**
   * Keep only objects with given classification.
   */
  private Collection<RegistryObject> filterClassified(
    Collection<RegistryObject> objects, Concept concept) throws JAXRException {
  	
		Collection<RegistryObject> result = new ArrayList<RegistryObject>();
  	
  	// Order of the input is kept; an empty input gives an empty list.
  	for (RegistryObject regObj : objects) {
  		if (JAXRBasics.isInternalClassified(regObj, concept))
  			result.add(regObj);
		}
  	
  	return result;
  }
}
