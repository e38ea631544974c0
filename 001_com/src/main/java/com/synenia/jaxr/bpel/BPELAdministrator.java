package com.synenia.jaxr.bpel;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.ObjectReferenceDisplay;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;

import org.apache.log4j.Logger;

/**
  BPEL process administration facility.
  <p>
  This class provides methods for the registry administration and querying
  of BPEL objects.<p>

  @see BPELRegistrator
*/

public class BPELAdministrator
{
  private static final Logger logger = Logger.getLogger(BPELAdministrator.class);
  /**
   * Read once when the class loads. Changing the log level later does not switch this class's
   * debug output on or off.
   */
  private static final boolean logDebug = logger.isDebugEnabled();

  private JAXRAccessor jaxr;

  /** list with "remove" objects, i.e. RegistryObject and Association */
  private List removeObjectList;

  /**
    list with collected Association objects. Before the removal they are
    added to the list of objects to remove.
  */
  private List removeAssocList;
  private List webdavURIList;

  /**
   * initRemoveLists replaces these with new lists on every removal. They therefore describe only
   * the latest removal, and a reference obtained earlier keeps the old contents.
   */
  private Collection removedObjectKeys;
  private Collection removedWebDAVResources;

/**
  Constructor

  @param jaxr        JAXR context
*/
  public BPELAdministrator (JAXRAccessor jaxr)
  {
    this.jaxr = jaxr;
    this.removeObjectList = new ArrayList();
    this.removeAssocList = new ArrayList();
    this.webdavURIList = new ArrayList();
    // Creates the result collections so that the getters return empty collections rather than null
    // before any removal.
    this.initRemoveLists();
  }

/**
  Add an object to the registry object list to be removed

  @param regObj RegistryObject

  @exception JAXRException
*/
  private void addRemoveObject (RegistryObject regObj) throws JAXRException
  {
    // Only the key is kept, because the list is passed to deleteObjects. This matches the keys
    // that the remove collectors return.
    removeObjectList.add(regObj.getKey());
  }

  /**
    This method searches the registry for a BPEL Process object based on the
    BPEL process XML input file.<p>

    @param bpelFile BPEL full path filename
    @return RegistryObject of BPEL process or null if not found

    @throws Exception on error
  */

  public RegistryObject getProcessObject (String bpelFile) throws Exception
  {
    BusinessQueryManager qMgr = jaxr.getQMgr();
    RegistryObject processObject = null;

    if (logDebug)
    {
      logger.debug("getProcessObject: bpel file: " + bpelFile);
    }

    BPELAnalyzer bpelAnalyzer = new BPELAnalyzer(bpelFile, jaxr);
    bpelAnalyzer.setParseOnlyProcess(true);

    // Without a process element the registry is not queried and null is returned.
    if (bpelAnalyzer.parse())
    {
      BPELProcess bpelProc = new BPELProcess(bpelAnalyzer.getProcessName(),
                                             bpelAnalyzer.getProcessNamespace());
      Concept processConcept = BPELRegistrator.getTypeConcept(qMgr, bpelProc);
      int highestVersion = -1;
      processObject = BPELRegistrator.findExistingObject(qMgr,
                                                         processConcept,
                                                         bpelProc.getName(),
                                                         bpelProc.getNamespace(),
                                                         highestVersion);
    }

    if (logDebug)
    {
      logger.debug("getProcessObject: return: " + processObject);
    }

    return processObject;
  }

  /**
    This method returns a collection with all related objects of a BPEL process (including
    the BPEL process itself).

    @param bpelProcObj RegistryObject of BPEL process
    @return Collection with BPEL process related RegistryObjects
    @throws JAXRException
  */

  public Collection getProcessObjects (RegistryObject bpelProcObj) throws JAXRException
  {
    BPELProcessObjectsCollector collector =
        new BPELProcessObjectsCollector(jaxr, bpelProcObj);

    return collector.getObjectList();
  }

