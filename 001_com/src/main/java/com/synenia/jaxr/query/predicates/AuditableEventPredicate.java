package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.query.predicates.util.TimeStamp;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.registry.JAXRException;

/**
 * Base class for predicates that ask for an audit event within a specific time
 * span.
 */
public abstract class AuditableEventPredicate extends AbstractPredicate {
    /** SVN ID */
  public static final String rcs_id = "@(#)$Id: AuditableEventPredicate.java,v 1.1.1.2 2009/06/18 12:36:43 devuser2 Exp $";

  private static final String PROP_FROM_TIMESTAMP = "fromTimeStamp";

  private static final String PROP_TO_TIMESTAMP = "toTimeStamp";

  private static final String PROP_TIMEZONEOFFSET = "timeZoneOffset";

  private static final String PROP_SEARCH_AFTER = "searchAfter";

  private static final String PROP_SEARCH_BEFORE = "searchBefore";

  @Override
  public boolean appliesTo(String objectTypeValue, SyneNiaQueryManager qm) {
    boolean result = !objectTypeValue.equals("AuditableEvent");
    return result;
  }

  public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
    String biggerOper = ">=";
    if (isSearchAfter()){
        biggerOper = ">";
    }
    String smallerOper = "<=";
    if (isSearchBefore()){
        smallerOper = "<";
    }
    TimeStamp from = getFromTimeStamp();
    if (from != null) {
        bq.addPredicate(getPredicate(biggerOper,  from));
    }
    TimeStamp to = getToTimeStamp();
    if (to != null) {
        bq.addPredicate(getPredicate(smallerOper,  to));
    }
  }

  protected abstract String getEventFunction();

  private String getPredicate(String compareOperator, TimeStamp ts) {
        String timeZoneOffset = getXMLFormatTimezoneOffset(getTimeZoneOffset());
        String predicate =
            getEventFunction() + compareOperator + " xs:dateTime('"+ts.toXMLSchemaString()+timeZoneOffset+"')";
    return predicate;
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
   *  Store the flag to determine if the results should returned after a specific timestamp
   *  or before a specific time stamp.
   */
  public void setSearchAfter(boolean searchAfter) {
      if (searchAfter) {
          setProperty(PROP_SEARCH_AFTER, Boolean.TRUE.toString());
      } else {
          setProperty(PROP_SEARCH_BEFORE, Boolean.TRUE.toString());
      }
  }
  public boolean isSearchAfter(){
      boolean returnValue = false;
      String searchAfterProp = (String)getProperty(PROP_SEARCH_AFTER);
      if (searchAfterProp != null && searchAfterProp.length() > 0) {
          returnValue = true;
      }
      return returnValue;
  }
  public boolean isSearchBefore(){
      boolean returnValue = false;
      String searchBeforeProp = (String)getProperty(PROP_SEARCH_BEFORE);
      if (searchBeforeProp != null && searchBeforeProp.length() > 0) {
          returnValue = true;
      }
      return returnValue;
  }

  private TimeStamp getTimeStamp(String property) {
    String schemaString = (String) getProperty(property);
    TimeStamp value = null;
    if (schemaString != null) {
      value = TimeStamp.createFromXMLSchemaString(schemaString);
    }
    return value;
  }

  private void setTimeStamp(String property, TimeStamp value) {
    String schemaString = null;
    if (value != null) {
        schemaString = value.toXMLSchemaString();
    }
    setProperty(property, schemaString);
  }

  public void validate() throws InvalidPredicateException {
    TimeStamp dtFrom = getFromTimeStamp();
    TimeStamp dtTo = getToTimeStamp();
    if (dtFrom == null && dtTo == null)
      throw new InvalidPredicateException(
          getMessage().getLocalizedMsg("INMJU_NO_DATA_PROVIDED"));
    if (dtFrom!=null && dtTo!=null && dtFrom.compareTo(dtTo) >= 0)
      throw new InvalidPredicateException(
          getMessage().getLocalizedMsg("INMJU_MSG_FROM_LARGER_THAN_TO"));
  }

  //Date format according to the default locale
  protected final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  public void setDateTimeFormat(String pattern){
    dateFormat.applyPattern(pattern);
  }
  public String getDateFormatString(Date date){
    return dateFormat.format(date);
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
} // AuditableEventPredicate
