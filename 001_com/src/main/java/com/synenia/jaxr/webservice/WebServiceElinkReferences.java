package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.AssociationSetter;
import com.synenia.jaxr.common.VersioningAdapter;
import com.synenia.jaxr.schema.SchemaClassification;
import com.synenia.jaxr.schema.SchemaCollector;
import com.synenia.jaxr.schema.SchemaObjectsCollector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

/**
 * Class to handle references of WSDL and schemas held in the registry.<p>
 *
 * Nodes are identified by name and namespace. The same name and namespace may be
 * present more than once; such nodes are told apart by the references of their
 * parent nodes.
 */
public class WebServiceElinkReferences {
    /**
     * The debug level is read once, when the class loads. Changing the log level later does not
     * turn these messages on or off.
     */
    private static final Logger logger = Logger.getLogger(
            WebServiceElinkReferences.class);
    private static final boolean logDebug = logger.isDebugEnabled();

    /** Root name. */
    static final String WSDL_ROOT_NAME = "";

    /** Root namespace. */
    static final String WSDL_ROOT_NAMESPACE = "";

    private JAXRAccessor jaxr;
    private WsdlImportFileTable wsdlImportFileTable;
    private SchemaClassification sc;
    /**
     * Holds every loaded node, including the root. It is a HashSet, so adding a node equal to one
     * already present leaves a single entry, and iteration order is not fixed.
     */
    private Collection<WebServiceRefNode> referenceNodes;
    /**
     * This is non-null exactly when the object is initialized; see isInitialized().
     */
    private ExternalLink rootElink;
    /**
     * Set after the first initRootWsdl attempt, even one that fails, so the service lookup runs at
     * most once.
     */
    private boolean initWsdlCalled;

    /**
     * Constructor.
     * @param jaxr JAXRAccessor
     * @param importFileTable Maps WSDL import name to filename (typically with path),
     *                        may be null
     */
    public WebServiceElinkReferences(JAXRAccessor jaxr, WsdlImportFileTable importFileTable) {
        this.jaxr = jaxr;
        // May be null. Replacements then leave import entries untouched.
        this.wsdlImportFileTable = importFileTable;
        sc = new SchemaClassification(jaxr);
        rootElink = null;
        referenceNodes = new HashSet<WebServiceRefNode>();
        initWsdlCalled = false;
    }

    /**
     * Checks if new node is replace of existing present node. In this case the node is replaced.
     * @param presentNodes nodes present
     * @param newNode new node
     */
    private void checkPresentNode(Collection<WebServiceRefNode> presentNodes,
            WebServiceRefNode newNode) throws JAXRException {
        // With no present node nothing is removed. With exactly one, it is replaced without
        // comparing references. Only several candidates need a decision.
        int nodeCnt = presentNodes.size();
        if (logDebug) {
            logger.debug("checkPresentNode() for: " + newNode +
                    ", present nodes: " + nodeCnt);
        }
        WebServiceRefNode presentNode = null;

        if (nodeCnt == 1) {
            presentNode = presentNodes.iterator().next();
        } else if (nodeCnt > 1) {
            presentNode = handleAmbiguousNodeReplace(presentNodes, newNode);
        }

        if (presentNode != null) {
            ExternalLink presentElink = presentNode.getNode().getExternalLink();
            ExternalLink newElink = newNode.getNode().getExternalLink();

            // point the import table entry to the new external link
            if (wsdlImportFileTable != null && presentElink != null
                    && ! presentElink.equals(newElink) 
                    && newElink != null)
			{
            	// Both links must exist and differ. The table entry for the old URI is moved to
            	// the new URI, so imports resolve to the replacing file.
            	wsdlImportFileTable.updateExistingUrlEntry(
            			presentElink.getExternalURI(),
            			newElink.getExternalURI());
			}
            // Only the old node is removed here; add() inserts the new one afterwards.
            referenceNodes.remove(presentNode);
        }
    }

