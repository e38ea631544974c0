/*
 * Registers the WSDL and XSD files contained in a zip archive. All valid, non-directory entries
 * are first read into memory. Each WSDL is then analysed to collect the file names it imports, and
 * every entry not among those names is treated as a master entry. Master WSDL files go through
 * WebServiceRegistrator with the full entry list available for their imports. Master XSD files are
 * copied to a temporary file and added by SchemaImporter. The services created along the way are
 * collected for getRegisteredServiceObjects.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.FileUtils;
import com.synenia.jaxr.message.MessageUtil;
import com.synenia.jaxr.schema.SchemaImporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

public class WebServiceZipRegistrator {
	private static final Logger logger = Logger.getLogger(WebServiceZipRegistrator.class);
	private static final boolean logDebug = logger.isDebugEnabled();
	
	private JAXRAccessor jaxr;
	private String organizationName;
	private File zipf;
	/**
	 * Opened by the constructor and closed by getZipFileEntries, so entry contents can be read
	 * only during that one call; a second call would fail on the closed archive.
	 */
	private ZipFile zipFile;
	/**
	 * Filled only by WSDL registrations; schemas add nothing here.
	 */
	private Collection<Service> registeredServiceObjects;
	
	public WebServiceZipRegistrator(String zipFileName, String organizationName, JAXRAccessor jaxr) throws Exception {
		this.organizationName = organizationName;
		this.jaxr = jaxr;
		zipf = new File(zipFileName);
		// Kept open until getZipFileEntries has read the entry contents through it.
		zipFile = new ZipFile(zipf);
		registeredServiceObjects = new ArrayList<Service>();
	}

	public void register() throws Exception {
    	// Created once and shared by every WSDL analysis in the first pass.
    	WsdlImportFileTable importFileTable = new WsdlImportFileTable(jaxr, 0);
    	List<WebServiceImportEntry> masterEntries = new ArrayList<WebServiceImportEntry>();
    	// Reading the entries closes the archive, so register can run only once per instance.
    	List<WebServiceImportEntry> zipFileEntries = getZipFileEntries();
    	if (logDebug) {
    		logger.debug("zip: number of zip entries: " + zipFileEntries.size());
    	}
    	// collect the names of all files imported by some wsdl; the others are registered as master entries
    	Set<String> importNames = new HashSet<String>();
    	for (Iterator it = zipFileEntries.iterator(); it.hasNext();) {
			WebServiceImportEntry importEntry = (WebServiceImportEntry) it.next();
			if (importEntry.isWsdl()) {
				WebServiceBufferAnalyzer ana = new WebServiceBufferAnalyzer(importEntry, null, importFileTable, zipFileEntries);
				WebServiceImportRefList refList = ana.getImportRefList();
				for (Iterator it2 = refList.iterator(); it2.hasNext();) {
					WebServiceImportRef importRef = (WebServiceImportRef) it2.next();
					WebServiceWebDAVFile child = importRef.getChild();
					if (logDebug) {
						logger.debug("zip: child found: " + child);
					}
					String localChildName = WebServiceFileUtils.getLocalFilename(child.getOrigURI());
					importNames.add(localChildName);
				}
			}
		}
    	if (logDebug) {
    		logger.debug("zip: number of import names: " + importNames.size());
    	}
		// Second pass: an entry is a master only if matchImports finds none of the collected names
		// for it, so files imported by a WSDL are not registered on their own here.
		for (Iterator it = zipFileEntries.iterator(); it.hasNext();) {
			WebServiceImportEntry importEntry = (WebServiceImportEntry) it.next();
			if (!importEntry.matchImports(importNames)) {
				masterEntries.add(importEntry);
			}
		}
		if (logDebug) {
			logger.debug("zip: number of master entries: " + masterEntries.size());
		}
    	for (Iterator it = masterEntries.iterator(); it.hasNext();) {
			WebServiceImportEntry importEntry = (WebServiceImportEntry) it.next();
	    	registerEntry(importEntry, zipFileEntries);
		}
	}

	private void registerEntry(WebServiceImportEntry importEntry, List<WebServiceImportEntry> zipFileEntries) throws Exception {
		// Entries that are neither WSDL nor XSD are skipped.
		if (importEntry.isWsdl()) {
	    	WebServiceRegistrator wr = 
	    		new WebServiceRegistrator(importEntry, zipFileEntries, jaxr);
			wr.setOrganization(organizationName);
			wr.register();
			registeredServiceObjects.addAll(wr.getRegisteredServiceObjects());
		} else if (importEntry.isXsd()) {
			InputStream schemaStream = WebServiceFileUtils.getEncodedStreamFromBuffer(importEntry.getContent());
			// The schema is written to a temp file so that SchemaImporter can read it by URI;
			// setOriginalFilename then keeps the zip entry's local name with the imported schema.
			String xsdURI = FileUtils.copyToTempfile(schemaStream, "schema.dat");
			SchemaImporter imp = new SchemaImporter(xsdURI, jaxr);
			imp.setOriginalFilename(importEntry.getLocalName());
			imp.add();
		}
	}

	public Collection<Service> getRegisteredServiceObjects() {
		return registeredServiceObjects;
	}

	private List<WebServiceImportEntry> getZipFileEntries() throws IOException {
		// The stream only walks through the entries; their contents are read through zipFile.
		ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipf));		
	    List<WebServiceImportEntry> zipFileEntries = new ArrayList<WebServiceImportEntry>();
		try {
		ZipEntry zipEntry;   
		zipEntry = zipInputStream.getNextEntry(); 
		while( zipEntry != null ){   
			if( !zipEntry.isDirectory() ){    
				String zipEntryName = zipEntry.getName();
				if (WebServiceImportEntry.isValidEntry(zipEntryName)) {
					InputStream stream = zipFile.getInputStream(zipEntry);   
					StringBuffer content = WebServiceFileUtils.getContentFromStream(stream);
					WebServiceImportEntry importEntry = new WebServiceImportEntry(zipEntryName, content);
					for (Iterator it = zipFileEntries.iterator(); it.hasNext();) {
						WebServiceImportEntry curEntry = (WebServiceImportEntry) it.next();
						// Each new entry is compared with all earlier ones. If two entries have
						// the same local name, reading stops with a localized
						// IllegalArgumentException and nothing is registered.
						if (curEntry.getLocalName().equals(importEntry.getLocalName())) {
							MessageUtil msgUtil = new MessageUtil(jaxr);
							String errMsg = msgUtil.getLocalizedMsg("INMJU_AMB_FILENAME", importEntry.getLocalName());
							throw new IllegalArgumentException(errMsg);
						}
					}
					zipFileEntries.add(importEntry);
				}
			}   
			zipEntry = zipInputStream.getNextEntry();   
		}   
	 
		} finally {
			// Both the stream and the archive are closed here, also when the duplicate-name check
			// throws.
			zipInputStream.close();
			zipFile.close();
		}
		return zipFileEntries;
	}
}
