/*
 * Loads a per-user XML settings document from a repository into an XMLProperties object and writes
 * it back when saveConfiguration is called. The constructor builds the document path from the user
 * directory reported by the registry service plus the profile name and ".xml". Along the way it
 * creates the shared users folder, the user folder and any profile subfolder. The user and profile
 * folders get the access list from getPrivilegeListInt. Subclasses read and change settings
 * through userProps_. setUserConfigFile only changes the path that later saves use.
 */
package com.synenia.configuration.gui;

import com.synenia.configuration.XMLProperties;
import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.util.RepositoryConnector;
import com.zallador.cst.util.base.FileUtil;
import com.zallador.cst.util.base.StringUtil;
import com.zallador.cst.util.security.Credentials;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.wvcm.AccessControlElement;
import javax.wvcm.Principal;
import javax.wvcm.Provider;
import javax.wvcm.WvcmException;
import javax.xml.registry.JAXRException;

import org.apache.log4j.Logger;
import org.apache.wvcm.PrincipalImpl;
import org.apache.wvcm.PrivilegeImpl;
import org.xml.sax.SAXParseException;

public class GUIConfigurationFile
{
	private static Logger logger_ = Logger.getLogger(GUIConfigurationFile.class);

	/**
	 * Empty-root document parsed in place of a stored file that is not well-formed.
	 */
	private static String DEFAULT_GUICONFIGURATON = "<?xml version='1.0' encoding='UTF-8'?> <GUIConfiguration>  </GUIConfiguration>";

	protected XMLProperties userProps_;

	protected RepositoryConnector repository_;

	protected String userConfigFile_;
	private Credentials credentials_;

	/**
	 * Must be set before getPrivilegeListInt runs, because that method reads the group names and
	 * the user name from it.
	 */
	private GuiConfigurationInfo info_ = null;

