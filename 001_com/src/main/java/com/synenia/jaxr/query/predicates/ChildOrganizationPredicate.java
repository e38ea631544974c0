/*
 * Filters registry objects either by their submitting organization or by a custom condition
 * string, and the constructor used decides which. The no-argument constructor raises a flag so
 * that validate skips the inherited custom-condition check and addTo compares
 * cs:submittingOrganization with the key id of the organization stored through setOrganization.
 * The string constructor keeps the inherited custom-predicate validation and query text.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;

public class ChildOrganizationPredicate extends CustomPredicate {

    /**
     * The type of this predicate.
     */
    protected static final String INTERNAL_TYPE = "ChildOrganizationPredicate";
    public ChildOrganizationPredicate(String customPredicate) {
        super();
        setCustomPredicate(customPredicate);
    }

    /**
     * Instance initializers run after super() but before the rest of the constructor body, so the
     * no-argument constructor's assignment of true is kept, while the string constructor leaves it
     * false.
     */
    private boolean customConditionNotNeeded_  = false;

    public ChildOrganizationPredicate() {
        super();
        customConditionNotNeeded_ = true;
    }
    
    /**
     * @see javax.xml.registry.infomodel.Organization
     */
    public void setOrganization(Organization org) {
        setProperty("Organization", org);
    }

    /**
     * @see javax.xml.registry.infomodel.Organization
     * @return Organization
     */
    public Organization getOrganization() {
        return (Organization) getProperty("Organization");
    }

    /**
     * @see AbstractPredicate#getDisplayString()
     */
    public String getDisplayString() {
        return getMessage().getLocalizedMsg("INMJU_IMPL_ASSOC_CHILDORGANIZATION");
    }

    /**
     * The type of this predicate.  Right now, it is ChildOrganizationPredicate.
     */
    public String getInternalType() {
        return INTERNAL_TYPE;
    }

    /**
     * Without a custom condition, the organization alone is the condition.
     */
    public void validate() throws InvalidPredicateException {
        if (!customConditionNotNeeded_) {
            super.validate();
        }
    }

    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
        if (customConditionNotNeeded_) {
            // validate does not check that an organization was stored, so setOrganization must be
            // called before addTo in the no-argument mode.
            String uddiKey =getOrganization().getKey().getId();
            bq.addComparison("cs:submittingOrganization", uddiKey);
        } else {
            super.addTo(bq);
        }
    }

}
