/*
 * Contract for one query condition that can be turned into XML and back, validated, and added to a
 * business query.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaQueryManager;

import java.util.Locale;

import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;

import org.jdom.Element;

/**
 * A Predicate represents one statement, e.g. "Name LIKE "Fred%".
 */
public interface Predicate extends Cloneable
{
	public final static String rcs_id = "@(#)$Id: Predicate.java,v 1.1.1.1 2009/04/24 03:59:57 devuser Exp $"; 

	public final static String ALL_OBJECT_TYPES = "*";	

	public Object clone() throws CloneNotSupportedException;

	public boolean appliesTo(String objectType, SyneNiaQueryManager bqm);

	public String getInternalType();

	public String getDisplayType();

	/**
	 * @return a string description of the object type
	 */
	public String getDisplayString() throws Exception;

	/**
	 * On load, PredicatePersistentQuery picks the class by the saved element name, so the root
	 * element that toXML writes must be a key registered in PredicateFactory.
	 */
	public String toXML();

	/**
	 * During loading this runs after setLocale, and it receives the element whose name picked the
	 * class.
	 */
	public void setFromDom(Element dom, Connection connection) throws JAXRException;

	void setLocale(Locale locale);
	Locale getLocale();

	/**
	 * @param bq is not null.
	 * @throws JAXRException 
	 */
	public void addTo(SyneNiaBusinessQuery bq) throws JAXRException;

	public void reset();

	public boolean requiresEnterpriseLicense();

	public void validate() throws InvalidPredicateException;
	
	public void setReadOnly(boolean isReadOnly);
	
	public boolean isReadOnly();

	public boolean restricts(Predicate other);
	
	public boolean equals(Predicate other);
}
