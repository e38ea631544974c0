/*
 * Replacement for the WebDAV client API javax.wvcm (JSR-147): a proxy for a resource on the
 * server. Getters answer from the properties read with the proxy.
 */
package javax.wvcm;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

/**
 * A proxy for a WebDAV resource.
 */
public interface Resource {

	Location location();

	Provider provider();

	/** Reads the given properties (PROPFIND, depth 0) and returns a new proxy that holds them. */
	Resource doReadProperties(PropertyNameList wantedPropertyList) throws WvcmException;

	/** Reads the content (GET) into the stream and returns a proxy with the content properties. */
	Resource doReadContent(PropertyNameList wantedPropertyList, OutputStream content) throws WvcmException;

	/** Writes the content (PUT) with the content type set by {@link #setContentType(String)}. */
	Resource doWriteContent(InputStream content, String contentIdentifier) throws WvcmException;

	/** Copies the resource (COPY) to a location; false for overwrite refuses an existing target. */
	Resource doCopy(String destination, boolean overwrite) throws WvcmException;

	/** Moves the resource (MOVE) to a location. */
	Resource doRebind(Location destination, boolean overwrite) throws WvcmException;

	/** Removes the resource (DELETE). */
	void doUnbind() throws WvcmException;

	/** Reads the access control list (PROPFIND DAV:acl). */
	List doReadAccessControlList(boolean includeInherited) throws WvcmException;

	/** Replaces the access control list (ACL method), a list of {@link AccessControlElement}. */
	void doWriteAccessControlList(List acl) throws WvcmException;

	/** A property read with this proxy. */
	Object getProperty(PropertyNameList.PropertyName name) throws WvcmException;

	String getDisplayName() throws WvcmException;

	String getContentType() throws WvcmException;

	/** Sets the content type the next {@link #doWriteContent} sends. */
	void setContentType(String contentType);

	long getContentLength() throws WvcmException;

	Date getLastModified() throws WvcmException;

	Date getCreationDate() throws WvcmException;

	String getComment() throws WvcmException;
}
