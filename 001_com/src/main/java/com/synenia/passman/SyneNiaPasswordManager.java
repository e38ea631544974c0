package com.synenia.passman;

import com.zallador.cst.util.security.Credentials;

/**
 * APIs to be implemented by the Password manager.
 */
public interface SyneNiaPasswordManager {

    /**
     * Check if the user credentials are present for a given Handle.
     * 
     * @param handle The <code>handle</code> to identify the Integration Server instance.
     * <p><code>boolean</code> <code>true</code> indicates <code>handle</code> exists, <code>false</code> means <code>handle</code> doesn't exits.</p>
     */
    public boolean isPasswordPresent(String handle);

    /**
     * Retrieves the password for the associated handle.
     * 
     * @param handle The <code>handle</code> to identify the Integration Server instance.
     * <p><code>String</code> The retrieved password.</p>
     */
    public String retrievePassword(String handle);

    /**
     * Stores the password for the corresponding user.
     * 
     * @param credentials SyneNia <code>Credentials</code> instance that are needed to access the SyneNia Data Warehouse.
     * @param handle The <code>handle</code> to identify the Integration Server instance.
     * @param password The password to store.
     * @throws SyneNiaPasswordManagerException when failed to store the password
     */
    public void storePassword(Credentials credentials, String handle, String password)
            throws SyneNiaPasswordManagerException;

    /**
     * Removes the password for a given handle.
     * 
     * @param credentials SyneNia <code>Credentials</code> instance that are needed to access the SyneNia Data Warehouse.
     * @param handle The <code>handle</code> to identify the Integration Server instance.
     * @throws SyneNiaPasswordManagerException when failed to remove the password
     */
    public void removePassword(Credentials credentials, String handle) throws SyneNiaPasswordManagerException;
}
