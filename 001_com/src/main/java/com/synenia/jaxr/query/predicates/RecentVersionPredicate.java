/*
 * A version predicate that holds no version and adds no condition: setVersion ignores its input,
 * getVersion gives an empty string, and addTo and validate do nothing.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;

import javax.xml.registry.JAXRException;

public class RecentVersionPredicate extends VersionPredicate
{
	public final static String INTERNAL_TYPE = "RECENTVERSION";

	public String getInternalType()
	{
		return INTERNAL_TYPE;
	}

	public void setVersion(String version)
	{
		return;
	}

	public String getVersion()
	{
		return "";
	}

	public void addTo(SyneNiaBusinessQuery bq)
		throws JAXRException
	{
		return;
	}
	
	public void validate() throws InvalidPredicateException
	{
		return;
	}
}
