package com.synenia.jaxr.importers;

import com.synenia.jaxr.common.RegisterObjects;

/*
 * WSDL, XSD or BPEL object container for the Importer interface. 
 * 
 * This container class wraps the objects of a
 * WebServiceRegistrator, SchemaImporter or BPELRegistrator to a
 * common object.
 */
public class ImporterObjects
{
	private RegisterObjects registerObjects;
	
	/**
	 * Package-private, so only the importers in this package create containers, each wrapping its
	 * own registrator's objects.
	 */
	ImporterObjects(RegisterObjects registerObjects)
	{
		this.registerObjects = registerObjects;
	}
	
	/*
	 * Get the object container of the importer object.
	 * 
	 * Use this object as parameter of the 'saveAndCleanup'
	 * method of the Importer interface. 
	 */
	public RegisterObjects getObjectContainer()
	{
		return registerObjects;
	}
	
}
