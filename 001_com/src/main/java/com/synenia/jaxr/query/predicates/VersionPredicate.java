/*
 * Matches a version string entered by the user against the registry object's version fields. The
 * text is always compared with cs:userVersion as an escaped string. A string that parses as a long
 * also matches cs:majorVersion, and one that parses as a double also matches the major and minor
 * parts. For example, "3" gives ($ro/cs:userVersion = "3") or ($ro/cs:majorVersion = 3), "1.2"
 * adds major 1 and minor 2, and "beta" checks only userVersion.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.zallador.cst.util.base.StringUtil;
import com.zallador.cst.util.base.XmlUtil;

import javax.xml.registry.JAXRException;

/**
 * This predicate represents the search criterion for the version.
 */
public class VersionPredicate extends AbstractPredicate
{

	/**
	 * The fully qualified class name serves as the type identifier.
	 */
	public static final String INTERNAL_TYPE = VersionPredicate.class.getName();

    private static final String PROP_VERSION = "propVersion";  
  
    /*
     *  (non-Javadoc)
     * @see com.synenia.jaxr.query.predicates.Predicate#addTo(SyneNiaBusinessQuery)
     */
    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException
    {
    	String versionStr = getVersion();

    	String predicate;
    	String majorMinorVersionPredicate;

    	try
    	{	    		    		
			// Whole numbers take this path, so "3" never reaches the major/minor form.
			Long versionLong = Long.valueOf(versionStr);
			majorMinorVersionPredicate = " or ($ro/cs:majorVersion = " + versionLong.toString() + ")";    	
    	}
    	catch (NumberFormatException e1)
    	{

    		try
    		{
    			Double versionDouble = Double.valueOf(versionStr);	    				    			
    			// The dot is escaped because split takes a regular expression; Double.toString of
    			// 1.2 is "1.2", which gives "1" and "2".
    			String[] split = versionDouble.toString().split("\\.");
    			majorMinorVersionPredicate = " or (($ro/cs:majorVersion = "+ split[0] + ") and ($ro/cs:minorVersion = " + split[1] + "))";
    		}
    		catch (NumberFormatException e2)
    		{ 
    			// Text that is not a number adds no numeric alternative, so only userVersion is
    			// compared.
    			majorMinorVersionPredicate = "";
    		}
    	}
    	// The optional clause is joined with "or", so either form of match selects the object.
    	predicate = "($ro/cs:userVersion = \"" + XmlUtil.escapeXQueryContent(versionStr) + "\")" + majorMinorVersionPredicate;
	    
	    bq.addPredicate(predicate);
    }

    /**
     * This predicate has no display string; returns null.
     * 
     * @see com.synenia.jaxr.query.predicates.Predicate#getDisplayString()
     */
    public String getDisplayString() throws Exception
    {
		// There is no display text for this predicate.
		return null;
    }

    /**
     * Returns the internal type identifier for this predicate.
     * 
     * @see com.synenia.jaxr.query.predicates.Predicate#getInternalType()
     */
    public String getInternalType()
    {
        return INTERNAL_TYPE;
    }

	/**
     * @see com.synenia.jaxr.query.predicates.Predicate#validate()
     */
    public void validate() throws InvalidPredicateException
    {
        // Only presence is checked; non-numeric versions are accepted and compared as text.
        String tmp = getVersion();        
        if (StringUtil.isNullOrEmpty(tmp))
        {
            String msg = getMessage().getLocalizedMsg("INMJU_MISSING_VERSION");
            throw new InvalidPredicateException(msg);
        }
    }

    /**
     * Sets the version.
     */
    public void setVersion(String version)
    {
        setProperty(PROP_VERSION, version);
    }

    /**
     * Gets the version.
     */
    public String getVersion()
    {
        return (String) getProperty(PROP_VERSION);
    }
}
