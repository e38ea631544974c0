/*
 * Query predicate that keeps services implementing a chosen operation, reached through the
 * interface concepts their specification links point at. The operation entry is kept in the
 * property map under "operation". validate rejects a missing operation. addTo then puts its key id
 * into a hand-built FLWOR expression passed to addPredicate, and getDisplayString produces a
 * localized sentence with the operation's local name.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaQueryManager;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryEntry;

/**
 * Service has operation predicate.
 * 
 * @see com.synenia.jaxr.query.predicates.AbstractPredicate
 */

public class ServiceOperationPredicate extends AbstractPredicate {
    public static final String INTERNAL_TYPE = "ServiceOperation";

    public static final String rcs_id = "@(#)$Id: ServiceOperationPredicate.java,v 1.1.1.1 2009/04/24 03:59:57 odessy Exp $";

    private static final String PROP_OPERATION = "operation";

    public static final String OBJECT_TYPE_OPERATION = "{http://namespaces.SyneNia.com/Schema}Operation";

    /**
     * @see com.synenia.jaxr.query.predicates.Predicate#appliesTo(java.lang.String,
     *      com.synenia.jaxr.SyneNiaQueryManager)
     */
    public boolean appliesTo(String objectTypeValue, SyneNiaQueryManager qm) {
        // The applicability is the same as for the interface predicate: true for "Service" or "*",
        // false otherwise.
        boolean result = objectTypeValue.equals("Service")
                || objectTypeValue.equals("*");

        return result;
    }

    /**
     * @see com.synenia.jaxr.query.predicates.Predicate#getDisplayString()
     */
    public String getDisplayString() throws Exception {
        String s;
        String opName;
        RegistryEntry op = getOperation();

        // Handle localization/internationalization
        //
        opName = getLocalNameOrUnknown(op);
        s = getMessage().getLocalizedMsg("INMJU_SERVICE_HAS_OPERTAION",
                opName);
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
        String opKey;
        String predicate;
        RegistryEntry op;
        
        // The expression built below iterates concepts in the 'SyneNia' collection. It keeps those
        // whose key equals a specification object of the candidate $ro and that carry an
        // association whose target is this operation's key. That association's type must be the
        // concept found by the path ending in Implements.
        op = getOperation();
        // This assumes validate already confirmed that an operation is set; a null entry throws
        // NullPointerException here.
        opKey = op.getKey().getId();

        // NCSS::OFF
        
        predicate = "for $co in collection('SyneNia')/cs:concept "
                + "let $assoc := $co/cs:associations/cs:association "
                + "where $co/cs:key = $ro/cs:serviceBindings/cs:serviceBinding"
                + "/cs:specificationLinks/cs:specificationLink/cs:specificationObject"
                + " and " + "  $assoc/cs:targetObject" + " = '" + opKey
                + "' and " + "  $assoc/cs:associationType"
                + " = cs:findConceptByPath('/"
                + "uddi:d612efe1-f11f-3bf2-f899-e0e21e952a87"
                + "/Implements') " + "return $co";
        
       // NCSS::ON
        
        bq.addPredicate(predicate);
    }

    /**
     * @see com.synenia.jaxr.query.predicates.Predicate#validate()
     */
    public void validate() throws InvalidPredicateException {
        String msg;
        RegistryEntry op;

        op = getOperation();
        // A null operation is the only case rejected; any non-null entry passes.
        if (op == null) {
            msg = getMessage().getLocalizedMsg("INMJU_NO_OPERATION_SELECTED");
            throw new InvalidPredicateException(msg);
        }
    }

    /**
     * <br>
     * <br>
     * 
     * @return RegistryEntry
     */
    public RegistryEntry getOperation() {
        // Returns null when no operation has been set, which is the case validate checks for.
        return (RegistryEntry) getProperty(PROP_OPERATION);
    }

    /**
     * <br>
     * <br>
     * 
     * @param op
     *            RegistryEntry
     */
    public void setOperation(RegistryEntry op) {
        setProperty(PROP_OPERATION, op);
    }
}
