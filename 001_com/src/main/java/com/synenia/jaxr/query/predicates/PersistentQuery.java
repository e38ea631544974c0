/*
 * Base type for a stored query that parses itself from an XML stream and writes itself back; the
 * name is held only in memory and is set by the loader.
 */
package com.synenia.jaxr.query.predicates;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.registry.Connection;

public abstract class PersistentQuery
{
	public final static String rcs_id = "@(#)$Id: PersistentQuery.java,v 1.1.1.1 2009/04/24 03:59:57 devuser Exp $"; 

	/**
	 * Subclasses write this header and encode their body with XML_ENCODING, so the declared
	 * encoding and the bytes match.
	 */
	protected final static String XML_HEADER = "<?xml version='1.0' encoding='UTF-8'?>\n";
	protected final static String XML_ENCODING = "UTF-8";
	
	private String m_name;

	public abstract void initializeFrom(
		InputStream xmlStream,
		Connection connection,
		PredicateFactory predicateFactory) throws Exception;

	public void setName(String name)
	{
		m_name = name;
	}

	public String getName()
	{
		return m_name;
	}

	public abstract QueryType getType();

	/**
	 * @param outputStream is an output stream.
	 * @throws IOException
	 */	
	public abstract void save(OutputStream outputStream) throws IOException;	


	/**
	 * Each value selects both a folder and a subclass in PersistentQueries.
	 */
	public static enum QueryType
	{
		KEYWORD,
		PREDICATE,
		XQUERY
	}
}
