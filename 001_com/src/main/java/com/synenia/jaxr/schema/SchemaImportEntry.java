package com.synenia.jaxr.schema;

import com.synenia.jaxr.webservice.WebServiceImportEntry;

/**
 * Container class holding parameters needed for the import 
 * of a single Schema file (xsd) 
 */
public class SchemaImportEntry extends WebServiceImportEntry {

	/**
	 * See {@link WebServiceImportEntry#WebServiceImportEntry(String, StringBuffer)}
	 * @param importName 
	 * @param content file content
	 */
	public SchemaImportEntry(String importName, StringBuffer content) {
		super(importName, content);
		// Any name that isXsd rejects fails construction, so an entry of this type always carries
		// a schema file name.
		if (!isXsd()) {
			throw new IllegalArgumentException("input has not the expected extension");
		}
	}
	
}
