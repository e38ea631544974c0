package com.synenia.jaxr.common;

import com.synenia.jaxr.JAXRAccessor;

/**
 * Object for XML WebDAV access
 *
 */
public class XMLWebDAVAccess extends AbstractWebDAVAccess
{
  /**
   * Constructor for the object.
   *
   * @param jaxr The JAXR object
   */
  public XMLWebDAVAccess (JAXRAccessor jaxr) 
  {
     super (jaxr);
    // Runs after the base constructor. Because getFileType is final, the locator always gets
    // "text/xml".
    getWebDAVLocator ().setWebDAVFileType (getFileType ());
  }

  /**
   * Get the file type for this action. In this case it is text/xml
   *
   * @return text/xml
   */
	public final String getFileType ()
  {
	  return "text/xml";
  }
}
