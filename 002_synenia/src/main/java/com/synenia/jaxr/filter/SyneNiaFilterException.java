package com.synenia.jaxr.filter;

import javax.xml.registry.JAXRException;

/**
 *
 * This exception has to be used to report validation and for modification errors
 * to the import/export manager
 *
 */
public class SyneNiaFilterException extends JAXRException {
    /**
     * Being a JAXRException, this can be thrown from any method that declares JAXRException, such
     * as getFilterInstances.
     */
    public SyneNiaFilterException() {
    }
    public SyneNiaFilterException(String value) {
        super(value);
    }
    public SyneNiaFilterException(String value, Throwable cause) {
        super(value,cause);
    }
    public SyneNiaFilterException(Throwable cause) {
        super(cause);
    }
}
