/*
 * Describes a creation-time window for registry objects. The inherited addTo compares the
 * created-date function supplied here against the from and to time stamps, and getDisplayString
 * builds the localized text for the window. Each bound is reformatted through the shared
 * dateFormat, and whether each bound ends up present picks the until, since or between message.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.query.predicates.util.TimeStamp;
import com.zallador.cst.util.base.StringUtil;

import java.util.Date;

public class CreatedPredicate extends AuditableEventPredicate {

      /**
       * Predicate type
       */
      public static final String INTERNAL_TYPE = "Created";

      /** SVN ID */
      public static final String rcs_id = "@(#)$Id: CreatedPredicate.java,v 1.1.1.1 2009/04/24 03:59:57 devuser1 Exp $";

      /**
       * @see AbstractPredicate#getDisplayString()
       */
      public String getDisplayString() {
          TimeStamp from = getFromTimeStamp();
          TimeStamp to = getToTimeStamp();
          String fromFormatted = null;
          // If from is null the call throws, the exception is swallowed and fromFormatted stays
          // null. If only parsing fails, it keeps the raw text from getFormatedDateTime.
          try{
            fromFormatted = from.getFormatedDateTime();
            Date fromDate = dateFormat.parse(fromFormatted);
            fromFormatted = getDateFormatString(fromDate);
          }catch(Exception e){}
          String toFormatted = null;
          try{
            toFormatted = to.getFormatedDateTime();
            Date toDate = dateFormat.parse(toFormatted);
            toFormatted = getDateFormatString(toDate);
          }catch(Exception e){}
          String s;
          // A missing from bound selects the until message. When both bounds are missing, a null
          // toFormatted is passed to it unchanged.
          if (StringUtil.isNullOrEmpty(fromFormatted)) {
              s = getMessage().getLocalizedMsg("INMJU_CREATED_UNTIL", toFormatted);
          } else if (StringUtil.isNullOrEmpty(toFormatted)) {
              s = getMessage().getLocalizedMsg("INMJU_CREATED_SINCE", fromFormatted);
          } else {
              s = getMessage().getLocalizedMsg("INMJU_CREATED_BETWEEN", fromFormatted,
                     toFormatted);
          }
          return s;
      }

      /**
       * @see AbstractPredicate#getInternalType()
       */
      public String getInternalType() {
          return INTERNAL_TYPE;
      }

      /**
       * @see AuditableEventPredicate#getEventFunction()
       */
      protected String getEventFunction() {
          // The base class appends the operator and the time literal, giving text of the form
          // cs:getCreated($ro)>= xs:dateTime('...+02:00').
          return "cs:getCreated($ro)";
      }

}
