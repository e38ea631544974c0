/*
 * Freezes external links by copying their repository files into a folder named by a key, and
 * registering an ExternalLink for each copy. The copy covers the given link and every external
 * link reachable from it through associations. One LinkManager per collected link copies the file
 * and builds the clone. freezeExternalLink first clones all links, then repoints the clones'
 * associations from the originals to the matching clones. Clones and changed associations collect
 * in objectsToSave, which each public method resets, saves in one bulk call and checks with
 * JAXRBasics.analyseBulkResponse. The repository connector and the impact-analysis instance are
 * built on first use and then kept for later calls.
 */
package com.synenia.jaxr.webservice;

import com.synenia.impactanalysis.ImpactAnalysisFactory;
import com.synenia.impactanalysis.ImpactAnalysisInterface;
import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.importexport.IEventCallback;
import com.synenia.util.RepositoryConnector;
import com.synenia.util.RepositoryConnectorFactory;
import com.zallador.cst.util.base.FileUtil;
import com.zallador.cst.util.base.StringUtil;
import com.zallador.cst.util.security.Credentials;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.wvcm.ControllableResource;
import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.Slot;

public class ExternalLinkFreezer {
    private JAXRAccessor accessor;
    /**
     * Objects for the single bulk save. Each public call starts it as a new list, and it is filled
     * by LinkManager.cloneLink and by the association retargeting.
     */
    private ArrayList objectsToSave = null;
    /**
     * Created lazily from the accessor's user and password on the first freeze, then reused by
     * later calls and by every LinkManager.
     */
    private RepositoryConnector repConnector = null;
    private ImpactAnalysisInterface impactAnalysis = null;

    public ExternalLinkFreezer(
        final JAXRAccessor accessor,
        final String webDAVBaseUri,
        final IEventCallback eventCallback)
    {
        this.accessor = accessor;
    }

    /**
     * Replaces each external link of the service with its frozen clone and saves everything in one
     * call. Looping over a copy of the link collection lets the loop remove and add links without
     * disturbing the iteration.
     */
    public Service freezeService(final Service sourceObject) throws Exception {
        objectsToSave = new ArrayList();
        // each link of the service is frozen under a folder of the service's key; the service refers to the copies
        for (final Object link : new ArrayList(sourceObject.getExternalLinks())) {
            sourceObject.removeExternalLink((ExternalLink) link);
            sourceObject.addExternalLink(freezeExternalLink((ExternalLink) link, sourceObject.getKey().getId()));
        }
        // The service goes into the same bulk save, so its new link references are stored together
        // with the clones they point to.
        objectsToSave.add(sourceObject);
        final BulkResponse br = accessor.getLCMgr().saveObjects(objectsToSave);
        JAXRBasics.analyseBulkResponse(br);
        return sourceObject;
    }

    /**
     * Freezes one link. Because no key is passed, the copies go under a folder named by the link's
     * own key.
     */
    public ExternalLink freezeExternalLink(final ExternalLink sourceObject) throws Exception {
        objectsToSave = new ArrayList();

        final ExternalLink result = freezeExternalLink(sourceObject, null);
        final BulkResponse br = accessor.getLCMgr().saveObjects(objectsToSave);
        JAXRBasics.analyseBulkResponse(br);
        return result;
    }

    private ExternalLink freezeExternalLink(final ExternalLink sourceObject, final String sourceKey) throws Exception {
        ExternalLink result = sourceObject;
        // A null or empty key falls back to the link's own key; this value names the folder that
        // every copy goes under.
        final String sourceObjectKey = (StringUtil.isNullOrEmpty(sourceKey)) ? sourceObject.getKey().getId() : sourceKey;

        if (repConnector == null) {
            final Credentials credentials = new Credentials(accessor.getUser(), accessor.getPassword());
            repConnector = RepositoryConnectorFactory.newRepositoryConnector((SyneNiaConnection) accessor.getConnection(), credentials);
        }

        if (impactAnalysis == null) {
            impactAnalysis = ImpactAnalysisFactory.newImpactAnalysisInstance(accessor.getConnection());
        }

        // Holds one LinkManager for the source link, which collectLinks always adds first, and one
        // for each external link reachable from it.
        final ArrayList linkTable = getExternalLinks(repConnector, sourceObject, sourceObjectKey);

        // First pass: every collected link is cloned before any association is retargeted. The
        // second pass reads getClonedLink of association targets, which stays null until cloneLink
        // has run. The clone of the source link becomes the return value.
        Iterator it = linkTable.iterator();
        while (it.hasNext()) {
            final LinkManager linkManager = (LinkManager) it.next();
            final ExternalLink clonedLink = linkManager.cloneLink();
            if (linkManager.getOriginalLink().equals(sourceObject)) {
                result = clonedLink;
            }
        }

        // Second pass: copyAssociations left the associations on each clone pointing at the
        // original links. Each target that is itself a collected link is repointed at that link's
        // clone, and the association is queued for saving. Targets that are not collected links
        // are left unchanged and not queued.
        it = linkTable.iterator();
        while (it.hasNext()) {
            final LinkManager linkManager = (LinkManager) it.next();
            final ExternalLink clonedLink = linkManager.getClonedLink();
            final Collection associations = clonedLink.getAssociations();
            final Iterator at = associations.iterator();
            while (at.hasNext()) {
                final Association association = (Association) at.next();
                final RegistryObject originalTargetObj = association.getTargetObject();
                final LinkManager lm = findLinkManagerForOriginalLink(linkTable, originalTargetObj);
                if (lm != null) {
                    final RegistryObject clonedTargetObject = lm.getClonedLink();
                    association.setTargetObject(clonedTargetObject);
                    objectsToSave.add(association);
                }
            }
        }

        return result;
    }

