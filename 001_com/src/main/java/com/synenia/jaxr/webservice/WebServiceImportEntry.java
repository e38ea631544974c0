package com.synenia.jaxr.webservice;

import java.util.Collection;

/**
 * Represents a single import entry that is defined by its import name and given by its content.
 */
public class WebServiceImportEntry 
{
    private StringBuffer content;
    private String importName;
    private String localName;

    public WebServiceImportEntry(String importName, StringBuffer content) {
        this.importName = importName;
        this.content = content;
        // Computed once from importName. Matching compares only local file names, so imports whose
        // locations share a file name match the same entry.
        String localName = WebServiceFileUtils.getLocalFilename(importName);
        this.localName = localName;
    }

    /**
     * Returns the content of the imported object.
     *
     * @return the content
     */
    public StringBuffer getContent() {
        return content;
    }

    public String getImportName() {
        return importName;
    }

    public String getLocalName() {
        return localName;
    }

    public String getExtension() {
        String extension = "";
        // The extension includes the dot: "a.b.xsd" gives ".xsd". off > 0 means a name that starts
        // with its only dot, like ".xsd", gives no extension.
        int off = localName.lastIndexOf('.');
        if (off > 0)
            extension = localName.substring(off);
        return extension;
    }

    /**
     * Returns true if the file name of the given import location matches the local filename of this ImportEntry.
     *
     * @param importLocation the import location
     * @return true if the file names match
     */
    public boolean matchImport(String importLocation) {
        String localImport = WebServiceFileUtils.getLocalFilename(importLocation);
        return localName.equals(localImport);
    }

    /**
     * Returns true if any of the given import names matches this entry.
     *
     * @param importNames the import names to check
     * @return true if one of them matches
     */
    public boolean matchImports(Collection<String> importNames) {
        // An empty collection gives false.
        for (String importName : importNames) {
            if (matchImport(importName))
                return true;
        }
        return false;
    }

    /**
     * True, if this entry represent a WSDL entry.
     *
     * @return true for a WSDL entry
     */
    public boolean isWsdl() {
        // Case-sensitive, so "A.WSDL" is not a WSDL entry.
        return getExtension().equals(".wsdl");
    }

    /**
     * True, if this entry represent a XSD entry.
     *
     * @return true for a XSD entry
     */
    public boolean isXsd() {
        return getExtension().equals(".xsd");
    }

    /**
     * Return true if the given file name is a WSDL or XSD file.
     *
     * @param filename the file name
     * @return true for a WSDL or XSD file name
     */
    public static boolean isValidEntry(String filename) {
        // Checks the raw name with endsWith, case-sensitively, rather than getExtension.
        return filename.endsWith(".wsdl") || filename.endsWith(".xsd");
    }

    // **** Overrides **** //

    @Override
    public String toString() {
        return importName + " [" + localName + "]";
    }
}
