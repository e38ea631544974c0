/*
 * Query predicate that limits services to those provided by a chosen organization. The
 * organization is kept in the property map under "provider". validate rejects a missing one. addTo
 * compares the organization's key id with the service's providing organization element, and
 * getDisplayString gives a localized sentence with the organization's name.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaQueryManager;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;

/**
 * Service has provider predicate.
 * 
 * @see com.synenia.jaxr.query.predicates.AbstractPredicate
 */

public class ServiceProviderPredicate extends AbstractPredicate {
    public static final String INTERNAL_TYPE = "ServiceProvider";

    public static final String rcs_id = "@(#)$Id: ServiceProviderPredicate.java,v 1.1.1.1 2009/04/24 03:59:57 odessy Exp $";

    private static final String PROP_PROVIDER = "provider";

    public boolean appliesTo(String objectTypeValue, SyneNiaQueryManager qm) {
        // True only for "Service" or the "*" wildcard.
        boolean result = objectTypeValue.equals("Service")
                || objectTypeValue.equals("*");

        return result;
    }

    /**
     * @see com.synenia.jaxr.query.predicates.Predicate#getDisplayString()
     */
    public String getDisplayString() throws Exception {
        String s;
        String orgName;
        Organization org = getProvider();

        // Handle localization/internationalization
        //
        orgName = getLocalNameOrUnknown(org);
        s = getMessage().getLocalizedMsg("INMJU_SERVICE_PROVIDED_BY", orgName);
        return s;
    }

    /**
     * @see com.synenia.jaxr.query.predicates.Predicate#getInternalType()
     */
    public String getInternalType() {
        return INTERNAL_TYPE;
    }

    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
        Organization org;
        String key;

        org = getProvider();
        // Like the other service predicates, this expects validate to have passed, since a missing
        // provider throws NullPointerException here.
        key = org.getKey().getId();

        // This is a single comparison on a direct child element of the service, with no binding or
        // link path involved.
        bq.addComparison("cs:providingOrganization", key);
    }

    /**
     * @see com.synenia.jaxr.query.predicates.Predicate#validate()
     */
    public void validate() throws InvalidPredicateException {
        String msg;
        Organization org;

        org = getProvider();
        if (org == null) {
            msg = getMessage().getLocalizedMsg("INMJU_NO_ORGANIZATION_SELECTED");
            throw new InvalidPredicateException(msg);
        }
    }

    /**
     * <br>
     * <br>
     * 
     * @return Organization
     */
    public Organization getProvider() {
        // Null until setProvider is called; validate checks for that.
        return (Organization) getProperty(PROP_PROVIDER);
    }

    /**
     * <br>
     * <br>
     * 
     * @param xface
     *            Organization
     */
    public void setProvider(Organization xface) {
        setProperty(PROP_PROVIDER, xface);
    }
}
