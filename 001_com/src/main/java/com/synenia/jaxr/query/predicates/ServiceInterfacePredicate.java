/*
 * Query predicate that limits a service search to services whose bindings point at a chosen
 * interface entry through a specification link. The interface is kept in the inherited property
 * map under "interface": setInterface stores it and getInterface reads it back. validate rejects a
 * predicate with no interface. addTo then turns the entry's key id into one comparison on the
 * specification-link path, and getDisplayString builds a localized sentence naming the interface.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaQueryManager;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryEntry;

/**
 * Service has interface predicate.
 * 
 * @see com.synenia.jaxr.query.predicates.AbstractPredicate
 */

public class ServiceInterfacePredicate extends AbstractPredicate {
    public static final String INTERNAL_TYPE = "ServiceInterface";

    public static final String rcs_id = "@(#)$Id: ServiceInterfacePredicate.java,v 1.1.1.1 2009/04/24 03:59:57 odessy Exp $";

    private static final String PROP_INTERFACE = "interface";

    public static final String OBJECT_TYPE_INTERFACE = "{http://namespaces.SyneNia.com/Schema}Interface";

    /**
     * @see com.synenia.jaxr.query.predicates.Predicate#appliesTo(java.lang.String,
     *      com.synenia.jaxr.SyneNiaQueryManager)
     */
    public boolean appliesTo(String objectTypeValue, SyneNiaQueryManager qm) {
        // Matches services and the "*" wildcard object type; any other type string gives false.
        boolean result = objectTypeValue.equals("Service")
                || objectTypeValue.equals("*");

        return result;
    }

    /**
     * @see com.synenia.jaxr.query.predicates.Predicate#getDisplayString()
     */
    public String getDisplayString() throws Exception {
        String s;
        String xfaceName;
        // This may be null before setInterface is called, and getLocalNameOrUnknown is handed
        // whatever is stored.
        RegistryEntry xface = getInterface();

        // Handle localization/internationalization
        //
        xfaceName = getLocalNameOrUnknown(xface);
        s = getMessage().getLocalizedMsg("INMJU_SERVICE_HAS_INTERFACE",
                xfaceName);
        return s;
    }

    /**
     * @see com.synenia.jaxr.query.predicates.Predicate#getInternalType()
     */
    public String getInternalType() {
        return INTERNAL_TYPE;
    }

    /**
     * @see com.synenia.jaxr.query.predicates.Predicate#addTo(com.synenia.jaxr.SyneNiaBusinessQuery)
     */
    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
        String xfaceKey;
        RegistryEntry xface;

        xface = getInterface();
        // The stored entry is used without a null check, so validate must have passed first; a
        // missing interface throws NullPointerException here.
        xfaceKey = xface.getKey().getId();

        // The path walks from the service through each binding and specification link down to the
        // referenced specification object, which is compared with the interface key id.
        bq
                .addComparison(
                        "cs:serviceBindings/cs:serviceBinding/cs:specificationLinks"
                                + "/cs:specificationLink/cs:specificationObject",
                        xfaceKey);
    }

    /**
     * @see com.synenia.jaxr.query.predicates.Predicate#validate()
     */
    public void validate() throws InvalidPredicateException {
        String msg;
        RegistryEntry xface;

        xface = getInterface();
        if (xface == null) {
            msg = getMessage().getLocalizedMsg("INMJU_NO_INTERFACE_SELECTED");
            throw new InvalidPredicateException(msg);
        }
    }

    /**
     * <br>
     * <br>
     * 
     * @return RegistryEntry
     */
    public RegistryEntry getInterface() {
        // The cast throws ClassCastException if something other than a RegistryEntry was stored
        // under this key.
        return (RegistryEntry) getProperty(PROP_INTERFACE);
    }

    /**
     * <br>
     * <br>
     * 
     * @param xface
     *            RegistryEntry
     */
    public void setInterface(RegistryEntry xface) {
        setProperty(PROP_INTERFACE, xface);
    }
}
