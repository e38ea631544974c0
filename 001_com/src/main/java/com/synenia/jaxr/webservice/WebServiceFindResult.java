/*
 * Holds one found web service as a value object: same-package code builds it through the
 * constructors and the setUsesObject and setProductID setters, and callers read it through the
 * getters. Until those setters run, usesObject is the empty string and productID is
 * WebServiceProductSetter.PRODUCT_ID_UNDEFINED.
 */
package com.synenia.jaxr.webservice;

import java.util.Collection;

/**
 * Value object for a found web service
 */

public class WebServiceFindResult
{
    /**
     * The empty string serves as the "none" value for usesObject and, in the three-argument
     * constructor, for description and wsdlURI.
     */
    private static final String NO_USES_OBJECT = "";

    private String organizationName;
    private String serviceName;
    private String accessURI;
    private String description;
    private String wsdlURI;
    private String usesObject;
    private int productID;

    WebServiceFindResult(
        String organizationName,
        String serviceName,
        String accessURI,
        String description,
        String wsdlURI)
    {
        this.organizationName = organizationName;
        this.serviceName = serviceName;
        this.accessURI   = accessURI;
        this.description = description;
        this.wsdlURI     = wsdlURI;
        this.usesObject  = NO_USES_OBJECT;
        this.productID   = WebServiceProductSetter.PRODUCT_ID_UNDEFINED;
    }

    WebServiceFindResult(
        String organizationName,
        String serviceName,
        String accessURI)
    {
        // Description and wsdlURI become empty strings here, not null.
        this(organizationName, serviceName, accessURI, NO_USES_OBJECT, NO_USES_OBJECT);
    }

    /**
     * Replaces any earlier value rather than appending to it.
     */
    void setUsesObject(Collection<String> names)
    {
        usesObject = NO_USES_OBJECT;
        for(String name : names) {
            // A separator goes before every name except the first, so ["a", "b"] gives "a b" and
            // an empty collection gives "".
            if(!usesObject.equals(NO_USES_OBJECT)) {
                usesObject += " ";
            }
            usesObject += name;
        }
    }

    void setUsesObject(String name)
    {
        // Replaces the whole value, including any joined list set earlier.
        usesObject = name;
    }

    void setProductID(int productID) {
        this.productID = productID;
    }

    public String getAccessURI()
    {
        return accessURI;
    }

    public String getOrganizationName()
    {
        return organizationName;
    }

    public String getServiceName()
    {
        return serviceName;
    }

    public String getDescription()
    {
        return description;
    }

    public String getWsdlURI() {
        return wsdlURI;
    }

    public String getUsesObject() {
        return usesObject;
    }

    public int getProductID() {
        return productID;
    }

    public String toString()
    {
        return        "org ["     + organizationName
            + "] service ["  + serviceName
            + "] accessURI [" + accessURI
            + "] usesObject [" + usesObject
            + "] productID ["  + productID
            + "] wsdl ["      + wsdlURI
            + "]";
    }
}
