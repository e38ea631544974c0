/*
 * Holds the data that IARequest fills when it parses a request document: type maps, system data,
 * miscellaneous entries, message keys, a list of filters and a single filter string. Subclasses
 * write the protected fields directly, and other code reads or replaces them through the getters
 * and setters.
 */
package com.synenia.ia.model.communication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IACommObject {

	protected HashMap<String, String[]> objectTypes;
	protected HashMap<String, String> assocTypes;
	protected HashMap<String, String> implicitRefTypes;
	protected HashMap<String, String> systemData;
	protected HashMap<String, String> misc;
	protected List<String> i18nMessages;
	protected List<String> filters;	
	protected String filter;

	/**
	 * Every collection starts empty and non-null, so IARequest can put into them without checks; a
	 * setter given null would undo that.
	 */
	public IACommObject() {
		objectTypes = new HashMap<String, String[]>();
		assocTypes = new HashMap<String, String>();
		implicitRefTypes = new HashMap<String, String>();
		systemData = new HashMap<String, String>();
		misc = new HashMap<String, String>();
		i18nMessages = new ArrayList<String>();
		filters = new ArrayList<String>();
		filter = "";
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}	
	
	/**
	 * Getters return the live collections, not copies, so a caller that adds to a returned map
	 * changes this object; setters likewise keep the caller's own reference.
	 */
	public HashMap<String, String> getImplicitRefTypes() {
		return implicitRefTypes;
	}

	public void setImplicitRefTypes(HashMap<String, String> implicitRefTypes) {
		this.implicitRefTypes = implicitRefTypes;
	}

	public HashMap<String, String> getMisc() {
		return misc;
	}

	public void setMisc(HashMap<String, String> misc) {
		this.misc = misc;
	}

	public List<String> getFilters() {
		return filters;
	}

	public void setFilters(List<String> filters) {
		this.filters = filters;
	}

	public List<String> getI18NMessages() {
		return i18nMessages;
	}

	public void setI18NMessages(List<String> i18nMessages) {
		this.i18nMessages = i18nMessages;
	}

	/**
	 * In IARequest, each value array holds two strings: the text of an entry's first child and the
	 * text of its last child.
	 */
	public HashMap<String, String[]> getObjectTypes() {
		return objectTypes;
	}

	public void setObjectTypes(HashMap<String, String[]> objectTypes) {
		this.objectTypes = objectTypes;
	}

	public HashMap<String, String> getAssocTypes() {
		return assocTypes;
	}

	public void setAssocTypes(HashMap<String, String> assocTypes) {
		this.assocTypes = assocTypes;
	}

	public HashMap<String, String> getSystemData() {
		return systemData;
	}

	public void setSystemData(HashMap<String, String> systemData) {
		this.systemData = systemData;
	}
}