  /**
    Return the collection of removed registry object keys

    @return Collection with removed registry object keys
  */

  public Collection getRemovedObjectKeys()
  {
    return removedObjectKeys;
  }

  /**
    Return the collection of removed WebDAV resources

    @return Collection with WebDAV resources
  */

  public Collection getRemovedWebDAVResources()
  {
    return removedWebDAVResources;
  }

  /**
    Check whether the BPEL Process object already exists.

    @param bpelFile BPEL full path filename

    @return true if yes
    @throws Exception
  */

  public boolean processExists (String bpelFile) throws Exception
  {
    return getProcessObject(bpelFile) != null;
  }

  /**
    Remove a BPEL object. A call to this method will remove the BPEL objects
    with the exact BPEL Process name and namespace as in the BPEL File.
    However, if this object does not exist then there is also no
    other similar BPEL object which is removed.<p>
    In case you don't know the exact BPEL process name and namespace, use the
    getProcessObject(String bpelFile) method to get a RegistryObject of
    the BPEL Process and use this one as argument in the remove
    call.<p>

    @param bpelFile URI to BPEL file (e.g. file name, http reference etc.)

    @return true, if BPEL Process object removed.
    @throws Exception
  */
  public boolean remove (String bpelFile) throws Exception
  {
    boolean removed = false;

    if (logDebug)
    {
      logger.debug("remove: bpel file: " + bpelFile);
    }

    BPELAnalyzer bpelAnalyzer = new BPELAnalyzer(bpelFile, jaxr);
    bpelAnalyzer.setParseOnlyProcess(true);
    // The return value is ignored. A missing process name alone decides that nothing is removed
    // and false is returned.
    bpelAnalyzer.parse();
    String processName = bpelAnalyzer.getProcessName();
    String processNamespace = bpelAnalyzer.getProcessNamespace();

    if (logDebug)
    {
      logger.debug("got process from bpel file: " + processName +
                   ", namespace: " + processNamespace);
    }

    if (processName != null)
    {
      removed = removeProcess(processName, processNamespace);
    }

    if (logDebug)
    {
      logger.debug("remove: " + removed);
    }

     return removed;
  }

  /**
    Remove a BPEL Process and all it's related objects with the exact name and
    namespace.
    If there are more objects in the registry with the same name and namespace,
    they will not be considered (i.e. in whatever version or status).<br>
    Since this might lead to unwanted results, it is better to use one of the
    other method variants which require a RegistryObject as argument or
    which require RegistryObjects as argument given as List.<p>

    @param bpelProcessName Name of BPEL Process
    @param bpelNamespace Namespace of BPEL Process

    @return true, if BPEL Process object removed
    @throws Exception
  */

  public boolean removeProcess (String bpelProcessName, String bpelNamespace)
  throws Exception
  {
    BusinessQueryManager qMgr = jaxr.getQMgr();
    boolean removed = false;

    if (logDebug)
    {
      logger.debug("BPELProcess remove with: " + bpelProcessName + " - " + bpelNamespace);
    }

    BPELProcess bpelProcess = new BPELProcess(bpelProcessName, bpelNamespace);
    Concept concept = BPELRegistrator.getTypeConcept(qMgr, bpelProcess);
    // Unlike getProcessObject, this call passes no version argument.
    RegistryObject bpelObj =
        BPELRegistrator.findExistingObject(qMgr, concept,
                                           bpelProcessName, bpelNamespace);

    if (bpelObj != null)
    {
      remove(bpelObj);
      removed = true;
    }

    if (logDebug)
    {
      logger.debug("BPELProcess object removed: " + removed);
    }

    return removed;
  }

  /**
    This method removes all related objects of a BPEL process (including
    the BPEL process itself).

    @param bpelProcObj RegistryObject of BPEL process.
    @exception Exception
  */

