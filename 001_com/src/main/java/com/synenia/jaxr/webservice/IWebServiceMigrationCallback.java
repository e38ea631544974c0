/*
 * Callback interface with a single commit notification.
 */
package com.synenia.jaxr.webservice;

public interface IWebServiceMigrationCallback {

    void commit();
}
