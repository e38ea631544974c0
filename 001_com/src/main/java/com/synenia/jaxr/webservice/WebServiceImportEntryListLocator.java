package com.synenia.jaxr.webservice;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

/**
 * Serves imports from the given in-memory entries first and falls back to the buffer locator for
 * locations that match no entry.
 */
public class WebServiceImportEntryListLocator extends WebServiceWSDLBufferLocator 
{
    private static final Logger logger = Logger.getLogger(WebServiceImportEntryListLocator.class);

    private static final boolean logDebug = logger.isDebugEnabled();

    private List<WebServiceImportEntry> importEntryList;
    private String latestImport;

    public WebServiceImportEntryListLocator(StringBuffer wsdlBuffer, String wsdlName,
            List<WebServiceImportEntry> importEntryList) throws FileNotFoundException {
        super(wsdlBuffer, wsdlName, "", "");
        this.importEntryList = importEntryList;
        latestImport = "";
    }

    /**
     * The import entry name is checked against an existing List of importEntry objects.
     *
     * <p>
     * If no entry matches, the lookup is delegated to the super class.
     *
     * @param parentLocation the location of the parent of this import.
     * @param importLocation the location of the import as in the import statement.
     * @return InputSource the content of the matching import entry, otherwise the result of the super class
     */
    @Override
    public InputSource getImportInputSource(String parentLocation, String importLocation) {
        if (logDebug)
            logger.debug("=== getImportInputSource: entryListCount [" + importEntryList.size() + "] importLocation ["
                    + importLocation + "] ===");

        // The first matching entry in list order wins.
        for (WebServiceImportEntry importEntry : importEntryList) { // find matching import
            if (importEntry.matchImport(importLocation)) {
                try {
                    if (logDebug)
                        logger.debug("getImportInputSource: matched: " + importEntry);
                    // Holds the local file name, not the full importLocation. It changes only on a
                    // match here, and because getLatestImportURI is overridden, a value from the
                    // super class lookup is never returned.
                    latestImport = WebServiceFileUtils.getLocalFilename(importLocation); // store the name for
                                                                                            // getLatestImportURI()
                    StringBuffer content = new StringBuffer(importEntry.getContent());
                    InputStream s = WebServiceFileUtils.getStreamFromBuffer(content);
                    InputSource inSource = new InputSource(s);
                    return inSource;
                }
                catch (IOException e) {
                    // After a failure the loop goes on with later entries and finally falls back
                    // to the super class.
                    logger.warn("getImportInputSource: unexpected exception: " + e);
                }
            }
        }
        return super.getImportInputSource(parentLocation, importLocation);

    }

    /**
     * Return the name of the latest fetched entry. Remember: it will only be retrieved when getImportInputSource() has been called before.
     *
     * @return the name of the stream, empty if none available so far
     */
    @Override
    public String getLatestImportURI() {
       // Stays empty until an entry has matched.
       return latestImport;
    }
}
