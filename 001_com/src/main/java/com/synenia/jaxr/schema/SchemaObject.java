package com.synenia.jaxr.schema;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.webservice.WebServiceFileUtils;
import com.synenia.jaxr.webservice.WebServiceWebDAVFile;

import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Internal object representing a schema object
 */
//-----------------------------------------------------------------------------
public class SchemaObject extends AbstractSchemaObject {
  private SchemaClassification schemaClassification;

  //---------------------------------------------------------------------------
/**
 * Creates a SchemaObject
 * @param jaxr           JAXRAccessor
 * @param schemaExtlink  external link representing the xsd 
 * @param webdavFile     Corresponding WebDAV file
 * @param schemaClassification SchemaClassification to detect XMLSchema objects
 * @param userVersion    Optional user-defined version
 */
  public SchemaObject(JAXRAccessor jaxr, ExternalLink schemaExtlink, WebServiceWebDAVFile webdavFile, SchemaClassification schemaClassification, String userVersion) throws JAXRException {
    super(jaxr, schemaExtlink, webdavFile, userVersion);
    // This may be null. getSchemaClassification() then creates one on first use.
    this.schemaClassification = schemaClassification;
  }

  //---------------------------------------------------------------------------
/**
 * Creates a SchemaObject
 * @param jaxr           JAXRAccessor
 * @param schemaExtlink  external link representing the xsd 
 * @param webdavFile     Corresponding WebDAV file
 * @param schemaClassification SchemaClassification to detect XMLSchema objects
 */
  public SchemaObject(JAXRAccessor jaxr, ExternalLink schemaExtlink, WebServiceWebDAVFile webdavFile, SchemaClassification schemaClassification) throws JAXRException {
    this(jaxr, schemaExtlink, webdavFile, schemaClassification, null);
  }

  //---------------------------------------------------------------------------
/**
 * Creates a SchemaObject
 * @param jaxr           JAXRAccessor
 * @param schemaExtlink  external link representing the xsd 
 * @param webdavFile     Corresponding WebDAV file
 */
  public SchemaObject(JAXRAccessor jaxr, ExternalLink schemaExtlink, WebServiceWebDAVFile webdavFile) throws JAXRException {
    this(jaxr, schemaExtlink, webdavFile, null);
  }
  
  //---------------------------------------------------------------------------
  private SchemaClassification getSchemaClassification() {
    // The classification is created on first use from the inherited JAXR accessor and reused by
    // all later calls. A classification passed to the constructor is used as given.
    if (schemaClassification == null)
      schemaClassification = new SchemaClassification(getJAXR());
    return schemaClassification;
  }

  //---------------------------------------------------------------------------
/**
 * {@inheritDoc}
 */
  @Override
  protected List<Classification> getClassifications(String localName, String namespace) throws JAXRException {
    List<Classification> schemaClassifications = getSchemaClassification().getClassificationList(localName, namespace);
    return schemaClassifications;
  }

  //---------------------------------------------------------------------------
/**
 * {@inheritDoc}
 */
  @Override
  protected String getDescription() {
    return "XML Schema file";
  }

  //---------------------------------------------------------------------------
/**
 * {@inheritDoc}
 */
  @Override
  protected Concept getTypeConcept() throws JAXRException {
    return getSchemaClassification().getSchemaConcept();
  }

  //---------------------------------------------------------------------------
/**
 * {@inheritDoc}
 */
  @Override
  protected boolean isSchemaObject(RegistryObject obj) throws JAXRException {
    // This uses the static check with the query manager, not the cached classification instance.
    return SchemaClassification.isXMLSchemaObject(getJAXR().getQMgr(), obj);
  }

  //---------------------------------------------------------------------------
/**
 * {@inheritDoc}
 * Returns the filename as object name.
 */
  @Override
  protected String getName(ExternalLink elink) throws JAXRException {
    // The object is named after the file part of the external URI, not after the full URI.
    return WebServiceFileUtils.getLocalFilename(elink.getExternalURI());
  }
}
