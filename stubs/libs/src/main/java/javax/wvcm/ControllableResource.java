/*
 * Replacement for the WebDAV client API javax.wvcm (JSR-147): a resource that can be put under
 * version control, checked out and checked in (RFC 3253).
 */
package javax.wvcm;

import java.util.List;

/**
 * A resource that can be created and version controlled.
 */
public interface ControllableResource extends Resource {

	/** Creates the resource (an empty file; a collection for folders), failing if one exists. */
	ControllableResource doCreateResource() throws WvcmException;

	/** Puts the resource under version control (VERSION-CONTROL). */
	ControllableResource doControl() throws WvcmException;

	/** Checks the resource out (CHECKOUT). */
	ControllableResource doCheckout(boolean forkOK, List activityList, boolean newActivity, boolean unreserved)
			throws WvcmException;

	/** Checks the resource in (CHECKIN). */
	ControllableResource doCheckin(boolean keepCheckedOut, boolean forkOK) throws WvcmException;

	/** Whether the resource is checked out; read from the server when not read yet. */
	boolean getIsCheckedOut() throws WvcmException;

	/** Whether the resource is under version control; read from the server when not read yet. */
	boolean getIsVersionControlled() throws WvcmException;
}
