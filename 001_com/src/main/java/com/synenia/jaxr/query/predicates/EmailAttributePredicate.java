/*
 * Matches a registry object's email attribute, restricted to child elements whose @type is
 * "CS:emailAddress_type". addTo maps the attribute's namespace to the query prefix, escapes the
 * value, and adds either an equality test or an fn:starts-with test.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.zallador.cst.util.base.XmlUtil;

import javax.xml.namespace.QName;
import javax.xml.registry.JAXRException;

public class EmailAttributePredicate extends SimpleAttributePredicate {
    public static final String INTERNAL_TYPE = EmailAttributePredicate.class.getName();

    public void addTo(SyneNiaBusinessQuery businessQuery)
            throws JAXRException
    {
        String predicate;
        String oper = getOperator();
        String attrName = getAttributeName();

        String namespaceUri = QName.valueOf(attrName).getNamespaceURI();
        String prefix = businessQuery.getPrefixForNamespaceUri(namespaceUri,
                false);
        String localPart = QName.valueOf(attrName).getLocalPart();
        String value = getValue();
        String escapedValue = value == null ? null : XmlUtil.escapeXQueryContent(value);

        // With value x, this gives $ro/p:local[@type="CS:emailAddress_type"] = "x", where p and
        // local come from the attribute name.
        if (oper.equals("equals"))
        {
            predicate = "$ro/" + prefix + ":" + localPart
                    + "[@type=\"CS:emailAddress_type\"] = \""
                    + escapedValue + "\"";
        }
        else if (oper.equals("startsWith"))
        {
            predicate = "fn:starts-with($ro/" + prefix + ":" + localPart
                    + "[@type=\"CS:emailAddress_type\"], \""
                    + escapedValue + "\")";
        }
        else
        {
            // Any other operator throws before a predicate is added, so the query is left
            // unchanged.
            throw new IllegalStateException("Unknown operator.");
        }
        businessQuery.addPredicate(predicate);
    }

    public String getInternalType() {
        return INTERNAL_TYPE;
    }
}
