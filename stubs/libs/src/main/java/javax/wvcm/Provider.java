/*
 * Replacement for the WebDAV client API javax.wvcm (JSR-147): the provider that builds locations
 * and carries out the requests.
 */
package javax.wvcm;

/**
 * A WVCM provider bound to one server and context path.
 */
public interface Provider {

	/** The location for a URL, server path or name, used as given. */
	Location location(String string);

	/** The location of a path relative to the provider's context path. */
	Location contextLocation(String relativePath);
}
