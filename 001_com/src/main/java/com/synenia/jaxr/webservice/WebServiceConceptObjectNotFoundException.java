/*
 * Unchecked exception signalling that a concept object could not be found. It carries only the
 * name of the master object involved and a flag telling whether that master was present.
 */
package com.synenia.jaxr.webservice;

/**
 * Reaction of missing concept object, either of current or import WSDL
 */
public class WebServiceConceptObjectNotFoundException extends RuntimeException
{
/*--------------------------------------------------------------------------------------*/
  private String masterName = null;
  private boolean masterPresent = false;
  
/*--------------------------------------------------------------------------------------*/
  public WebServiceConceptObjectNotFoundException (String masterName, boolean masterPresent)
  {
    // No message or cause is set, so getMessage returns null and handlers must read the two fields
    // instead.
    super ();
    this.masterName = masterName;
    this.masterPresent = masterPresent;
  }

/*--------------------------------------------------------------------------------------*/
  public String getMasterName ()
  {
    return masterName;
  }

/*--------------------------------------------------------------------------------------*/
  public boolean isMasterPresent ()
  {
    return masterPresent;
  }

/*--------------------------------------------------------------------------------------*/
}
