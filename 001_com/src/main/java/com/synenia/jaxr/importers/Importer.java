package com.synenia.jaxr.importers;

/*
 *
 * This interface groups the basic operations supported by all WSDL,
 * XSD and BPEL importer (registrator) classes:
 * 
 *    register the contents of the WSDL, XSD or BPEL file;
 *    
 *    only get the contents of the WSDL, XSD or BPEL file; don't save
 *    objects in memory to the SyneNia registry;
 *    
 *    save the created or known objects and clean up. 
 */
public interface Importer
{
	/*
	 * Register the input WSDL, XSD or BPEL file to the repository
	 */
	public void register() throws Exception;

	/*
	 * Get the objects from the WSDL, XSD or BPEL file, but don't register
	 */
	public ImporterObjects getImporterObjects() throws Exception;
	
	/*
	 * Save objects in memory to the registry and clean up
	 */
	public void saveAndCleanup(ImporterObjects importerObjects) throws Exception;
}
