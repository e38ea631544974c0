/*
 * Replacement for the WebDAV client API javax.wvcm (JSR-147): a folder that can be created (MKCOL).
 */
package javax.wvcm;

/**
 * A folder that can be created and controlled.
 */
public interface ControllableFolder extends Folder, ControllableResource {
}
