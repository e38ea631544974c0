/*
 * Contract for an object that stores an ExtensionOperation through a setter and getter and offers
 * run(), which returns a BulkResponse.
 */
package com.synenia.jaxr;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.JAXRException;

public interface LifecycleExtensionPoint
{

    public abstract void setOperation(ExtensionOperation operation)
        throws JAXRException;

    public abstract ExtensionOperation getOperation()
        throws JAXRException;

    public abstract BulkResponse run()
        throws Exception;
}
