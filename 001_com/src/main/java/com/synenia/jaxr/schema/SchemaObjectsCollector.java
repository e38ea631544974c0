/*
 * Specializes SchemaCollector for one schema holder entry: both constructors pass their arguments
 * to the superclass unchanged, and both overridable hooks answer false.
 */
package com.synenia.jaxr.schema;

import com.synenia.jaxr.webservice.WebServiceCollectorParameters;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryEntry;

/**
 * Collects the objects subordinated to an schema object.
 */
//-----------------------------------------------------------------------------
public class SchemaObjectsCollector extends SchemaCollector {

  public SchemaObjectsCollector(BusinessQueryManager qMgr, RegistryEntry schemaHolder, WebServiceCollectorParameters params) throws JAXRException {
    super(qMgr, schemaHolder, params);
  }

  /**
   * This overload takes no WebServiceCollectorParameters, so the superclass constructor decides
   * what stands in for them.
   */
  public SchemaObjectsCollector(BusinessQueryManager mgr, RegistryEntry schemaHolder) throws JAXRException {
    super(mgr, schemaHolder);
  }

  //---------------------------------------------------------------------------
  @Override
  protected boolean isCollectForeignObjects() {
    // A constant false, so every instance declines foreign-object collection.
    return false;
  }

  //---------------------------------------------------------------------------
  @Override
  protected boolean isReferenceCheck() {
    // This is also constant false, whatever params were passed, so the reference check hook is
    // never enabled here.
    return false;
  }
}
