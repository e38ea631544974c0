package com.synenia.jaxr.webservice;

import com.synenia.jaxr.common.FileAccess;

/**
 * An import statement extended with the absolute parent and import names. Equality and hashing use
 * only these two names.
 */
public class WebServiceImportInfo extends WebServiceImportStatementInfo 
{
    private String absoluteParent;
    private String absoluteImport;
    private FileAccess presentFileAccess;

    /**
     * Create a new Parse import information.
     *
     * @param absoluteParent the absolute name of the parent
     * @param importLocation the relative location name of this import
     * @param importNamespace the namespace of this import
     * @param importType the type of this import (see constants WebServiceImportStatementInfo)
     * @param presentFileAccess the file location if available
     */
    public WebServiceImportInfo(String absoluteParent, String importLocation, String importNamespace, int importType,
            FileAccess presentFileAccess) {
        super(importLocation, importNamespace, importType);
        setAbsoluteParent(absoluteParent);
        // Starts as "" rather than null, so equals and hashCode never meet a null absolute import.
        setAbsoluteImport(null);
        setPresentFileAccess(presentFileAccess);
    }

    /**
     * Create a new Parse import information.
     *
     * @param absoluteParent the absolute name of the parent
     * @param importLocation the relative location name of this import
     * @param importNamespace the namespace of this import
     * @param importType the type of this import (see constants WebServiceImportStatementInfo)
     */
    public WebServiceImportInfo(String absoluteParent, String importLocation, String importNamespace, int importType) {
        this(absoluteParent, importLocation, importNamespace, importType, null);
    }

    /**
     * Create an initial import info at callup.
     *
     */
    public WebServiceImportInfo() {
        // The empty parent makes isRestart true. The import type is 0.
        this("", "", "", 0);
    }

    public String getAbsoluteParent() {
        return absoluteParent;
    }

    public final void setAbsoluteParent(String absoluteParent) {
        // null is stored as "".
        this.absoluteParent = (absoluteParent == null ? "" : absoluteParent);
    }

    /**
     * Return true if this is the initial entry, the parent is empty.
     *
     * @return true, if this is the first entry
     */
    public boolean isRestart() {
        // True both for the default constructor and for a null or empty parent passed to the
        // setter.
        return (absoluteParent == null || absoluteParent.length() == 0);
    }

    public String getAbsoluteImport() {
        return absoluteImport;
    }

    public final void setAbsoluteImport(String absoluteImport) {
        this.absoluteImport = (absoluteImport == null ? "" : absoluteImport);
    }

    public final void setPresentFileAccess(FileAccess presentFileAccess) {
        // A null argument is replaced by a new FileAccess, so the getter never returns null.
        this.presentFileAccess = (presentFileAccess == null ? new FileAccess() : presentFileAccess);
    }

    public FileAccess getPresentFileAccess() {
        return presentFileAccess;
    }

    // *** Overrides *** //

    @Override
    public boolean equals(Object obj) {
        // Ignores location, namespace, type and file access. Two infos with the same parent and
        // import names are equal even if their types differ.
        if (!(obj instanceof WebServiceImportInfo))
            return false;
        WebServiceImportInfo info = (WebServiceImportInfo) obj;
        return info.getAbsoluteParent().equals(getAbsoluteParent()) &&
               info.getAbsoluteImport().equals(getAbsoluteImport());
    }

    @Override
    public int hashCode() {
        // Consistent with equals. Concatenated pairs like "ab"+"c" and "a"+"bc" share a hash, and
        // equals still tells them apart.
        String h = getAbsoluteParent() + getAbsoluteImport();
        return h.hashCode();
    }
}
