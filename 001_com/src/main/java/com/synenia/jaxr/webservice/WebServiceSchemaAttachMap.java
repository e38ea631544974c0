package com.synenia.jaxr.webservice;

import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.LocationInfo;
import com.synenia.jaxr.common.VersioningAdapter;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.schema.SchemaClassification;
import com.synenia.jaxr.webservice.WebServiceRefNodeList.ReferenceInfo;

import java.util.ArrayList;
import java.util.Collection;

import javax.wsdl.WSDLException;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * WebServiceSchemaAttachMap represents a map of entries to attach to the 
 * server document under construction.
 */
public class 
WebServiceSchemaAttachMap
{
private static Logger logger = Logger.getLogger(WebServiceSchemaAttachMap.class);
/**
 * The debug level is read once when the class loads. Changing the logger level later does not
 * switch these debug messages on or off.
 */
private static final boolean logDebug = logger.isDebugEnabled();

    /** table of existing WSDL and import schema physical files and associated SyneNia objects */
    private WsdlImportFileTable wsdlImportFileTable;

    /** attach entries for schema organized as Collection. */
    private Collection<SchemaAttachEntry> attachSchemaMap;

    /** attach entries for abstract service elinks organized as Collection. */
    private Collection<AbstractServiceAttachEntry> attachAbstractMap;

    /** the root node of the server document */
    private WebServiceWebDAVFileObject rootNode;


    /**
     * WebServiceSchemaAttachMap Constructor.
     * Create attach and abstract service maps.
     * @param wsdlImportFileTable table of existing WSDL and import files
     */
    public 
    WebServiceSchemaAttachMap(WsdlImportFileTable wsdlImportFileTable)
    {
        this.wsdlImportFileTable = wsdlImportFileTable;
        attachSchemaMap = new ArrayList<SchemaAttachEntry>();
        attachAbstractMap = new ArrayList<AbstractServiceAttachEntry>();
        this.rootNode = null;
    }


    /**
     * Set the root RegistryObject of the webDAV tree.
     * @param rootObj root RegistryObject
     * @throws JAXRException on error
     */
    public final void
    setRootNode(RegistryObject rootObj)
    throws JAXRException
    {
        // Replaces any previous root node.
        WebServiceWebDAVFileObject rootNode = new WebServiceWebDAVFileObject(
            wsdlImportFileTable.getQMgr(), rootObj);
        this.rootNode = rootNode;
    }


    /**
     * Get the WebDAV root node.
     * @return WebServiceWebDAVFileObject root node
     */
    public WebServiceWebDAVFileObject
    getRootNode() 
    {
        return rootNode;
    }


    /**
     * Add a new schema to the map of attach entries.
     * @param schemaObj schema to add
     * @param webdavURI WebDAV URI of schema file
     * @throws JAXRException on error
     */
    public void
    addSchema(RegistryEntry schemaObj,
              String        webdavURI) 
    throws JAXRException
    {
        SchemaClassification sc = new SchemaClassification(wsdlImportFileTable.getJaxr());
        attachSchemaMap.add(new SchemaAttachEntry(schemaObj, webdavURI, sc));
    }


    /**
     * Add a new abstract service to the map of attach entries.
     * @param elinkObj elink to add
     * @param webdavURI WebDAV URI of schema file
     * @param namespace abstract service file namespace
     * @throws JAXRException on error
     */
    public void
    addAbstractService(ExternalLink elinkObj,
                       String       webdavURI,
                       String       namespace)
    throws JAXRException
    {
        attachAbstractMap.add(new AbstractServiceAttachEntry(elinkObj, webdavURI, namespace));
    }


    /**
     * Check if schema is already present.
     * @param schemaObj schema
     * @return if object is already present
     */
    public boolean 
    isSchemaPresent(RegistryObject schemaObj)
    {
        for (SchemaAttachEntry attachEntry : attachSchemaMap)
        {
            if ((attachEntry.getSchemaObj()).equals(schemaObj))
            {
                return true; // present
            }
        }

        return false;
    }


	/**
	 * Get fileURI of foreign document.
     * For ambiguous names, reference information is used.
     * The corresponding nodes are retrieved from existing elink list and
     * compared with the reference nodes of parent node.
	 * @param localName foreign document base filename
     * @param namespace foreign document namespace
     * @param parentRef reference information of import parent
     * @return fileURI of foreign document
     * @throws JAXRException on registry errors
	 */
	public String
    getFileURI(String                          localName,
               String                          namespace,
               ReferenceInfo                   parentRef)
    throws JAXRException
	{
        // With no import location, several entries that all reference the parent cannot be
        // narrowed by path; the first one is used.
        return getFileURI(localName, namespace, parentRef, null);
    }


	/**
	 * Get fileURI of foreign document.
     * For ambiguous names, reference information is used.
     * The corresponding nodes are retrieved from existing elink list and
     * compared with the reference nodes of parent node.
	 * @param localName foreign document base filename
     * @param namespace foreign document namespace
     * @param parentRef reference information of import parent
     * @param importLocation location of candidate import
     * @return fileURI of foreign document
     * @throws JAXRException on registry errors
	 */
	public String
    getFileURI(String        localName,
               String        namespace,
               ReferenceInfo parentRef,
               String        importLocation)
    throws JAXRException
	{
        if (logDebug)
        {
            logger.debug("getFileURI(): [" + localName +
                "] parentName [" + parentRef.getLocalName() + "]");
        }
        // Schema entries come before abstract service entries in this list, so the first match
        // always favours a schema.
        Collection<AttachEntry> attachEntries = getAllEntries();

        Collection<AttachEntry> matchingEntries = new ArrayList<AttachEntry>();
        for (AttachEntry attachEntry : attachEntries)
        {
            if (logDebug)
            {
                logger.debug("   attach entry: " + attachEntry);
            }
            // Matching uses the location local name and the location namespace, not the entry's
            // own name, so only entries whose location is already set can match. localName and
            // namespace must not be null.
            if (localName.equals(attachEntry.getLocationLocalName()) &&
                namespace.equals(attachEntry.getLocationNamespace()))
            {
                matchingEntries.add(attachEntry);
            }
        }

        // Stays null when no entry has a matching location name and namespace.
        String fileURI = null;
        int matchingCnt = matchingEntries.size();
        if (logDebug)
        {
            logger.debug("getFileURI(): matching count: " + matchingCnt);
        }
        if (matchingCnt > 0)
        {
            if (matchingCnt == 1)
            {
                // A single name match is used directly, without checking any references.
                fileURI = (matchingEntries.iterator().next()).getFileURI();
            }
            else
            {
                Collection<AttachEntry> selectedEntries = selectAmbiguity(
                    matchingEntries, localName, namespace, parentRef, importLocation);
                // selectAmbiguity always returns at least one entry, so with several matches a URI
                // is always chosen, possibly by falling back to the first match.
                if (! selectedEntries.isEmpty())
                {
                    fileURI = selectedEntries.iterator().next().getFileURI();
                }
            }
        }

        if (logDebug)
        {
            logger.debug("getFileURI(): " + fileURI);
        }
        return fileURI;
    }


    
    /**
     * Test for disabled ignoreExisting objects with same name and namespace.
     * If existing reuse has been disabled, these are in the table of ignored objects.
     * @param localName local filename
     * @param namespace namespace
     * @return disabled schema object, null if not present
     */
    public RegistryEntry
    getDisabledSchemaObject(String localName,
                            String namespace)
    {
        if (logDebug)
        {
            logger.debug("getDisabledSchemaObject(): [" + localName +
                "] namespace [" + namespace + "]");
        }

        for (SchemaAttachEntry attachEntry : attachSchemaMap)
        {
            // All four conditions must hold: same name, same namespace, reuse disabled, and the
            // existing object ignored in the file table.
            if (localName.equals(attachEntry.getLocalName()) &&
                namespace.equals(attachEntry.getNamespace()) &&
                ! attachEntry.isReuseEnabled() &&
                wsdlImportFileTable.isExistingIgnored(localName, namespace))
            {
                return attachEntry.getSchemaObj();
            }
        }

        return null;
    }


    
    /**
     * Get entries for which reuse has been disabled.
     * @return a Collection of disabled attach entries
     */
    public Collection<AttachEntry>
    getReuseDisabled()
    {
        Collection<AttachEntry> disabledEntries = new ArrayList<AttachEntry>();

        for (SchemaAttachEntry attachEntry : attachSchemaMap)
        {
            if (! attachEntry.isReuseEnabled())
            {
                disabledEntries.add(attachEntry);
            }
        }
        for (AbstractServiceAttachEntry attachEntry : attachAbstractMap)
        {
            if (! attachEntry.isReuseEnabled())
            {
                disabledEntries.add(attachEntry);
            }
        }

        if (logDebug)
        {
            logger.debug("getReuseDisabled(): [" + disabledEntries + "]");
        }

        return disabledEntries;
    }


    /**
     * Select attach entry to resolve ambiguous names.
     * If more than one entry is flagged as matching in the list of ambiguous
     * entries, these corresponding existing nodes are retrieved.
     * These nodes are compared with the expected parent nodes to see if any
     * of the ambiguous nodes will match the current node.
     * @param matchingEntries list of ambiguous entries
     * @param localName current name
     * @param namespace current namespace
     * @param parentRef reference information of import parent
     * @param importLocation filename for identifying the correct document
     * @return selected entry
     * @throws JAXRException on registry errors
     */
    private Collection<AttachEntry>
    selectAmbiguity(Collection<AttachEntry> matchingEntries,
                    String                  localName,
                    String                  namespace,
                    ReferenceInfo           parentRef,
                    String                  importLocation)
    throws JAXRException
    {
        Collection<AttachEntry> selectedEntries = new ArrayList<AttachEntry>();

        // The reference list is built over every elink node in the file table, not only the nodes
        // of the current document.
        Collection<WebServiceRefNode> allNodes = 
            wsdlImportFileTable.getElinkReferences().getAllNodes();
        WebServiceRefNodeList refList = new WebServiceRefNodeList(
            wsdlImportFileTable.getJaxr(), allNodes);
        refList.setOnlyInsideNodes(false);
        if (logDebug)
        {
            logger.debug("selectAmbiguity(): resolve ambiguity for [" +
                localName + " / " + namespace + "], node count: " + allNodes.size());
        }
        for (AttachEntry matchingEntry : matchingEntries)
        {
            WebServiceRefNode node = getRefNode(matchingEntry);
            
            if (logDebug)
            {
                logger.debug("selectAmbiguity(): next ambiguous attach entry: " +
                    matchingEntry + "\n   corresponding node: " + node);
            }
            Collection<ReferenceInfo> refs = refList.getReferencesOfNode(node);
            // Equal names and namespaces are not enough. An entry is selected only if its registry
            // node lists the import parent among its references.
            if (refs.contains(parentRef))
            {
               selectedEntries.add(matchingEntry);
            }
        }
        if (logDebug)
        {
            logger.debug("selectAmbiguity(): number of matching nodes: " +
                selectedEntries.size());
        }
        // Two or more selected entries are narrowed by the import location. If none is selected,
        // the first name match is used so the caller still gets a URI. Either way the result is
        // never empty.
        if (selectedEntries.size() > 1)
        {
            selectedEntries = tryLocateSelected(selectedEntries, importLocation);
        }
        else if (selectedEntries.size() == 0)
        {
            // cannot find corresponding nodes, use the first matching entry
            selectedEntries.add(matchingEntries.iterator().next());
        }
        // The final selection is passed to the ambiguity check together with the import parent.
        refList.checkAmbiguity(selectedEntries, localName, namespace, 
            true, parentRef);

        return selectedEntries;
    }


    /**
     * Check if corresponding entry can be located by excluded path name.
     * If more than one entry is flagged as matching in the list of ambiguous
     * entries, check if a single node can be located by matching the import 
     * location with the node name.
     * @param selectedEntries list of ambiguous entries
     * @param importLocation filename of corresponding import
     * @return selected entry
     * @throws JAXRException on registry errors
     */
    private Collection<AttachEntry>
    tryLocateSelected(Collection<AttachEntry> selectedEntries,
                      String                  importLocation)
    throws JAXRException
    {
        String keyFolderPath = getKeyFolderPath(importLocation);
        if (keyFolderPath != null)
        {
            // Several entries may match. The first entry whose elink URI ends with the key path
            // wins. If none does, all candidates are returned unchanged and the caller takes the
            // first. An entry without an elink is tested against "", which never ends with a
            // non-empty key, so it is never picked here.
            for (AttachEntry selectedEntry : selectedEntries)
            {
                WebServiceRefNode node = getRefNode(selectedEntry);
                ExternalLink selectedEntryElink = node.getNode().getExternalLink();
                String uri = selectedEntryElink == null ? "" : selectedEntryElink.getExternalURI();
                if (uri.endsWith(keyFolderPath))
                {
                    // return single selected entry
                    Collection<AttachEntry> matchedEntry = new ArrayList<AttachEntry>();
                    matchedEntry.add(selectedEntry);
                    return matchedEntry;
                }
            }
        }

        // cannot locate single entry
        return selectedEntries;
    }


    /**
     * Get the trailing path.
     * Cut the file path to leave only the last folder name and the filename.
     * @param importLocation location including full filename
     * @return filename including last folder name, null if there is none
     */
    private String
    getKeyFolderPath(String importLocation)
    {
        // Keeps only the last folder and the file name. For example, "a/b/c.xsd" gives "b/c.xsd"
        // and "/b/c.xsd" gives "b/c.xsd". "b/c.xsd" is returned whole because its folder part has
        // no '/'. "c.xsd" and "/c.xsd" give null because there is no folder before the file name.
        if (importLocation == null)
        {
            return null;
        }
        int pos = importLocation.lastIndexOf('/');
        if (pos > 0)
        {
            // cut filename
            String loc = importLocation.substring(0, pos);
            pos = loc.lastIndexOf('/');
            if (pos >= 0)
            {
                importLocation = importLocation.substring(pos+1);
            }
            return importLocation;
        }
        return null;
    }


    /**
     * Get attach entry corresponding the provided schema or elink reference.
     * @param regObj RegistryObject
     * @return attach entry
     */
    public AttachEntry
    getEntry(RegistryObject regObj)
    {
        Collection<AttachEntry> attachEntries = getAllEntries();

        for (AttachEntry attachEntry : attachEntries)
        {
            // Returns the first entry whose registry object is equal; schema entries are checked
            // before abstract services.
            if ((attachEntry.getAttachObject()).equals(regObj))
            {
                return attachEntry;
            }
        }

        return null;
    }


    /**
     * Get WebDAV file object of the attach entry corresponding the provided WebDAV path.
     * @param webdavURI URI of node in WebDAV form
     * @return WebDAV file object of attach entry
     * @throws JAXRException on error
     */
    public WebServiceWebDAVFileObject
    getEntry(String webdavURI)
    throws JAXRException
    {
        Collection<AttachEntry> attachEntries = getAllEntries();

        for (AttachEntry attachEntry : attachEntries)
        {
            // Builds a file object for each entry until one matches, comparing the elink URI
            // exactly. Entries without an elink are skipped.
            WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject(
                wsdlImportFileTable.getQMgr(), attachEntry.getAttachObject());
            ExternalLink elink = wfo.getExternalLink();
            if (elink != null && elink.getExternalURI().equals(webdavURI))
            {
                return wfo;
            }
        }
        return null;
    }


    /**
     * Disable the reuse mechanism for all attach entries which are not
     * in the given collection.
     * @param matchingEntries entries which remain enabled for reuse
     */
    public void
    disableReuse(Collection<AttachEntry> matchingEntries)
    {
        if (logDebug)
        {
            logger.debug("disableReuse(): number of matchingEntries: " + 
                matchingEntries.size());
        }

        Collection<AttachEntry> attachEntries = getAllEntries();

        for (AttachEntry attachEntry : attachEntries)
        {
            // AttachEntry does not override equals, so contains() compares identity. The
            // collection must hold the same entry instances held by this map. Disabling is
            // one-way; nothing here re-enables reuse.
            if (! matchingEntries.contains(attachEntry))
            {
                attachEntry.setReuseDisabled();
            }
        }
    }

    /**
     * Set the registry URI corresponding to a schema in the attach map.
     * Register whether the file is being reused and if a version is to be
     * created.
     * @param attachID ID of schema or elink in attach map
     * @param locationInfo fileURI for registry object, including location
     * @param locationNamespace namespace
     * @param createVersion set TRUE if a new version has to be created
     */
    public void
    setFileURI(String        attachID,
               LocationInfo  locationInfo,
               String        locationNamespace,
               boolean       createVersion)
    {
        // An unknown ID is ignored. Marking the entry visited removes it from the unattached
        // lookups.
        AttachEntry attachEntry = getAttachEntry(attachID);
        if (attachEntry != null)
        {
            attachEntry.setLocationInfo(locationInfo);
            attachEntry.setVisited(true);
            attachEntry.setLocationNamespace(locationNamespace);
            attachEntry.setCreateVersion(createVersion);
        }
    }


    /**
     * Set the 'keep' mark of a schema object, indicating that the schema
     * will not be included in the server document.
     * @param attachID ID of entry to mark
     * @param recursive search for lower unattached schemas if TRUE 
     * @throws JAXRException on error
     */
    public void
    setKeep(String  attachID,
            boolean recursive)
    throws JAXRException
    {
        AttachEntry attachEntry = getAttachEntry(attachID);
        if (attachEntry != null)
        {
            // A keep entry points its location at its existing WebDAV URI, with the local name
            // taken from that URI. Name lookups in getFileURI then resolve to the existing file.
            LocationInfo info = new LocationInfo(
                WebServiceFileUtils.getLocalFilename(attachEntry.getWebdavURI()),
                attachEntry.getWebdavURI());
            attachEntry.setLocationInfo(info);
            attachEntry.setVisited(true);
            attachEntry.setKeep(true);
            if (recursive)
            {
                // This recursion ends even for cyclic uses. setKeep marks the entry visited before
                // recursing, and getUnattached only returns unvisited entries.
                markUnattachedReused(attachEntry);
            }
        }
    }


    /**
     * Set the 'keep' mark of a schema object, indicating that the schema
     * will not be included in the server document.
     * @param attachID ID of entry to mark
     * @throws JAXRException on error
     */
    public void
    setKeep(String  attachID)
    throws JAXRException
    {
        setKeep(attachID, true);
    }


    /**
     * Mark unattached lower (used) schemas to be reused.
     * Lower unattached schemas with an external link are registered as
     * existing and set to 'keep'.
     * 
     * @param attachEntry the schema object to scan
     * @throws JAXRException on error
     */
    private void
    markUnattachedReused(AttachEntry attachEntry) 
    throws JAXRException 
    {
        // Only schema entries are scanned, since only they have lower used schemas here.
        if (attachEntry instanceof SchemaAttachEntry)
        {
            SchemaAttachEntry schemaAttach = (SchemaAttachEntry) attachEntry;
            if (logDebug)
            {
                logger.debug("markUnattachedReused(): " + schemaAttach);
            }
            RegistryEntry schema = schemaAttach.getSchemaObj();
            Collection<RegistryObject> usesObjects = 
                WebServiceWebDAVFileObject.getUsesObjects(schema);
            for (RegistryObject usesObject : usesObjects)
            {
                if (SchemaClassification.isXMLSchemaObject(
                    wsdlImportFileTable.getQMgr(), usesObject))
                {
                    RegistryEntry unattachedSchema = (RegistryEntry) usesObject;
                    // Only schemas that are in this map and not yet visited are handled.
                    AttachEntry att = getUnattached(unattachedSchema);
                    if (att != null)
                    {
                        if (logDebug)
                        {
                            logger.debug("markUnattachedReused(): lower unattached schema: " + 
                                JAXRBasics.getJAXRObjectName(unattachedSchema) + " - " + 
                                unattachedSchema);
                        }
                        WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject(
                            wsdlImportFileTable.getQMgr(), unattachedSchema);
                        ExternalLink schemaElink = wfo.getExternalLink();
                        // A lower schema without an external link has no existing file to reuse,
                        // so it stays unattached.
                        if (schemaElink != null)
                        {
                            SchemaClassification sc =  new SchemaClassification(wsdlImportFileTable.getJaxr());
                            // Registers the lower schema's existing elink URI in the file table
                            // before marking it keep, so later lookups by name and namespace find
                            // the existing file.
                            wsdlImportFileTable.addExisting(sc.getLocalName(unattachedSchema),
                                sc.getNamespace(unattachedSchema), 
                                schemaElink.getExternalURI());
                            setKeep(unattachedSchema.getKey().getId());
                        }
                    }
                }
            }
        }
    }


    /**
     * Get the WebDAV path of the schema corresponding to the
     * current import or include.
     * @param attachID (UUID) of schema to update
     * @return WebDAV path of xml schema
     */
    public String
    getWebdavPath(String attachID)
    {
        AttachEntry attachEntry = getAttachEntry(attachID);
        if (attachEntry != null)
        {
            return attachEntry.getWebdavURI();
        }
        return null;
    }


    /**
     * Get, if present, an unatttached schema.
     * @return unattached schema or NULL if not present
     */
    public RegistryEntry
    getUnattachedSchema()
    {
        // Returns the first unvisited schema in insertion order.
        for (SchemaAttachEntry attachEntry : attachSchemaMap)
        {
            if (! attachEntry.isVisited())
            {
                return attachEntry.getSchemaObj();
            }
        }
        return null;
    }


    /**
     * Get unattached schema attach entry (if present).
     * @param schema schema to lookup in attach map
     * @return unattached schema attach entry or NULL if not present
     */
    public AttachEntry
    getUnattached(RegistryEntry schema)
    {
        for (SchemaAttachEntry attachEntry : attachSchemaMap)
        {
            if (! attachEntry.isVisited() &&
                schema.equals(attachEntry.getSchemaObj()))
            {
                return attachEntry;
            }
        }
        return null;
    }


    /**
     * Get, if present, an unresolved abstract service elink in the attachMap.
     * @return unresolved abstract service elink attach entry or NULL if not present
     */
    public AbstractServiceAttachEntry
    getUnattachedAbstractServiceEntry()
    {
        for (AbstractServiceAttachEntry attachEntry : attachAbstractMap)
        {
            if (! attachEntry.isVisited())
            {
                return attachEntry;
            }
        }
        return null;
    }


    /**
     * Link to the template fileset entries.
     * Entries marked 'keep' are skipped.
     * If a version is to be created, the entry is first set to the highest
     * version.
     * @param fileSet template fileset
     * @throws WSDLException on error
     */
    public void
    linkToFileSet(WebServiceWebDAVFileSet fileSet)
    throws WSDLException
    {
        Collection<AttachEntry> allEntries = getAllEntries();

        for (AttachEntry attachEntry : allEntries)
        {
            if (logDebug)
            {
                logger.debug("linkToFileSet(): next attachEntry:\n" + attachEntry);
            }

            // Keep entries stay at their current location. They get no version switch and no link
            // to a template file.
            if (! attachEntry.isKeep())
            {
                // Versioning must run before the file lookup. It can change the WebDAV URI that
                // findWebdavFile falls back to.
                if (attachEntry.isCreateVersion())
                {
                    try
                    {
                        setToHighestVersion(attachEntry);
                    }
                    catch (JAXRException e)
                    {
                        // The method may only throw WSDLException, so registry errors are wrapped
                        // with an empty fault code and the original as cause.
                        throw new WSDLException(e.getMessage(), "", e);
                    }
                }

                WebServiceWebDAVFile webdavFile =
                    findWebdavFile(fileSet, attachEntry);

                // A null file means the entry has no counterpart in the template fileset, and it
                // is skipped.
                if (webdavFile != null) // not template
                {
                    try
                    {
                        webdavFile.linkAttach(wsdlImportFileTable, attachEntry);
                    }
                    catch (Exception e)
                    {
                        throw new WSDLException(e.getMessage(), "", e);
                    }
                }
            }
        }
    }


    /**
     * Change the attach entry to the highest version.
     * If a higher version exists, the WebDAV URI (and for schemas the
     * schema object) is set to that version.
     * @param attachEntry attach entry
     * @throws JAXRException on error
     */
    private void
    setToHighestVersion(AttachEntry attachEntry)
    throws JAXRException
    {
        RegistryObject regObj = attachEntry.getAttachObject();
        VersioningAdapter va = new VersioningAdapter(wsdlImportFileTable.getQMgr());
        RegistryObject maxVersionObj = va.getMaxVersionObject(regObj);
        // The entry is only changed when a newer version exists. For schema entries, setSchemaObj
        // also replaces the schema ID, so getAttachEntry no longer finds the entry by the old ID.
        // Abstract service entries keep their original elink and ID; only the URI moves.
        if (! maxVersionObj.equals(regObj))
        {
            WebServiceWebDAVFileObject wfo =
                new WebServiceWebDAVFileObject(
                    wsdlImportFileTable.getQMgr(), maxVersionObj);
            if (attachEntry instanceof SchemaAttachEntry)
            {
                SchemaAttachEntry sae = (SchemaAttachEntry) attachEntry;
                sae.setSchemaObj((RegistryEntry) maxVersionObj);
                sae.setWebdavURI(wfo.getExternalLink().getExternalURI());
            }
            else if (attachEntry instanceof AbstractServiceAttachEntry)
            {
                AbstractServiceAttachEntry asae = (AbstractServiceAttachEntry) attachEntry;
                asae.setWebdavURI(wfo.getExternalLink().getExternalURI());
            }
        }
    }


    /**
     * Get the attach entry corresponding to ID (UUID).
     * @param attachID (UUID) of attach entry to return
     * @return attach entry or null if not found
     */
    private AttachEntry
    getAttachEntry(String attachID)
    {
        // Schema IDs are searched before elink IDs, and the first equal ID wins.
        for (SchemaAttachEntry attachEntry : attachSchemaMap)
        {
            String schemaID = attachEntry.getSchemaId();
            if (schemaID.equals(attachID))
            {
                return attachEntry;
            }
        }

        for (AbstractServiceAttachEntry attachEntry : attachAbstractMap)
        {
            String id = attachEntry.getElinkId();
            if (id.equals(attachID))
            {
                return attachEntry;
            }
        }

        return null;
    }


    /**
     * Find file corresponding to WebDAV or fileURI.
     * The fileURI has priority over the WebDAV URI.
     *
     * @param fileSet fileSet with files from template fileset
     * @param attachEntry attach entry to lookup
     * @return webdav file corresponding to attach entry
     */
    private WebServiceWebDAVFile
    findWebdavFile(WebServiceWebDAVFileSet fileSet,
                   AttachEntry             attachEntry)
    {
        // The file URI has priority. The WebDAV URI is tried only when the file URI finds no file.
        String searchURI = attachEntry.getFileURI();
        if (logDebug)
        {
            logger.debug("findWebdavFile(): attachEntry: " + attachEntry);
            logger.debug("findWebdavFile(): try with: " + searchURI);
        }
        WebServiceWebDAVFile webdavFile = fileSet.getWithAbsoluteURI(searchURI);
        if (webdavFile == null)
        {
            searchURI = attachEntry.getWebdavURI();
            if (logDebug)
            {
                logger.debug("findWebdavFile(): try with webdav: " + 
                    WebDAVFolderBasics.getRelativeWebDAVName(searchURI));
            }
            webdavFile = fileSet.getWithAbsoluteURI(searchURI);
        }

        if (logDebug)
        {
            logger.debug("findWebdavFile(): return: " + webdavFile);
        }

        return webdavFile;
    }


    /**
     * Get reference node for schema or abstract service elink.
     * @param attachEntry file attach entry
     * @return reference node
     * @throws JAXRException on error
     */
    public WebServiceRefNode
    getRefNode(AttachEntry attachEntry)
    throws JAXRException
    {
        WebServiceWebDAVFileObject wfo = new WebServiceWebDAVFileObject(
            wsdlImportFileTable.getQMgr(), attachEntry.getAttachObject());
        return new WebServiceRefNode(attachEntry.getLocalName(), 
            attachEntry.getNamespace(), wfo);
    }


    /**
     * Fill a collection of attach entries.
     * @return collection of file attach entries
     */
    private Collection<AttachEntry>
    getAllEntries()
    {
        // Builds a new list on each call. Changing the list does not change the map, but the
        // entries themselves are shared.
        Collection<AttachEntry> attachEntries = new ArrayList<AttachEntry>();

        attachEntries.addAll(attachSchemaMap);
        attachEntries.addAll(attachAbstractMap);
        return attachEntries;
    }


    /** 
     * Construct a string representation of the map.
     */
    @Override
    public String
    toString()
    {
        Collection<AttachEntry> entries = getAllEntries();
        StringBuffer sb = new StringBuffer("AttachMap(" + entries.size() + ")\n");
        for (AttachEntry sl : entries)
        {
            sb.append(sl);
            sb.append('\n');
        }
        return sb.toString();
    }


    // INNER CLASS
    /**
     * One entry in the WebDAV schema attachment map.
     * Each entry contains identification of a schema or elink which has to
     * be attached to the server document.
     * The WebDAV URI, local name and namespace are known when the entry is
     * created; the location of the new file is set later.
     *
     * In the process of constructing the server document, the WebDAV files
     * are linked to this map, by finding the file with the matching name.
     */
    public abstract class AttachEntry
    {
        /** WebDAV path of schema to be attached */
        private String webdavURI;

        /** local filename of target document */
        private String localName;

        /** namespace of target document */
        private String namespace;

        /** location of new document */
        private LocationInfo locationInfo;

        /** namespace as known in the import */
        private String locationNamespace;

        /** visited flag for unattached entries, set when match is found */
        private boolean visited;

        /** 'keep' flag if reuse schema at its current location */
        private boolean keep;

        /** version creation flag, set if new version of existing object */
        private boolean createVersion;

        /** flag if schema can be reused */
        private boolean reuseEnabled;


        /** get unique attach ID */
        protected abstract String getObjectID();

        /** get corresponding RegistryObject */
        protected abstract RegistryObject getAttachObject();

        public 
        AttachEntry(String webdavURI,
                    String localName,
                    String namespace)
        throws JAXRException
        {
            this.webdavURI = webdavURI;
            this.localName = localName;
            // A null namespace is stored as "". getNamespace therefore never returns null, and the
            // equals() calls in the lookups do not fail on a missing namespace.
            this.namespace = namespace == null ? "" : namespace; 
            this.createVersion = false;
            visited = false;
            keep = false;
            this.reuseEnabled = true;

            // After construction locationInfo is never null; getFileURI and getLocation rely on
            // this.
            setLocationInfo(null);
            setLocationNamespace(null);
        }


        /** 
         * Get WebDAV URI of schema.
         * @return URI of schema
         */
        String
        getWebdavURI()
        {
            return webdavURI;
        }


        /** 
         * Get namespace of schema.
         * @return namespace of schema
         */
        String
        getNamespace()
        {
            return namespace;
        }


        /** 
         * Get local name of schema.
         * @return local name of schema
         */
        String
        getLocalName()
        {
            return localName;
        }


        /** 
         * Get local name from location of new file.
         * @return localName of schema location
         */
        String
        getLocationLocalName()
        {
            return WebServiceFileUtils.getLocalFilename(getLocation());
        }


        /** 
         * Get location namespace.
         * @return locationNamespace
         */
        String
        getLocationNamespace()
        {
            // Falls back to the document namespace until a location namespace has been set.
            return locationNamespace != null ? locationNamespace : namespace;
        }


        /** 
         * Set WebDAV URI of the file.
         * @param webdavURI WebDAV name of new file
         */
        void
        setWebdavURI(String webdavURI)
        {
            this.webdavURI = webdavURI;
        }


        /** 
         * Get location info with fileURI and location (may be zipped).
         * @return locationInfo
         */
        LocationInfo
        getLocationInfo()
        {
            return locationInfo;
        }


        /**
         * Set locationInfo for this entry.
         * @param locationInfo location information
         */
        final void
        setLocationInfo(LocationInfo locationInfo)
        {
            // Null is replaced by a default LocationInfo, keeping locationInfo non-null.
            this.locationInfo = locationInfo == null ?
                new LocationInfo() : locationInfo;
        }


        /** 
         * Get file URI to find existing files.
         * @return fileURI
         */
        String
        getFileURI()
        {
            return locationInfo.getFileURI();
        }


        /** 
         * Get location to insert new files.
         * @return location
         */
        String
        getLocation()
        {
            return locationInfo.getLocation();
        }


        /**
         * Set namespace as used in document.
         * This normally is the same as namespace.
         * @param locationNamespace namespace as known in the document
         */
        final void
        setLocationNamespace(String locationNamespace)
        {
            this.locationNamespace = locationNamespace;
        }


        /**
         * Set flag indicating if a new version has to be created.
         * @param createVersion flag indicating a new version must be created
         */
        void
        setCreateVersion(boolean createVersion)
        {
            this.createVersion = createVersion;
        }


        /**
         * Get flag to indicate if a new version has to be created.
         * @return flag indicating a new version must be created
         */
        boolean
        isCreateVersion()
        {
            return createVersion;
        }


        /**
         * Disable reuse by other schemas or elinks for this entry.
         */
        void 
        setReuseDisabled()
        {
            reuseEnabled = false;
        }


        /**
         * Check if entry may be reused by another schema or elink.
         * @return flag indicating if other schemas may reference this file
         */
        boolean
        isReuseEnabled()
        {
            return reuseEnabled;
        }


        /**
         * Get visited flag (for unattached schemas).
         * @return visited flag
         */
        boolean
        isVisited()
        {
            return visited;
        }


        /**
         * Set visited flag.
         * @param visited visited flag
         */
        void
        setVisited(boolean visited)
        {
            this.visited = visited;
        }


        /**
         * Set keep flag.
         * @param keep TRUE if schema may not be copied or reused
         */
        void
        setKeep(boolean keep)
        {
            this.keep = keep;
        }


        /**
         * Get keep flag.
         * @return TRUE if schema may not be copied or reused
         */
        boolean
        isKeep()
        {
            return keep;
        }


        /**
         * Representation of schema with registry list information.
         * @return registry list attach information
         */
        @Override
        public String
        toString()
        {
            return "Attach: name [" + localName + "] namespace [" + namespace +
                "] locationNamespace [" + locationNamespace +
                "] obj [" + JAXRBasics.getJAXRVersionedObjectName(getAttachObject()) +
                "]\n      location: " + locationInfo + "]" +
                "\n      keep: " + isKeep() + 
                ", createVersion: " + isCreateVersion() +
                ", visited: " + visited +
                ", reuseEnabled: " + reuseEnabled;
        }


    } // WebServiceSchemaAttachMap.AttachEntry


    // INNER CLASS
    /**
     * Entry with schema attached to the map.
     */
    public class SchemaAttachEntry extends AttachEntry
    {
        /** schema object to attach */
        private RegistryEntry schemaObj;

        /** internal unique ID */
        private String schemaId;



        /**
         * Constructor with schema to attach to map.
         * @param schemaObj schema to attach to map
         * @param webdavURI WebDAV path of corresponding file
         * @param sc schema classification object
         * @throws JAXRException on error
         */
        public
        SchemaAttachEntry(RegistryEntry schemaObj,
                          String        webdavURI,
                          SchemaClassification sc)
        throws JAXRException
        {
            super(webdavURI, sc.getLocalName(schemaObj), sc.getNamespace(schemaObj));
            setSchemaObj(schemaObj);
        }


        /** 
         * Get schema for this entry.
         * @return schema from attach entry
         */
        RegistryEntry
        getSchemaObj()
        {
            return schemaObj;
        }


        /**
         * Get attach Schema ID (UUID), used as identification in maps.
         * @return attach schema ID
         */
         String
        getSchemaId()
        {
            return schemaId;
         }


        /**
         * Set schema object.
         * @param schemaObj schema object
         * @throws JAXRException on error
         */
        final void
        setSchemaObj(RegistryEntry schemaObj) 
        throws JAXRException
        {
            this.schemaObj = schemaObj;
            // The ID is derived from the object key, so it must be reset whenever the schema
            // object changes.
            this.schemaId = schemaObj.getKey().getId();
        }


        /**
         * Get unique attach ID for this entry.
         * @return Attach Entry ID
         */
        @Override
        protected String
        getObjectID()
        {
            return getSchemaId();
        }


        /**
         * Get corresponding RegistryObject.
         * @return corresponding RegistryObject
         */
        @Override
        protected RegistryObject
        getAttachObject()
        {
            return schemaObj;
        }


        /**
         * Representation of schema with registry list information.
         * @return registry list attach information
         */
        @Override
        public String
        toString()
        {
            return "Schema " + super.toString();
        }


    } // WebServiceSchemaAttachMap.SchemaAttachEntry


    // INNER CLASS
    /**
     * File abstract service elink in attach map.
     */
    public class AbstractServiceAttachEntry extends AttachEntry
    {
        /** abstract service elink to attach */
        private ExternalLink serviceElink;

        /** internal unique ID */
        private String elinkId;



        /**
         * Constructor with elink to attach to map.
         * @param serviceElink elink to attach to map
         * @param webdavURI WebDAV path of corresponding file
         * @param namespace abstract service file namespace
         * @throws JAXRException on error
         */
        public
        AbstractServiceAttachEntry(ExternalLink  serviceElink,
                                   String        webdavURI,
                                   String        namespace)
        throws JAXRException
        {
            // The local name is the file name part of the elink's external URI.
            super(webdavURI,
                WebServiceFileUtils.getLocalFilename(serviceElink.getExternalURI()),
                namespace);
            setElinkObj(serviceElink);
        }


        /** 
         * Get elink object of this entry.
         * @return serviceElink elink object for abstract service
         */
        public ExternalLink
        getServiceElink()
        {
            return serviceElink;
        }


        /**
         * Get attach service elink ID (UUID), used as identification in maps.
         * @return attach elink ID
         */
         public String
        getElinkId()
        {
            return elinkId;
        }


        /**
         * Set elink object.
         * @param serviceElink service elink to attach to map
         * @throws JAXRException on error
         */
        final void
        setElinkObj(ExternalLink serviceElink) 
        throws JAXRException
        {
            this.serviceElink = serviceElink;
            this.elinkId = serviceElink.getKey().getId();
        }


        /**
         * Get unique attach ID for this entry.
         * @return Attach Entry ID
         */
        @Override
        protected String
        getObjectID()
        {
            return getElinkId();
        }


        /**
         * Get corresponding RegistryObject.
         * @return corresponding RegistryObject
         */
        @Override
        protected RegistryObject
        getAttachObject()
        {
            return serviceElink;
        }


        /**
         * Representation of abstract service with registry list information.
         * @return registry list attach information
         */
        @Override
        public String
        toString()
        {
            return "AbstractService " + super.toString();
        }


    } // WebServiceSchemaAttachMap.AbstractServiceAttachEntry


} // class WebServiceSchemaAttachMap