    private WebServiceRefNode handleAmbiguousNodeReplace(
            Collection<WebServiceRefNode> presentNodes, WebServiceRefNode newNode)
            throws JAXRException {
        // Decides which of several nodes with the same name and namespace the new node replaces.
        // The order is: an equal node already present means no replacement (null); then a node
        // holding another version of the same registry object; then a node whose references match
        // exactly; last, a node sharing at least one reference.
        if (logDebug) {
            logger.debug("handleAmbiguousNodeReplace(): " + newNode);
        }
        if (presentNodes.contains(newNode)) {
            return null;
        }

        // locate node of another version
        WebServiceRefNode versionNode = locateDifferentVersionNode(presentNodes, newNode);
        if (versionNode != null) {
            return versionNode;
        }

        // References are computed over all loaded nodes, not only the candidates, so nodes added
        // earlier in the same load count as parents.
        WebServiceRefNodeList nodeList = new WebServiceRefNodeList(jaxr);
        nodeList.addNodes(referenceNodes);

        // handle only one identical node
        Collection<WebServiceRefNode> identicalMatchNodes = new HashSet<WebServiceRefNode>();
        // handle only last matched partial node
        Collection<WebServiceRefNode> partialMatchNodes = new HashSet<WebServiceRefNode>();

        Collection<WebServiceRefNodeList.ReferenceInfo> newNodeReferences =
            nodeList.getReferencesOfNode(newNode);
        int newNodeCnt = newNodeReferences.size();
        if (logDebug) {
            logger.debug("handleAmbiguousNodeReplace(): try locate present node, newNodeRefs: " +
                newNodeCnt);
        }

        for (WebServiceRefNode presentNode : presentNodes) {
            Collection<WebServiceRefNodeList.ReferenceInfo> presentNodeReferences =
                nodeList.getReferencesOfNode(presentNode);

            // Compare the two collections of references.  Ugly to compare two lists
            // of structures, there is no ready-made function for this. Iterate
            // through one and find each element of the other list in the first
            // one and compare the sizes. Since there are no duplicates it
            // is a reliable check.
            int matchCnt = 0;

            for (WebServiceRefNodeList.ReferenceInfo newNodeReference : newNodeReferences) {
                // Note: list.contains() supposes that ReferenceInfo implements equals(),
                // else the identity between two equal objects is not checked and always
                // false results (except of identity)
                if (presentNodeReferences.contains(newNodeReference)) {
                    matchCnt++;
                }
            }
            // Example: the new node has refs {A, B}. Present {A, B} gives matchCnt 2 with equal
            // sizes, so it is identical. Present {A, B, C} also gives 2, but its size is 3, so it
            // is partial. Present {C} gives 0 and is ignored.
            if (newNodeCnt == matchCnt && newNodeCnt == presentNodeReferences.size()) {
                if (logDebug) {
                    logger.debug("handleAmbiguousNodeReplace(): add identical: " +
                        presentNode);
                }
                // request : ReferenceInfo implements equals()
                identicalMatchNodes.add(presentNode);

            } else if (matchCnt > 0) {
                if (logDebug) {
                    logger.debug("handleAmbiguousNodeReplace(): add partial: " +
                         presentNode);
                }
                partialMatchNodes.add(presentNode);
            }
        }

        if (logDebug) {
            logger.debug("handleAmbiguousNodeReplace(): identicalMatches: " +
                identicalMatchNodes.size() + ", partialMatched: " +
                partialMatchNodes.size());
        }

        // Exactly one identical match wins outright. Two or more fall through to the ambiguity
        // checks.
        if (identicalMatchNodes.size() == 1) {
            return identicalMatchNodes.iterator().next();
        }

        // check ambiguity in both sets, the relative sizes can be different
        nodeList.checkAmbiguity(identicalMatchNodes, newNode.getName(),
            newNode.getNamespace(), false);
        nodeList.checkAmbiguity(partialMatchNodes, newNode.getName(),
                newNode.getNamespace(), true);

        // return partial node
        return partialMatchNodes.iterator().next();
    }