  public void remove (RegistryObject bpelProcObj) throws Exception
  {
    BPELProcessRemoveCollector collector =
        new BPELProcessRemoveCollector(jaxr, bpelProcObj);

    // The collected keys are appended to the instance lists, and then all of them are deleted in
    // one call.
    collectRemoveLists(collector);
    removeCollectedObjects();
  }

  /**
    This method removes all related objects of BPEL processes.

    @param bpelObjectList List of BPEL RegistryObject.
    @exception Exception
  */

  void remove (List bpelObjectList) throws Exception
  {
    // Each object is added by key only. Unlike remove(RegistryObject), no related objects are
    // collected here.
    Iterator iter = bpelObjectList.iterator();

    while(iter.hasNext()) {
      addRemoveObject((RegistryObject)iter.next());
    }

    removeCollectedObjects();
  }

  /**
   * Method to Remove all BPEL objects including processes, partner links and partners.
   * @param includeWsdlPart if true then also the Partnerlink type and role are
   *                        removed. These typically refer to other (WSDL) objects.
   */
  public void removeAll(boolean includeWsdlPart) throws Exception
  {
    logger.debug("removeAll()");

    List classificationList = new ArrayList();

    BPELProcess bpr = new BPELProcess();
    BPELPartner bp = new BPELPartner();
    BPELPartnerLink bpl = new BPELPartnerLink();

    // These are the three base type classifications. Partner link types and roles are added only
    // on request, because they typically refer to WSDL objects.
    classificationList.add(createConceptClassification(bpr));
    classificationList.add(createConceptClassification(bp));
    classificationList.add(createConceptClassification(bpl));

    if (includeWsdlPart)
    {
      BPELPartnerLinkType bplt = new BPELPartnerLinkType();
      BPELRole bprole = new BPELRole();

      classificationList.add(createConceptClassification(bplt));
      classificationList.add(createConceptClassification(bprole));
    }

    // retrieve some objects according to the classification and then iterate over these to find the
    // related ones.

    Collection allBpelObjects =
        JAXRBasics.findClassifiedObjects(jaxr.getQMgr(), classificationList);

    logger.debug("number of BPEL objects found: " + allBpelObjects.size());

    // Starting from the classified objects found, the collector walks to their related objects.
    BPELProcessRemoveAllCollector collector = new BPELProcessRemoveAllCollector(jaxr, allBpelObjects);

    collectRemoveLists(collector);
    removeCollectedObjects();
  }

  /**
    Display the BPEL registry content. Works similar as
     {@link #display() display} without arguments.<br>
     The display method will display all related BPEL objects
     and extended information like classification, slots
     and associations of these objects.<p>

     @param dispAll - if true, then also all related objects (e.g. classification,
                      slots) of BPEL Process objects are displayed. If only
                      the BPEL Process objects should be displayed
                      (without slots, classification), then this parameter should be false.
     @param dispKeys - currently not used.
  */

  public void display(boolean dispAll, boolean dispKeys) throws JAXRException
  {
    BPELDisplay bd = new BPELDisplay(jaxr);
    // dispKeys is not passed on, so it has no effect.
    bd.displayBPEL(dispAll);
  }

  /**
    Display BPEL objects. This is a wrapper to {@link #display(boolean, boolean) display}.
  */

  public void display() throws JAXRException
  {
    display(true, false);
  }

  /**
   * Appends rather than replaces, so several collectors can be combined before one
   * removeCollectedObjects call.
   */
  private void collectRemoveLists (AbstractBPELProcessCollector collector)
  {
    removeAssocList.addAll(collector.getAssocList());
    removeObjectList.addAll(collector.getObjectList());
    webdavURIList.addAll(collector.getWebdavURIs());
  }

  private void initRemoveLists()
  {
    removedObjectKeys = new ArrayList();
    removedWebDAVResources = new ArrayList();
  }

