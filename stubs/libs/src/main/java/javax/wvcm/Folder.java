/*
 * Replacement for the WebDAV client API javax.wvcm (JSR-147): a folder (WebDAV collection).
 */
package javax.wvcm;

import java.util.Iterator;

/**
 * A folder.
 */
public interface Folder extends Resource {

	/**
	 * The members of the folder (PROPFIND, depth 1; depth infinity when deep), each a
	 * {@link Resource} or, for subfolders, a {@link Folder}, holding the given properties.
	 */
	Iterator doReadMemberList(PropertyNameList wantedPropertyList, boolean deep) throws WvcmException;
}
