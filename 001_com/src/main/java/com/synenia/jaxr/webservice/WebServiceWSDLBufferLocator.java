/*
 * Locator whose top-level WSDL is an in-memory StringBuffer instead of a fetched URI. The parser
 * asks getBaseInputSource for the root document. When a parent location is marked as buffer usage,
 * the hooks serve the buffer again as the parent stream and return existing WebDAV URIs unchanged;
 * other parents fall back to the superclass. Included schemas already in the registry are looked
 * up by their local name.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.schema.SchemaAdministrator;
import com.synenia.jaxr.schema.SchemaClassification;
import com.zallador.synenia.commons.constants.StringConstants;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;

import javax.xml.registry.infomodel.RegistryEntry;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

public class WebServiceWSDLBufferLocator extends WebServiceWSDLLocator {
	private static final Logger logger = Logger.getLogger(WebServiceWSDLBufferLocator.class);
	/**
	 * Read once when the class loads, so a later change to the log level does not switch debug
	 * logging on or off here.
	 */
	private static final boolean logDebug = logger.isDebugEnabled();

    private StringBuffer wsdlBuffer;
    private String wsdlName;

    public WebServiceWSDLBufferLocator(StringBuffer wsdlBuffer, String wsdlName, String userName, String password) {
		super(userName, password);
        this.wsdlBuffer = wsdlBuffer;
        // A null name becomes "", so getWsdlURI never returns null.
        this.wsdlName = wsdlName == null ? "" : wsdlName;

		if (logDebug) {
			logger.debug("WebServiceWSDLBufferLocator() name [" + this.wsdlName + "]");
		}
	}

	public StringBuffer getWsdlBuffer() {
		return wsdlBuffer;
	}

	public String getWsdlURI() {
		return wsdlName;
	}

    /**
     * A failure is logged and stored with setFileAccessException, and null is returned instead of
     * throwing.
     */
    public InputSource getBaseInputSource() {
		try {
            InputStream inStream = WebServiceFileUtils.getStreamFromBuffer(wsdlBuffer);
			InputSource inputSource = new InputSource(inStream);
			return inputSource;
		} catch (Exception e) {
			logger.error("getBaseInputSource: failed with Exception: " + e);
			setFileAccessException(e);
			return null;
		}
	}

	/**
	 * Re-encodes the current buffer contents as UTF-8 on each call. Returns null for any parent
	 * that is not the buffer.
	 */
	protected InputStream getParserParentStream(String parentLocation) {
        if (WebServiceAnalyzer.isBufferUsage(parentLocation))
            return new ByteArrayInputStream(wsdlBuffer.toString().getBytes(StringConstants.CHARSET_UTF8));
		else
			return null;
	}

	/**
	 * Finds an existing registry schema whose name equals the import's local name. If one exists
	 * it returns a node holding that name, the schema's namespace and its WebDAV file object;
	 * otherwise it returns null.
	 */
	protected WebServiceRefNode getPresentWebdavIncludeElink(
            ImportElinkRetrieval importRetrieval, String importLocation) throws Exception {
		SchemaAdministrator sa;
		RegistryEntry schemaObject;
        String schemaName = importRetrieval.getImportLocalName();

        sa = new SchemaAdministrator(getWsdlImportFileTable().getJaxr());
        schemaObject = sa.getSchemaByName(schemaName);

        if (schemaObject != null) {
			SchemaClassification sc = new SchemaClassification(getWsdlImportFileTable().getJaxr());
			String namespace = sc.getNamespace(schemaObject);
			WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject(schemaObject);
	        return new WebServiceRefNode(schemaName, namespace, wfo);
		} else
			return null;
	}

	protected String getLocationForExisting(String parentLocation,
		String importLocation, String presentWebdavURI) throws MalformedURLException {
        // For the buffer root, the present WebDAV URI is returned as is instead of going through
        // the superclass.
        if (WebServiceAnalyzer.isBufferUsage(parentLocation))
			return presentWebdavURI;
		else
            return super.getLocationForExisting(parentLocation, importLocation, presentWebdavURI);
	}
}
