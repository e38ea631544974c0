/*
 * Creates an impact analysis bound to the given registry connection, returning the implementation
 * as its interface.
 */
package com.synenia.impactanalysis;

import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.xquery.XQException;

public class ImpactAnalysisFactory {
    public static ImpactAnalysisInterface newImpactAnalysisInstance(Connection connection) throws JAXRException , XQException {
        return new ImpactAnalysisImplementation(connection);
    }
}
