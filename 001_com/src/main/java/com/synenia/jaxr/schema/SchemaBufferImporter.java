package com.synenia.jaxr.schema;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.webservice.WebServiceFileUtils;
import com.synenia.jaxr.webservice.WebServiceImportEntry;
import com.synenia.jaxr.webservice.WebServiceImportParser;
import com.synenia.jaxr.webservice.WebServiceRegistrator;
import com.synenia.jaxr.webservice.WsdlImportFileTable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Convenience class reusing {@link SchemaImporter} but offering as input
 * a single schema reference in a buffer.
 * <p>
 * Internally an encompassing dummy wsdl is generated and registered
 * together with the schema files.
 */
public class SchemaBufferImporter extends SchemaImporter {
	private SchemaImportEntry rootXsd;
	private Collection<SchemaImportEntry> importXsds;
	
	/**
	 * Constructor
	 * @param rootXsd The root schema file
	 * @param importXsds Files imported by the root Schema
	 * @param jaxr Accessor
	 * @param wsdlImportFileTable wsdl import file table
	 */
	public SchemaBufferImporter(SchemaImportEntry rootXsd, Collection<SchemaImportEntry> importXsds, JAXRAccessor jaxr, WsdlImportFileTable wsdlImportFileTable) {
		super("", jaxr, wsdlImportFileTable);	// empty dummy base name, as we do not deal
												// with real file names
		this.rootXsd = rootXsd;
		this.importXsds = importXsds;
	}

	
	@Override
	protected WebServiceRegistrator getRegistrator() throws Exception {
		// create a dummy wsdl, encompassing the input schema(s)
		StringBuffer dummWsdl = getRootWsdl();
		
		// The dummy wsdl becomes the registration root. The schemas are passed as its import
		// entries so they are registered together with it.
		WebServiceImportEntry dummyWsdlImportEntry = new WebServiceImportEntry("dummy.wsdl", dummWsdl);
		List<WebServiceImportEntry> importEntries = new ArrayList<WebServiceImportEntry>();
		// root schema
		importEntries.add(new WebServiceImportEntry(rootXsd.getImportName(), rootXsd.getContent()));
		// importXsds is iterated without a null check, so callers must pass an empty collection
		// when the root schema imports nothing.
		for (SchemaImportEntry si : this.importXsds) {
			importEntries.add(new WebServiceImportEntry(si.getImportName(), si.getContent()));
		}
		WebServiceRegistrator wr = new WebServiceRegistrator(dummyWsdlImportEntry, importEntries, getJAXR());
		return wr;
	}
	


	/**
	 * Creates a wsdl wrapping the root Schema 
	 * @return Wsdl buffer 
	 * @throws Exception
	 */
	private StringBuffer getRootWsdl() throws Exception {
		InputStream is = WebServiceFileUtils.getStreamFromBuffer(rootXsd.getContent());
		// The parser is only used here to read the root schema's target namespace, which the
		// generated wsdl needs.
		WebServiceImportParser wimp = new WebServiceImportParser(getJAXR(), "", "", "");
		wimp.setParentStream(is);
		wimp.parse();
		String targetNamespace = wimp.getTargetNamespace();
		String dummyWsdl = getDummyWsdl(targetNamespace, rootXsd.getLocalName());
		return new StringBuffer(dummyWsdl);
	}
	
	
}
