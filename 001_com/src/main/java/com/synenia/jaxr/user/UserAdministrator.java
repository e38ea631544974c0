package com.synenia.jaxr.user;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.resourceaccess.factory.ResourceAccessManagerFactory;
import com.synenia.resourceaccess.managers.ResourceAccessManager;
import com.synenia.resourceaccess.managers.UserManager;
import com.synenia.resourceaccess.resources.SyneNiaUser;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.User;

import org.apache.log4j.Logger;

/**
 * Helper class for UserAdministration services.
 * 
 */
@SuppressWarnings("unchecked")
public class UserAdministrator {

	/* Log4j logger */
	private static final Logger logger = Logger.getLogger(UserAdministrator.class);
	
	/**
	 * The resource access manager is created lazily by getRAM() and reused afterwards.
	 */
	private JAXRAccessor jaxr = null;
	private ResourceAccessManager ram = null;
	
	/**
	 * Constructor.
	 * @param jaxr This is the {@link JAXRAccessor} being used.
	 */
	public UserAdministrator(JAXRAccessor jaxr) {
		this.jaxr = jaxr;
	}

	/**
	 * Create a new user with the name and org specified.  
	 * The Organization is optional.
	 * @param userName The user name to be found and activated.
	 * @param org The organization to associate the new user to.
	 * @return {@link User} - the newly created user.
	 */
	public User create(String userName, Organization org) throws Exception {
		// If no organization then use the default one.
		if (org==null) {
			org = (Organization) jaxr.getQMgr().getRegistryObject("uddi:207ff1cc-25c5-544c-415c-5d98ea91060c");
		}
		
		// Find and activate the user.
		UserManager usrMgr = getRAM().getUserManager();
		// Only unregistered users are candidates. A name already registered is not matched here,
		// and the method returns null.
		Collection<SyneNiaUser> unregisteredUsers = usrMgr.getUnregisteredUsers(null);
		
		for (SyneNiaUser unregisteredUser : unregisteredUsers) {
			// Names are compared after the INTERNAL\ prefix is stripped, so userName must be given
			// without it. A null userName takes the first unregistered user whose name is not a
			// UDDI key.
			String currUserName = getRawName(unregisteredUser);
			
			// Skip entries whose name is a UDDI key.
			if (!currUserName.contains("uddi:") && (userName==null || userName.equals(currUserName))) {
				// The new user is linked to its unregistered source before the profile fields are
				// set and saved.
				SyneNiaUser locUser = usrMgr.createUser();
				// Save it's source (the unregistered user)
				usrMgr.addAssociation(locUser, unregisteredUser);
				
				// Initialize fields that will be used in the generated UserProfile entity
				unregisteredUser.setPersonName(jaxr.getLCMgr().createPersonName(currUserName));
				unregisteredUser.setDisplayName(jaxr.getLCMgr().createInternationalString(currUserName));
		
				// Add and switch to the org specified.
				unregisteredUser.setWorkingOrganization(org);
				unregisteredUser.addOrganization(org);
				// Saving comes after the organization is set, so the user lookup below sees the
				// working organization and membership.
				unregisteredUser.save();

				// Return a JAXR user.
				UserUtils uu = new UserUtils(jaxr.getQMgr());
				
				// getUserByName retries with the INTERNAL\ prefix, so the stripped name still
				// finds the user. This may return null if no user is found.
				User user = uu.getUserByName(currUserName);
				
				return user;
			}
		}
		
		// If we get here that we could not find the username passed through.
		return null;
	}

	/**
	 * Returns the SyneNiaUser object's name (without any INTERNAL namespace).
	 * @param user The SyneNiaUser to have the name extracted from.
	 * @return String representing the user's name, without any namespace.
	 */
	private String getRawName(SyneNiaUser user) {
		String currUserName = user.getId();
		// The Java literal is the regex INTERNAL\\, which matches the text INTERNAL\ with one
		// backslash. For example, "INTERNAL\jdoe" becomes "jdoe". Every occurrence is removed, not
		// only a leading one.
		return currUserName.replaceAll("INTERNAL\\\\", "");
	}
	
	/**
	 * Deactivate a user with the given name.
	 * @param userName The user name to be found and deactivated.
	 * @return true If the user was found and deactivated.
	 */
	public boolean deactivate(String userName) {
		try {
			UserManager usrMgr = getRAM().getUserManager();
			Collection<SyneNiaUser> registeredUsers = usrMgr.getRegisteredUsers();
			for (SyneNiaUser registeredUser : registeredUsers) {
				// Does the name match?
				String currUserName = getRawName(registeredUser);
				// A null userName never matches, so the method returns false.
				if (currUserName.equals(userName)) {
					// Yes, so deactivate if still active.
					if (registeredUser.isActive()) {
						// An already-inactive match is skipped, and the loop carries on with any
						// other user of the same raw name.
						registeredUser.deactivate();
						registeredUser.save();
						return true;
					}
				}
			}
		} catch (Exception e) {
			// Errors are logged and swallowed, so callers see only false.
			logger.error("deactivate(): " + e);
		}
		// If we get here... the user was not deactivated.
		return false;
	}

	/**
	 * Delete a user with the given name.
	 * @param userName The user name to be found and deleted.
	 * @return true If the user was found and deleted.
	 */
	public boolean delete(String userName) {
		try {
			// First make sure the user is deactivated.
			deactivate(userName);
			UserManager usrMgr = getRAM().getUserManager();
			Collection<SyneNiaUser> registeredUsers = usrMgr.getRegisteredUsers();
			for (SyneNiaUser registeredUser : registeredUsers) {
				// Does the name match?
				String currUserName = getRawName(registeredUser);
				if (currUserName.equals(userName)) {
					// Yes, so delete.
					usrMgr.deleteUser(registeredUser);
					return true;
				}
			}
		} catch (Exception e) {
			logger.error("delete(): " + e);
		}
		// If we get here... the user was not deleted.
		return false;
	}

	/**
	 * Delete a user with the given name.
	 * @param user The user to be deleted.
	 * @return true If the user was found and deleted.
	 */
	public boolean delete(User user) {
		// The name is matched in its stripped form, the same way the name-based delete matches it.
		return delete(JAXRBasics.getJAXRObjectName(user));
	}

	/*
	 * Create and open the resource access manager on first use.
	 */
	private ResourceAccessManager getRAM() throws JAXRException {
		if (ram==null) {
			ResourceAccessManagerFactory factory = ResourceAccessManagerFactory.newInstance();
			HashSet<Object> info = new HashSet<Object>();
			// The accessor's connection is the only entry handed to the factory.
			info.add(jaxr.getConnection());

			try {
				ResourceAccessManager newRam = factory.createResourceManager(info);
				newRam.open();
				ram = newRam;
			} catch (Exception e) {
				throw new JAXRException(e);
			}
		}
		return ram;		
	}
}