    /**
     * Locate WSDL node of different version.
     * @param presentNodes present nodes
     * @param newNode new node
     * @return WebServiceRefNode null is not a version node
     * @throws JAXRException
     */
    private WebServiceRefNode locateDifferentVersionNode(
            Collection<WebServiceRefNode> presentNodes, WebServiceRefNode newNode)
            throws JAXRException {
        // Returns the first present node whose top registry object is another version of the new
        // node's top object, or null when there is none.
        VersioningAdapter va = new VersioningAdapter(jaxr.getQMgr());

        if (logDebug) {
            logger.debug("locateDifferentVersionNode(): for node " + newNode);
        }
        RegistryObject newNodeObj = newNode.getNode().getTopObject();

        Collection<RegistryObject> allVersions = va.getAllVersions(newNodeObj);
        // Drops the new node's own object, so a present node holding that same object is not taken
        // for a different version.
        allVersions.remove(newNodeObj);
        if (! allVersions.isEmpty()) {
            for (WebServiceRefNode presentNode : presentNodes) {
                RegistryObject presentNodeObj = presentNode.getNode().getTopObject();
                if (allVersions.contains(presentNodeObj)) {
                    if (logDebug) {
                        logger.debug("locateDifferentVersionNode(): found node " + presentNode);
                    }
                    return presentNode;
                }
            }
        }
        if (logDebug) {
            logger.debug("locateDifferentVersionNode(): not a version node");
        }
        return null;
    }

    /**
     * Get WebServiceWebDAVFileObject by name and namespace.
     * Ambiguity check is performed.
     * @param name node name wanted
     * @param namespace node namespace wanted
     * @param parentRef parent reference to decide about ambiguity
     * @return WebServiceWebDAVFileObject, null is not found or ambiguous
     */
    public WebServiceWebDAVFileObject get(String name, String namespace,
        WebServiceRefNodeList.ReferenceInfo parentRef) throws JAXRException
    {
        // A single candidate is returned without looking at parentRef. With several, exactly one
        // must list parentRef among its references; none, or two or more, give null.
        if (logDebug) {
            logger.debug("WebServiceElinkReferences.get() [" + name +
                    "] namespace [" + namespace + "] parent [" +
                    parentRef.getLocalName() + "]");
        }

        WebServiceWebDAVFileObject fileObj = null;

        Collection<WebServiceRefNode> nodes = getNodes(name, namespace);
        if (! nodes.isEmpty()) {
            if (nodes.size() == 1) {
				fileObj = nodes.iterator().next().getNode();
            } else {
                WebServiceRefNodeList nodeList = new WebServiceRefNodeList(jaxr);
                nodeList.addNodes(referenceNodes);

                // loop through all candidates
                for (WebServiceRefNode node : nodes) {

                    Collection<WebServiceRefNodeList.ReferenceInfo> nodeRefs =
                        nodeList.getReferencesOfNode(node);

                    if (nodeRefs.contains(parentRef)) {
                        if (fileObj != null) {
                            if (logDebug) {
                                logger.debug("WebServiceElinkReferences.get(): ignore ambiguous");
                            }
                            return null;
                        }
                        fileObj = node.getNode();
                    }
                }
            }
        }

        if (logDebug) {
            logger.debug("WebServiceElinkReferences.get() [" + name +
                "] namespace [" + namespace + "] fileObj: " + fileObj);
        }
        return fileObj;
    }

