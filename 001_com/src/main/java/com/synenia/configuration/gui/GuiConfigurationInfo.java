package com.synenia.configuration.gui;

import java.util.Locale;

import javax.xml.registry.infomodel.User;

/**
 * Holds the inputs GUIConfigurationFile needs: the user, the two group names placed in the folder
 * ACL, the profile name and the locale.
 */
public class GuiConfigurationInfo {

	private static final String GUI_CONFIGURATION_FILE = "GUIConfiguration";

	private User user;
	private String SysPermissionManageUsers;
	private String OrgPermissionManageUsers;
	/**
	 * The default gives GUIConfiguration.xml in the user directory. A '/' in a profile name
	 * selects a subfolder, which the constructor creates.
	 */
	private String profileName = GUI_CONFIGURATION_FILE;
	private Locale locale;

	/**
	 * @return the user
	 */
	public User getUser() {
		return user;
	}

	/**
	 * @param user
	 *            the user to set
	 */
	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * @return the sysPermissionManageUsers
	 */
	public String getSysPermissionManageUsers() {
		return SysPermissionManageUsers;
	}

	/**
	 * @param sysPermissionManageUsers
	 *            the sysPermissionManageUsers to set
	 */
	public void setSysPermissionManageUsers(String sysPermissionManageUsers) {
		SysPermissionManageUsers = sysPermissionManageUsers;
	}

	/**
	 * @return the orgPermissionManageUsers
	 */
	public String getOrgPermissionManageUsers() {
		return OrgPermissionManageUsers;
	}

	/**
	 * @param orgPermissionManageUsers
	 *            the orgPermissionManageUsers to set
	 */
	public void setOrgPermissionManageUsers(String orgPermissionManageUsers) {
		OrgPermissionManageUsers = orgPermissionManageUsers;
	}

	/**
	 * @return the profileName
	 */
	public String getProfileName() {
		return profileName;
	}

	/**
	 * @param profileName
	 *            the profileName to set
	 */
	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	/**
	 * @return the locale
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * @param locale
	 *            the locale to set
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}
