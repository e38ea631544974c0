package com.synenia.jaxr.organization;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.JAXRBrowserModeAccessor;
import com.synenia.jaxr.common.CommandLineParameters;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.xml.XMLDocumentAnalyzer;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.User;

/**
 * Helper class to display the user data (users, groups,
 * roles, permissions) of the specified organization. 
 */
public class OrganizationDisplay
{
	// jaxr connection
	private JAXRAccessor jaxr;
	
	// name pattern of the organizations to display
	// (null or empty: no name restriction)
	private String orgName;
	
	// If true, show objects with keys after the name (e.g. '[key]')
	private boolean withKey;
	
	/*
	 * For the connection and the name of the organization whose
	 * data must be displayed, create a new display object.
	 */
	public OrganizationDisplay(JAXRAccessor jaxr, String orgName)
	{
		this.jaxr  = jaxr;
		this.orgName = orgName;
		setWithKey(true);
	}
	
	public final void setWithKey(boolean withKey)
    {
    	this.withKey = withKey;
    }

	/*
	 * Display the organization's users, groups, roles and permissions
	 */
	public void display() throws Exception
	{
		Collection names = null;
		// A null or empty name leaves names null, so findOrganizations applies no name
		// restriction.
		if ((orgName != null) && (orgName.length() > 0))
		{
			names = new ArrayList<String>();
			names.add(orgName);
		}

		BulkResponse br = 
			jaxr.getQMgr().findOrganizations(JAXRBasics.getDefaultFindQualifier(),
											 names,
											 null,
											 null,
											 null,
											 null);

		Collection<Organization> orgs = JAXRBasics.analyseBulkResponse(br);
		if (orgs.isEmpty())
		{
			System.out.println(orgName + " not found");
		}
		else
		{
			for (Organization org : orgs)
			{
				// Built for this organization, so the user, group, role and permission queries
				// below are limited to it.
				OrganizationRelatedObjects orel = new OrganizationRelatedObjects(jaxr.getQMgr(),
 																				 org);
				
				// Organization name and primary contact
				String orgLine = JAXRBasics.getObjectInfo(org, withKey);
				// Prints dashes as long as the info line, both above and below it, as a frame.
				for (int i = 0; i<orgLine.length(); i++)
					System.out.print('-');
				System.out.println("\n" + orgLine);
				for (int i = 0; i<orgLine.length(); i++)
					System.out.print('-');
				System.out.println("");
				User primaryContact = org.getPrimaryContact();
				System.out.println("Primary contact: " +
								   JAXRBasics.getJAXRObjectName(primaryContact) +
								   "\n");

				// Users
				Collection<RegistryObject> users = orel.findUsers();
				System.out.println("Users: ");
				for (RegistryObject user : users)
				{
					displaySecurityUser(user);
				}
				System.out.println("");
				
				// Groups
				Collection<RegistryObject> groups = orel.findGroups();
				System.out.println("Groups: ");
				for (RegistryObject group : groups)
				{
					displaySecurityGroup(group);
					Collection<RegistryObject> rolesOfGroup = 
						orel.findRolesOfGroup(group);
					if (!rolesOfGroup.isEmpty())
					{
						System.out.println("    Roles of the group: ");
						for (RegistryObject groupRole : rolesOfGroup)
							System.out.println("      " +
											   JAXRBasics.getObjectInfo(groupRole, withKey));
						System.out.println("");
					}
				}
				System.out.println("");
				
				// Roles without group instances
				Collection<RegistryObject> roles = orel.findRoles(false);
				System.out.println("Roles: ");
				for (RegistryObject role : roles)
				{
					displaySecurityGroup(role);
				}

				// Permissions without group instances
				Collection<RegistryObject> perms = orel.findPermissions(false);
				System.out.println("Permissions: ");
				for (RegistryObject perm : perms)
				{
					displaySecurityGroup(perm);
				}
 		  }
		}
	}
	
