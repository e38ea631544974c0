/*
 * Builds an XQuery condition over an element that stores an IP address. The attribute name is
 * split as a QName and its namespace is mapped to a query prefix. Elements are filtered by a type
 * attribute holding the IP version, then compared with one address (equals) or with two bounds
 * (between). Values are escaped before they go into string literals. validate reads the attribute
 * name and operator straight from the attrNameProp and operatorProp keys, and it checks that the
 * values the chosen operator needs are present.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.zallador.cst.util.base.StringUtil;
import com.zallador.cst.util.base.XmlUtil;

import javax.xml.namespace.QName;
import javax.xml.registry.JAXRException;

/**
 * This class defines a predicate that handles attributes
 * of the type "ip address".
 */
public class IpAddressAttributePredicate extends SimpleAttributePredicate {

    public static final String INTERNAL_TYPE = IpAddressAttributePredicate.class.getName();

    private static final String IP_PROP = "ipProp";
    private static final String IP2_PROP = "ip2Prop";
    private static final String IP_VERSION_PROP = "ipVersionProp";

    public void addTo(SyneNiaBusinessQuery businessQuery) throws JAXRException {

        String oper = getOperator();
        String attrName = getAttributeName();
        
        // QName.valueOf parses the {namespace}local form. "{urn:x}addr" gives namespace urn:x and
        // local part addr, while a name without braces gives an empty namespace and the whole name
        // as the local part.
        String namespaceUri = QName.valueOf(attrName).getNamespaceURI();
        String prefix = businessQuery.getPrefixForNamespaceUri(namespaceUri, false);
        String localPart = QName.valueOf(attrName).getLocalPart();
            
        String predicate;
        if (oper.equals("equals")) {
            // With prefix p, local part addr, version V and address A, this yields
            // $ro/p:addr[@type="V"] = "A".
            predicate = "$ro/" + prefix + ":" + localPart + "[@type=\"" + 
                            escapeValue(getIpVersion()) + "\"] = \"" + escapeValue(getIp()) + "\"";
        } else if (oper.equals("between")) {
            // Both bounds are inclusive and are string literals, so the range is tested in string
            // order.
            predicate = "($ro/" + prefix + ":" + localPart + "[@type=\"" + 
                            escapeValue(getIpVersion()) + "\"] >= \"" + escapeValue(getIp()) + "\") and " + 
                        "($ro/" + prefix + ":" + localPart + "[@type=\"" + 
                            escapeValue(getIpVersion()) + "\"] <= \"" + escapeValue(getIp2()) + "\")";
        } else {
            // Any operator other than equals or between is rejected here.
            throw new IllegalStateException();
        }
        
        businessQuery.addPredicate(predicate);
    }

    // Escapes a value for use inside an XQuery string literal; null stays null
    private static String escapeValue(String value) {
        return value == null ? null : XmlUtil.escapeXQueryContent(value);
    }

    public String getInternalType() {
        return INTERNAL_TYPE;
    }

    public void validate() throws InvalidPredicateException {
        String version = (String) getProperty(IP_VERSION_PROP);
        String ip = (String) getProperty(IP_PROP);
        String attrName = (String) getProperty("attrNameProp");
        
        if ((StringUtil.isNullOrEmpty(version)) || (StringUtil.isNullOrEmpty(ip)) || 
                StringUtil.isNullOrEmpty(attrName)) {
            throw new InvalidPredicateException("IP version, IP address or attribute name missing");
        }
        
        // operatorProp must be set, since equals is called on it. Only between needs the second
        // address.
        if (getProperty("operatorProp").equals("between")) {
            String ip2 = (String) getProperty(IP2_PROP);
            if (StringUtil.isNullOrEmpty(ip2)) {
                throw new InvalidPredicateException("Second IP address missing");
            }
        }
    }

    public void setIp(String ipAddr) {
        setProperty(IP_PROP, ipAddr);
    }

    public String getIp() {
        return (String) getProperty(IP_PROP);
    }

    public void setIp2(String ipAddr2) {
        setProperty(IP2_PROP, ipAddr2);
    }

    public String getIp2() {
        return (String) getProperty(IP2_PROP);
    }

    public void setIpVersion(String ipVersion) {
        setProperty(IP_VERSION_PROP, ipVersion);
    }
    public String getIpVersion() {
        return (String) getProperty(IP_VERSION_PROP);
    }
}
