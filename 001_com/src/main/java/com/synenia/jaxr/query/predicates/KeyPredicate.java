/*
 * Narrows a query of any object type to the single object whose cs:key equals the stored key.
 * validate requires that key to be neither null nor empty.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.zallador.cst.util.base.StringUtil;

import javax.xml.registry.JAXRException;

/**
 * This predicate applies for all object types, and restricts the search to
 * the object with the specified key.
 */
public class KeyPredicate extends AbstractPredicate {

    /**
     * getInternalType returns this value to identify this predicate kind.
     */
    public static final String INTERNAL_TYPE = "Key";

    private static final String PROP_KEY = "key";

    public static final String rcs_id =
        "@(#)$Id: KeyPredicate.java,v 1.1.1.1 2009/04/24 03:59:57 devuser2 Exp $";

    public String getDisplayString() {
        // The key fills the argument of the localized key-is message.
        String s = getMessage().getLocalizedMsg("INMJU_KEY_IS_MSG", getKey());
        return s;
    }

    public String getInternalType() {
        return INTERNAL_TYPE;
    }

    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
        String key = getKey();
        // The key goes to addComparison as is; validate is what keeps it from being null or empty
        // here.
        bq.addComparison("cs:key", key );
    }
    
    public String getKey() {
        return (String) getProperty(PROP_KEY);
    }

    public void setKey(String value) {
        setProperty(PROP_KEY, value);
    }

    public void validate() throws InvalidPredicateException {
        String key = getKey();
        if (StringUtil.isNullOrEmpty(key)) {
            throw new InvalidPredicateException(getMessage().getLocalizedMsg("INMJU_NO_KEY_GIVEN"));
        }
    }

}
