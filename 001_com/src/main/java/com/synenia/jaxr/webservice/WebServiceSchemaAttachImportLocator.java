/*
 * Resolves schema imports while a WSDL or schema is imported against an existing attach root
 * schema in the registry. Each import is sent either to a stored schema file or to an attach
 * decision made through a callback. On the first import it builds a WebServiceSchemaAttachMap from
 * the root schema and all schemas it imports, stores the map in the shared WsdlImportFileTable,
 * and compares the root's stored uses with the document's import statements to turn off reuse
 * where they differ. Later imports first check for schemas awaiting attachment, then for disabled
 * matches, and otherwise rewrite the location through the map before delegating to
 * WebServiceWSDLLocator.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.LocationInfo;
import com.synenia.jaxr.common.VersioningAdapter;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.schema.SchemaAdministrator;
import com.synenia.jaxr.schema.SchemaAttach;
import com.synenia.jaxr.schema.SchemaClassification;
import com.synenia.jaxr.schema.SchemaCollector;
import com.synenia.jaxr.schema.SchemaObjectsCollector;
import com.synenia.jaxr.webservice.WebServiceRefNodeList.ReferenceInfo;
import com.synenia.jaxr.webservice.WebServiceSchemaAttachMap.AttachEntry;
import com.synenia.jaxr.webservice.WsdlImportFileTable.ExistingWsdlTableEntry;
import com.synenia.jaxr.webservice.WsdlImportFileTable.WsdlTableEntry;
import com.synenia.permission.ObjectModifiedPermissionCheck;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

/**
 * Keeps state across the import calls of one parse: the cached accessor, the root attach schema,
 * the last requested location and the denied schemas. The attach map itself lives in the file
 * table, so it is shared with other users of that table.
 */
public class WebServiceSchemaAttachImportLocator extends WebServiceWSDLLocator {

    private static final Logger logger = Logger.getLogger(WebServiceSchemaAttachImportLocator.class);
    /**
     * Evaluated once when the class loads, so changing the logger level at runtime does not turn
     * these debug messages on or off.
     */
    private static final boolean logDebug = logger.isDebugEnabled();
    /**
     * Filled lazily from the file table; read it through getJAXR rather than directly.
     */
    private JAXRAccessor jaxr = null;
    /**
     * Holds the schemas the collector denied, added in putCollectorResultToMap; getDeniedObjects
     * returns this same set.
     */
    private Collection<RegistryObject> deniedObjects;
    /**
     * Overwritten on every getImportInputSource call before the location may be replaced by a
     * stored file URI, so getOriginalImportLocation reports what the document asked for.
     */
    private String originalImportLocation = null;
    /**
     * Cached root schema; once it is non-null, the check-and-link step is not repeated.
     */
    private RegistryEntry attachRootSchema;

    public WebServiceSchemaAttachImportLocator(String wsdlURI, String userName, String password) throws FileNotFoundException {
        super(wsdlURI, userName, password);
        deniedObjects = new HashSet<RegistryObject>();
        attachRootSchema = null;
    }

    /**
     * Takes the accessor from the file table on first use; if the table yields null, the lookup is
     * repeated on the next call.
     */
    public JAXRAccessor getJAXR() {
        if (jaxr == null) {
            jaxr = getWsdlImportFileTable().getJaxr();
        }
        return jaxr;
    }

