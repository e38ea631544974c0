/*
 * Scans one WSDL or XSD document with SAX to find either its target namespace or the namespace
 * carried by an import or include that points at a given location. parse() reads a stream set
 * through setParentStream, or else opens parentLocation through URLAccessFactory with the stored
 * credentials, and feeds the document to the inner ParseHandler. The handler records the root
 * element's targetNamespace and prefixes. For each later import or include it calls handleImport,
 * which throws ParserEndException to stop the scan once the answer is known. The protected
 * foreign-element hooks do nothing here and let subclasses react to other elements inside the
 * root.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.FileUtils;
import com.synenia.jaxr.common.URLAccess;
import com.synenia.jaxr.common.URLAccessFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.NamespaceSupport;

/**
 * This class provides all functions to parse WSDL files in the context of webservices import ...
 *
 **/

public class WebServiceImportParser {

	private static final Logger logger = 
        Logger.getLogger(WebServiceImportParser.class);
    /**
     * The debug flag is read once when the class loads, so raising the log level later does not
     * turn these debug lines on.
     */
    private static final boolean logDebug = logger.isDebugEnabled();

   	static String IGNORE_IMPORT_LOCATION = "";

   	public static final int TYPE_NONE = 0;
   	public static final int TYPE_IMPORT = 1;
   	public static final int TYPE_INCLUDE = 2;
	private JAXRAccessor jaxr;

   	private String parentLocation;
	/**
	 * Location searched for among the import and include statements; null means only the root
	 * element's target namespace is wanted, and parsing stops right after that element.
	 */
	private String importLocation;
	private String userName;
	private String password;
	private String targetNamespace;
	private String importNamespace;
    private int importType;
    /**
     * When set, parse reads this stream instead of opening parentLocation.
     */
    private InputStream parentStream;
    /**
     * Set by getURLAccess and cleared by closeURLAccess, so parse can close what it opened on each
     * path.
     */
    private URLAccess urlAccess = null;


	/**
	 * Resets the import type to TYPE_NONE and both namespaces to the empty string, so the getters
	 * do not return null before parse runs.
	 */
	public WebServiceImportParser(
        JAXRAccessor jaxr, String parentLocation, String importLocation, String userName, String password) {

		this.jaxr = jaxr;
		this.parentLocation = parentLocation;
		this.importLocation = importLocation;
		this.userName = userName;
		this.password = password;
		setImportType(TYPE_NONE);
		setImportNamespace(null);
		setTargetNamespace(null);
		setParentStream(null);

            if (logDebug) {
                logger.debug("WebServiceImportParser: parentLocation [" + parentLocation + "] user [" + userName + "]");
            }

	}


    public WebServiceImportParser(String parentLocation, String importLocation, String userName, String password) {
		this(null, parentLocation, importLocation, userName, password);
	}

    /**
     * Without an import location, which makes parse stop after reading the root element's target
     * namespace; that value is then read from getTargetNamespace().
     */
    public WebServiceImportParser(JAXRAccessor jaxr, String parentLocation, String userName, String password) {
		this(jaxr, parentLocation, null, userName, password);
	}

    public WebServiceImportParser(String parentLocation, String userName, String password) {
		this(parentLocation, null, userName, password);
	}


	public String getImportLocation() {
		return importLocation;
	}


	public int getImportType() {
		return importType;
	}


	public final void setImportType(int importType) {
		this.importType = importType;
	}


	public final void setParentStream(InputStream parentStream) {
		this.parentStream = parentStream;
	}

	public String getTargetNamespace() {
		return targetNamespace;
	}


    /**
     * Stores null as the empty string, as setImportNamespace does too, so a missing namespace and
     * an empty one look alike to callers.
     */
    private void setTargetNamespace(String targetNamespace) {
		this.targetNamespace = targetNamespace == null ?  "" : targetNamespace;
	}


	public String getImportNamespace() {
		return importNamespace;
	}


    private void setImportNamespace(String importNamespace) {
		this.importNamespace = importNamespace == null ?  "" : importNamespace;
	}


	/**
	 * Parses the WSDL (parentLocation) and checks if it imports importLocation.
	 * If found, the namespace of the import is returned; otherwise an empty string.
	 * NULL is returned if parsing fails.
	 **/

