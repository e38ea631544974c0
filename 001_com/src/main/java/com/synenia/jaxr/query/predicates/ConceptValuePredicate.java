package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.zallador.cst.util.base.StringUtil;

import javax.xml.registry.JAXRException;

/**
 * Predicate that lets the user specify the value of a concept.
 */
public class ConceptValuePredicate extends AbstractPredicate {
    /** The internal type for this predicate. */
  public static final String INTERNAL_TYPE = "Value";

    /** SVN ID */
  public static final String rcs_id = "@(#)$Id: ConceptValuePredicate.java,v 1.1.1.1 2009/04/24 03:59:57 devuser1 Exp $";

  private static final String PROP_VALUE = "value";

  /**
   * @see AbstractPredicate#appliesTo(String, SyneNiaQueryManager)
   */
  public boolean appliesTo(String objectTypeValue, SyneNiaQueryManager qm) {
    boolean result = objectTypeValue.equals("Concept");
    return result;
  }

  /**
   * @see AbstractPredicate#getDisplayString()
   */
  public String getDisplayString() throws Exception {
    String s = getMessage().getLocalizedMsg("INMJU_LBL_VALUE_OF_CONCEPT", getValue());
    return s;
  }

  /**
   * @see AbstractPredicate#getInternalType()
   */
  public String getInternalType() {
    return INTERNAL_TYPE;
  }

  /**
   * @see AbstractPredicate#addTo(SyneNiaBusinessQuery)
   */
  public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
    String value = getValue();
    bq.addComparison("cs:value", value);
  }

  /**
   * @see AbstractPredicate#validate()
   */
  public void validate() throws InvalidPredicateException {
    String value = getValue();
    if (StringUtil.isNullOrEmpty(value)) {
      String msg = getMessage().getLocalizedMsg("INMJU_NO_VALUE_GIVEN");
      throw new InvalidPredicateException(msg);
    }
  }

  /**
   * Returns the value of a concept.
   */
  public String getValue() {
    return (String) getProperty(PROP_VALUE);
  }

  /**
   * The value of the concept to search for.
   * @param value The desired concept value.
   */
  public void setValue(String value) {
    setProperty(PROP_VALUE, value);
  }
}
