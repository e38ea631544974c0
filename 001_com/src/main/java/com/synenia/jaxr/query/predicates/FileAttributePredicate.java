/*
 * Matches registry objects linked to an external link whose file name and attribute key match
 * given values. addTo declares two helper XQuery functions in the query prolog and then adds a
 * predicate that calls one of them. The prolog text and the predicate therefore use the same
 * suffix from getSequenceNo. The URI, attribute key and operator live in the inherited property
 * store, and validate requires the first two.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.zallador.cst.util.base.XmlUtil;

import javax.xml.registry.JAXRException;

public class FileAttributePredicate extends AbstractPredicate {

    /** Internal Type */
    public static final String INTERNAL_TYPE = "FilterAttributePredicate";
    /**
     * This template has the placeholders #sequenceNo#, #prefix# and #uriComparison#, which addTo
     * fills in. extractFilename keeps the part after the last slash, so docs/a/report.pdf gives
     * report.pdf. findExternalLink returns the keys of external links whose file name passes the
     * comparison and whose attributeKey slot equals the key.
     */
    private static final String FIND_EXT_LINK_FUNC = "declare function local:extractFilename#sequenceNo#($path as xs:string) as xs:string * " +
    "{ let $items := fn:tokenize($path, \"/\") return $items[fn:last()] } " +
    "declare function local:findExternalLink#sequenceNo#($uri as xs:string, $attrKey as xs:string) as xs:string * { " +
    "for $ro in collection(\"SyneNia\")/cs:externalLink where #uriComparison# and "+
    "($ro/cs:instanceSlots/#prefix#:attributeKey = $attrKey) return $ro/cs:key }";

    private static final String ATTR_KEY_PROP = "attrKeyProp";
    private static final String URI_PROP = "uriProp";
    private static final String OPERATOR_PROP = "operatorProp";

    public static final String OPERATOR_EQUALS = "equals";
    public static final String OPERATOR_STARTS_WITH = "startsWith";


    /**
     * Default constructor
     */
    public FileAttributePredicate() {
    }

    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
        // The suffix comes from getSequenceNo, given the prolog built so far and the declaration
        // text. It is appended to both function names in the declarations and in the calls, so
        // each call matches its declaration.
        String sequenceNo = getSequenceNo(bq.getPrologExtension(), "declare function local:extractFilename");
        String slotPrefix = bq.getPrefixForNamespaceUri("http://namespaces.SyneNia.com/Schema", false);
        String uriComparison = null;
        // Only startsWith selects a prefix match; a null or any other operator compares for
        // equality. Either way, only the last path segment of cs:externalURI is compared, not the
        // whole URI.
        if (getOperator()!= null && getOperator().equals(OPERATOR_STARTS_WITH)) {
            uriComparison= "fn:starts-with(local:extractFilename"+ sequenceNo + "($ro/cs:externalURI), $uri)";
        } else {
            uriComparison= "(local:extractFilename"+ sequenceNo + "($ro/cs:externalURI) = $uri)";
        }
        String findExtLinkFunc = FIND_EXT_LINK_FUNC.replace("#prefix#", slotPrefix).replace("#sequenceNo#",sequenceNo);
        findExtLinkFunc = findExtLinkFunc.replace("#uriComparison#", uriComparison);
        bq.addPrologExtension(findExtLinkFunc);
        String attrKey = (String) getProperty(ATTR_KEY_PROP);
        String uri = (String) getProperty(URI_PROP);
        String escapedUri = uri == null ? null : XmlUtil.escapeXQueryContent(uri);
        String escapedAttrKey = attrKey == null ? null : XmlUtil.escapeXQueryContent(attrKey);
        // The registry object matches if any of its cs:externalLink keys is among those returned
        // by findExternalLink.
        String predicate = "$ro/cs:externalLinks[cs:externalLink = local:findExternalLink"+ sequenceNo + "(\"" +escapedUri+ "\", \"" + escapedAttrKey + "\")]";
        bq.addPredicate(predicate);
    }

    /**
     * @see AbstractPredicate#getDisplayString()
     */
    public String getDisplayString() throws Exception{
        return getUri() + " - " + getAttributeKey();
    }

    public String getInternalType () {
        return INTERNAL_TYPE;
    }

    public void validate() throws InvalidPredicateException {
        if (getProperty(URI_PROP) == null  || getProperty(ATTR_KEY_PROP) == null) {
            String msg = getMessage().getLocalizedMsg(
                "INMJU_EMPTY_URI_OR_KEY");
            throw new InvalidPredicateException(msg);
        }
    }

    public void setOperator(String operator) {
        setProperty(OPERATOR_PROP, operator);
    }

    public String getOperator() {
        return (String)getProperty(OPERATOR_PROP);
    }

    public void setAttributeKey(String attrKey) {
        setProperty(ATTR_KEY_PROP, attrKey);
    }

    public String getAttributeKey() {
        return (String)getProperty(ATTR_KEY_PROP);
    }

    public void setUri(String uri) {
        setProperty(URI_PROP, uri);
    }

    public String getUri() {
        return (String)getProperty(URI_PROP);
    }
}
