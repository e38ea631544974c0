/*
 * Builds a search criterion that compares one type-specific slot of a registry object with a value
 * the user typed, and adds it to a business query as an XQuery predicate on $ro. The setters keep
 * the object type concept, the slot's local name, the value and the slot description in the base
 * class's property store. setProperty fills in the slot description on its own once the local name
 * and the concept are both known. It does this by asking the concept's registry service for the
 * type description. addTo then uses the slot's data type to choose a boolean, an unquoted numeric
 * or a case-insensitive string comparison, and validate checks that all four properties are
 * present.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.type.SyneNiaSlotDescription;
import com.synenia.jaxr.type.SyneNiaTypeDescription;
import com.zallador.cst.util.base.StringUtil;
import com.zallador.cst.util.base.XmlUtil;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;

import javax.xml.namespace.QName;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.Concept;

/**
 * A type-specific property.
 */
public class TypeSpecificPropertyPredicate extends AbstractPredicate
{

    /** Internal type identifier for type-specific property predicate. */
    public static final String   INTERNAL_TYPE = "TypeSpecificProperty";

    /** RCS identification */
    public static final String   rcs_id        = "@(#)$Id: TypeSpecificPropertyPredicate.java,v 1.1.1.1 2009/04/24 03:59:57 devuser Exp $";

    private static final String  PROP_OBJECT_TYPE_CONCEPT   = "objectTypeConcept";
    private static final String  PROP_PROPERTY_LOCALNAME     = "property_localName";
    private static final String  PROP_PROPERTY_VALUE         = "property_value";
    private static final String  PROP_PROPERTY_SLOTDESC      = "slotDesc";


    /**
     * Holds XML Schema type names filled in by the static block below; lookups are exact string
     * matches, so a data type spelled with another prefix such as "xsd:int" is not found and is
     * compared as a quoted string.
     */
    private static HashSet       s_typesUnquoted             = new HashSet();


    /** Data types whose values are compared without quotes. */
    static
    {
        // Each name carries the "xs:" prefix because it is matched against the data type string of
        // a slot description as given.
        addUnquoted("xs:double");
        addUnquoted("xs:float");
        addUnquoted("xs:int");
        addUnquoted("xs:long");
        addUnquoted("xs:integer");
        addUnquoted("xs:short");
        addUnquoted("xs:byte");
        addUnquoted("xs:decimal");
        addUnquoted("xs:unsignedLong");
        addUnquoted("xs:unsignedInteger");
        addUnquoted("xs:unsignedShort");
        addUnquoted("xs:unsignedByte");
        addUnquoted("xs:positiveInteger");
        addUnquoted("xs:negativeInteger");
        addUnquoted("xs:nonPositiveInteger");
        addUnquoted("xs:nonNegativeInteger");

        // Boolean is in the unquoted set too, but addTo tests isBoolean first, so boolean slots
        // get the true()/false() form, not a plain literal.
        addUnquoted("xs:boolean");
    }

    private static boolean isBoolean(String type)
    {
        // Exact match only; any other spelling of the boolean type falls through to the later
        // checks in addTo.
        if (type.equals("xs:boolean"))
        {
            return true;
        }
        return false;
    }

    private static void addUnquoted(String type)
    {
        s_typesUnquoted.add(type);
    }

    private static boolean isUnquoted(String type)
    {
        // Membership test on the static set; the set is only written while the class initialises.
        boolean result = s_typesUnquoted.contains(type);
        return result;
    }