    /**
     * Linear search using equals; returns null when the object is not one of the collected links.
     */
    private LinkManager findLinkManagerForOriginalLink(final ArrayList linkTable, final RegistryObject originalLink) {
        final Iterator it = linkTable.iterator();
        while (it.hasNext()) {
            final LinkManager linkManager = (LinkManager) it.next();
            if (linkManager.getOriginalLink().equals(originalLink)) {
                return linkManager;
            }
        }
        return null;
    }


    /**
     * Pairs one original link with its clone and the folder key; clonedLink stays null until
     * cloneLink runs. As an inner class it uses the outer accessor, impactAnalysis and
     * objectsToSave.
     */
    private class LinkManager {
        private String cloneKey;
        private String clonedUri = null;
        private ExternalLink clonedLink = null;
        private ExternalLink originalLink;
        private RepositoryConnector repConnector;

        public LinkManager(final RepositoryConnector repConnector, final ExternalLink originalLink, final String cloneKey) {
            this.cloneKey = cloneKey;
            this.originalLink = originalLink;
            this.repConnector = repConnector;
        }

        public ExternalLink getOriginalLink() {
            return originalLink;
        }

        public ExternalLink getClonedLink() {
            return clonedLink;
        }

        public String getOriginalUri() throws Exception {
            return originalLink.getExternalURI();
        }

        /**
         * Computed once and cached. The original URI is expected to begin with the repository URL
         * plus /projects/WSDL, and the part after that base is placed under a folder named
         * cloneKey inside the base. Example: with base B, original B + /a/x.wsdl and key K, the
         * result combines B, K and /a/x.wsdl.
         */
        public String getClonedUri() throws Exception {
            if (clonedUri == null) {
                final String baseUri = FileUtil.combinePaths(repConnector.getRepositoryUrl(), "/projects/WSDL");
                final String relativePath = getOriginalUri().substring(baseUri.length());
                clonedUri = FileUtil.combinePaths(FileUtil.combinePaths(baseUri, cloneKey), relativePath);
            }
            return clonedUri;
        }

        public ExternalLink cloneLink() throws Exception {

            // Copies the repository resource to the cloned URI; the version used below is read
            // from the returned copy.
            final ControllableResource resource = repConnector.copyResource(getOriginalUri(), getClonedUri(), true);

            String version = repConnector.getCurrentVersion(resource);
            // A version of 3 becomes the suffix " v3". A link named Orders is then renamed Orders
            // v3, and its description gets " v3 (originalUri)" appended.
            if (StringUtil.isNonEmpty(version)) {
                version = " v" + version;
            }
            final BusinessLifeCycleManager lcMgr = accessor.getLCMgr();
            final String relPath = repConnector.getRelativeUrl(getClonedUri());
            // If impact analysis already knows a link with the copy's relative URI, the first key
            // found is reused instead of creating a second link for the same file.
            final Collection keys = impactAnalysis.findLinksWithUri(relPath);
            if (!keys.isEmpty()) {
                final String key = (String) keys.iterator().next();
                final BusinessQueryManager qMgr = accessor.getQMgr();
                clonedLink = (ExternalLink) qMgr.getRegistryObject(key);
            }
            else {
                clonedLink = lcMgr.createExternalLink(getClonedUri(), originalLink.getDescription());
            }
            final String name = JAXRBasics.getJAXRObjectName(originalLink) + version;
            final InternationalString isName = lcMgr.createInternationalString(name);
            final String description = originalLink.getDescription().getValue() + version + " (" + getOriginalUri() + ")";
            final InternationalString isDescription = lcMgr.createInternationalString(description);

            // Only a newly created link receives the original's name, description, slots,
            // classifications and associations; a reused link keeps its own.
            if (keys.isEmpty()) {
                copyBaseProperties(originalLink, clonedLink);
                copyAssociations(originalLink, clonedLink);
            }

            // Name and description are set in both cases, overwriting what copyBaseProperties
            // copied.
            clonedLink.setName(isName);
            clonedLink.setDescription(isDescription);

            objectsToSave.add(clonedLink);

            return clonedLink;
        }


