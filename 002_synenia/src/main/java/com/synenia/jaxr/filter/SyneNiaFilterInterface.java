package com.synenia.jaxr.filter;

/**
 *
 * This is the base interface for all import and export filter implementations
 *
 */
public interface SyneNiaFilterInterface {

    /**
     * Can be called by the filter manager to create the audit event message for
     * this filter. The filter should return null if it doesn't want to create
     * an audit event.
     * @throws SyneNiaFilterException Any error that occurs in filter class
     */
    public String getAuditableEventMessage() throws SyneNiaFilterException;

    /**
     * Closes the filter - it should perform any cleanup tasks
     * @throws SyneNiaFilterException Any error that occurs in filter class
     */
    public void close() throws SyneNiaFilterException;
}
