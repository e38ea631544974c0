package com.synenia.jaxr.importers;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.bpel.BPELObjects;
import com.synenia.jaxr.bpel.BPELRegistrator;
import com.synenia.jaxr.common.FileAccess;
import com.synenia.jaxr.schema.SchemaImporter;
import com.synenia.jaxr.webservice.WebServiceObjects;
import com.synenia.jaxr.webservice.WebServiceRegistrator;
import com.synenia.jaxr.webservice.WsdlImportFileTable;

/**
 * Creates Importer adapters over the three registrator classes. Each adapter is a local class, so
 * its instances can only be obtained through newInstance.
 */
public class ImporterFactory
{
	/*
	 * Get the WSDL, XSD or BPEL importer object that corresponds to the
	 * given importer type.
	 * 
	 * This method returns an object that implements the 'Importer'
	 * interface. The importer type parameter must be one of the
	 * values ImporterType.WSDL, ImporterType.XSD or ImporterType.BPEL.
	 * 
	 * Note:
	 * ========
	 * 	The given importer type must match the type of the file
	 * 	that is specified by the FileAccess parameter.
	 */
	public static Importer newInstance(JAXRAccessor jaxr, FileAccess file, ImporterType type) throws Exception
	{
		// Passing null as para makes WSDL and XSD importers build their own WsdlImportFileTable.
		return newInstance(jaxr, file, type, null);
	}

	/*
	 * Get the WSDL, XSD or BPEL importer object that corresponds to the
	 * given importer type.
	 * 
	 * This method returns an object that implements the 'Importer'
	 * interface. The importer type parameter must be one of the
	 * values ImporterType.WSDL, ImporterType.XSD or ImporterType.BPEL.
	 * Other types return null.
	 * 
	 * The 'para' parameter is optional.
	 * 
	 * For ImporterType.WSDL and ImporterType.XSD, 'para' may specify
	 * the WsdlImportFileTable to use.
	 * If no table is given ('para == null'), then a
	 * new table is used.
	 * 
	 * The 'para' parameter is not used for the
	 * ImporterType.BPEL case.
	 * 
	 * Note:
	 * ========
	 * 	The given importer type must match the type of the file
	 * 	that is specified by the FileAccess parameter.
	 */
	public static Importer newInstance(JAXRAccessor jaxr, FileAccess file, ImporterType type, Object para) throws Exception
	{
		// A null type throws NullPointerException here rather than returning null.
		if (type.equals(ImporterType.WSDL))
		{
			WsdlImportFileTable wsdlTable;
			
			// A non-null para that is not a WsdlImportFileTable throws ClassCastException. Passing
			// the same table to several calls makes those importers share it.
			if (para == null) 
				wsdlTable = new WsdlImportFileTable(jaxr);
			else
				wsdlTable = (WsdlImportFileTable)para;
			
			class WebServiceRegistratorAdapter extends WebServiceRegistrator implements Importer
			{
				public WebServiceRegistratorAdapter(String wsdlURI, 
						   							JAXRAccessor jaxr, 
						   							WsdlImportFileTable wsdlImportFileTable,
						   							String wsdlAccessUser,
						   							String wsdlAccessPassword) throws Exception
				{
					super(wsdlURI, jaxr, wsdlImportFileTable, wsdlAccessUser, wsdlAccessPassword);
				}
				
				public ImporterObjects getImporterObjects() throws Exception
				{
					return new ImporterObjects(super.getObjects());
				}
				
				public void saveAndCleanup(ImporterObjects importerObjects) throws Exception
				{
					// The cast requires a WebServiceObjects container. Any other container fails
					// with ClassCastException.
					super.saveAndCleanup((WebServiceObjects)importerObjects.getObjectContainer());
				}
			}
			
			return new WebServiceRegistratorAdapter(file.getFileURI(), 
													jaxr, 
													wsdlTable, 
													file.getUser(), 
													file.getPassword());
		}
		else if (type.equals(ImporterType.XSD))
		{
			WsdlImportFileTable wsdlTable;
			
			if (para == null) 
				wsdlTable = new WsdlImportFileTable(jaxr);
			else
				wsdlTable = (WsdlImportFileTable)para;
			
			class SchemaImporterAdapter extends SchemaImporter implements Importer
			{
				public SchemaImporterAdapter(String xsdURI, 
						   							JAXRAccessor jaxr, 
						   							WsdlImportFileTable wsdlImportFileTable)
				{
					super(xsdURI, jaxr, wsdlImportFileTable);
				}
				
				/**
				 * SchemaImporter registers through add(), so register delegates to it.
				 */
				public void register() throws Exception
				{
					add();
				}
				
				public ImporterObjects getImporterObjects() throws Exception
				{
					return new ImporterObjects(super.getObjects());
				}
				
				public void saveAndCleanup(ImporterObjects importerObjects) throws Exception
				{
					super.saveAndCleanup((WebServiceObjects)importerObjects.getObjectContainer());
				}
			}
			
			SchemaImporterAdapter si = new SchemaImporterAdapter(file.getFileURI(), 
																 jaxr, 
																 wsdlTable);
			
			// Unlike the WSDL case, XSD credentials are set after construction, but still before
			// the importer is returned.
			si.setXsdAccessAuthentication(file.getUser(), file.getPassword());
			
			return si;
		}
		else if (type.equals(ImporterType.BPEL))
		{
			class BPELRegistratorAdapter extends BPELRegistrator implements Importer
			{
				public BPELRegistratorAdapter(String bpelURI, JAXRAccessor jaxr, String user, String password)
				{
					super(bpelURI, jaxr);
				}
				
				public ImporterObjects getImporterObjects() throws Exception
				{
					return new ImporterObjects(super.getObjects());
				}
				
				public void saveAndCleanup(ImporterObjects importerObjects) throws Exception
				{
					// Only a BPELObjects container is accepted here; any other container causes
					// ClassCastException.
					super.saveAndCleanup((BPELObjects)importerObjects.getObjectContainer());
				}
			}
			
			return new BPELRegistratorAdapter(file.getFileURI(), jaxr, file.getUser(), file.getPassword());
		}
		else
		{
			return null;
		}
	}
}
