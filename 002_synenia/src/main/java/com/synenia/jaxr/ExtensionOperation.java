/*
 * A unit of work that returns a JAXR BulkResponse and may throw any exception.
 */
package com.synenia.jaxr;

import javax.xml.registry.BulkResponse;

public interface ExtensionOperation
{

    public abstract BulkResponse execute()
        throws Exception;
}