  private void removeCollectedObjects() throws Exception
  {
    BusinessLifeCycleManager lcMgr = jaxr.getLCMgr();

    if (logDebug)
    {
      logger.debug("removeCollectedObjects: remove count assos: " + removeAssocList.size() +
                   ", objects: " + removeObjectList.size());
    }

    // Associations are appended after the other keys so that a single deleteObjects call covers
    // both.
    removeObjectList.addAll(removeAssocList);
    BulkResponse br = lcMgr.deleteObjects(removeObjectList);
    // Only the keys returned here are reported as removed.
    Collection ret = JAXRBasics.analyseBulkResponse(br);

    if (logDebug)
    {
      logger.debug("removeObjects: ok, number of elements removed: " + ret.size());
    }

    // Reset after the registry delete and before the WebDAV step, so both result collections
    // describe this call only.
    initRemoveLists();

    removedObjectKeys.addAll(ret);

    // WebDAV resources are removed only after the registry delete has returned. A URI is recorded
    // only when remove reports success; failed URIs are left out.
    if (!webdavURIList.isEmpty())
    {
      // Base URL is the database URL followed by the fixed WebDAV path.
      String webdavBase =
          jaxr.getDbURL() + "/ino:dav/ino:dav";
      BPELWebDAV bpelWebdav = new BPELWebDAV(webdavBase, jaxr);
      Iterator iter = webdavURIList.iterator();
      String webdavURI = null;

      while(iter.hasNext()) {
        webdavURI = (String)iter.next();

        if (bpelWebdav.remove(webdavURI))
        {
          removedWebDAVResources.add(webdavURI);
        }
      }
    }

    removeObjectList.clear();
    removeAssocList.clear();
    webdavURIList.clear();
  }

  /**
   * Builds a classification on the type concept of the given object, for use as a query filter in
   * findClassifiedObjects.
   */
  private Classification createConceptClassification(AbstractBPELObject bpelObj)
      throws JAXRException
  {
    Concept concept =
        BPELRegistrator.getTypeConcept(jaxr.getQMgr(), BPELRegistrator.getFullConceptName(bpelObj));
    Classification cl = jaxr.getLCMgr().createClassification(concept);
    return cl;
  }

/**
  Remove object collector. Return the object keys to remove
*/

  static class BPELProcessRemoveCollector extends AbstractBPELProcessCollector
  {
/**
  Constructor

  @param jaxr JAXRAccessor
  @param bpelProcObj BPEL Process or Process Partner object

  @exception JAXRException
*/
    public BPELProcessRemoveCollector (JAXRAccessor jaxr, RegistryObject bpelProcObj)
    throws JAXRException
    {
      super(jaxr, bpelProcObj);
    }

    public Object getObject (RegistryObject regObj) throws JAXRException
    {
      // Returns keys, since the collected values go straight to deleteObjects.
      return regObj.getKey();
    }

    public Object getAssocObject (Association assoc) throws JAXRException
    {
      return assoc.getKey();
    }

    /**
      Shared objects are never permitted here.

      @return false.
    */

    protected boolean permitSharedObjects ()
    {
      return false;
    }
  }


  /**
    Remove all object collector. Return the object keys to remove
  */

  static class BPELProcessRemoveAllCollector extends AbstractBPELProcessCollector
  {
/**
  Constructor

  @param jaxr JAXRAccessor
  @param bpelObjects Collection with BPEL RegistryObject classification objects

  @exception JAXRException
*/
    public BPELProcessRemoveAllCollector (JAXRAccessor jaxr, Collection bpelObjects)
    throws JAXRException
    {
      super(jaxr, bpelObjects);
    }

    public Object getObject (RegistryObject regObj) throws JAXRException
    {
      return regObj.getKey();
    }

    public Object getAssocObject (Association assoc) throws JAXRException
    {
      return assoc.getKey();
    }

    /**
      Shared objects are never permitted here.

      @return false.
    */

