package com.synenia.jaxr.common;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * interface to be implemented as help classes for replacing the usual Versioning Adaption from
 * the standard SyneNia LCM to the ones used by Importer / Sync
 *
 */
public interface IVersioningAdapter {
	/*
	 *	 dependent on the REGISTRY / DATABASE USED !!			
	 */
	final static String VERSION_ASSOCIATION 	= "Supersedes";  // Association pointing to the predecessor concept
	/**
	 * Interface fields are implicitly public static final. These names must match the taxonomy,
	 * concept and association type in the registry.
	 */
	final static String VERSION_TAXONOMY		= "SyneNiaVersioning"; // Tax Name 
	final static String VERSION_CLASSIFICATION 		= "Versioning"; // Concept Name 

	/**
	 * Interface methods are implicitly public, so implementations must declare them public.
	 */
	abstract RegistryObject getMaxVersionObject (RegistryObject obj) throws JAXRException;
	
	abstract RegistryObject  getSourceVersionObject (RegistryObject obj) throws JAXRException;
}