    @Override
    public InputSource getImportInputSource(String parentLocation, String importLocation) {
        if (logDebug)
            logger.debug("getImportInputSource(SchemaAttach): parent [" + parentLocation + "] import [" + importLocation + "]");
        // Saved before importLocation is reassigned further down.
        originalImportLocation = importLocation;
        try {
            // The map is null only until the first import, so that import's location is passed in
            // as the root schema location.
            if (getWsdlImportFileTable().getAttachSchemaMap() == null) {
                getWsdlImportFileTable().setAttachSchemaMap(getAttachSchemaMap(importLocation));
                String location = getEffectiveLocation(parentLocation, importLocation);
                // Parses the document at this location and compares its import statements with
                // what the stored root schema uses; this runs only once, together with building
                // the map.
                checkImportReusage(location);
            }
            // A true result means a schema still needs an attach decision, so this import is not
            // resolved now.
            if (checkImportAttachs(importLocation))
                return null;

            if (logDebug)
                logger.debug("getImportInputSource(SchemaAttach): all attached, handle: " + parentLocation);
            // The location is looked up in the attach map only when isRootSchemaImport rejects the
            // parent; otherwise it goes to the base class unchanged.
            if (!isRootSchemaImport(parentLocation)) {
                WebServiceImportStatementInfo importInfo = parseParent(parentLocation, importLocation);
                String localName = WebServiceFileUtils.getLocalFilename(importLocation);
                String namespace = importInfo.getImportNamespace();
                // Passed to getFileURI together with name and namespace, so the lookup can depend
                // on which parent does the importing.
                ReferenceInfo parentRef = getParentReferenceInfo(parentLocation, importInfo.getTargetNamespace());

                // A disabled schema with this name and namespace triggers an attach callback; if
                // the handler does not settle it, the import is skipped.
                if (isDisabledReferenced(localName, namespace))
                    return null;

                String fileURI = getWsdlImportFileTable().getAttachSchemaMap().getFileURI(localName, namespace, parentRef,
                        importLocation);
                if (logDebug)
                    logger.debug("getImportInputSource(SchemaAttach): fileURI(" + localName + "): " + fileURI);

                // With no stored match the document's own location is kept for the base class.
                if (fileURI != null) {
                    importLocation = fileURI;
                }
            }
            return super.getImportInputSource(parentLocation, importLocation);
        } catch (Exception x) {
            logger.error("locateImport: Unexpected failure: " + x);
            setFileAccessException(x);
            return null;
        }
    }

    @Override
    protected String getOriginalImportLocation() {
        return originalImportLocation;
    }

    /**
     * Returns the import location unchanged, so checkImportReusage parses the imported document
     * itself.
     */
    protected String getEffectiveLocation(String parentLocation, String importLocation) {
        return importLocation;
    }