    protected boolean permitSharedObjects ()
    {
      return false;
    }
  }

/**
  Object collector. Return all related objects for a BPEL Process
*/

  static class BPELProcessObjectsCollector extends AbstractBPELProcessCollector
  {
/**
  Constructor

  @param jaxr JAXRAccessor
  @param bpelprocObj BPEL Process primary object

  @exception JAXRException
*/
    public BPELProcessObjectsCollector (JAXRAccessor jaxr, RegistryObject bpelprocObj)
    throws JAXRException
    {
      super(jaxr, bpelprocObj);
    }

    public Object getObject (RegistryObject regObj) throws JAXRException
    {
      // Returns the objects themselves, for callers that inspect or display them.
      return regObj;
    }

    public Object getAssocObject (Association assoc) throws JAXRException
    {
      return assoc;
    }
  }

  /**
   * Not static, because it calls createConceptClassification and getProcessObjects of the
   * enclosing administrator.
   */
  class BPELDisplay extends ObjectReferenceDisplay
  {
    public BPELDisplay (JAXRAccessor jaxr)
    {
      super(jaxr);
    }

    public void displayBPEL (boolean dispAll) throws JAXRException
    {
      String prefix = "";

      BPELProcess bpr = new BPELProcess();
      List classificationList = new ArrayList();
      classificationList.add(createConceptClassification(bpr));
      Collection bpelProcessObjects =
          JAXRBasics.findClassifiedObjects(BPELAdministrator.this.jaxr.getQMgr(), classificationList);
      display("\n\nNumber of BPEL Process objects in registry: " +
              bpelProcessObjects.size() + "\n");

      for (Iterator ir = bpelProcessObjects.iterator(); ir.hasNext(); )
      {
        RegistryObject bpelProcObj = (RegistryObject)ir.next();

        prefix = "   ";

        display(prefix + getObjectName(bpelProcObj));

        if (dispAll)
        {
          String lowerPrefix = prefix + "   ";
          displayExternalLinks(bpelProcObj, lowerPrefix, true);

          Collection bpelObjects = getProcessObjects(bpelProcObj);

          for (Iterator irp = bpelObjects.iterator(); irp.hasNext();)
          {
            RegistryObject bpelObj = (RegistryObject)irp.next();

            // The process appears in its own related-object collection, but it was already printed
            // above.
            if (bpelObj.getKey().equals(bpelProcObj.getKey()))
            {
              continue;
            }

            if (bpelObj instanceof ExternalLink)
            {
              // external links are shown by displayExternalLinks

              continue;
            }
            else if (bpelObj instanceof Association)
            {
              // Associations are shown under each object by displayAssociations, not as separate
              // entries.
              continue;
            }

            display(lowerPrefix + getObjectName(bpelObj));
            String subPrefix = lowerPrefix + "   ";
            displayClassifications(bpelObj, subPrefix, false);
            displayAssociations(bpelObj, subPrefix, false, false);
            displayExternalLinks(bpelObj, subPrefix, false);
            displaySlots(bpelObj, subPrefix);
          }
        }
      }
    }

    private void displaySlots (RegistryObject regObj, String prefix)
    throws JAXRException
    {
      Collection slots = regObj.getSlots();

      if (!slots.isEmpty())
      {
        display(prefix + "Slots:");
        prefix += "   ";

        for(Iterator ir = slots.iterator(); ir.hasNext();)
        {
          Slot slot = (Slot)ir.next();
          StringBuffer sb = new StringBuffer();
          Collection vals = slot.getValues();

          for (Iterator irs = vals.iterator(); irs.hasNext(); )
          {
            // Every slot value is cast to String, so a value of another type throws
            // ClassCastException.
            sb.append((String)irs.next());
            sb.append(' ');
          }

          // Each value is followed by a space; for example, values "a" and "b" print as "Slot [x]:
          // a b ".
          display(prefix + "Slot [" + slot.getName() + "]: " + sb);
        }
      }
    }
  }
}
