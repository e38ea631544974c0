/*
 * Replacement for the WebDAV client API javax.wvcm (JSR-147): the location of a resource.
 */
package javax.wvcm;

/**
 * A location: a full URL, a server path ("/SyneNia/SyneNia/ino:dav/ino:dav/x") or a name
 * (principals, privileges). Its string is the decoded form.
 */
public interface Location {

	/** The location as a string. */
	String string();

	/** A proxy for the resource at this location. */
	Resource resource();

	/** A proxy for the controllable resource at this location. */
	ControllableResource controllableResource();

	/** A proxy for the folder at this location. */
	Folder folder();

	/** A proxy for the controllable folder at this location. */
	ControllableFolder controllableFolder();
}