    /**
     * The argument is the document whose import statements are compared, and the attach map must
     * already be stored in the file table. For each object the root uses that has a map entry, it
     * looks for an import with the same local file name and namespace. If any such entry has none,
     * reuse is disabled for the entries that did match. Example: root uses a.xsd and b.xsd,
     * document imports only a.xsd, so disableReuse receives the a.xsd entry. Errors are logged and
     * swallowed.
     */
    protected void checkImportReusage(String parentLocation) {
        WebServiceSchemaAttachMap map = getWsdlImportFileTable().getAttachSchemaMap();
        try {
            // Parsing with an empty import location fills the file table's import parse list for
            // this document, which is read on the next line.
            parseParent(parentLocation, "");
            Collection<WebServiceImportStatementInfo> importInfos = getWsdlImportFileTable().getImportParseList().get(
                    parentLocation);
            if (logDebug)
                logger.debug("checkImportReusage(): importInfos: " + importInfos.size());
            WebServiceWebDAVFileObject rootNode = map.getRootNode();
            RegistryObject rootObj = rootNode.getTopObject();
            Collection<RegistryObject> usesObjs = WebServiceWebDAVFileObject.getUsesObjects(rootObj);
            Collection<WebServiceSchemaAttachMap.AttachEntry> matchingAttachs = new ArrayList<WebServiceSchemaAttachMap.AttachEntry>();
            boolean referenceNotFound = false;
            // Used objects without a map entry are skipped; they neither match nor cause
            // disabling.
            for (RegistryObject regObj : usesObjs) {
                AttachEntry presentEntry = map.getEntry(regObj);
                if (logDebug)
                    logger.debug("checkImportReusage(): presentEntry: " + presentEntry);
                if (presentEntry != null) {
                    boolean found = false;
                    for (WebServiceImportStatementInfo importInfo : importInfos) {
                        String importLocalName = WebServiceFileUtils.getLocalFilename(importInfo.getImportLocation());
                        String importNamespace = importInfo.getImportNamespace();
                        if (logDebug)
                            logger.debug("checkImportReusage(): [" + importLocalName + "] namespace [" + importNamespace
                                    + "]");
                        // Both local file name and namespace must be equal; a match on only one
                        // does not count.
                        if (importLocalName.equals(presentEntry.getLocalName())
                                && importNamespace.equals(presentEntry.getNamespace())) {
                            matchingAttachs.add(presentEntry);
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        if (logDebug)
                            logger.debug("checkImportReusage(): not found: " + presentEntry);
                        referenceNotFound = true;
                    }
                }
            }
            if (referenceNotFound) {
                map.disableReuse(matchingAttachs);
            }
        } catch (Exception e) {
            logger.error("checkImportReusage(): unexpected exception", e);
        }
    }

    @Override
    public WebServiceResourceCollection getUnreferenced() throws Exception {
        WebServiceResourceCollection unreferenced = super.getUnreferenced();

        Collection<RegistryObject> unreferencedObjects = new ArrayList<RegistryObject>();
        WebServiceSchemaAttachMap map = getWsdlImportFileTable().getAttachSchemaMap();
        boolean noimportsInWsdl = (map == null);
        // When no import was resolved, the map is built with an empty root location and the reuse
        // check runs against the WSDL itself.
        if (noimportsInWsdl) {
            // no import was located, so the attach map has not been built yet
            getWsdlImportFileTable().setAttachSchemaMap(getAttachSchemaMap(""));
            checkImportReusage(getWsdlURI());
            map = getWsdlImportFileTable().getAttachSchemaMap();
        }
        Collection<WebServiceSchemaAttachMap.AttachEntry> disabledEntries = map.getReuseDisabled();
        for (AttachEntry disabledEntry : disabledEntries) {
            WsdlTableEntry disabled = getWsdlImportFileTable().getExistingUrlEntry(disabledEntry.getWebdavURI());
            // With no imports in the WSDL, every disabled entry is reported. Otherwise only
            // entries whose file table action is IGNORE or REUSE are reported, and entries missing
            // from the table are skipped.
            if (noimportsInWsdl || (disabled != null && (disabled.getFileAction().equals(WsdlImportFileAction.IGNORE)
                    || disabled.getFileAction().equals(WsdlImportFileAction.REUSE)))) {
                RegistryObject disabledObject = disabledEntry.getAttachObject();
                // A schema contributes the objects and WebDAV files its SchemaCollector finds. An
                // external link contributes the abstract service returned for it, with that
                // service's objects, associations and files, or nothing when no service is
                // returned.
                if (disabledObject instanceof RegistryEntry) {
                    SchemaCollector schemaColl = new SchemaCollector(getJAXR().getQMgr(), (RegistryEntry) disabledObject);
                    unreferencedObjects.addAll(schemaColl.getObjectList());
                    unreferenced.addAllWebdav(schemaColl.getWebdavURIs());
                } else if (disabledObject instanceof ExternalLink) {
                    final ExternalLink elink = (ExternalLink) disabledObject;
                    Service unreferencedService = WebServiceAbstractServiceAttach.getAbstractService(elink);
                    if (unreferencedService != null) {
                        WebServiceCollectorParameters params = new WebServiceCollectorParameters(true);
                        // Set so that getObjectList yields objects, which are added below
                        // alongside registry objects.
                        params.setObjectsInsteadKeys(true);

                        WebServiceRemoveCollector coll = new WebServiceRemoveCollector(getJAXR().getQMgr(),
                                unreferencedService, params);
                        unreferencedObjects.addAll(coll.getObjectList());
                        unreferencedObjects.addAll(coll.getAssocList());
                        unreferenced.addAllWebdav(coll.getWebdavURIs());
                    }
                }
            }
        }
        // Objects are added one by one through add, after the WebDAV URIs have been added.
        for (RegistryObject unreferencedObject : unreferencedObjects) {
            unreferenced.add(unreferencedObject);
        }
        return unreferenced;
    }

    /**
     * Builds a fresh map. It first adds every schema the root imports, leaving out the root
     * itself, then adds the root with its WebDAV URI, file location and target namespace, and
     * finally sets the root node. The collector runs with a permission check for modified objects;
     * schemas it denies are entered as reused.
     */
    protected WebServiceSchemaAttachMap getAttachSchemaMap(String rootSchemaLocation) throws Exception {
        if (logDebug)
            logger.debug("getAttachSchemaMap() for " + rootSchemaLocation);

        SchemaAdministrator sadmin = new SchemaAdministrator(getJAXR());
        WebServiceSchemaAttachMap map = new WebServiceSchemaAttachMap(getWsdlImportFileTable());

        RegistryEntry rootSchema = getAndCheckAttachSchema();
        String attachSchemaID = rootSchema.getKey().getId();

        WebServiceCollectorParameters param = new WebServiceCollectorParameters(3);
        param.add(getAttachVersionObjectCheck());
        SchemaCollector schemaColl = new SchemaObjectsCollector(getJAXR().getQMgr(), rootSchema, param);
        Collection<RegistryEntry> importSchemas = schemaColl.getSchemaObjects();
        // The collector's result contains the root schema; removing it keeps the root from being
        // added twice, since it is added below with its own location data.
        importSchemas.remove(rootSchema);
        putCollectorResultToMap(importSchemas, schemaColl.getDeniedObjects(), map);

        ExternalLink elink = sadmin.getSchemaExternalLink(rootSchema);
        // A root without an external link is entered with an empty WebDAV URI.
        String webdavURI = (elink == null ? "" : elink.getExternalURI());
        boolean createVersionRootSchema = getWsdlImportFileTable().isCreateVersion();

        map.addSchema(rootSchema, webdavURI);
        // The table's original schema file name is used when set, otherwise the given location;
        // the namespace is read from the file URI that LocationInfo derives from both.
        String origRootLocation = (getWsdlImportFileTable().getOriginalSchemaFilename() != null ? getWsdlImportFileTable()
                .getOriginalSchemaFilename() : rootSchemaLocation);
        LocationInfo rootSchemaInfo = new LocationInfo(origRootLocation, rootSchemaLocation);
        String locationNamespace = WebServiceFileUtils.getXmlTargetNamespace(getJAXR(), rootSchemaInfo.getFileURI());
        // Whether the root gets a new version follows the file table's create-version setting.
        map.setFileURI(attachSchemaID, new LocationInfo(origRootLocation, rootSchemaLocation), locationNamespace,
                createVersionRootSchema);
        map.setRootNode(rootSchema);
        if (logDebug)
            logger.debug("getAttachSchemaMap() map: " + map);
        return map;
    }

    /**
     * Runs SchemaAttach's check-and-link for the table's attach schema id only while nothing is
     * cached; its JAXRException propagates to the caller.
     */
    private RegistryEntry getAndCheckAttachSchema() throws JAXRException {
        if (attachRootSchema == null) {
            String attachSchemaID = getWsdlImportFileTable().getAttachSchemaId();
            SchemaAttach sa = new SchemaAttach(getWsdlImportFileTable(), new WebServiceWebDAVXSDFile("", ""),
                    attachSchemaID);
            sa.checkAndLink();
            attachRootSchema = sa.getAttachSchemaObject();
        }
        return attachRootSchema;
    }

    /**
     * Supplies the check that getAttachVersionObjectCheck adds to the collector parameters in
     * getAttachSchemaMap.
     */
    protected IWebServiceObjectCheck getAttachVersionObjectCheck() throws JAXRException {
        return new ObjectModifiedPermissionCheck();
    }

    /**
     * Adds each imported schema with its external link URI, and outside interactive handling also
     * registers it as reused. Each imported schema needs an external link, because its URI is read
     * directly. Denied registry entries are always registered as reused and remembered; other
     * denied objects are passed over.
     */
    protected void putCollectorResultToMap(Collection<RegistryEntry> importSchemas, Collection<RegistryObject> deniedObjects,
            WebServiceSchemaAttachMap map) throws JAXRException {
        final SchemaAdministrator sadmin = new SchemaAdministrator(getJAXR());
        for (RegistryEntry importSchema : importSchemas) {
            if (logDebug)
                logger.debug("putCollectorResultToMap() add schema: " + JAXRBasics.getJAXRObjectName(importSchema));
            final ExternalLink schemaElink = sadmin.getSchemaExternalLink(importSchema);
            map.addSchema(importSchema, schemaElink.getExternalURI());

            if (!isInteractiveHandling()) {
                setReused(importSchema, schemaElink, map);
            }
        }
        for (RegistryObject deniedObj : deniedObjects) {
            if (logDebug)
                logger.debug("putCollectorResultToMap() denied object: " + deniedObj);
            if (deniedObj instanceof RegistryEntry) {
                RegistryEntry deniedSchema = (RegistryEntry) deniedObj;
                final ExternalLink deniedElink = sadmin.getSchemaExternalLink(deniedSchema);
                setReused(deniedSchema, deniedElink, map);
                // The field needs this qualifier because the parameter of the same name hides it.
                this.deniedObjects.add(deniedSchema);
            }
        }
    }

    /**
     * Records the schema's stored file in the file table as an existing entry under its local name
     * and namespace, and clears the map's keep flag for the schema's id.
     */
    private void setReused(RegistryEntry importSchema, ExternalLink schemaElink, WebServiceSchemaAttachMap map)
            throws JAXRException {
        SchemaClassification sc = new SchemaClassification(getJAXR());
        getWsdlImportFileTable().addExisting(sc.getLocalName(importSchema), sc.getNamespace(importSchema),
                schemaElink.getExternalURI());
        map.setKeep(importSchema.getKey().getId(), false);
    }

    /**
     * Returns true when the map holds a schema awaiting attachment and the callback handler did
     * not handle it; the caller then returns null for this import.
     */
    protected boolean checkImportAttachs(String importLocation) throws JAXRException {
        WebServiceSchemaAttachMap map = getWsdlImportFileTable().getAttachSchemaMap();
        RegistryEntry unattachedSchema = map.getUnattachedSchema(); // new
                                                                    // schema to
                                                                    // be
                                                                    // attached
        if (logDebug)
            logger.debug("checkImportAttachs(Schema) with importLocation: " + importLocation
                    + ", unattachedSchema: " + JAXRBasics.getObjectInfoWithVersion(unattachedSchema, true));
        if (unattachedSchema == null)
            return false;

        return prepareAttachCallback(map, unattachedSchema, true);
    }

    /**
     * Fills the callback parameters with local name, namespace, attach id, candidate versions and
     * WebDAV path. It then records a WSDLCallbackException carrying them as the file access
     * exception and calls handleAttach. Returns false if the handler handled the attach and true
     * otherwise; the exception is recorded in both cases. When checkReuseEnabled is false, reuse
     * counts as enabled.
     */
    protected boolean prepareAttachCallback(WebServiceSchemaAttachMap map, RegistryEntry schemaObject, boolean checkReuseEnabled)
            throws JAXRException {
        SchemaClassification sc = new SchemaClassification(getJAXR());
        WSDLCallbackParameters callbackParameters = new WSDLCallbackParameters(3, sc
                .getLocalName(schemaObject), sc.getNamespace(schemaObject));
        // With the check on, the schema must have a map entry, because its reuse flag is read
        // without a null check.
        boolean isReuseEnabled = (checkReuseEnabled ? map.getEntry(schemaObject).isReuseEnabled() : true);
        String attachId = schemaObject.getKey().getId();
        callbackParameters.setAttachId(attachId);
        setObjectsForCallback(callbackParameters, schemaObject, isReuseEnabled);
        callbackParameters.setUsedObjectWebdavPath(map.getWebdavPath(attachId));
        setFileAccessException(new WSDLCallbackException(callbackParameters));
        if (logDebug)
            logger.debug("prepareAttachCallback(): create WSDLCallbackException(ATTACH) with:\n" + callbackParameters);
        WSDLCallbackHandler callbackHandler = new WSDLCallbackHandler(getWsdlImportFileTable());
        if (callbackHandler.handleAttach(callbackParameters))
            return false;
        else
            return true;
    }

    /**
     * Looks in the map for a disabled schema with this local name and namespace. A hit goes
     * through the attach callback with reuse treated as enabled, and true means the import is
     * skipped.
     */
    protected boolean isDisabledReferenced(String localName, String namespace) throws JAXRException {
        WebServiceSchemaAttachMap map = getWsdlImportFileTable().getAttachSchemaMap();
        RegistryEntry schema = map.getDisabledSchemaObject(localName, namespace);
        if (schema == null)
            return false;
        return prepareAttachCallback(map, schema, false);
    }

    @Override
    protected WsdlTableEntry getMatching(String parentLocation, String parentNamespace, String importLocation,
            String namespace) throws JAXRException {
        if (logDebug)
            logger.debug("getMatching(Schema): importLocation [" + importLocation + "]");
        if (WebDAVFolderBasics.isWebDAVAddress(importLocation))
            return getWsdlImportFileTable().getExistingUrlEntry(importLocation);

        Collection<WsdlTableEntry> allMatchingEntries = getWsdlImportFileTable().getEntries(importLocation, namespace);
        if (allMatchingEntries.size() <= 1)
            return super.getMatching(parentLocation, parentNamespace, importLocation, namespace);

        if (logDebug)
            logger.debug("getMatching() with matching count: " + allMatchingEntries.size());
        ReferenceInfo parentRef = getParentReferenceInfo(parentLocation, parentNamespace);
        if (logDebug)
            logger.debug("getMatching(): parentRef: " + parentRef);

        Collection<WebServiceRefNode> allNodes = getWsdlImportFileTable().getElinkReferences().getAllNodes();
        WebServiceRefNodeList rfl = new WebServiceRefNodeList(getJAXR(), allNodes);
        Collection<WsdlTableEntry> resultEntries = getMatchingByParent(allMatchingEntries, parentRef, rfl);
        // checkAmbiguity sees the narrowed list before its first entry in iteration order is
        // returned.
        rfl.checkAmbiguity(resultEntries, WebServiceFileUtils.getLocalFilename(importLocation), "", true);
        WsdlTableEntry returnEntry = resultEntries.iterator().next();
        if (logDebug)
            logger.debug("getMatching() entry: " + returnEntry);
        return returnEntry;
    }

    /**
     * Keeps only existing-file entries whose stored WebDAV URL has a map entry and whose reference
     * node lists parentRef; entries of any other kind are dropped. The input order is preserved.
     */
    protected Collection<WsdlTableEntry> getMatchingByParent(Collection<WsdlTableEntry> allMatchingEntries,
            ReferenceInfo parentRef, WebServiceRefNodeList rfl) throws JAXRException {
        WebServiceSchemaAttachMap map = getWsdlImportFileTable().getAttachSchemaMap();
        Collection<WsdlTableEntry> resultEntries = new ArrayList<WsdlTableEntry>();
        for (WsdlTableEntry entry : allMatchingEntries) {
            if (entry instanceof ExistingWsdlTableEntry) {
                String existingWebdavURI = ((ExistingWsdlTableEntry) entry).getExistingURL();
                WebServiceWebDAVFileObject fileObj = map.getEntry(existingWebdavURI);
                if (fileObj != null) {
                    WebServiceRefNode node = new WebServiceRefNode(entry.getLocalName(), entry.getNamespace(), fileObj);
                    Collection<ReferenceInfo> refs = rfl.getReferencesOfNode(node);
                    if (logDebug) {
                        logger.debug("getMatching(): next node: " + node);
                        for (ReferenceInfo ref : refs)
                            logger.debug("  getMatching(): ref: " + ref);
                    }
                    // Membership is decided by ReferenceInfo equality through contains.
                    if (refs.contains(parentRef))
                        resultEntries.add(entry);
                }
            }
        }
        return resultEntries;
    }

    /**
     * The used object is always set as the default. With reuse enabled, every version from the
     * versioning adapter is offered; otherwise an empty list is set.
     */
    protected void setObjectsForCallback(WSDLCallbackParameters callbackParameters, RegistryObject usedObject,
            boolean reuseEnabled) throws JAXRException {
        if (logDebug)
            logger.debug("setObjectsForCallback(): [" + JAXRBasics.getJAXRVersionedObjectName(usedObject)
                    + "] reuseEnabled: " + reuseEnabled);
        callbackParameters.setDefaultUsedObject(usedObject);
        if (reuseEnabled) {
            VersioningAdapter va = new VersioningAdapter(getJAXR().getQMgr());
            Collection<RegistryObject> allVersions = va.getAllVersions(usedObject);
            callbackParameters.setUsedVersionObjects(allVersions);
        } else {
            callbackParameters.setUsedVersionObjects(new ArrayList<RegistryObject>());
        }
    }

    @Override
    public Collection<RegistryObject> getDeniedObjects() {
        return deniedObjects;
    }
}
