/*
 * Adds no condition of its own: addTo only tells the business query to join its predicates with a
 * logical OR. The display text is fixed English, and validate accepts every instance.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;

import javax.xml.registry.JAXRException;

/**
 * Internal-only predicate that makes the business query combine its
 * predicates with a logical OR.
 */
public class LogicalOperationORPredicate extends AbstractPredicate {


    protected static final String INTERNAL_TYPE = "LogicalOperationORPredicate";

    public String getDisplayString() throws Exception {
      
        return "Internal only logical operator predicate OR";
    }

    public String getInternalType() {
        return INTERNAL_TYPE;
    }

	public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
		bq.setUseLogicalOperatorOR(true);
	}

    public void validate() throws InvalidPredicateException {
        }
}
