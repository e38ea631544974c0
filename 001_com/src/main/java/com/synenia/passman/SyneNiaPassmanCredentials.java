package com.synenia.passman;

/**
 * Class contains a set of internal credentials (username/password) for the Synenia to access the Passman resources.
 */
public class SyneNiaPassmanCredentials {

    /** Literal that holds the SyneNia Passman Credentials. */
    private static final String SYNENIA_PASSMAN_CREDENTIAL = "PassmanAdmin";

    // These value can be overridden using the setup()
    private static String PASSMAN_USER = SyneNiaPassmanCredentials.SYNENIA_PASSMAN_CREDENTIAL;
    /**
     * The user and the password both start from the same constant until setup() replaces them.
     * Both fields are static, so one setup() call changes the values every later caller in this
     * class loader receives.
     */
    private static String PASSMAN_PW = SyneNiaPassmanCredentials.SYNENIA_PASSMAN_CREDENTIAL;

    /**
     * Return Passman User.
     * <p>
     * Defaults to the username PassmanAdmin
     * 
     * @return PassmanUser
     */
    public static String getSyneNiaPassmanUser() {
        return PASSMAN_USER;
    }

    /**
     * Return Passman Password.
     * <p>
     * Defaults to the password PassmanAdmin
     * 
     * @return PassmanPassword
     */
    public static String getSyneNiaPassmanPassword() {
        return PASSMAN_PW;
    }

    /**
     * Setup PassMan credentials.
     * <p>
     * These credentials may optionally be used to override the default values for the Passman user and password.
     * 
     * @param user The user name to use for Passman.
     * @param password The password to use for Passman.
     */
    public static void setup(final String user, final String password) {
        // Values are stored exactly as given, including null. The factory reads them again each
        // time it builds Credentials for the keystore check.
        PASSMAN_USER = user;
        PASSMAN_PW = password;
    }

}