    /**
     * Returns the string for displaying this predicate to the user.
     * 
     * @see com.synenia.jaxr.query.predicates.Predicate#getDisplayString()
     */
    public String getDisplayString()
    {
        // The localized message takes the local name and the value as its two arguments.
        String s = getMessage().getLocalizedMsg("INMJU_TYPE_SPECIFIC_PROPERTY",
                getPropertyLocalName(), getPropertyValue());
        return s;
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
     * Returns true if this predicate applies to the passed object type. The object type is specified
     * as a string containing a type concept ID.
     * 
     * @see com.synenia.jaxr.query.predicates.Predicate#appliesTo(java.lang.String, SyneNiaQueryManager)
     */
    public boolean appliesTo(String objectTypeValue, SyneNiaQueryManager qm)
    {
        // any type is an asterisk: make sure we don't show this for
        // e.g. the generic object type search
        if (objectTypeValue.equals("*"))
        {
            return false;
        }
        try
        {
            // A type unknown to the query manager cannot have slots, so the predicate is not
            // offered for it.
            SyneNiaTypeDescription typeDescription = qm.getTypeDescription(objectTypeValue);
            if (typeDescription == null)
            {
                return false;
            }

            Collection slotNames = typeDescription.getSlotNames();
            // Applies only when the type declares at least one slot; a known type with no slots
            // gets false.
            if (!slotNames.isEmpty())
            {
                return true;
            }
            return false;
        }
        catch (JAXRException e)
        {
            // Rethrown unchecked because this method declares no checked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * @see com.synenia.jaxr.query.predicates.AbstractPredicate#setProperty(java.lang.String,
     *      java.lang.Object)
     */
    protected void setProperty(String key, Object value)
    {
        // Stored first so that the getters used below already see the new value.
        super.setProperty(key, value);

        // Resolve the slot description once the local name and the object type
        // concept are both known.
        SyneNiaSlotDescription slotDesc = getPropertyDescription();
        // Resolution runs only while no description is stored; once one is set, here or through
        // setPropertyDescription, later changes to the local name or concept do not resolve it
        // again.
        if (slotDesc == null)
        {
            String propertyLocalName = getPropertyLocalName();
            if (propertyLocalName == null)
            {
                // Both the local name and the concept are needed, so resolution happens after the
                // second of the two setters, in either order.
                return;
            }

            Concept objectTypeConcept = getObjectTypeConcept();
            if (objectTypeConcept == null)
            {
                return;
            }

            try
            {
                String objectTypeValue = objectTypeConcept.getValue();

                // The concept must be the registry object implementation to reach its registry
                // service, and that service's business query manager must be the query manager
                // type used here.
                RegistryService rs = ((SyneNiaRegistryObject) objectTypeConcept)
                        .getRegistryService();
                SyneNiaQueryManager qm = (SyneNiaQueryManager) rs.getBusinessQueryManager();
                SyneNiaTypeDescription typeDescription = qm.getTypeDescription(objectTypeValue);

                // QName.valueOf reads the "{namespace}local" form; for example, an object type
                // value "{urn:x}Order" gives the namespace "urn:x".
                QName objectTypeQName = QName.valueOf(objectTypeValue);
                String objectTypeURI = objectTypeQName.getNamespaceURI();
                // The slot name is the given local name placed in the object type's namespace;
                // with "{urn:x}Order" and "price" the key becomes "{urn:x}price".
                QName slotQName = new QName(objectTypeURI, propertyLocalName);
                String slotQNameString = slotQName.toString();
                slotDesc = typeDescription.getSlotDescription(slotQNameString);
                // Goes straight to the base class so that storing the description does not run
                // this override's resolution again.
                super.setProperty(PROP_PROPERTY_SLOTDESC, slotDesc);
            }
            catch (JAXRException e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * @see com.synenia.jaxr.query.predicates.Predicate#addTo(SyneNiaBusinessQuery)
     */
    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException
    {
        String propertyLocalName = getPropertyLocalName();
        String propertyValue = getPropertyValue();

        SyneNiaSlotDescription slotDesc = getPropertyDescription();

        // The slot name is a qualified name string; only its namespace is used here, and it is
        // used to find the query's prefix for that namespace.
        String propertyQName = slotDesc.getName();
        String propertyUri = QName.valueOf(propertyQName).getNamespaceURI();
        String prefix = bq.getPrefixForNamespaceUri(propertyUri, false);

        String dataType = slotDesc.getDataType();
        if (isBoolean(dataType))
        {
            // Any value that lower-cases to "true" gives true(), and any other value gives
            // false(); for example, "TRUE" gives "$ro/p:flag = true()" and "yes" gives "... =
            // false()".
            String predicate = "$ro/" + prefix + ":" + propertyLocalName + " = "
                    + (propertyValue.toLowerCase().equals("true") ? "true()" : "false()");

            bq.addPredicate(predicate);
        }
        else if (isUnquoted(dataType))
        {
            // Trimmed so that " 42 " is written as 42.
            String numericValue = propertyValue.trim();
            try
            {
                // BigDecimal only serves to check that the text is a number before it is placed in
                // the query unquoted; the parsed object is discarded.
                new BigDecimal(numericValue);
            }
            catch (NumberFormatException e)
            {
                // The message reports the untrimmed value as the user typed it.
                throw new JAXRException("Invalid numeric value: " + propertyValue);
            }
            String predicate = "$ro/" + prefix + ":" + propertyLocalName + " = " + numericValue;

            bq.addPredicate(predicate);
        }
        else
        {
            // case-insensitive
            bq.addPredicate("fn:lower-case($ro/" + prefix + ":" + propertyLocalName + ") = \""
                    + XmlUtil.escapeXQueryContent(propertyValue.toLowerCase()) + "\"");
        }
    }

    /**
     * Returns the object type concept for which the type-specific slots are used.
     */
    public Concept getObjectTypeConcept()
    {
        // Returns null until setObjectTypeConcept has been called.
        return (Concept) getProperty(PROP_OBJECT_TYPE_CONCEPT);
    }

    /**
     * Sets the concept for which the type-specific slots are used.
     */
    public void setObjectTypeConcept(Concept objectTypeConcept)
    {
        // Goes through the overridden setProperty, so it may trigger the slot lookup.
        setProperty(PROP_OBJECT_TYPE_CONCEPT, objectTypeConcept);
    }

    /**
     * Gets the localName of the property which should be queried. Note that this name must not be
     * qualified; the namespace is taken from the object type.
     */
    public String getPropertyLocalName()
    {
        // Stored unqualified; the namespace is added only when the slot description is resolved.
        return (String) getProperty(PROP_PROPERTY_LOCALNAME);
    }

    public void setPropertyLocalName(String value)
    {
        // May trigger the slot lookup when the concept is already set.
        setProperty(PROP_PROPERTY_LOCALNAME, value);
    }

    /**
     * Sets the description of the property.
     */
    public void setPropertyDescription(SyneNiaSlotDescription slotDesc)
    {
        // An explicit description stops the automatic lookup in setProperty from running later.
        setProperty(PROP_PROPERTY_SLOTDESC, slotDesc);
    }

    /**
     * Gets the description of the property.
     */
    public SyneNiaSlotDescription getPropertyDescription()
    {
        return (SyneNiaSlotDescription) getProperty(PROP_PROPERTY_SLOTDESC);
    }

    /**
     * Gets the value of the property.
     */
    public String getPropertyValue()
    {
        return (String) getProperty(PROP_PROPERTY_VALUE);
    }

    /**
     * Sets the value of the property.
     */
    public void setPropertyValue(String value)
    {
        // Setting the value also passes through setProperty, but it only resolves the slot if one
        // is still missing.
        setProperty(PROP_PROPERTY_VALUE, value);
    }

    /**
     * @see com.synenia.jaxr.query.predicates.Predicate#validate()
     */
    public void validate() throws InvalidPredicateException
    {
        String propertyLocalName = getPropertyLocalName();
        String propertyValue = getPropertyValue();

        if (StringUtil.isNullOrEmpty(propertyLocalName))
        {
            throw new InvalidPredicateException(
                    getMessage().getLocalizedMsg("INMJU_NO_PROPERTY_SELECTED"));
        }
        if (StringUtil.isNullOrEmpty(propertyValue))
        {
            throw new InvalidPredicateException(
                    getMessage().getLocalizedMsg("INMJU_NO_VALUE_GIVEN"));
        }
        // Checked after the name and value so that the first missing input is the one reported.
        Concept objectTypeConcept = getObjectTypeConcept();
        if (objectTypeConcept == null)
        {
            throw new InvalidPredicateException(
                    getMessage().getLocalizedMsg("INMJU_OBJECT_TYPE_NOT_AVAILABLE"));
        }
        // A missing description at this point means the local name did not resolve to a slot of
        // the object type.
        SyneNiaSlotDescription slotDesc = getPropertyDescription();
        if (slotDesc == null)
        {
            try
            {
                // The concept value is read only to fill in the error message; the JAXRException
                // catch covers this call, and the InvalidPredicateException thrown inside the try
                // passes through it.
                String objectTypeValue = objectTypeConcept.getValue();

                throw new InvalidPredicateException(getMessage().getLocalizedMsg(
                        "INMJU_OBJECT_TYPE_AND_TYPE_SPECIFIC_MSG", objectTypeValue,
                        propertyLocalName));
            }
            catch (JAXRException je)
            {
                throw new RuntimeException(je);
            }
        }

    }
}
