/*
 * Builds ICollector instances for schemas, WS-Policy objects and virtual services. The schema and
 * policy collectors are constructed directly from their arguments. The virtual service collector
 * is loaded by class name at run time, checked to implement ICollector, and created through a
 * public constructor taking exactly a Service and a Connection. Every method is static and no
 * state is kept between calls.
 */
package com.synenia.collector;

import com.synenia.jaxr.schema.SchemaCollector;
import com.synenia.jaxr.webservice.WebServiceCollectorParameters;
import com.synenia.jaxr.wspolicy.WsPolicy;

import java.lang.reflect.Constructor;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

public class CollectorFactory
{
    /**
     * Resolved with Class.forName on every call to getVirtualServiceCollector; if the class is not
     * on the classpath the call fails with ClassNotFoundException.
     */
    private static final String VS_COLLECTOR_CLASS = "com.zallador.synenia.soalink.importexport.VirtualServiceCollector";

    public static ICollector getSchemaCollector(
        BusinessQueryManager qMgr,
        RegistryEntry schemaObject,
        WebServiceCollectorParameters collPparams)throws Exception
    {

        return new SchemaCollector(qMgr, schemaObject, collPparams);
    }

    /**
     * Creates the virtual service collector by reflection, using its (Service, Connection) constructor.
     *
     * @return the collector, or null if no matching constructor exists
     */
    public static ICollector getVirtualServiceCollector(
            Service virtualService,
            Connection connection )throws Exception {

        Constructor[] constructors = getCollectorConstructors(VS_COLLECTOR_CLASS);

         for (int i=0;i< constructors.length;i++) {
             Class[] types = constructors[i].getParameterTypes();
             // Parameter types must be equal, not merely assignable, so a constructor declared
             // with supertypes or extra arguments is passed over.
             if (types.length == 2 && types[0].equals(Service.class)
                     && types[1].equals(Connection.class)) {
                 Object[] params = new Object[2];
                 params[0] = virtualService;
                 params[1] = connection;
                 // An exception thrown inside the constructor reaches the caller wrapped in
                 // InvocationTargetException.
                 Object collector =  constructors[i].newInstance(params);
                 return (ICollector)collector;
             }
         }
         return null;
    }

    public static ICollector getWspolicyCollector(RegistryObject registryObject) {
        return new WsPolicy(registryObject);
    }

    private static Constructor[] getCollectorConstructors(String className)
            throws Exception {
        Class collectorClass = Class.forName(className);
        Class[] interfaces = collectorClass.getInterfaces();
        // getInterfaces returns only the interfaces the class declares itself, so ICollector
        // inherited through a superclass is not seen and the class is rejected.
        for (int i=0;i< interfaces.length;i++) {
             String interfaceName = interfaces[i].getName();
            if (interfaceName.equals(ICollector.class.getName())) {
                return collectorClass.getConstructors();
            }
        }
        throw new IllegalArgumentException("class does not implement " +
                ICollector.class.getName());
    }
}