	public String parse() throws Exception {

        InputStream is = null;

        // A stream given through setParentStream takes precedence, and in that case no URLAccess
        // is opened.
        if (parentStream != null) {
            is = parentStream;
        } else {
            try {
                is = getInputStream();
            } catch (Exception e) {
                // Closes an access that may have been created before the stream could not be
                // obtained, then rethrows the original exception.
                closeURLAccess();
                throw e;
            }
        }

		SAXParserFactory spf = SAXParserFactory.newInstance();

        // Stops the parser from resolving external entities and the external DTD. A parser that
        // lacks a feature still parses with its own defaults.
        try {
            spf.setFeature("http://xml.org/sax/features/external-general-entities" ,false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities" ,false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd" ,false);
        } catch (SAXNotRecognizedException | SAXNotSupportedException | ParserConfigurationException e) {
        }

        try {

			SAXParser saxParser = spf.newSAXParser();
            // ParserEndException is how handler methods stop the scan early, so it counts as a
            // normal end; any other failure, including a malformed document, makes parse return
            // null.
            saxParser.parse(is, new ParseHandler());
        } catch (ParserEndException e) {
            if (logDebug) {
                logger.debug("parse: Parser end exception");
            }
        } catch (Exception e) {
            logger.warn("parse: unexpected exception: " + e);
            return null;
        } finally {
            // Runs on every path, including the early null return, and closes only an access
            // opened by getURLAccess.
            closeURLAccess();
        }
        return getImportNamespace();
	}


    /**
     * Protected so a subclass can supply the document in another way; the default keeps the opened
     * access in urlAccess so it can be closed later.
     */
    protected InputStream getInputStream() throws IOException {
        return getURLAccess().getInputStream();
    }


    private URLAccess getURLAccess() throws FileNotFoundException {

        urlAccess = URLAccessFactory.getURLAccess( jaxr, getURL(), userName, password );
        return urlAccess;
    }


    private void closeURLAccess() {
        if (urlAccess != null) {
            urlAccess.close();
            urlAccess = null;
        }
    }


    private URL getURL() throws FileNotFoundException {

        try {

            URL url = FileUtils.getURLFromPath(parentLocation);
            return url;

        } catch (MalformedURLException me) {
            logger.warn("parse: wsdl not found", me);
		    // A parentLocation that cannot be turned into a URL is reported as a missing file
		    // named by parentLocation.
		    throw new FileNotFoundException(parentLocation);

        }
    }
    

	/**
	 * Subclass hook: inside the root, a tag whose local name equals this string, ignoring case,
	 * goes to handleForeignElement; the empty default matches no non-empty tag name.
	 */
	protected String getForeignElementName() {
		return "";
	}


    protected void handleForeignElement(String elementName, Attributes atts) {
	}


	/**
	 * Subclass hook tested with the prefix-stripped tag name, only after the import and
	 * foreign-name checks have failed; returning true routes the element to
	 * handleNormalizedForeignElement.
	 */
	protected boolean toHandleForeignElementName(String elementName) {
		return false;
	}


	protected void handleNormalizedForeignElement(String elementName, Attributes atts) {
	}


    /**
     * Attribute names are matched by qualified name, ignoring case, and a location counts only
     * when its converted form equals importLocation exactly. Example: under targetNamespace urn:a,
     * an include whose schemaLocation converts to importLocation has no namespace attribute, so
     * the import namespace becomes urn:a and the scan stops.
     */
    protected void handleImport(Attributes atts) {

       boolean locationFound = false;
       String namespaceAttribute = null;

		if (logDebug) {
			logger.debug("handleImport(): attr count: " + atts.getLength());
		}

        for (int i=0; i<atts.getLength(); i++) {

            String attValue = atts.getValue(i);

			if (attValue != null) {
                String attName = atts.getQName(i);

				if (logDebug) {
					logger.debug("  next attribute: name: " + attName + ", value: " + attValue);
				}

                if (attName.equalsIgnoreCase("namespace")) {
					namespaceAttribute = attValue;
				}

				if (isAnyLocation(attName)) {

                    String location = WebServiceWebDAVLocationUpdate.convertImportLocation(attValue);
					if (location.equals(getImportLocation())) {
                        locationFound = true;
						if (logDebug) {
							logger.debug("locationFound true"); 
						}
					}
				}
			}
		}

        // Without a match the import namespace stays as it was, and parsing goes on to the next
        // statement.
        if (locationFound) {
			if (namespaceAttribute != null) {
				setImportNamespace(namespaceAttribute);
			} else {
				setImportNamespace(getTargetNamespace());
			}
			throw new ParserEndException();
		}
    }


	/**
	 * Covers location, used by WSDL imports, and schemaLocation, used by XSD imports and includes;
	 * a prefixed attribute name does not match.
	 */
	protected boolean isAnyLocation(String attName) {
		return attName.equalsIgnoreCase("location") || attName.equalsIgnoreCase("schemaLocation");
	}


