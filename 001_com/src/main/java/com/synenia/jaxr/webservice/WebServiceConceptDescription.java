/*
 * Immutable holder of the three strings that identify one registry object: the value to match, the
 * concept searched as object type, and the key path the value is compared against.
 * WebServiceConceptSetter builds its registry query from these three strings.
 */
package com.synenia.jaxr.webservice;

public class WebServiceConceptDescription
{
/*--------------------------------------------------------------------------------------*/
  private String name = null;
  private String conceptName = null;
  private String keyName = null;

/*--------------------------------------------------------------------------------------*/
  public WebServiceConceptDescription (String name, String conceptName,
                                       String keyName)
  {
    this.name = name;
    this.conceptName = conceptName;
    this.keyName = keyName;
  }
  
/*--------------------------------------------------------------------------------------*/
  public String getName ()
  {
    return name;
  }

/*--------------------------------------------------------------------------------------*/
  public String getConceptName ()
  {
    return conceptName;
  }

/*--------------------------------------------------------------------------------------*/
  public String getKeyName ()
  {
    return keyName;
  }
  
/*--------------------------------------------------------------------------------------*/
  public String toString ()
  {
    // Unset fields print as null. This text shows up in the debug log of the concept lookup.
    return "ConceptDescription: name [" + name + "] concept [" + conceptName + "] key [" + keyName + "]";
  }

/*--------------------------------------------------------------------------------------*/
}
