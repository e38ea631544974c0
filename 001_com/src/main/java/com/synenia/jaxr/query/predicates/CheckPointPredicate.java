package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.query.predicates.util.TimeStamp;
import com.zallador.cst.util.base.StringUtil;

import javax.xml.registry.JAXRException;

/**
 * Predicate to allow the user to specify checkpoint.
 */
public class CheckPointPredicate extends AbstractPredicate {

  /**
   * The type of this predicate.
   */
  public static final String INTERNAL_TYPE = "CheckpointLabel";

  public boolean requiresEnterpriseLicense(){
   return false;
  }
  /**
   * Represents the user-specified label to query by.
   */
  public static final String PROPERTY_CHECKPOINT_LABEL = "revisionLabel";

  
  private static final String PROP_FROM_TIMESTAMP = "fromTimeStamp";

  private static final String PROP_TO_TIMESTAMP = "toTimeStamp";

  private static final String PROP_TIMEZONEOFFSET = "timeZoneOffset";


  /**
   * Possible operator values.
   */
  public static final String OPERATOR_EQUALS = "equals";
  public static final String OPERATOR_NOT_EQUALS = "not equals";
  public static final String OPERATOR_CONTAINS = "contains";
  public static final String OPERATOR_CONTAINS_KEYWORDS = "containsKeywords";
  public static final String OPERATOR_STARTS = "starts with";
  /**
   * Property holding the search operator.
   */
  private static final String PROP_OPERATOR = "operator";

  /**
   * Constructor.
   */
  public CheckPointPredicate() {
    this(false);
  }

  public CheckPointPredicate(boolean useCaseInsensitiveQuery) {
    super();

  }

  /**
   * @see AbstractPredicate#getDisplayString()
   */
  public String getDisplayString() {
    return getLabel();
  }

  /**
   * Gets the user-specified label to query by.
   */
  public String getLabel() {
    return (String) getProperty(PROPERTY_CHECKPOINT_LABEL);
  }

  /**
   * Sets the user-specified label to query by.
   */
  public void setLabel(String value) {
    setProperty(PROPERTY_CHECKPOINT_LABEL, value);
  }

  /**
   * @return The type of this predicate, which is {@link #INTERNAL_TYPE}.
   */
  public String getInternalType() {
    return INTERNAL_TYPE;
  }

  /**
   * @see AbstractPredicate#addTo(SyneNiaBusinessQuery)
   */
  public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
      String label = "tdf:getProperty(root($ro), \"DAV:\", \"label-name-set\")";
      bq.addPredicate(label + "=" + toXQueryStringLiteral(getLabel()));
      
      // Get the from and to TimeStamp fields and the timezone offset.
      // If both time stamps are specified, then add the predicate
        TimeStamp from = getFromTimeStamp();
        TimeStamp to = getToTimeStamp();
        // get XML formatted version of TMZ offset.
        String timeZoneOffset = getXMLFormatTimezoneOffset(getTimeZoneOffset());
        if (from != null && to != null) {
            String fromTime = from.toXMLSchemaString() + timeZoneOffset;
            String toTime = to.toXMLSchemaString() + timeZoneOffset;

            // Add in an additional predicate specifying the time range for a label lookup
            String labelPredicate = "$ro/@mod[. >= xs:dateTime(\"" + fromTime + "\") and . <= xs:dateTime(\"" 
                                   + toTime + "\")]";
            bq.addPredicate(labelPredicate);
        }
  }

  /**
   * Builds an XQuery string literal for the given value.
   */
  private static String toXQueryStringLiteral(String value) {
      String text = (value == null) ? "" : value;
      return "\"" + text.replace("&", "&amp;").replace("\"", "\"\"") + "\"";
  }

  /**
   * Store the timezone offset in minutes.
   *
   * @param timeZoneOffset
   */
  public void setTimeZoneOffset(String timeZoneOffset) {
    setProperty(PROP_TIMEZONEOFFSET, timeZoneOffset);
  } // setTimeZoneOffset
  /**
   * Returns the timezone offset in minutes.
   *
   * @return String
   */
  public String getTimeZoneOffset() {
    return (String) getProperty (PROP_TIMEZONEOFFSET);
  } // getTimeZoneOffset
  /**
   * Get time stamp associated with given property.
   *
   * @param property
   * @return TimeStamp
   */
  private TimeStamp getTimeStamp(String property) {
    String schemaString = (String) getProperty(property);
    TimeStamp value = null;
    if (schemaString != null) {
      value = TimeStamp.createFromXMLSchemaString(schemaString);
    }
    return value;
  }

  /**
   * Set the TimeStamp for the given property.
   *
   * @param property
   * @param value
   */
  private void setTimeStamp(String property, TimeStamp value) {
    String schemaString = null;
    if (value != null) {
        schemaString = value.toXMLSchemaString();
    }
    setProperty(property, schemaString);
  }


  /**
   * Specifies the start of the queried time span
   */
  public TimeStamp getFromTimeStamp() {
    TimeStamp value = getTimeStamp(PROP_FROM_TIMESTAMP);
    return value;
  }

  public void setFromTimeStamp(TimeStamp value) {
    setTimeStamp(PROP_FROM_TIMESTAMP, value);
  }

  /**
   * Specifies the end of the queried time span
   */
  public TimeStamp getToTimeStamp() {
    TimeStamp value = getTimeStamp(PROP_TO_TIMESTAMP);
    return value;
  }

  public void setToTimeStamp(TimeStamp value) {
    setTimeStamp(PROP_TO_TIMESTAMP, value);
  }
  /**
   * Gets the operator that defines how the search should be performed.
   */
  public String getOperator() {
    String operator = (String) getProperty(PROP_OPERATOR);
    return operator;
  }

  /**
   * Sets the operator that defines how the search should be performed.
   */
  public void setOperator(String operator) {
    setProperty(PROP_OPERATOR, operator);
  }

  /**
   * Validates this predicate.
   *
   * @throws InvalidPredicateException
   *         If the reference string is empty.
   */
  public void validate() throws InvalidPredicateException {
    String cpLabel = getLabel();
    if (StringUtil.isNullOrEmpty(cpLabel)) {
      throw new InvalidPredicateException(
          getMessage().getLocalizedMsg("INMJU_NO_REFERENCE_STRING_GIVEN"));
    }
  }
 /**
   * This takes the timezoneoffset in minutes and converts it into the appropriate format, ie,
   * +05:00
   * @return String
   */
  private String getXMLFormatTimezoneOffset(String timeZoneOffset) {
      StringBuffer result = new StringBuffer();
      try {
          // assume offset in minutes
          int offset = Integer.valueOf(timeZoneOffset).intValue();
          // calc hours
          int hours = offset / 60;
          // calc minutes
          int mins = offset % 60;
          // sign
          if (offset >= 0) {
            // positive offset
              result.append('+');
          } else {
            // negative offset so
              hours *= -1; // make positive - sign (-) is appended separately.
              mins *= -1;
              result.append('-');
          }
          // hours & minutes
          if (hours < 10) result.append(0);
          result.append(hours);
          result.append(':');
          if (mins < 10) result.append('0');
          result.append(mins);
      } catch (Exception ex) {
          return "+00:00";
      }
      return result.toString();
  }
}
