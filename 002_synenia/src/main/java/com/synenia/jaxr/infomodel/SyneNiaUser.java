package com.synenia.jaxr.infomodel;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.User;

/**
 *
 * This is the corresponding interface to the JAXR User.
 *
 */
public interface SyneNiaUser extends SyneNiaRegistryObject,User {
    /**
     * Defines the <code>logInUser</code> flag to the corresponding parameter.
     * @param _logInUser the <code>logInUser</code> flag to set
     * @throws JAXRException any unexpected error
     */
    public void setLoginUser(boolean _logInUser) throws JAXRException;
    /**
     * Retrieves the <code>logInUser</code> flag. True if this <code>User </code> login
     * is required, otherwise false.
     * @return true if this <code>User </code> login is required, otherwise false.
     * @throws JAXRException any unexpected error
     */
    public boolean isLoginUser() throws JAXRException;

    /**
     * Returns a String id and can throw JAXRException. Unlike the login flag above, this interface
     * gives it no setter.
     */
    public String determineGuiConfigId() throws JAXRException;

}
