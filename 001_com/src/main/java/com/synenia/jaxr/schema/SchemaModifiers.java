package com.synenia.jaxr.schema;

//------------------------------------------------------------------------------
public class SchemaModifiers {
  private String attachSchemaId;
  private String originalFilename;
  private String displayName;
  private boolean eventType = false;
  private String eventTypeSchemaRootElementName;
  
  //-------------------------------------------------------------------------------------------------------
/** 
 * Creates modifiers for a schema import
 * @param attachSchemaId (nullable)
 * @param originalFilename (nullable)
 */
  public SchemaModifiers(String attachSchemaId, String originalFilename)  {
    this.attachSchemaId    = attachSchemaId;
    this.originalFilename  = originalFilename;
    // The setter turns null into "", so displayName is never null after construction.
    setDisplayName(null);
  }

  //-------------------------------------------------------------------------------------------------------
/** 
 * Creates modifiers for a new schema import
 */
  public SchemaModifiers() {
    // A new import has no schema to attach to and no original filename.
    this(null, null);                 //no attach and no original Filename
  }

  //=== getter and setter
  //-----------------------------------------------------------------------
/**
 * Returns the ID of the schema to which this schema is attached to.
 * @return schema key id (may be null)
 */
  public String getAttachSchemaId() {
    return attachSchemaId;
  }

  //-----------------------------------------------------------------------
/**
 * Sets the ID of the schema to which this schema is attached to.
 * @param attachSchemaId schema key id (may be null)
 */
  public void setAttachSchemaId(String attachSchemaId) {
    this.attachSchemaId = attachSchemaId;
  }

  //-----------------------------------------------------------------------
/**
 * Returns the original filename
 */
  public String getOriginalFilename() {
    return originalFilename;
  }

  //-----------------------------------------------------------------------
/**
 * Sets the original filename
 */
  public void setOriginalFilename(String originalFilename) {
    this.originalFilename = originalFilename;
  }

  //-----------------------------------------------------------------------
/**
 * Returns true if this schema is an Event Type
 */
  public boolean isEventType() {
    return eventType;
  }

  //-----------------------------------------------------------------------
/**
 * Sets if this schema is an Event Type(Default is false)
 */
  public void setEventType(boolean eventType) {
    this.eventType = eventType;
  }

  //-----------------------------------------------------------------------
/**
 * Returns the Schema Root Element Name for an Event Type.
 */
  public String getEventTypeSchemaRootElementName() {
    return eventTypeSchemaRootElementName;
  }

  //-----------------------------------------------------------------------
/**
 * Sets the Schema Root Element Name for an Event Type.
 */
  public void setEventTypeSchemaRootElementName(String eventTypeSchemaRootElementName) {
    this.eventTypeSchemaRootElementName = eventTypeSchemaRootElementName;
  }

  //-----------------------------------------------------------------------
/**
 * Returns the display name.
 */
  public String getDisplayName() {
    return displayName;
  }

  //-----------------------------------------------------------------------
/**
 * Sets the display name; <code>null</code> is stored as empty string.
 */
  public final void setDisplayName(String displayName) {
    // The setter is final, so the constructor's call cannot reach a subclass override. Storing ""
    // instead of null keeps getDisplayName() non-null.
    this.displayName = displayName == null ? "" : displayName;
  }


  //-----------------------------------------------------------------------
/**
 * Debugging support
 */
  @Override
  public String toString() {
    return "SchemaModifiers: attachID [" + attachSchemaId + "] displayName [" + displayName + "] origFilename [" + originalFilename + "] event: " + eventType;
  }
}
