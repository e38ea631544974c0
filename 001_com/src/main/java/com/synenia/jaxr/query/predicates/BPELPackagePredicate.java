/*
 * Restricts a registry query to objects carrying a BpelProject classification under one fixed
 * classification scheme key. The predicate takes no user input, so validate accepts every
 * instance.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;

import javax.xml.registry.JAXRException;

public class BPELPackagePredicate extends AbstractPredicate {

    /** SVN ID */
    public static final String rcs_id = "@(#)$Id: BPELPackagePredicate.java,v 1.1.1.1 2009/04/24 03:59:57 devuser1 Exp $";


    /**
     * @see AbstractPredicate#getDisplayString()
     */
    public String getDisplayString() throws Exception {
        return "BpelProject";
    }

    @Override
    public String getInternalType() {
        return "BpelProject";
    }

    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
      // Each object bound to $ro matches when at least one of its classifications pairs that
      // scheme key with the value BpelProject.
      bq.addPredicate("$ro/cs:classifications/cs:classification[cs:classificationScheme = '"
          + "uddi:857aea1e-680e-783d-84ac-d3355c4efe9d"
          + "' and cs:value = 'BpelProject']");
    }


    public void validate() throws InvalidPredicateException {
    }


}
