package com.synenia.jaxr.webservice;

import javax.wsdl.PortType;

/**
 * Info about a port type: port type object,
 * WSDL file name and appropriate namespace.
 * The port type should be identified by namespace and port type name.
 * The WSDL file can be either local or virtual.
 */
public class WebServicePortTypeInfo {
    /** Port type. */
    private PortType portType;
    /** Port type name. */
    private String portTypeName;
    /** Port type name namespace. */
    private String portTypeNamespace;
    /** Local/virtual WSDL file name */
    private String wsdlLocalName;

    /**
     * Constructor.
     * 
     * @param portType        port type referenced by binding
     * @param wsdlLocalName   (local/virtual) WSDL file local name
     */
    public WebServicePortTypeInfo(PortType portType, String wsdlLocalName) {
        this.portType    = portType;
        // Name and namespace are cached from the QName, so portType must be non-null and is not
        // read again later.
        this.portTypeName = portType.getQName().getLocalPart();
        this.portTypeNamespace = portType.getQName().getNamespaceURI();
        this.wsdlLocalName     = wsdlLocalName;
    }

    /**
     * Port type info without given (local/virtual) WSDL file local name.
     * 
     * @param portType        port type referenced by binding
     */
    public WebServicePortTypeInfo(PortType portType) {
        this(portType, null);
    }

    public PortType getPortType() {
        return portType;
    }

    public String getPortTypeName() {
        return portTypeName;
    }

    public String getPortTypeNamespace() {
        return portTypeNamespace;
    }

    public String getWsdlLocalName() {
        return wsdlLocalName;
    }

    /**
     * Check whether given port type info is equal to <code>this</code>.
     *
     * @param obj another port type info
     * @return <code>true</code> if <code>this</code> port type info
     *         has same port type qname as the given port type info
     */
    @Override
    public boolean equals(Object obj) {
        boolean eq = false;
        if (obj instanceof WebServicePortTypeInfo) {
            WebServicePortTypeInfo pti = (WebServicePortTypeInfo) obj;
            // Equality uses only the port type QName. The WSDL local name is ignored, so the same
            // port type from two files compares equal.
            eq = pti.getPortType().getQName().equals(portType.getQName());
        }
        return eq;
    }

    /**
     * Returns hashcode of port type name and namespace.
     *
     * @return hashcode
     */
    @Override
    public int hashCode() {
        // Consistent with equals because equal QNames give equal strings. For example, namespace
        // "urn:a" and name "B" both hash as "urn:aB".
        String s = portTypeNamespace + portTypeName;
        return s.hashCode();
    }
}
