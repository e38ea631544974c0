/*
 * Gathers schema registry objects and, in update, locks each one and stamps it with an import date
 * through WebServiceImportingDate. Objects are handled in ascending key id order. An object found
 * outdated is evicted from the object cache, reloaded by id, swapped into the list and retried
 * until the lock and stamp succeed.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.exceptions.ObjectOutdatedException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

public class XMLSchemaUpdater {
   private static final Logger logger = Logger.getLogger(XMLSchemaUpdater.class);
   private ArrayList<RegistryObject> m_schemaList = new ArrayList();
   private JAXRAccessor m_jaxr;

   public XMLSchemaUpdater(JAXRAccessor jaxr) {
      this.m_jaxr = jaxr;
   }

   public void add(RegistryObject schema) {
      if(logger.isDebugEnabled()) {
         logger.debug("XMLSchemaUpdater.add(" + schema + ")");
      }

      this.m_schemaList.add(schema);
   }

   public Collection<RegistryObject> getSchemaObjects() {
      if(logger.isDebugEnabled()) {
         logger.debug("XMLSchemaUpdater.getSchemaObjects()");
      }

      // Returns the live list, so its order and contents reflect the sorting and reloads done by
      // update.
      return this.m_schemaList;
   }

   public void update() throws JAXRException {
      if(logger.isDebugEnabled()) {
         logger.debug("XMLSchemaUpdater.update()");
      }

      // Sorts by the key id string. A JAXRException from reading a key is rethrown unchecked and
      // aborts both the sort and the update.
      Comparator<RegistryObject> comp = new Comparator<RegistryObject>() {
         public int compare(RegistryObject o1, RegistryObject o2) {
            try {
               return o1.getKey().getId().compareTo(o2.getKey().getId());
            } catch (JAXRException e) {
               throw new RuntimeException(e);
            }
         }
      };
      Collections.sort(this.m_schemaList, comp);

      for(int i = 0; i < this.m_schemaList.size(); ++i) {
         RegistryObject schema = this.m_schemaList.get(i);

         // retry with a freshly loaded object while the cached one is outdated
         boolean caughtException;
         do {
            caughtException = false;

            try {
               this.lock(schema);
               WebServiceImportingDate impDate = new WebServiceImportingDate(this.m_jaxr, schema);
               impDate.setImportedDate();
            } catch (ObjectOutdatedException e) {
               ((SyneNiaRegistryService)this.m_jaxr.getRegSrv()).getObjectCache().remove(schema);
               schema = this.m_jaxr.getQMgr().getRegistryObject(schema.getKey().getId());
               // Storing the reloaded object keeps the list that getSchemaObjects exposes in step
               // with what was locked; the loop repeats until no ObjectOutdatedException occurs,
               // while other JAXRExceptions propagate.
               this.m_schemaList.set(i, schema);
               caughtException = true;
            }
         } while(caughtException);
      }

   }

   private void lock(RegistryObject ro) throws JAXRException {
      if(logger.isDebugEnabled()) {
         logger.debug("XMLSchemaUpdater.lock(" + ro + ")");
      }

      // Casts the registry service to SyneNiaRegistryService; the lock covers just this one
      // object, with an empty second list.
      SyneNiaRegistryService rs = (SyneNiaRegistryService)this.m_jaxr.getRegSrv();
      SyneNiaConnection conn = rs.getConnection();
      conn.lock(Collections.singletonList(ro), Collections.emptyList());
   }
}
