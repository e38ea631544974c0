package com.synenia.jaxr.exceptions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.registry.JAXRException;

import org.apache.log4j.Logger;

/**
 * class for dealing with specific situations of <code>JAXRException</code>s
 */



public class SyneNiaJAXRExceptionUtil {
    
    public final static String rcs_id = "@(#)$Id: SyneNiaJAXRExceptionUtil.java,v 1.1.1.1 2009/04/24 03:59:58 jdoe Exp $";
    
    private static Logger s_logger = Logger.getLogger(SyneNiaJAXRExceptionUtil.class);
    
    // this pattern matches INO[A-Z][A-Z][A-Z]/d/d/d/d e.g. INOXYE9291
    private static Pattern s_pattern = Pattern.compile("INO[A-Z]{3}\\d{4}");
    
    /**
     * check if an <code>JAXRException</code> reports a transaction timeout
     * @param je the exception to check
     * @return <code>true</code> if the exception is thrown because of a transaction timeout
     */
    public static boolean isTransactionTimeout(JAXRException je) {
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("SyneNiaJAXRExceptionUtil.isTransactionTimeout()");
        }
        // The whole cause chain is walked, because the timeout code may sit in a wrapped exception
        // rather than in the top-level message.
        Throwable t = je;
        while (t != null) {
            String msg = t.getMessage();
            if (msg != null) {
                // server response code of a transaction timeout
                if (msg.indexOf("INOXYE9291") >= 0) {
                    return true;
                }
            }
            // The loop ends when the chain has no more causes; no match anywhere gives false.
            t = t.getCause();
        }
        return false;
    }
    
    
    /**
     * retrieve the SyneNia server response ID from an exception
     */
    public static String getServerResonseId(JAXRException je) {
        if (s_logger.isDebugEnabled()) {
            s_logger.debug("SyneNiaJAXRExceptionUtil.getServerResonseId()");
        }
        // Only the top-level message is searched, not the causes. The first match wins, e.g. a
        // message holding INOXYE9291 yields those ten characters.
        String msg = je.getMessage();
        if (msg != null) {
            Matcher m = s_pattern.matcher(msg);
            if (m.find()) {
                return m.group();
            }
        }
        // Null when the message is null or holds no ID of the form INO, three capital letters and
        // four digits.
        return null;    
    }
}
