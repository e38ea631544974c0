package com.synenia.jaxr.schema;

import com.synenia.jaxr.common.FileAccess;

/**
 * Extension of the {@link FileAccess} class enabling Schema specific modifiers.
 * <p>
 * Use a separate handler instance of this type for importing a set of multiple Schema (or
 * single WSDL files) into SyneNia.
 * <p> 
 * The class addresses the following use cases:
 * <p>
 * 1. A single .xsd Schema file is imported. In general, the name of the Schema
 * in SyneNia equals the name of the imported file. If, however, a different
 * name for the Schema in SyneNia is required, the {@link #setOriginalFilename(String) original filename} 
 * must be set to provide longer distinct name. This is for example needed for multiple Schema 
 * that wouldn't get a distinct name otherwise (like default.xsd).
 * <p>
 * 2. A set of Schema files is imported and one file is to be associated with a selected
 * Schema. The id of the selected Schema can be provided through {@link #setAttachSchemaId(String)}.
 * The original filename can still be provided to get an unique name for the selected 
 * Schema.
 * <p> 
 * For import case no. 2 it is assumed that the caller establishes the correct
 * import order, such that a new file with the same name as a previously imported
 * file gets assigned the same Schema. for example, the caller can used a set
 * of single handlers here, for which importing is sorted accordingly.
 * <p>
 * By default overwriting existing objects is enabled during import. Use {@link #setOverwrite(boolean)}
 * to change this.
 *
 */
public class SchemaFileAccess extends FileAccess implements Cloneable {

	/**
	 * The attach id and original filename are held in this single modifiers object.
	 * getSchemaModifiers hands it out directly, so callers changing it change this instance.
	 */
	private SchemaModifiers modifiers = new SchemaModifiers();
	/**
	 * Defaults to true, so an import overwrites an existing Schema unless setOverwrite(false) is
	 * called.
	 */
	private boolean overwrite = true;	// flag whether an existing Schema is overwritten 
	
	/**
	 * Constructor
	 * @param fileUri Schema URI, either a filepath or a URL
	 * @param user for authentication
	 * @param password for authentication
	 */
	public SchemaFileAccess(String fileUri, String user, String password) {
		super(fileUri, user, password);
	}
	
	/**
	 * Constructor
	 * @param fileUri Schema URI, either a filepath or a URL
	 * @param user for authentication
	 * @param password for authentication
	 * @param attachSchemaId id of selected Schema that is to be associated
	 * with the schema stored at fileUri.
	 */
	public SchemaFileAccess(String fileUri, String user, String password, String attachSchemaId) {
		this(fileUri, user, password);
		// The setters called from the constructors are final, so a subclass cannot override them.
		// An override would run before the subclass fields are initialized.
		setAttachSchemaId(attachSchemaId);
	}

	/**
	 * Constructor
	 * @param fileUri Schema URI, either a filepath or a URL
	 * @param user for authentication
	 * @param password for authentication
	 * @param attachSchemaId id of selected Schema that is to be associated
	 * with the schema stored at fileUri.
	 * @param originalFilename Filename to be used in SyneNia for the this file
	 */
	public SchemaFileAccess(String fileUri, String user, String password, String attachSchemaId, String originalFilename) {
		this(fileUri, user, password, attachSchemaId);
		setOriginalFilename(originalFilename);
	}

	/**
	 * Sets the id of the Schema to which the file under this access entry is to be attached to.
	 * Leaving the value <code>null</code> leads to new Schema file being created.
	 * @param attachSchemaId Target Schema id
	 */
	public final void setAttachSchemaId(String attachSchemaId) {
		modifiers.setAttachSchemaId(attachSchemaId);
	}
	
	public String getAttachSchemaId() {
		return modifiers.getAttachSchemaId();
	}

	/**
	 * Sets the original filename under which the Schema file/Schema is named in
	 * SyneNia. The original filename is also used to identify the correct
	 * Schema for update/attach.
	 * @param originalFilename Name for the file
	 */
	public final void  setOriginalFilename(String originalFilename) {
		modifiers.setOriginalFilename(originalFilename);
	}
	

	public String getOriginalFilenamed() {
		return modifiers.getOriginalFilename();
	}
	
	public SchemaModifiers getSchemaModifiers() {
		return modifiers;
	}

	
	/**
	 * Flag defining weather existing Schema/XSD objects are to be overwritten during
	 * file import. Default setting is <code>true</code>.
	 * @param overwrite
	 */
	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}
	
	/**
	 * @return <code>true</code> if existing Schema are to be overwritten
	 */
	public boolean isOverwrite() {
		return overwrite;
	}

	@Override
	protected SchemaFileAccess clone() throws CloneNotSupportedException {
		SchemaFileAccess copy = (SchemaFileAccess)super.clone();
		copy.modifiers = new SchemaModifiers(modifiers.getAttachSchemaId(), modifiers.getOriginalFilename());
		copy.modifiers.setDisplayName(modifiers.getDisplayName());
		copy.modifiers.setEventType(modifiers.isEventType());
		copy.modifiers.setEventTypeSchemaRootElementName(modifiers.getEventTypeSchemaRootElementName());
		return copy;
	}
	
}
