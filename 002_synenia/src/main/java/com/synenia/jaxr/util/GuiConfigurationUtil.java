package com.synenia.jaxr.util;

import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.User;

/**
 * Utility class for GUIConfiguration.xml processing.
 */
public interface GuiConfigurationUtil
{
	/**
	 * Interface fields are implicitly public, static and final, so every implementation shares
	 * this one file name as a constant.
	 */
	static final String GUI_CONFIG_FILENAME = "GUIConfiguration.xml";
	
	/**
	 * Determines a usable user name based upon the given User's PersonName.
	 * 
	 * @param user instance of User from which to extract User name
	 * @return non-empty user name
	 * @throws JAXRException if error
	 */
	String determineUserName(User user) throws JAXRException;

	/**
	 * Determines the ID of the given User.
	 * @param user
	 * @return ID of the user
	 * @throws JAXRException
	 */
	String determineUserId(User user) throws JAXRException;
	
	/**
	 * Determines the given user's directory.
	 * @param user
	 * @return directory of the user
	 * @throws JAXRException
	 */
	String determineUserDirectory(User user) throws JAXRException;

	/**
	 * Service method for reading a user from the user-id.
	 * @param connection instance of Connection to use
	 * @param userId
	 * @return instance of the user with the given ID
	 * @throws JAXRException
	 */
	User findUserByKey(Connection connection, String userId) throws JAXRException;
}
