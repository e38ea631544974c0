package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.zallador.cst.util.base.StringUtil;

import javax.xml.registry.JAXRException;

public class CustomPredicate extends AbstractPredicate {

    /**
     * Stores the actual custom condition string.
     */
    private static final String PROP_CUSTOM_PREDICATE = "CustomPredicate";

    /** SVN ID */
    public static final String rcs_id = "@(#)$Id: CustomPredicate.java,v 1.1.1.1 2009/04/24 03:59:57 devuser1 Exp $";

    /**
     * @see AbstractPredicate#getDisplayString()
     */
    public String getDisplayString() {
        String s = getMessage().getLocalizedMsg("INMJU_CUSTOM_PREDICATE_MSG",
                (String) getProperty(PROP_CUSTOM_PREDICATE));
        return s;
    }

    /**
     * Gets the internal type of this predicate which is "CustomPredicate".
     * A custom condition is added using {@link #PROP_CUSTOM_PREDICATE}.
     *
     * @see AbstractPredicate#getInternalType()
     */
    public String getInternalType() {
        return "CustomPredicate";
    }

    /**
     * Adds the predicate to the given business query. The custom condition
     * is taken directly from the {@link #PROP_CUSTOM_PREDICATE} property and
     * no check is performed that it can be parsed.
     *
     * @see AbstractPredicate#addTo(SyneNiaBusinessQuery)
     * @see #getCustomPredicate()
     */
    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
      String predicate = getDefinedPredicate();
      if (!StringUtil.isNullOrEmpty(predicate)) {
        bq.addPredicate(predicate);
      }
    }

    /**
     * Gets the condition stored in {@link #PROP_CUSTOM_PREDICATE}, or null
     * if it holds only the help text.
     */
    private String getDefinedPredicate() {
        String value = (String) getProperty(PROP_CUSTOM_PREDICATE);
        if (value != null && value.equals(getMessage().getLocalizedMsg(
              "INMJU_CUSTOM_PREDICATE_HELP_COMMENT"))) {
          return null;
        }
        return value;
    }

    /**
     * Gets the user-defined custom condition to add to the query.
     *
     * @return The user-defined condition or a help text if no condition
     *         has been defined.
     */
    public String getCustomPredicate() {
        String customPredicate =
            (String) getProperty(PROP_CUSTOM_PREDICATE);
        if (StringUtil.isNullOrEmpty(customPredicate)) {
          customPredicate = getMessage().getLocalizedMsg(
              "INMJU_CUSTOM_PREDICATE_HELP_COMMENT");
          setCustomPredicate(customPredicate);
        }
        return customPredicate;
    }

    /**
     * Sets the custom condition to append.
     * This condition is added to the query once the query is executed.
     *
     * @param value The condition to add to the query (which is not
     *              inspected/validated at this level).
     */
    public void setCustomPredicate(String value) {
        setProperty(PROP_CUSTOM_PREDICATE, value);
    }

    /**
     * @see AbstractPredicate#validate()
     */
    public void validate() throws InvalidPredicateException {
        String predicate = getDefinedPredicate();
        if (StringUtil.isNullOrEmpty(predicate)) {
          throw new InvalidPredicateException(
              getMessage().getLocalizedMsg("INMJU_NO_VALUE_GIVEN"));
        }
    }
}