	public GUIConfigurationFile(Credentials credentials,
			RepositoryConnector repository, GuiConfigurationInfo info)
	{
		String userFolder = null, profileFolder;
		String folder;

		if (repository == null)
		{
			throw new IllegalArgumentException("RepositoryConnector null");
		}

		userProps_ = new XMLProperties();

		try
		{
			// Stored first because getPrivilegeListInt, called below through createFolder, reads
			// info_ and repository_.
			info_ = info;

			SyneNiaRegistryService csr = (SyneNiaRegistryService) info.getUser().getLifeCycleManager().getRegistryService();
			userFolder = csr.getGUIConfigurationUtil().determineUserDirectory(info.getUser());
			// Null when the profile name has no '/'. For example, "GUIConfiguration" gives null,
			// so no subfolder is made, while "team/basic" gives "team".
			profileFolder = getFolder(info.getProfileName());

			userConfigFile_ = FileUtil.combinePaths(userFolder,info.getProfileName() + ".xml");

			repository_ = repository;
			credentials_ = credentials;

			// The shared users root is created without the per-user access list.
			if (!repository_
					.resourceExists("/projects/SyneNia/Control/users/"))
			{
				repository_
						.createFolder("/projects/SyneNia/Control/users/",
								true);
			}

			if (!repository_.resourceExists(userFolder))
			{
				repository_.createFolder(userFolder, getPrivilegeListInt(),
						 true);
			}

			if (StringUtil.isNonEmpty(profileFolder))
			{
				folder = FileUtil.combinePaths(userFolder, profileFolder);

				if (!repository_.resourceExists(folder))
				{
					repository_.createFolder(folder, getPrivilegeListInt(),
							 true);
				}
			}

			// When no file exists yet, userProps_ stays the empty object from above, and the first
			// save creates the file.
			if (repository_.resourceExists(userConfigFile_))
			{
				try
				{
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					repository_.obtainResource(userConfigFile_, outStream);
					ByteArrayInputStream inStream = new ByteArrayInputStream(
							outStream.toByteArray());
					userProps_ = new XMLProperties(inStream);
				}
				catch (SAXParseException spe)
				{
					userProps_ = new XMLProperties(getDefaultContent());
					String errorMessage = "GUIConfiguration.xml is not well-formed. Using default values";
					logger_.error(errorMessage, spe);
				}
			}
			return;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	protected List<AccessControlElement> getPrivilegeList()
	{
		return getPrivilegeListInt();
	}

	private List<AccessControlElement> getPrivilegeListInt()
	{
		// Builds five entries in order: full rights for the system group, the organisation group
		// and the user, then read-current-user-privilege-set for all principals, and last "all"
		// for all principals with the flag set to false.
		List<AccessControlElement> aceList = null;

		try
		{
			aceList = new ArrayList<AccessControlElement>();

			Provider provider = repository_.getProvider();

			String location = "/ino:group/"
					+ info_.getSysPermissionManageUsers();
			Principal principal = null;
			principal = new PrincipalImpl(provider.location(location));

			aceList.add(new AccessControlElement(principal, Collections
					.singletonList(new PrivilegeImpl(provider
							.location("all"))), true));

			location = "/ino:group/" + info_.getOrgPermissionManageUsers();
			principal = new PrincipalImpl(provider.location(location));
			aceList.add(new AccessControlElement(principal, Collections
					.singletonList(new PrivilegeImpl(provider
							.location("all"))), true));

			location = "/ino:user/" + info_.getUser().getName().getValue();
			principal = new PrincipalImpl(provider.location(location));
			aceList.add(new AccessControlElement(principal, Collections
					.singletonList(new PrivilegeImpl(provider
							.location("all"))), true));

			aceList.add(new AccessControlElement(Principal.ALL, Collections
					.singletonList(new PrivilegeImpl(provider
							.location("read-current-user-privilege-set"))),
					true));

			aceList.add(new AccessControlElement(Principal.ALL, Collections
					.singletonList(new PrivilegeImpl(provider
							.location("all"))), false));
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		return aceList;
	}

	/**
	 * filePath must not be null. Returns everything before the last '/', so "/x" gives an empty
	 * string and "a/b/c" gives "a/b".
	 */
	public static String getFolder(String filePath)
	{
		String folder = null;
		int index;

		index = filePath.lastIndexOf('/');
		if (index >= 0)
			folder = filePath.substring(0, index);

		return folder;
	}

	public void saveConfiguration() throws WvcmException
	{
		try
		{
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();

			// Serializes all of userProps_ and writes it to userConfigFile_, which may differ from
			// the loaded path after setUserConfigFile.
			userProps_.saveProperties(outStream);

			ByteArrayInputStream inStream = new ByteArrayInputStream(
					outStream.toByteArray());

			repository_.createResource(inStream, "text/xml", userConfigFile_,
					true);
		}
		catch (WvcmException e)
		{
			// WvcmException is logged and rethrown unchanged; any other exception is logged and
			// wrapped.
			logger_.error("Failed to save GUIConfiguration", e);
			throw e;
		}
		catch (Exception e)
		{
			logger_.error("Failed to save GUIConfiguration", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Replace properties by <key,String value>
	 */
	protected void replaceProperty(String name, String value)
	{
		// Uses setProperty when the key has no value yet and replaceProperty otherwise.
		if (userProps_.getPropertyCount(name) == 0)
		{
			userProps_.setProperty(name, value);
		}
		else
		{
			userProps_.replaceProperty(name, value);
		}
	}

	protected boolean getBooleanPropertyValue(String path)
	{
		int count = 0;

		count = userProps_.getPropertyCount(path);
		// A missing key gives false. Otherwise only "true" in any case counts, so "TRUE" gives
		// true and "yes" gives false.
		return count == 0 ? false : userProps_.getProperty(path)
				.equalsIgnoreCase("true");
	}

	public HashMap<String, String> toMap()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		Iterator<String> it = userProps_.keyIterator();
		while (it.hasNext())
		{
			String key = it.next();
			int count = userProps_.getPropertyCount(key);
			// A key with exactly one value maps as is. A key with two values becomes "k[0]" and
			// "k[1]". A count of zero adds nothing.
			if (count == 1)
			{
				map.put(key, userProps_.getProperty(key));
			}
			else
			{
				for (int i = 0; i < count; i++)
				{
					map.put(key + "[" + i + "]", userProps_.getProperty(key, i));
				}
			}
		}
		return map;
	}

	/**
	 * Returns the field itself, so changes made by callers are written on the next save.
	 */
	public XMLProperties getUserProp()
	{
		return userProps_;
	}

	/**
	 * Changes only the target path: no properties are reloaded and no profile subfolder is
	 * created. The next save writes the current settings under the new name.
	 */
	public void setUserConfigFile(String profileName)
	{
		String userFolder = "";
		try
		{
			SyneNiaRegistryService csr = (SyneNiaRegistryService) info_.getUser().getLifeCycleManager().getRegistryService();
			userFolder = csr.getGUIConfigurationUtil().determineUserDirectory(
					info_.getUser());
		}
		catch (JAXRException e)
		{
			throw new RuntimeException(e);
		}

		userConfigFile_ = FileUtil.combinePaths(userFolder, profileName
				+ ".xml");

	}

	public String getUserConfigFile()
	{
		return userConfigFile_;
	}

	public Locale getLocale()
	{
		return info_.getLocale();
	}

	public RepositoryConnector getRepositoryConnector()
	{
		return repository_;
	}

	static String getDefaultContent()
	{
		return DEFAULT_GUICONFIGURATON;
	}

	public Credentials getCredentials()
	{
		return credentials_;
	}

	protected GuiConfigurationInfo getGuiConfigurationInfo()
	{
		return info_;
	}
}
