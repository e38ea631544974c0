package com.synenia.jaxr.webservice;

import com.synenia.collector.CollectorParameters;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adds Web service settings to the collector parameters. Both flags start false, and the object
 * check list starts empty.
 */
public class WebServiceCollectorParameters extends CollectorParameters implements Cloneable
{
  private boolean includeNativeOfVirtual=false;
  private boolean collectAllAbstract;
  private Collection<IWebServiceObjectCheck> objectChecks;

  /**
   *  Create parameters for collectors in Web service context.
   *
   * @param allSchemas
   *          set that all schemas including schemas of abstract interfaces are to be
   *          collected (schemas of all included selected_automatic interfaces
   *          are always collected indepently of this parameter)
   */
  public WebServiceCollectorParameters(boolean allSchemas)
  {
    super(allSchemas);
    // The int constructors leave this at the field default, which is also false.
    collectAllAbstract = false;
    objectChecks = new ArrayList<IWebServiceObjectCheck>();
  } // end of WebServiceCollectorParameters() 
  
    /**
   *  Create the primary collector parameters for a collecting algorithm.
   * 
   * @param includeExternalLinks
   *          mode of Collector, whether to include external links or not
   * @param includeTargetAssocs
   *          set whether all targets of assocs are to be included into the
   *          collection (only for JAXR queries - not WSDL collects)
   * @param minimizeAuditables
   *          reduce auditable objects
   * 
   */
  public WebServiceCollectorParameters(int includeExternalLinks, boolean includeTargetAssocs, boolean minimizeAuditables)
  {
    super(includeExternalLinks, includeTargetAssocs, minimizeAuditables);
    objectChecks = new ArrayList<IWebServiceObjectCheck>();
  } // end of WebServiceCollectorParameters() 

  /**
   *  Create the primary collector parameters for a collecting algorithm.
   * 
   * @param includeExternalLinks
   *          mode of Collector, whether to include external links or not
   */
  public WebServiceCollectorParameters(int includeExternalLinks)
  {
    // Target associations and auditable minimizing are both off.
    this(includeExternalLinks, false, false);
  } // end of WebServiceCollectorParameters() 

  /**
   *  Create the primary collector parameters for a collecting algorithm with
   *  the default external link mode.
   * */
  public WebServiceCollectorParameters()
  {
    // Default external link mode is 2.
    this(2);
  } // end of WebServiceCollectorParameters() 

  /**
   * set that native interfaces of virtual are to be 
   * collected 
   * 
   * @param includeNativeOfVirtual
   *          true, if native interfaces of virtual are to be collected
   */
  public void setIncludeNativeOfVirtual(boolean includeNativeOfVirtual) {
    this.includeNativeOfVirtual = includeNativeOfVirtual;
  } // end of setIncludeNativeOfVirtual()
  
  public boolean isIncludeNativeOfVirtual() {
    return includeNativeOfVirtual;
  } // end of isIncludeNativeOfVirtual()

  /**
   * Set that external schema of an abstract interface is to be POSSIBLY 
   * collected. The
   * decision for the collect is based on the origin of the abstract 
   * interface. For an external origin, collect and checkin
   * is done. For an internal origin, the empty schema location is recognized
   * during a compile process and is reported as error.
   */
  public void setCollectAllAbstract() {
    collectAllAbstract = true;
  } // end of setCollectAllAbstract

  /*
   * Is the schema of an abstract interface to be collected.
   */
  public boolean isCollectAbstract() {
    return collectAllAbstract;
  } // end of isCollectAbstract()

  /**
   * Add an objectCheck to the parameter set.
   * @param  objectCheck
   */
  public void add(IWebServiceObjectCheck objectCheck) {
    // A null check is ignored, so the list never holds null.
    if (objectCheck != null) {
      objectChecks.add(objectCheck);
    }
  } // end of add()
  
  /**
   * Get the object check list.
   * @return objectChecks
   */
  public Collection<IWebServiceObjectCheck> getObjectChecks() {
    // Returns the stored list itself, so changes through it affect these parameters.
    return objectChecks;
  } // end of getObjectChecks()
  
  
  protected WebServiceCollectorParameters clone() {
    WebServiceCollectorParameters copy = (WebServiceCollectorParameters)super.clone();
    copy.objectChecks = new ArrayList<IWebServiceObjectCheck>(objectChecks);
    return copy;
  } // end of clone()
  
  
   /**
   * Return a string for outputting the parameter set to a tracer.
   * 
   * @return  a string containing all parameters
   */
  public String toString() {
    // Only includeNativeOfVirtual is added. collectAllAbstract and the object checks are not
    // printed.
    return super.toString() + ", includeNativeOfVirtual: " + includeNativeOfVirtual;
  } // end of toString()

} // end of class WebServiceCollectorParameters
