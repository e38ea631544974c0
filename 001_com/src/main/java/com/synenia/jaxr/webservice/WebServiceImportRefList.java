/*
 * Keeps WebServiceImportRef entries in an ArrayList, exposes them as a java.util.List and adds
 * lookups over the parent-child graph they form. Membership tests rely on
 * WebServiceImportRef.equals, which compares only parent and child. Other methods mark WSDL files
 * that point to schemas, find references by WSDL name and namespace, and rewire references when
 * one file object replaces another. AbstractList defaults still apply to operations not overridden
 * here, such as set and remove by index.
 */
package com.synenia.jaxr.webservice;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a list of WebServiceImportRefs
 *
 **/

public class WebServiceImportRefList extends AbstractList {

	private List<WebServiceImportRef> importRefList;


	WebServiceImportRefList() {
		importRefList = new ArrayList<WebServiceImportRef>();
	}


	public Iterator<WebServiceImportRef> iterator() {
		return importRefList.iterator();
	}


	/**
	 * Casts its argument, so adding anything other than a WebServiceImportRef throws
	 * ClassCastException; duplicates are not rejected.
	 */
	public boolean add(Object object) {
		WebServiceImportRef importRef = (WebServiceImportRef) object;
		return importRefList.add(importRef);
	}


	/**
	 * Linear scan using the reference's equals, so a match means the same parent and child,
	 * whatever the reference type.
	 */
	public boolean contains(Object object) {

		Iterator it = importRefList.iterator();
		while (it.hasNext()) {
			WebServiceImportRef importRef = (WebServiceImportRef)it.next();
			if (importRef.equals(object)) {
				return true;
			}
		}

		return false;
	}


	public boolean isParent(WebServiceWebDAVFile file) {
		Iterator it = importRefList.iterator();
		while (it.hasNext()) {
			WebServiceImportRef importRef = (WebServiceImportRef)it.next();
			if (importRef.getParent().equals(file)) {
				return true;
			}
		}
		return false;
	}


	public Collection<WebServiceWebDAVFile> getParents(WebServiceWebDAVFile child) {

		// A set, so a parent linked to the child more than once appears once.
		Collection<WebServiceWebDAVFile> parents = new HashSet<WebServiceWebDAVFile >();
		Iterator it = importRefList.iterator();
		while (it.hasNext()) {
			WebServiceImportRef importRef = (WebServiceImportRef)it.next();
			if (importRef.getChild().equals(child)) {
				parents.add(importRef.getParent());
			}
		}
		return parents;
	}


	/**
	 * Indicate wsdl files that reference a schema as dummy wsdl and the referenced schema as root schema
	 **/

	public void indicateSchemaImport() {

		// Each WSDL parent with an XSD child is marked as a dummy WSDL and that child as a root
		// schema; other pairings are left as they are.
		for (Iterator refIter = importRefList.iterator(); refIter.hasNext(); ) {
			WebServiceImportRef importRef = (WebServiceImportRef)refIter.next();
			WebServiceWebDAVFile parent = importRef.getParent();
			WebServiceWebDAVFile child = importRef.getChild();

			if (parent instanceof WebServiceWebDAVWSDLFile && child instanceof WebServiceWebDAVXSDFile) {
				((WebServiceWebDAVWSDLFile)parent).setDummyWsdl();
				WebServiceWebDAVXSDFile xsdRoot = (WebServiceWebDAVXSDFile)child;
				xsdRoot.setRootSchema();
			}
		}
	}


	public void setOriginalSchemaFilename(String originalSchemaFilename) {

		// A null name leaves every file unchanged.
		if (originalSchemaFilename == null) {
			return;
		}

		for (Iterator refIter = importRefList.iterator(); refIter.hasNext(); ) {
			WebServiceImportRef importRef = (WebServiceImportRef)refIter.next();
			WebServiceWebDAVFile parent = importRef.getParent();
			WebServiceWebDAVFile child = importRef.getChild();

			if (parent instanceof WebServiceWebDAVWSDLFile && child instanceof WebServiceWebDAVXSDFile) {
				WebServiceWebDAVXSDFile xsdRoot = (WebServiceWebDAVXSDFile)child;
				xsdRoot.setOriginalFilename(originalSchemaFilename);
				// Only the first WSDL-to-XSD reference in list order gets the name.
				return;
			}
		}

	}


	/**
	 * Checks, if the specified wsdlFile is referenced somewhere. 
	 **/

	public boolean isWsdlReferenced(WebServiceWebDAVWSDLFile wsdlFile) {

		if (wsdlFile == null) {
			return false;
		}

		for (Iterator refIter = importRefList.iterator(); refIter.hasNext(); ) {
			WebServiceImportRef importRef = (WebServiceImportRef)refIter.next();
			WebServiceWebDAVFile child = importRef.getChild();

			// Compared by local name and namespace rather than by object, so a different file
			// object describing the same WSDL still counts.
			if (child instanceof WebServiceWebDAVWSDLFile 
					&& child.getLocalName().equals(wsdlFile.getLocalName())
                    && child.getNamespace().equals(wsdlFile.getNamespace())) {

                return true;
            }
		}

		return false;
	}


	public void replace(WebServiceWebDAVFile origFile, WebServiceWebDAVFile newFile) {

		// Matches are collected first and removed after the loop, since removing while iterating
		// would break the iterator.
		Collection<WebServiceImportRef> toBeRemoved = new ArrayList<WebServiceImportRef>();

		for (Iterator refIter = importRefList.iterator(); refIter.hasNext(); ) {
			WebServiceImportRef impRef = (WebServiceImportRef)refIter.next();

			// References from the old file are dropped, while references to it are kept and
			// redirected to newFile; a reference from the old file to itself is redirected and
			// then dropped.
			if (impRef.getParent().equals(origFile)) {
				toBeRemoved.add(impRef);
			}

			if (impRef.getChild().equals(origFile)) {
				impRef.replaceChild(newFile);
			}
		}

		importRefList.removeAll(toBeRemoved);
	}


	public Object get(int index) {
		return importRefList.get(index);
	}


	public int size() {
		return importRefList.size();
	}


	public String toString() {

		StringBuffer sb = new StringBuffer(100);

		sb.append("--- importRefList: ");
		sb.append(this.size());
		sb.append(" ---");

		// References are numbered from zero in list order, one per line.
		int i = 0;
		for (Iterator refIter = importRefList.iterator(); refIter.hasNext(); ) {

			WebServiceImportRef importRef = (WebServiceImportRef)refIter.next();
    		sb.append("\n  importRef[");
			sb.append(i++);
			sb.append("]  ");
			sb.append(importRef);
		}

		return sb.toString();
	}
}
