/*
 * Gathers the component objects of a virtual service by loading a collector class at run time and
 * calling it through reflection. The collector class is fetched through DynamicJarHandler using
 * the connection's query manager URL, credentials and SSL properties. It is constructed with the
 * connection, the service and the "compositionComponents" qualifier, and its component list is
 * read. The public method keeps only RegistryEntry results. Any reflection or loading failure is
 * logged and yields an empty collection for the caller.
 */
package com.synenia.jaxr.common;

import com.synenia.jaxr.SyneNiaConnection;
import com.zallador.synenia.dynloader.DynamicJarHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.Connection;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

public class AssetManagementAdapter {
    
    private static final Logger logger = Logger.getLogger(AssetManagementAdapter.class);
    private static final boolean logDebug = logger.isDebugEnabled();
    
    private static final String COLLECTOR_CLASSNAME = "com.zallador.synenia.assetmanagement.impl.VirtualServiceCollector";
    
    private Connection connection;

    public AssetManagementAdapter(Connection connection){
        this.connection = connection;
    }

    public Collection<RegistryEntry> collectVirtualServiceMainObjects(Service virtualService) {
        
        // Always returns a non-null list, empty when the collector failed or found nothing.
        Collection<RegistryEntry> regEntries = new ArrayList<RegistryEntry>();
        
        Collection<RegistryObject> virtualObjects = getCollectionFromVirtualServiceCollector(virtualService);
        
        if(virtualObjects != null){
            for(RegistryObject virtualObject: virtualObjects){
                // Objects that are not RegistryEntry instances are dropped without notice.
                if(virtualObject instanceof RegistryEntry){
                    if(logDebug){
                        logger.debug("object: "+JAXRBasics.getObjectInfo(virtualObject));
                    }
                    regEntries.add((RegistryEntry) virtualObject);
                }
            }
        }
        return regEntries;
    }
    
    
    @SuppressWarnings("unchecked")
    private Collection<RegistryObject> getCollectionFromVirtualServiceCollector(Service virtualService) {
        if(logDebug){
            logger.debug("getCollectionFromVirtualServiceCollector: "+virtualService);
        }
        // This cast sits outside the try block, so a connection that is not a SyneNiaConnection
        // throws ClassCastException to the caller.
        SyneNiaConnection csConn = (SyneNiaConnection)connection;
        Collection<String> collectorQualifiers = new ArrayList<String>();
        collectorQualifiers.add("compositionComponents");
        
        try{
        // Loads the class by name from the "JAXR" dynamic jar, so its methods are known only by
        // the reflective signatures below.
        Class clazz = DynamicJarHandler.obtainClass(
            COLLECTOR_CLASSNAME,
            "JAXR",
            csConn.getQueryManagerURL(),
            csConn.getCredentials(),
            csConn.getSSLProperties());
          
        // The constructor must take exactly (Connection, Service, Collection) in that order; a
        // different signature ends in the catch block.
        Constructor constructor = clazz.getConstructor(new Class[] {Connection.class, Service.class, Collection.class});
        
        Object instance = constructor.newInstance(new Object [] {connection, virtualService, collectorQualifiers});

        Method method = clazz.getMethod("getComponentRegistryObjects", new Class[0]);
        
        // The result is cast without checking its element types; elements are only type-checked
        // later by the instanceof filter in the caller.
        Collection<RegistryObject> coll = (Collection<RegistryObject>) method.invoke(instance, new Object[0]);
        
        if(logDebug){
            logger.debug("getCollectionFromVirtualServiceCollector: result: "+ coll);
        }
        return coll;
        
        } catch (Exception e){
            logger.warn("getCollectionFromVirtualServiceCollector, exception: "+e);
        }
       
        return null;
    }
   
    
}
