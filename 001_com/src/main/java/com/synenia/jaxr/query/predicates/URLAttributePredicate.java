/*
 * Builds an XQuery predicate for a URL-valued attribute, with "starts with" giving an
 * fn:starts-with filter and any other operator giving string equality. The two predefined
 * namespace attributes are matched against classification values under a fixed classification
 * scheme. Every other attribute name is parsed as a qualified name and turned into an element path
 * under $ro, using the query's prefix for its namespace. For example, "{urn:a}wsdl" with prefix p
 * and "starts with" "http" gives $ro/p:wsdl[fn:starts-with(., "http")].
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.util.PredefinedTypeSpecificAttributes;
import com.zallador.cst.util.base.XmlUtil;

import javax.xml.namespace.QName;
import javax.xml.registry.JAXRException;

/**
 * URL field, based on StringAttributePredicate
 */
public class URLAttributePredicate extends StringAttributePredicate
{
	/** Internal id for the url field. */
    public static final String INTERNAL_TYPE = "URLAttributePredicate";

    /**
     * Adds this predicate to the query.
     * 
     * @see com.synenia.jaxr.query.predicates.StringAttributePredicate#addTo(com.synenia.jaxr.SyneNiaBusinessQuery)
     */
    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException
    {
    	String attrName = getAttributeName();
        String predicateString;
    	if (attrName.equals(PredefinedTypeSpecificAttributes.SERVICE_NAMESPACE.getId()) 
    	|| attrName.equals(PredefinedTypeSpecificAttributes.XML_SCHEMA_NAMESPACE.getId()))
    	{	    	
    		// ##FUNC## is a placeholder that is later replaced with either a starts-with filter or
    		// an equality test on cs:value.
    		String comparePath = "$ro/cs:classifications/cs:classification[(cs:classificationScheme = \"uddi:uddi.org:xml:namespace\") and (cs:value##FUNC##)]";	    
    		String oper = getOperator();
    		String attrValue = getAttributeValue();
    		if (attrValue != null)
    		{
    			// Escaped for use inside an XQuery string literal.
    			attrValue = XmlUtil.escapeXQueryContent(attrValue);
    		}
	    	// Exact, case-sensitive match on the operator text; every other operator is treated as
	    	// equals.
	    	if (oper.equals("starts with"))
	    	{
	    	    predicateString = comparePath.replace("##FUNC##", "[fn:starts-with(., \"" + attrValue + "\")]");	    		
	    	}
	    	else 	    		
	    	{
	    	    predicateString = comparePath.replace("##FUNC##", " = \"" + attrValue + "\"");	    		
	    	}
    	}
    	else 
    	{
    		// This is either a custom property or a URL defined standard property
	    	String namespaceUri = QName.valueOf(attrName).getNamespaceURI();
	    	// The query maps the namespace to the prefix used in the path; the same mapping is
	    	// used in TypeSpecificPropertyPredicate.
	    	String prefix = bq.getPrefixForNamespaceUri(namespaceUri, false);
	    	String localName = QName.valueOf(attrName).getLocalPart();
	    	String comparePath = "$ro/" + prefix + ":" + localName + "##FUNC##";
	    	
        	String oper = getOperator();
        	String attrValue = getAttributeValue();
        	if (attrValue != null)
        	{
        		attrValue = XmlUtil.escapeXQueryContent(attrValue);
        	}
	    	if (oper.equals("starts with"))
	    	{
	    	    predicateString = comparePath.replace("##FUNC##", "[fn:starts-with(., \"" + attrValue + "\")]");	    		
	    	}		    	
	    	else	    		
	    	{
	    	    predicateString = comparePath.replace("##FUNC##", " = \"" + attrValue + "\"");
	    	}
    	}
	    // Both branches assign predicateString before this call.
	    bq.addPredicate(predicateString);
    }

    /**
     * Returns the internal type identifier for this predicate.
     * 
     * @see com.synenia.jaxr.query.predicates.StringAttributePredicate#getInternalType()
     */
    public String getInternalType()
    {
        return INTERNAL_TYPE;
    }    
}