	/*
	 * Display user information of a security user
	 */
	private void displaySecurityUser(RegistryObject userObj) throws Exception
	{
		System.out.println("  " + JAXRBasics.getObjectInfo(userObj, withKey));
		System.out.println("    ino:sec:");
		
		// Get specific values (user id) of the security users
		OrganizationSecurityObjects secObjects =
			new OrganizationSecurityObjects(jaxr.getConnection());
		String queryResult =
			secObjects.getSecurityUserResult(JAXRBasics.getJAXRObjectName(userObj));
		if (queryResult != null)
		{
			XMLDocumentAnalyzer da =
				new XMLDocumentAnalyzer(queryResult);
			String name = da.getAttributeValue("ino:user", "ino:userid");
			System.out.println("      name   : " + name);
		}
		else
			System.out.println("      -");
		System.out.println("");
	 }

	/*
	 * Display group information of a security group
	 */
	private void displaySecurityGroup(RegistryObject groupObj) throws Exception
	{
		System.out.println("  " + JAXRBasics.getObjectInfo(groupObj, withKey));
		System.out.println("    ino:sec:"); 

		// Get specific values (group name and user names) of the security groups
		OrganizationSecurityObjects secObjects =
			new OrganizationSecurityObjects(jaxr.getConnection());
		String queryResult =
			secObjects.getSecurityGroupResult(groupObj.getKey().getId());
		if (queryResult != null)
		{
			XMLDocumentAnalyzer da =
				new XMLDocumentAnalyzer(queryResult);
			String name = da.getTextValue("displayName");
			// The group name is looked up as "displayName" first, then as "displayname" when that
			// yields an empty string.
			if (name.length() == 0)
				name = da.getTextValue("displayname");
			System.out.println("      name   : " + name);
			
			// Occurrences are counted from 1. The loop stops at the first empty userref value, so
			// a gap ends the list.
			int occ = 1;
			for (;;)
			{
				String userref = da.getTextValue("ino:userref", occ);
				if (userref.length() == 0)
					break;
				
				System.out.println("      user   : " + userref);
				occ++;
			}
		}
		else
			System.out.println("      -");
		System.out.println("");
	}
	
	/*
	 * For command-line usage: check the command line arguments,
	 * get connection parameters, and display the organization(s).
	 */
	public static void main(String[] args) throws Exception
	{
		CommandLineParameters cmdLine = new CommandLineParameters(args);
		
		// Get module-specific parameter
		args = cmdLine.getRemainArgs();
		// invalidUsage always throws, so execution never continues with null args.
		if (args == null)
			invalidUsage();
		
		String user = cmdLine.getUser();
		String password = cmdLine.getPassword();
		
		String org = null;
		// withKey stays true; no option in main changes it.
		boolean withKey = true;

		// Get args
		int paramCnt = args.length;
 		// paramCnt counts the arguments not yet consumed, and paramIdx points at the current one.
 		// Both move together.
 		int paramIdx = 0;
		
		while (paramCnt > 0)
		{
			if (args[paramIdx].equals("-org"))
			{
				// -org needs a following value. invalidUsage throws, so the loop never reads past
				// the array.
				if (--paramCnt <= 0)
					invalidUsage();
				paramIdx++;
				org = args[paramIdx];  
				paramCnt--;
				paramIdx++;
			}
			else if (args[paramIdx].equals("-allorg"))
			{
				// "%" is passed as the name pattern and matches every organization.
				org = "%";
				paramCnt--;
				paramIdx++;
			}
			else
				invalidUsage();
		}
		
		// One of -org or -allorg is required. A later one overrides an earlier one.
		if (org == null)
			invalidUsage();
		
		JAXRAccessor jaxr = 
			new JAXRBrowserModeAccessor(cmdLine.getDbURL(), user, password);

		try
		{
			OrganizationDisplay od = new OrganizationDisplay(jaxr, org);
			od.setWithKey(withKey);
			od.display();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("Error: Exception during OrganizationDisplay: " + e);
			// The exception is rethrown after printing, so the caller still sees the failure. The
			// finally block closes the connection in both cases.
			throw e;
		}
		finally
		{
			jaxr.close();
		}
	}
	
	/*
	 * Throw an exception with the 'usage' message for OrganizationDisplay
	 */
	private static void invalidUsage()
	{
		throw new IllegalArgumentException("usage: OrganizationDisplay {-org orgname | allorg} [options]\n" +
										   "options:\n" + CommandLineParameters.getUsage());
	}

} // OrganizationDisplay