    /**
     * withinDefinitions turns true at the first definitions or schema element and false at the end
     * tag whose stripped name equals mainTag. Only elements seen while it is true are checked,
     * which includes imports inside schemas embedded in a WSDL.
     */
    class ParseHandler extends DefaultHandler {

        private boolean withinDefinitions;
        private NamespaceSupport ns;
		/**
		 * Reused buffer that NamespaceSupport.processName fills on each call.
		 */
		private String[] parts = new String[3];
        private String mainTag;

        public ParseHandler() {
            ns = new NamespaceSupport();
            withinDefinitions = false;
            // Clears any target namespace left from an earlier parse with the same parser object.
            setTargetNamespace(null);
            mainTag = "";
        }

        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {

            String tagName = getLocalName(qName);

            if (!withinDefinitions && isStartTag(tagName)) {

                handleDefinitions(atts);

                // import ends, if only the first namespace is of interest
                if (getImportLocation() == null) {
                    // With no import location to search for, the target namespace just read is the
                    // only result wanted.
                    throw new ParserEndException();
                }

            } else if (withinDefinitions && isAnyImport(tagName)) {

                // The type is set before handleImport, so after a match it tells whether the
                // matching statement was an import or an include.
                if (isImport(tagName)) {
                    setImportType(TYPE_IMPORT);
                }
                if (isInclude(tagName)) {
                    setImportType(TYPE_INCLUDE);
                }

                handleImport(atts);

            } else if (withinDefinitions && tagName.equalsIgnoreCase(getForeignElementName())) {
			    handleForeignElement(tagName, atts);
			} else if (withinDefinitions && toHandleForeignElementName(getNormalizedElement(tagName))) {
				handleNormalizedForeignElement(getNormalizedElement(tagName), atts);
			}
        }

        private String getLocalName(String qName) {

            // Prefixes are known only from the root element's xmlns attributes; for an unknown
            // prefix processName returns null and the full qualified name is kept, which the later
            // checks strip again.
            String p[] = ns.processName(qName, parts, false);
            String localName = (p != null) ? p[1] : qName;
            return localName;
        }

        public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName) throws SAXException {

            qName = getNormalizedElement(qName);
            // mainTag changes only while outside the root, so an embedded schema closing inside a
            // WSDL does not end the checked region.
            if (qName.equalsIgnoreCase(mainTag)) {
                withinDefinitions = false;
            }
        }

        /**
         * Also records the stripped name as mainTag, which endElement uses to detect the end of
         * the root.
         */
        private boolean isStartTag(String qName) {

            qName = getNormalizedElement(qName);

            if (qName.equalsIgnoreCase("definitions") || qName.equalsIgnoreCase("schema")) {
                mainTag = qName;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Drops everything up to the first colon, so wsdl:definitions becomes definitions; names
         * without a colon pass through unchanged.
         */
        private String getNormalizedElement(String qName) {

            int off = qName.indexOf(':');
            if (off >= 0) {
                qName = qName.substring(off+1);
            }
            return qName;
        }

        private boolean isImport(String qName) {

            String tagName = getNormalizedElement(qName);
            return tagName.equalsIgnoreCase("import");
        }

        private boolean isInclude(String qName) {

            String tagName = getNormalizedElement(qName);
            return tagName.equalsIgnoreCase("include");
        }

        private boolean isAnyImport(String qName) {
            return isImport(qName) || isInclude(qName);
        }

        /**
         * targetNamespace is stored, and each attribute starting with xmlns declares its prefix,
         * so xmlns:tns="urn:x" declares tns; withinDefinitions is set last to make later elements
         * eligible for checks.
         */
        private void handleDefinitions(Attributes atts) {

            for (int i=0; i<atts.getLength(); i++) {

                String attValue = atts.getValue(i);

                if (attValue != null) {
                    String attName = atts.getQName(i);

                    if (attName.equalsIgnoreCase("targetNamespace")) {
                        setTargetNamespace(attValue);
                    }

                    if (attName.startsWith("xmlns")) {
                        attName = attName.replaceFirst("xmlns:", "");
                        ns.declarePrefix(attName, attValue);
                    }
                }
            }
            withinDefinitions = true;
        }
    }

	/**
	 * Unchecked so it can leave handler methods that declare only SAXException and still reach the
	 * dedicated catch clause in parse.
	 */
	static class ParserEndException extends RuntimeException {

		public ParserEndException(){
			super("");
		}
	}
}