    /**
     * Get list of nodes for name + namespace.
     * @param name node name to look for
     * @param namespace node namespace to look for
     * @return Collection of WebServiceRefNode
     */
    public Collection<WebServiceRefNode> getNodes(String name, String namespace) {
        // Matches both name and namespace exactly. Returns a new list, empty when nothing matches.
        // Stored names and namespaces must be non-null.
        Collection<WebServiceRefNode> nodes = new ArrayList<WebServiceRefNode>();
        for (WebServiceRefNode node : referenceNodes) {
            if (node.getName().equals(name) && node.getNamespace().equals(namespace)) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    /** True if root already set. */
    public boolean isInitialized() {
        return rootElink != null;
    }

    /** Return root ExternalLink. */
    public ExternalLink getRootElink() {
        return rootElink;
    }

    /** Get all nodes, not cloned. */
    public Collection<WebServiceRefNode> getAllNodes() {
        // Returns the live set, so a caller's changes change this object. It must not be modified
        // while another method iterates it.
        return referenceNodes;
    }

    /**
     * Initialize this object with the root object - WSDL or Schema -
     * from which all file objects are to be loaded.
     * Must be called before use.
     * @param objectId id of root object
     */
    public void setRootNode(String objectId) throws JAXRException {
        // Does nothing when objectId or jaxr is null or a root is already set. If the object is
        // neither a Service nor an XML schema, or has no external link, rootElink stays null and a
        // later call can try again.
        if (objectId != null && jaxr != null && !isInitialized()) {
            // set root node
            RegistryObject regObj = jaxr.getQMgr().getRegistryObject(objectId);
            if (regObj instanceof Service) {
                Service service = (Service)regObj;
                final ExternalLink serviceElink = WebServiceRegistrator.getServiceEL(service);
                rootElink = serviceElink;
                if (rootElink != null) {
                    WebServiceWebDAVFileObject rootNode = new WebServiceWebDAVFileObject(
                            jaxr.getQMgr(), rootElink);
                    // The root is stored under the root name and namespace. getNodeReference finds
                    // root parents by this zero-length name.
                    add(WSDL_ROOT_NAME, WSDL_ROOT_NAMESPACE, rootNode, false);

                    WebServiceAllSchemaCollector schemaColl =
                        new WebServiceAllSchemaCollector(jaxr.getQMgr(), service);

                    final Collection<RegistryEntry> presentSchemas = schemaColl.getObjectList();
                    // Initial load: no replace checks run, so every schema and sub WSDL is simply
                    // added.
                    addSchemas(presentSchemas);

                    final Collection<ExternalLink> subElinks = schemaColl.getSubWsdlElinks();
                    addSubElinks(subElinks);
                }
            } else if (SchemaClassification.isXMLSchemaObject(jaxr.getQMgr(), regObj)) {
                RegistryEntry schemaObj = (RegistryEntry)regObj;
                final WebServiceWebDAVFileObject schemaNode = new WebServiceWebDAVFileObject(
                        jaxr.getQMgr(), schemaObj);
                // Only the collected schema objects are added as nodes. The root schema becomes a
                // node only if the collector returns it.
                rootElink = schemaNode.getExternalLink();
                if (rootElink != null) {
                    SchemaCollector schemaColl =
                        new SchemaObjectsCollector(jaxr.getQMgr(), schemaObj);

                    final Collection<RegistryEntry> schemas = schemaColl.getSchemaObjects();
                    addSchemas(schemas);
                }
            }
        }

        if (logDebug) {
            logger.debug("setRootNode (" + objectId + "): " + this);
        }
    }

    private void addSchemas(Collection<RegistryEntry> schemas)
        throws JAXRException
    {
        addSchemas(schemas, false);
    }

    private void addSchemas(Collection<RegistryEntry> schemas, boolean replace) throws JAXRException {
        for (RegistryEntry presentSchema : schemas) {
            WebServiceWebDAVFileObject schemaNode = new WebServiceWebDAVFileObject(
                    jaxr.getQMgr(), presentSchema);
            // Each schema is keyed by the local name and namespace from its classification.
            final String schemaName = getSchemaLocalName(presentSchema);
            final String schemaNamespace = getSchemaNamespace(presentSchema);
            add(schemaName, schemaNamespace, schemaNode, replace);
        }
    }

    protected String getSchemaLocalName(RegistryEntry schema)
        throws JAXRException
    {
        return sc.getLocalName(schema);
    }

    protected String getSchemaNamespace(RegistryEntry schema)
        throws JAXRException
    {
        return sc.getNamespace(schema);
    }

    private void addSubElinks(Collection<ExternalLink> subElinks) throws JAXRException {
        addSubElinks(subElinks, false);
    }

    private void addSubElinks(Collection<ExternalLink> subElinks, boolean replace) throws JAXRException {
        for (ExternalLink subElink : subElinks) {
            WebServiceWebDAVFileObject subWsdlNode = new WebServiceWebDAVFileObject(
                    jaxr.getQMgr(), subElink);
            // A sub WSDL is keyed by the local file name of its URI and by the target namespace
            // found by parsing it. This means each sub link is fetched and parsed here.
            final String subWsdlName = getSubElinkLocalName(subElink);
            final String subWsdlNamespace = getSubElinkNamespace(subElink);
            add(subWsdlName, subWsdlNamespace, subWsdlNode, replace);
        }
    }

    protected String getSubElinkLocalName(ExternalLink subElink)
        throws JAXRException
    {
        return WebServiceFileUtils.getLocalFilename(subElink.getExternalURI());
    }

    protected String getSubElinkNamespace(ExternalLink subElink)
        throws JAXRException
    {
        return getSubWsdlNamespace(subElink.getExternalURI());
    }

    /**
     * Add node to the reference nodes, replacing a present one if requested.
     */
    private void add(String name, String namespace, WebServiceWebDAVFileObject fileObj, boolean replace) throws JAXRException {

        if (logDebug) {
            logger.debug("WebServiceElinkReferences.add() [" + name +
                    "] namespace [" + namespace + "] fileObj: " + fileObj);
        }

        // With replace, a present node with the same name and namespace may be removed first. The
        // new node is added in every case.
        if (replace) {
            final WebServiceRefNode newNode = new WebServiceRefNode(name, namespace, fileObj);
            checkPresentNode(getNodes(name, namespace), newNode);
        }
        referenceNodes.add(new WebServiceRefNode(name, namespace, fileObj));
    }

    /**
     * Handles a special case. While loading new objects it is possible
     * that versions of objects occur which replace the just loaded object.
     * @param name name
     * @param namespace namespace
     * @param node node to add
     */
    public void addReplace(String name, String namespace, WebServiceWebDAVFileObject node)
        throws JAXRException
    {
        add(name, namespace, node, true);
    }

    private String getSubWsdlNamespace(String webdavURI)
        throws JAXRException
    {
        // Parses the WSDL at the WebDAV URI with the accessor's credentials. Any parse failure
        // becomes a JAXRException, which stops the current add loop.
        WebServiceWSDLParser wsdlParser = new WebServiceWSDLParser(jaxr,
                webdavURI, jaxr.getUser(), jaxr.getPassword());
        try {
            wsdlParser.parse();
        } catch (Exception e) {
            throw new JAXRException(e);
        }
        return wsdlParser.getTargetNamespace();
    }

    public boolean initRootWsdl(String serviceName, String wsdlNamespace) {
        if (logDebug) {
            logger.debug("initRootWsdl(): [" + serviceName + "], namespace: [" +
                wsdlNamespace +"]");
        }

        // initialization is attempted only once
        boolean initPerformed = false;

        // Runs at most once, and only while no root is set. Errors are logged, not thrown. When
        // several services match, the first one returned is used. True means setRootNode was
        // called, not that a root is now set.
        if (!isInitialized() && ! initWsdlCalled) {
            try {
                final WebServiceFindByClassification wf =
                    new WebServiceFindByClassification(jaxr);
                Collection<Service> services = wf.findServicesByNamespace(serviceName,
                        wsdlNamespace);

                if (!services.isEmpty()) {
                    final Service s = services.iterator().next();
                    setRootNode(s.getKey().getId());
                    initPerformed = true;
                }

            } catch (Exception e) {
                // just log
                logger.error("initRootWsdl() unexpected exception", e);
            }
            initWsdlCalled = true;
        }
        return initPerformed;
    }

    /**
     * Init from root schema
     * @param rootSchemaElink Root schema Elink
     */
    public void initRootSchema(ExternalLink rootSchemaElink)
        throws JAXRException
    {
        if (logDebug) {
            logger.debug("initRootWsdl(): " + rootSchemaElink.getExternalURI());
        }
        // Only a RegistryEntry top object is passed on, and setRootNode still requires it to be an
        // XML schema; otherwise the object stays uninitialized.
        if (!isInitialized()) {
            final WebServiceWebDAVFileObject wfo =
                new WebServiceWebDAVFileObject(jaxr.getQMgr(), rootSchemaElink);
            RegistryObject topObj = wfo.getTopObject();
            if (topObj instanceof RegistryEntry) {
                setRootNode(topObj.getKey().getId());
            }
        }
    }

    /**
     * Traverse everything starting from root.
     * @param rootElink Root ExternalLink
     */
    public void setNodes(ExternalLink rootElink)
        throws JAXRException
    {
        // The first call only adds. Once nodes exist, every add goes through the replace check.
        // The parameter shadows the field, so the stored root link is not changed here.
        final boolean replace = referenceNodes.size() > 0;
        if (logDebug) {
            logger.debug("setNodes(replace=" + replace + ") for elink: " + rootElink);
        }
        final WebServiceWebDAVFileObject wfo =
            new WebServiceWebDAVFileObject(jaxr.getQMgr(), rootElink);
        final RegistryObject regObj = wfo.getTopObject();
        if (regObj instanceof ExternalLink) {
            final WebServiceAllElinkCollector elinkColl =
                new WebServiceAllElinkCollector(jaxr.getQMgr(), rootElink);

            Collection<RegistryEntry> schemas = elinkColl.getAllSchemas();
            Collection<ExternalLink> subElinks = elinkColl.getSubWsdlElinks();
            // Each replace check sees the nodes added earlier in this call, so schemas are already
            // present when the sub WSDLs are checked.
            addSchemas(schemas, replace);
            addSubElinks(subElinks, replace);

        } else if (SchemaClassification.isXMLSchemaObject(jaxr.getQMgr(), regObj)) {
            SchemaCollector schemaColl =
                new SchemaObjectsCollector(jaxr.getQMgr(), (RegistryEntry)regObj);
            Collection<RegistryEntry> schemas = schemaColl.getSchemaObjects();

            addSchemas(schemas, replace);
        }

        if (logDebug) {
            logger.debug("setNodes() end: " + this);
        }
    }

    /**
     * Get the reference of a node.
     * @param refNode Referenced node
     * @param parentName import/include parentName or '' if root
     * @param parentNamespace the namespace of the parentName
     * @return node reference
     */
    public NodeRefResult getNodeReference(WebServiceWebDAVFileObject refNode,
            String parentName, String parentNamespace) throws JAXRException {
        if (logDebug) {
            logger.debug("getNodeReference(): for parentName [" + parentName + "] refNode: " +
                refNode);
        }

        // Finds which version of refNode's object a parent actually uses. Parents named parentName
        // are tried first, then root nodes. Within each pass, the first version in getAllVersions
        // order that has a uses association wins. Without a match, refNode itself is returned.
        RegistryObject refObj = refNode.getTopObject();
        AssociationSetter assocSetter = new AssociationSetter(jaxr);
        VersioningAdapter va = new VersioningAdapter(jaxr.getQMgr());
        final Collection<RegistryObject> allVersionObjects =
            va.getAllVersions(refObj);

        if (logDebug) {
            logger.debug("getNodeReference(): number of versions: " +
                allVersionObjects.size());
        }

        final Collection<WebServiceRefNode> refNodes = getAllNodes();

        // first nodes having parentName
        for (WebServiceRefNode node : refNodes) {
            if (logDebug) {
                logger.debug("getNodeReference(): next node1: " + node);
            }
            // The non-empty check keeps root nodes out of this pass, even when parentName is
            // empty.
            if (node.getName().length() > 0 && node.getName().equals(parentName)) {
                WebServiceWebDAVFileObject parentNode = node.getNode();
                RegistryObject parentTopObj = parentNode.getTopObject();

                // Only one reference is returned, the first version used by the parent.

                // TODO which is the right order to iterate?
                for (RegistryObject versionObj : allVersionObjects) {
                    WebServiceWebDAVFileObject versionNode =
                        new WebServiceWebDAVFileObject(jaxr.getQMgr(), versionObj);
                    RegistryObject versionTopObj = versionNode.getTopObject();
                    if (assocSetter.isUsesAssociation(parentTopObj, versionTopObj)) {
                        if (logDebug) {
                            logger.debug("getNodeReference(): return1: " + versionNode);
                        }
                        return new NodeRefResult(versionNode, allVersionObjects);
                    }
                }
            }
        }

        // then nodes not having parentName
        for (WebServiceRefNode node : refNodes) {
            if (logDebug) {
                logger.debug("getNodeReference(): next node2: " + node);
            }
            if (node.getName().length() == 0) {
                WebServiceWebDAVFileObject parentNode = node.getNode();
                RegistryObject parentTopObj = parentNode.getTopObject();

                // TODO which is the right order to iterate?
                for (RegistryObject versionObj : allVersionObjects) {
                    WebServiceWebDAVFileObject versionNode =
                        new WebServiceWebDAVFileObject(jaxr.getQMgr(), versionObj);
                    RegistryObject versionTopObj = versionNode.getTopObject();
                    if (assocSetter.isUsesAssociation(parentTopObj, versionTopObj)) {
                        if (logDebug) {
                            logger.debug("getNodeReference(): return2: " + versionNode);
                        }
                        return new NodeRefResult(versionNode, allVersionObjects);
                    }
                }
            }
        }

        // else return top
        if (logDebug) {
            logger.debug("getNodeReference(): return top: " + refNode);
        }
        // Fallback: refNode as given, still carrying the full version list.
        return new NodeRefResult(refNode, allVersionObjects);
    }

    /**
     * Get all external links used as node references.
     */
    public Collection<ExternalLink> getNodeElinks() {
        // Nodes without an external link are skipped.
        Collection<ExternalLink> elinks = new ArrayList<ExternalLink>();
        for (WebServiceRefNode node : getAllNodes()) {
            ExternalLink elink = node.getNode().getExternalLink();
            if (elink != null) {
                elinks.add(elink);
            }
        }
        return elinks;
    }

    /**
     * Get external link for WebDAV URI.
     * @param webdavURI WebDAV URI
     * @return ExternalLink, null if not found
     */
    public ExternalLink getExternalLink(String webdavURI) throws JAXRException {
        for (WebServiceRefNode node : getAllNodes()) {
            ExternalLink elink = node.getNode().getExternalLink();
            // The URI must match exactly; the first matching node wins.
            if (elink != null && elink.getExternalURI().equals(webdavURI)) {
                return elink;
            }
        }
        return null;
    }

    /**
     * Get node for top object.
     * @param topObject to be looked up
     * @return WebServiceRefNode, null if not found
     */
    public WebServiceRefNode getNode(RegistryObject topObject) throws JAXRException {
        for (WebServiceRefNode refNode : getAllNodes()) {
            // topObject must be non-null. The first node with an equal top object is returned.
            if (topObject.equals(refNode.getNode().getTopObject())) {
                return refNode;
            }
        }
        return null;
    }

    /**
     * Replace an external link.
     * @param oldElink Old ExternalLink
     * @param newElink New ExternalLink
     */
    public void replace(ExternalLink oldElink, ExternalLink newElink) throws JAXRException {
        if (logDebug) {
            logger.debug("WebServiceElinkReferences.replace(): old: " + oldElink +
                    ", new :" + newElink);
        }
        // Only the first node linked to oldElink is replaced, keeping its name and namespace. The
        // root link follows if it was the replaced one. oldElink must be non-null.
        for (WebServiceRefNode node : referenceNodes) {
            ExternalLink elink = node.getNode().getExternalLink();
            if (oldElink.equals(elink)) {
                String name = node.getName();
                String namespace = node.getNamespace();
                referenceNodes.remove(node);
                if (rootElink.equals(oldElink)) {
                    rootElink = newElink;
                }
                WebServiceWebDAVFileObject newNode = new WebServiceWebDAVFileObject(
                        jaxr.getQMgr(), newElink);
                referenceNodes.add(new WebServiceRefNode(name, namespace, newNode));
                // Stopping right after the set changes keeps the iterator from advancing over the
                // modified HashSet.
                break;
            }
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(80);
        sb.append("Number of nodes: ");
        sb.append(referenceNodes.size());
        sb.append(", rootElink: ");
        sb.append(rootElink);
        sb.append('\n');

        for (WebServiceRefNode n : referenceNodes) {
            sb.append("  node: ");
            sb.append(n);
            sb.append('\n');
        }

        return sb.toString();
    }

    public static class NodeRefResult extends WebServiceRefNode {
        private Collection<RegistryObject> allVersionObjects;

        NodeRefResult(WebServiceWebDAVFileObject node,
            Collection<RegistryObject> allVersionObjects)
        {
            // Always carries the root name and namespace; only the file object and the versions
            // matter.
            super(WSDL_ROOT_NAME, WSDL_ROOT_NAMESPACE, node);
            this.allVersionObjects = allVersionObjects;
        }

        public Collection<RegistryObject> getAllVersionObjects() {
            return allVersionObjects;
        }

        public boolean equals(Object obj) {
            // Only another NodeRefResult can be equal. The version lists are not compared here.
            if (!(obj instanceof NodeRefResult)) {
                return false;
            }
            return super.equals(obj);
        }
    }

}
