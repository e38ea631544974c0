/* Replacement for the maker's library com.webmethods.sc.security.passman (PasswordManager): a store of passwords by handle. */
package com.webmethods.sc.security.passman;

import com.webmethods.sc.WmSecureString;

/**
 * A store of passwords, each kept under a handle (a name such as "SyneNia.password.user.bob").
 * Obtained from {@link PasswordManagerFactory}. Errors of the underlying store are thrown as
 * unchecked exceptions (UncheckedIOException, IllegalStateException).
 */
public interface PasswordManager {

	/** True if a password is stored under the handle. */
	boolean handleInUse(String handle);

	/** The password stored under the handle, or null if there is none. */
	WmSecureString retrievePassword(String handle);

	/** Stores the password under the handle, replacing an earlier one. */
	void storePassword(String handle, WmSecureString password);

	/** Removes the password of the handle; answers false if there was none. */
	boolean removePassword(String handle);
}