        /**
         * Cloned associations keep the original targets; freezeExternalLink later repoints the
         * ones that lead to other collected links.
         */
        private void copyAssociations(final RegistryObject src, final RegistryObject tgt) throws JAXRException {
            final Collection srcAssocs = src.getAssociations();
            final Iterator it = srcAssocs.iterator();
            while (it.hasNext()) {
                final Association srcAssoc = (Association) it.next();
                final Association tgtAssoc = cloneAssoc(srcAssoc);
                tgt.addAssociation(tgtAssoc);
            }
        }

        private Association cloneAssoc(final Association originalAssoc) throws JAXRException {
            final BusinessLifeCycleManager lcMgr = accessor.getLCMgr();
            final Association clonedAssoc = lcMgr.createAssociation(
                    originalAssoc.getTargetObject(), originalAssoc.getAssociationType());
            copyBaseProperties(originalAssoc, clonedAssoc);
            return clonedAssoc;
        }

        private void copyBaseProperties(final RegistryObject src, final RegistryObject tgt) throws JAXRException {
            tgt.setName(src.getName());
            tgt.setDescription(src.getDescription());
            copySlots(src, tgt);
            copyClassifications(src, tgt);
        }

        private void copySlots(final RegistryObject src, final RegistryObject tgt) throws JAXRException {
            final BusinessLifeCycleManager lcMgr = accessor.getLCMgr();
            final Collection srcSlots = src.getSlots();
            final Iterator it = srcSlots.iterator();
            while (it.hasNext()) {
                final Slot srcSlot = (Slot) it.next();
                // Each slot is recreated with the same name, values and type rather than shared
                // between the two objects.
                final Slot tgtSlot = lcMgr.createSlot(srcSlot.getName(), srcSlot.getValues(), srcSlot.getSlotType());
                tgt.addSlot(tgtSlot);
            }
        }

        private void copyClassifications(final RegistryObject src, final RegistryObject tgt) throws JAXRException {
            final BusinessLifeCycleManager lcMgr = accessor.getLCMgr();
            final Collection srcClassifications = src.getClassifications();
            final Iterator it = srcClassifications.iterator();
            while (it.hasNext()) {
                final Classification srcClassification = (Classification) it.next();
                // The new classification takes the source's scheme, name and value; the concept,
                // when present, is referenced rather than copied.
                final Classification tgtClassification = lcMgr.createClassification(srcClassification.getClassificationScheme(),
                                                                                      srcClassification.getName(),
                                                                                      srcClassification.getValue());
                final Concept srcConcept = srcClassification.getConcept();
                if (srcConcept != null) {
                    tgtClassification.setConcept(srcConcept);
                }
                tgt.addClassification(tgtClassification);
            }
        }

    }

    /**
     * Wraps every link reachable from sourceObject in a LinkManager with the same folder key,
     * keeping collection order with the source first.
     */
    private ArrayList getExternalLinks(final RepositoryConnector repConnector,
                                       final RegistryObject sourceObject,
                                       final String sourceObjectKey) throws Exception
    {
        final ArrayList linkList = new ArrayList();
        collectLinks(linkList, sourceObject);
        final ArrayList linkTable = new ArrayList(linkList.size());
        final Iterator it = linkList.iterator();
        while (it.hasNext()) {
            final ExternalLink el = (ExternalLink) it.next();
            linkTable.add(new LinkManager(repConnector, el, sourceObjectKey));
        }
        return linkTable;
    }

    /**
     * Depth-first walk over associated objects that are external links. The contains check stops
     * cycles and duplicates. If A and B are associated with each other, A is added, B is added
     * from A, and the walk back to A ends at once. Targets that are not links are neither added
     * nor followed.
     */
    private void collectLinks(final ArrayList linkList, final RegistryObject sourceObject) throws Exception {
        if (!linkList.contains(sourceObject)) {
            linkList.add(sourceObject);
            final Collection targetObjects = sourceObject.getAssociatedObjects();
            final Iterator it = targetObjects.iterator();
            while (it.hasNext()) {
                final RegistryObject targetObject = (RegistryObject) it.next();
                if (targetObject instanceof ExternalLink) {
                    collectLinks(linkList, targetObject);
                }
            }
        }
    }
}
