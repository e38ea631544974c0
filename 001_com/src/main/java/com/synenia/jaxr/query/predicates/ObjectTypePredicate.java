/*
 * Holds the object type a search is limited to, either as a registry Concept or as the marker "*"
 * meaning any type, plus an optional list of type names. The concept can be set directly, by
 * registry key through a BusinessQueryManager, or by type name through SyneNiaQueryManager type
 * descriptions. Each of these paths ends in setObjectTypeConcept, which stores null as "*". addTo
 * adds nothing to the query and validate accepts any state, so callers read the type through
 * getObjectTypeConcept. restricts treats a predicate for all types as restricted by this one.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.infomodel.SyneNiaInternationalString;
import com.synenia.jaxr.type.SyneNiaTypeDescription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.InternationalString;

public class ObjectTypePredicate extends AbstractPredicate {
	public static final String INTERNAL_TYPE = "ObjectType";
	private static final String PROP_OBJECT_TYPE_CONCEPT = "objectTypeConcept";
	private static final String PROP_MULTIPLE_OBJECT_TYPES = "multiTypes";
	public static final String ALL_OBJECT_TYPES = "*";
	public static final String KEY_ALL_OBJECT_TYPES = null;
	public static final String VALUE_ALL_OBJECT_TYPES = null;
	
	public boolean requiresEnterpriseLicense() {
		return false;
	}
	
	public String getDisplayString() {
		String displayName = "any type";
		Concept objectTypeConcept = getObjectTypeConcept();
		if (objectTypeConcept != null) {
			try {
				InternationalString is = objectTypeConcept.getName();
				// The name is read through SyneNiaInternationalString with a null argument, and a
				// JAXRException is rethrown unchecked.
				displayName = ((SyneNiaInternationalString) is).getLocalStringValue(null);
			}
			catch (JAXRException je) {
				throw new RuntimeException(je);
			}
		}
		
		String s = getMessage().getLocalizedMsg("INMJU_OBJECT_TYPE_IS", displayName);
		return s;
	}

	public String getInternalType() {
		return INTERNAL_TYPE;
	}

	/**
	 * Returns null both when the "*" marker is stored and when no value was ever set.
	 */
	public Concept getObjectTypeConcept() {
		Object o = getProperty(PROP_OBJECT_TYPE_CONCEPT);
		Concept objectTypeConcept;
		if ("*".equals(o)) {
			objectTypeConcept = null;   // this means "all object types"
		}
		else {
			objectTypeConcept = (Concept) o;
		}
		return objectTypeConcept;
	}
	
	public void setObjectTypeConcept(Concept objectTypeConcept) {
		Object o;
		if (objectTypeConcept == null) {
			o = "*";   // this means "all object types"
		}
		else {
			o = objectTypeConcept;
		}
		setProperty(PROP_OBJECT_TYPE_CONCEPT, o);
	}
	
	public void setAllObjectTypes() {
		setObjectTypeConcept(null);
	}
	
	/**
	 * A null key selects all types, and a failed registry lookup surfaces as RuntimeException.
	 */
	public void setObjectTypeConceptByKey(String key, BusinessQueryManager bqm) {
		Concept objectTypeConcept;
		if (key != null && !key.equals(KEY_ALL_OBJECT_TYPES)) {
			try{
				objectTypeConcept = (Concept) bqm.getRegistryObject(key);
			} catch (JAXRException je) {
				throw new RuntimeException(je);
			}
		}
		else {
			objectTypeConcept = null;   // this means "all object types"
		}
		
		setObjectTypeConcept(objectTypeConcept);
	}
	
	/** 
	 * Sets this predicate according to the given value.
	 * @param value - the type name used to look up the type description
	 */
	public void setObjectTypeConceptByValue(String value, BusinessQueryManager bqm) {
		Concept objectTypeConcept = null;
		if (value != null && !value.equals(VALUE_ALL_OBJECT_TYPES)) {
			try {
				// bqm must be a SyneNiaQueryManager or the cast fails. A type name with no
				// description leaves the concept null, which means all types.
				SyneNiaTypeDescription td = ((SyneNiaQueryManager) bqm).getTypeDescription(value);
				if (td != null) {
					objectTypeConcept = td.getConcept();
				}
			} catch (JAXRException je) {
				throw new RuntimeException(je);
			}
		}
		else {
			objectTypeConcept = null;   // this means "all object types"
		}
		
		setObjectTypeConcept(objectTypeConcept);
	}
	
	public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
		// object type is not represented in the query, so do nothing.
	}


	public void validate() throws InvalidPredicateException {
		// Nothing to validate.
	}
	
	public boolean restricts(Predicate p) {
		if (p instanceof ObjectTypePredicate) {
			ObjectTypePredicate other = (ObjectTypePredicate) p;
			// Any ObjectTypePredicate for all types counts as restricted; in every other case the
			// inherited rule decides.
			if (other.getObjectTypeConcept() == null) {
				return true;
			}
		}
		return super.restricts(p);
	}
	
	/**
	 * Types are joined with ';', so ["A","B"] is stored as "A;B". An empty collection leaves the
	 * stored value unchanged.
	 */
	public void setMultipleObjectTypes(Collection<String> types) {
		StringBuilder sb = new StringBuilder();
		for (String type : types) {
			sb.append(type);
			sb.append(';');
		}
		
		if (sb.length() > 0) {
			String values = sb.substring(0, sb.length()-1);
			setProperty(PROP_MULTIPLE_OBJECT_TYPES, values);
		}
	}
	
	public Collection<String> getMultipleObjectTypes() {
		ArrayList<String> types = new ArrayList<String>();
		
		String multipleTypes = (String)getProperty(PROP_MULTIPLE_OBJECT_TYPES);
		if (multipleTypes != null) {
			// StringTokenizer skips empty tokens, so "A;;B" yields [A, B]; an unset value yields
			// an empty list.
			StringTokenizer st = new StringTokenizer(multipleTypes, ";");
			while (st.hasMoreTokens()) {
				types.add(st.nextToken());
			}
		}
		
		return types;
	}
}
