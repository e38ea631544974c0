/*
 * Describes a last-modified time range. The range handling comes from AuditableEventPredicate,
 * while this class supplies the event function cs:getLastModified($ro) and a localized display
 * text.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.query.predicates.util.TimeStamp;
import com.zallador.cst.util.base.StringUtil;

import java.util.Date;

/**
 * Modified predicate. Concrete subclass of AuditableEventPredicate.
 *
 */
public class ModifiedPredicate extends AuditableEventPredicate {

    public static final String INTERNAL_TYPE = "Modified";

    public static final String rcs_id =
        "@(#)$Id: ModifiedPredicate.java,v 1.1.1.1 2009/04/24 03:59:57 devuser2 Exp $";

    public String getDisplayString() {
        TimeStamp from = getFromTimeStamp();
        TimeStamp to = getToTimeStamp();
        String fromFormatted = null;
        // Parse the time stamp into a date and format it for display
        try {
            // Each bound is converted on its own. If a step throws, including on a null bound, the
            // value obtained so far is kept: null when getFormatedDateTime failed, or the unparsed
            // text when parsing failed.
            fromFormatted = from.getFormatedDateTime();
            Date fromDate = dateFormat.parse(fromFormatted);
            fromFormatted = getDateFormatString(fromDate);
        }catch (Exception e) {
            // Ignore, keep what was obtained so far.
        }
        String toFormatted = null;
        try {
            toFormatted = to.getFormatedDateTime();
            Date toDate = dateFormat.parse(toFormatted);
            toFormatted = getDateFormatString(toDate);
        }catch (Exception e) {
            // Ignore, keep what was obtained so far.
        }
        String s;
        // A missing start gives the until message, a missing end gives the since message, and both
        // present give the between message.
        if (StringUtil.isNullOrEmpty(fromFormatted)) {
            s =
                getMessage().getLocalizedMsg("INMJU_MODIFIED_UNTIL", toFormatted);
        } else if (StringUtil.isNullOrEmpty(toFormatted)) {
            s =
                getMessage().getLocalizedMsg("INMJU_MODIFIED_SINCE", fromFormatted);
        } else {
            s =
                getMessage().getLocalizedMsg("INMJU_MODIFIED_BETWEEN", fromFormatted, toFormatted);
        }
        return s;
    }

    public String getInternalType() {
        return INTERNAL_TYPE;
    }

    protected String getEventFunction() {
        // $ro is the same variable the other predicates in this package use for the object being
        // tested.
        return "cs:getLastModified($ro)";
    }

}
