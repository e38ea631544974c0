/*
 * Matches registry objects whose instance slot element, named by an optional namespace URI and a
 * local name, contains a given text. The local name, URI and value are kept in the inherited
 * property store. validate requires the local name, and addTo builds and checks the element name,
 * then adds a tf:containsText predicate under cs:instanceSlots. appliesTo returns true for any
 * object type.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.zallador.cst.util.base.StringUtil;
import com.zallador.cst.util.base.XmlUtil;

import javax.xml.namespace.QName;
import javax.xml.registry.JAXRException;

import org.jdom.Verifier;

public class ObjectSpecificPropertyPredicate extends AbstractPredicate {

	public static final String INTERNAL_TYPE = "ObjectSpecificProperty";
	private static final String PROP_PROPERTY_LOCALNAME = "property_localname";
	private static final String PROP_PROPERTY_VALUE = "property_value";
	private static final String PROP_PROPERTY_URI = "property_uri"; 
	   	
	/* @see com.synenia.jaxr.query.predicates.Predicate#getDisplayString() */
	public String getDisplayString() {
		// QName renders as {uri}local, or as the bare local name when the URI is empty or null.
		QName qn = new QName(getPropertyUri(), getPropertyLocalName());
		return getMessage().getLocalizedMsg("INMJU_OBJECT_SPECIFIC_PROPERTY", qn.toString(), getPropertyValue());
	}
	
	public String getInternalType() {
		return INTERNAL_TYPE;
	}
	
	/**
	 * @see com.synenia.jaxr.query.predicates.AbstractPredicate#appliesTo(java.lang.String, com.synenia.jaxr.SyneNiaQueryManager)
	 */
	public boolean appliesTo(String objectTypeValue, SyneNiaQueryManager qm) {
		return true;
	}
	
	/* @see com.synenia.jaxr.query.predicates.Predicate#addTo(com.synenia.jaxr.SyneNiaBusinessQuery) */
	public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
		String propertyLocalName = getPropertyLocalName();
		String propertyUri = getPropertyUri();
		String propertyValue = getPropertyValue();
		
		String lexicalQName;
		// Without a URI, the element is matched in any namespace through "*:local".
		if (StringUtil.isNullOrEmpty(propertyUri)) {
			lexicalQName = "*:" + propertyLocalName;
			// A local name beginning with "*" collapses to the bare wildcard "*", which matches
			// any slot element; every other name must be a valid NCName.
			if (lexicalQName.startsWith("*:*")) {
				lexicalQName = "*";  // wildcard local name: match any property element
			}
			else if (!isNCName(propertyLocalName)) {
				throw new JAXRException("Invalid property name: " + propertyLocalName);
			}
		}
		else {
			// With a URI, "*" is kept as a local wildcard under the mapped prefix, e.g. "ns2:*";
			// any other name must pass the NCName check before it is concatenated.
			if (!"*".equals(propertyLocalName) && !isNCName(propertyLocalName)) {
				throw new JAXRException("Invalid property name: " + propertyLocalName);
			}
			String prefix = bq.getPrefixForNamespaceUri(propertyUri, false);
			lexicalQName = prefix + ":" + propertyLocalName;
		}

		bq.addPredicate("$ro/cs:instanceSlots/" + lexicalQName + "[tf:containsText(.,\"" + XmlUtil.escapeXQueryContent(propertyValue) + "\")]");
	}

	/**
	 * Gets the property localname value.
	 */
	public String getPropertyLocalName() {
		return (String) getProperty(PROP_PROPERTY_LOCALNAME);
	}

	/**
	 * Sets the property localname value.
	 */
	public void setPropertyLocalName(String value) {
		setProperty(PROP_PROPERTY_LOCALNAME, value);
	}

	/**
	 * Gets the property uri value.
	 */
	public String getPropertyUri() {
		return (String) getProperty(PROP_PROPERTY_URI);
	}

	/**
	 * Sets the property uri value.
	 */
	public void setPropertyUri(String value) {
		setProperty(PROP_PROPERTY_URI, value);
	}

	/**
	 * Gets the property value, or an empty string if none is set.
	 */
	public String getPropertyValue() {
		String value = (String) getProperty(PROP_PROPERTY_VALUE);
		if (value == null) {
			value = "";
		}
		return value;
	}

	/**
	 * Sets the property value.
	 */
	public void setPropertyValue(String value) {
		setProperty(PROP_PROPERTY_VALUE, value);
	}

	/**
	 * @see com.synenia.jaxr.query.predicates.Predicate#validate()
	 */
	public void validate() throws InvalidPredicateException {
		String propertyLocalName = getPropertyLocalName();
		if  (StringUtil.isNullOrEmpty(propertyLocalName))  {
			throw new InvalidPredicateException(getMessage().getLocalizedMsg("INMJU_NO_PROPERTY_NAME_GIVEN"));
		}
	}

	private static boolean isNCName(String name) {
		// Verifier.checkElementName returns null for a legal element name and a reason string
		// otherwise.
		return name != null && Verifier.checkElementName(name) == null;
	}
}
