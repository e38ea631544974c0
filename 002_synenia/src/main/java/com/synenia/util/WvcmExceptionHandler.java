package com.synenia.util;

import javax.wvcm.Resource;
import javax.wvcm.WvcmException;

/**
 * Utility class for temporary handling WvcmException.
 * 
 *
 */
public class WvcmExceptionHandler {
    
    /**
     * Utility method for temporary handling WvcmException. Currently does nothing else but returning the given WvcmException.
     * @param e the exception to handle
     * @param resource the resource the exception relates to
     * @return the given exception
     */
    public static WvcmException wvcmException(WvcmException e, Resource resource) {
        // The resource is ignored. The caller gets back the same exception instance it passed in.
        return e;
    }
}
