/*
 * Describes one import or include link between two WebServiceWebDAVFile objects, the importing
 * parent and the imported child, plus an optional schemaLocation string. The URI and file-type
 * accessors delegate to those file objects, so setting a WebDAV URI here changes the shared file
 * object. getRelativeWebDAVName turns the two WebDAV locations into the relative path the parent
 * would use to reach the child. Equality and hashing use only parent and child.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.common.PathnameUtils;
import com.synenia.jaxr.common.WebDAVFolderBasics;

/**
 * This class represents a single webservice import reference (web service "import" or "include" statement):
 * It contains a parent file (the importing wsdl) and a child file (the imported wsdl/xsd).
 *
 **/

public class WebServiceImportRef {

	/**
	 * These start at zero, unlike the TYPE_ constants in WebServiceImportParser, which start at
	 * one for an import.
	 */
	public static final int REF_IMPORT = 0;
	public static final int REF_INCLUDE = 1;

	private WebServiceWebDAVFile parent;
	private WebServiceWebDAVFile child;
	private int referenceType;
	private String schemaLocation;

	WebServiceImportRef(WebServiceWebDAVFile parent, WebServiceWebDAVFile child, int referenceType) {
		
		this.parent = parent;
		this.child = child;
		this.referenceType = referenceType;
		this.schemaLocation = null;
	}


	public WebServiceWebDAVFile getParent() {
		return parent;
	}


	public WebServiceWebDAVFile getChild() {
		return child;
	}


	public void replaceChild(WebServiceWebDAVFile child) {
		this.child = child;
	}


	public void setSchemaLocation(String schemaLocation) {
		this.schemaLocation = schemaLocation;
	}


	public String getSchemaLocation() {
		return schemaLocation;
	}


	/**
	 * Returns TRUE, if the version of the parent file may be kept unchanged
	 **/
	public boolean isKeepOldVersion() {
			
		// True only when the child got a new version, the parent did not, and the parent is marked
		// reused.
		return getChild().isVersionCreated() 
				&& !getParent().isVersionCreated() 
			    && getParent().isReused();
	}


	public String getParentOrigURI() {
		return parent.getOrigURI();
	}


	public String getChildOrigURI() {
		return child.getOrigURI();
	}


	public String getParentWebdavURI() {
		return parent.getWebdavURI();
	}


	public String getChildWebdavURI() {
		return child.getWebdavURI();
	}


    public void setParentWebdavURI(String webdavURI) {
        parent.setWebdavURI(webdavURI);
    }

    public void setChildWebdavURI(String webdavURI) {
        child.setWebdavURI(webdavURI);
    }
 

	public int getParentFileTypeID() {
		return this.parent.getFileTypeID();
	}


	public int getChildFileTypeID() {
		return this.child.getFileTypeID();
	}


	public boolean isChildWSDL() {
		return child instanceof WebServiceWebDAVWSDLFile;
	}


	public boolean isParentWSDL() {
		return parent instanceof WebServiceWebDAVWSDLFile;
	}


	public int getReferenceType() {
		return referenceType;
	}


	public String getReferenceName() {

		switch (referenceType) {
			case REF_IMPORT:
				return "import";
			case REF_INCLUDE:
				return "include";
			default:
				// Any value other than the two constants yields this placeholder.
				return "???";
		}
	}


	/**
	 * Get the location of the child WebDAV file relative to the parent WebDAV file; both are relative to WSDL&XSD root dir
	 **/

	public String getRelativeWebDAVName() {

		String parentWebDAV = normalizeWebDAVName(getParentWebdavURI());
		String childWebDAV = normalizeWebDAVName(getChildWebdavURI());

		// (remove common prefix from both):
		String commonPrefix = PathnameUtils.cutPrefixSlash("/projects/WSDL") + "/";
		// The shared root is stripped only when both paths lie under it; otherwise the components
		// are compared in their full relative form.
		if (parentWebDAV.startsWith(commonPrefix) && childWebDAV.startsWith(commonPrefix)) {
			parentWebDAV = parentWebDAV.replaceFirst(commonPrefix, "");		
			childWebDAV = childWebDAV.replaceFirst(commonPrefix, "");		
		}	

		String[] parentComponents = parentWebDAV.split("/");
		String[] childComponents = childWebDAV.split("/");

		// descCount starts at the number of parent folders, since the last parent component is the
		// file itself; each matching leading folder is removed from the child and lowers the
		// count, and the loop stops before the parent's file name.
		int descCount = parentComponents.length - 1;
        int min = parentComponents.length < childComponents.length ? parentComponents.length : childComponents.length;

		// Example: parent a/b/p.wsdl and child a/c/q.xsd give descCount 2; a matches and is
		// removed from the child, descCount drops to 1, then b differs from c, so one "../" goes
		// before the rest of the child path.
		for (int i=0; i < min; i++, descCount--) {
			if (descCount <= 0 || !parentComponents[i].equals(childComponents[i])) {
				break;
			}
			// Pattern.quote makes dots and other regex characters in a folder name match
			// literally.
			childWebDAV = childWebDAV.replaceFirst(java.util.regex.Pattern.quote(childComponents[i]), "");
			childWebDAV = PathnameUtils.cutPrefixSlash(childWebDAV);
		}

		StringBuffer relPrefix = new StringBuffer();
		for (int i=0; i<descCount; i++) {
			relPrefix.append("../");
		}

		String relativeWebDAVName = relPrefix.toString() + childWebDAV;
		relativeWebDAVName = PathnameUtils.cutPrefixSlash(relativeWebDAVName);
		return relativeWebDAVName;
	}


    private String normalizeWebDAVName(String webdavURL) {

			webdavURL = WebDAVFolderBasics.getRelativeWebDAVName(webdavURL);

			// Collapses /./ segments and doubled slashes, so equal locations split into equal
			// components.
			webdavURL = webdavURL.replaceAll("/\\./", "/");
			webdavURL = webdavURL.replaceAll("//", "/");

			return PathnameUtils.cutPrefixSlash(webdavURL);
	}


	public static String[] getLocationPatterns() {

		String[] locations = {"location", "schemaLocation"};
		return locations;
	}


	public boolean equals(Object obj) {

		if (!(obj instanceof WebServiceImportRef)) {
			return false;
		}

		WebServiceImportRef impRef = (WebServiceImportRef)obj;

		// Reference type and schemaLocation are ignored, so an import and an include between the
		// same two files are equal.
		boolean equal = getChild().equals(impRef.getChild()) &&
		                getParent().equals(impRef.getParent());
		return equal;
	}


	public int hashCode(){
		// Sum of both hashes, consistent with equals over the same two fields.
		return getChild().hashCode()+getParent().hashCode();
	}


	public String toString() {
		
		return "Reference:  " + getReferenceName() + ", schemaLocation [" + schemaLocation + "]"
			+ "\n  - Parent [" + parent.toString() + "]"
			+ "\n  - Child [" + child.toString() + "]";
	}
}
