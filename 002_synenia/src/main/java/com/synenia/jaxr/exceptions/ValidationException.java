/*
 * Holds a validation message that is reported with a context in front once one has been set.
 */
package com.synenia.jaxr.exceptions;

import javax.xml.registry.JAXRException;

/**
 * validation exception whose message is prefixed by an optional context
 */
public class ValidationException extends JAXRException {
    private String m_context;

    public ValidationException(String msg) {
        m_messsage = msg;
    };

    public void setContext(String context) {
        m_context = context;
    }

    private String m_messsage;

    public String getMessage() {
        // With context "order" and message "missing id" this returns "order missing id", and a
        // null context gives the bare message.
        return m_context != null ? (m_context + " " + m_messsage) : m_messsage;
    };

    /**
     * Delegates so the localized text carries the same context prefix.
     */
    public String getLocalizedMessage() {
        return getMessage();
    };
};
