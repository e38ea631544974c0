/* Stand-in for the registry server's version management service (com.synenia.registry.versionmanagementservices):
 * creates new versions of registry objects. 001 jaxr/common/VersioningAccess loads it by name and calls it by reflection. */
package com.synenia.registry.versionmanagementservices;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.Slot;
import javax.xml.registry.infomodel.SpecificationLink;

import org.apache.log4j.Logger;

/**
 * Creates new versions of registry objects, as the registry's version management does:
 * <ul>
 * <li>the new version is a copy of the object (name, description, classifications, slots,
 * external links as new links to the same URIs, associations; for a service also its bindings
 * with their specification links) with the major version one higher, the given user version and,
 * if given, the given submitting organization;</li>
 * <li>the new version has a "Supersedes" association to the old one, classified with the concept
 * "Versioning" of the taxonomy "SyneNiaVersioning", which marks it as a version association.</li>
 * </ul>
 * Only the latest version of an object can get a new version. A copy ({@link #copy}) is the same
 * without the version association and with the version numbers of a new object.
 */
public class VersionAdministrator {

	private static final Logger logger = Logger.getLogger(VersionAdministrator.class);

	static final String ASSOCIATION_SUPERSEDES = "Supersedes";
	static final String VERSION_TAXONOMY = "SyneNiaVersioning";
	static final String VERSION_CONCEPT = "Versioning";
	static final String OBJECT_TYPE_KEY_XMLSchema = "uddi:1e494340-e8fd-11dc-9738-fd9882af14c3";

	private final JAXRAccessor jaxr;
	private final BusinessLifeCycleManager lcm;
	private final BusinessQueryManager bqm;

	public VersionAdministrator(JAXRAccessor jaxr) {
		this.jaxr = jaxr;
		this.lcm = jaxr.getLCMgr();
		this.bqm = jaxr.getQMgr();
	}

	// ---- entry points called by reflection ----

	/**
	 * New version of the service (without new versions of the objects it uses).
	 *
	 * @return the new version of the service
	 */
	public Collection<RegistryObject> getAndCreateServiceShallowVersion(Service service, String userVersion)
			throws JAXRException {
		Collection<RegistryObject> created = new ArrayList<RegistryObject>();
		created.add(createServiceShallowVersion(service, userVersion, null));
		return created;
	}

	/** New versions of the service and of the XML schemas it uses. */
	public void createServiceWithSchemasVersion(Service service) throws JAXRException {
		createServiceWithSchemasVersion(service, null);
	}

	/** New versions of the service and of the XML schemas it uses, with the user version. */
	public void createServiceWithSchemasVersion(Service service, String userVersion) throws JAXRException {
		checkLatest(service);
		Map<String, RegistryObject> schemaVersions = new LinkedHashMap<String, RegistryObject>();
		for (Object o : service.getAssociations()) {
			RegistryObject target = ((Association) o).getTargetObject();
			if (target != null && isOfType(target, OBJECT_TYPE_KEY_XMLSchema) && !isVersionAssociation((Association) o)
					&& !schemaVersions.containsKey(target.getKey().getId()) && getHigherVersion(target) == null) {
				schemaVersions.put(target.getKey().getId(), newVersion(target, userVersion, null, true, null));
			}
		}
		List<RegistryObject> toSave = new ArrayList<RegistryObject>(schemaVersions.values());
		RegistryObject newService = newVersion(service, userVersion, null, true, schemaVersions);
		toSave.add(newService);
		save(toSave);
	}

	/** New versions of each of the objects. */
	public void createShallowVersions(Collection objects) throws JAXRException {
		createShallowVersions(objects, null, null);
	}

	/** A one-time copy of the object, saved as a new object. */
	public void copy(RegistryObject object) throws JAXRException {
		RegistryObject copy = newVersion(object, null, null, false, null);
		save(single(copy));
	}

	// ---- the work, also used with a versioning context ----

	/**
	 * New version of the service.
	 *
	 * @param organization the submitting organization of the new version; null keeps the old one's
	 */
	public RegistryObject createServiceShallowVersion(Service service, String userVersion, Organization organization)
			throws JAXRException {
		checkLatest(service);
		RegistryObject created = newVersion(service, userVersion, organization, true, null);
		save(single(created));
		return created;
	}

	/** New versions of each of the objects; returns them in the same order. */
	public List<RegistryObject> createShallowVersions(Collection objects, String userVersion, Organization organization)
			throws JAXRException {
		List<RegistryObject> created = new ArrayList<RegistryObject>();
		if (objects == null) {
			return created;
		}
		for (Iterator<?> it = objects.iterator(); it.hasNext();) {
			RegistryObject ro = (RegistryObject) it.next();
			checkLatest(ro);
			created.add(newVersion(ro, userVersion, organization, true, null));
		}
		save(created);
		return created;
	}

	// ---- copying ----

	/**
	 * Builds the copy (not saved).
	 *
	 * @param replacements targets to replace in the copied associations (old key id to new object), or null
	 */
	private RegistryObject newVersion(RegistryObject old, String userVersion, Organization organization,
			boolean asVersion, Map<String, RegistryObject> replacements) throws JAXRException {
		if (logger.isDebugEnabled()) {
			logger.debug("newVersion(" + old.getKey().getId() + ", " + userVersion + ", version: " + asVersion + ")");
		}
		RegistryObject copy = createEmpty(old);
		copy.setName(copyString(old.getName()));
		copy.setDescription(copyString(old.getDescription()));
		for (Object o : old.getClassifications()) {
			Classification c = copyClassification((Classification) o);
			if (c != null) {
				copy.addClassification(c);
			}
		}
		for (Object o : old.getSlots()) {
			Slot s = (Slot) o;
			copy.addSlot(lcm.createSlot(s.getName(), new ArrayList<Object>(s.getValues()), s.getSlotType()));
		}
		for (Object o : old.getExternalLinks()) {
			ExternalLink el = copyExternalLink((ExternalLink) o);
			if (asVersion) {
				versionRepositoryFile(el, old, copy);
			}
			copy.addExternalLink(el);
		}
		for (Object o : old.getAssociations()) {
			Association a = (Association) o;
			if (isVersionAssociation(a) || a.getTargetObject() == null) {
				continue;
			}
			RegistryObject target = a.getTargetObject();
			if (replacements != null && replacements.containsKey(target.getKey().getId())) {
				target = replacements.get(target.getKey().getId());
			}
			Association na = lcm.createAssociation(target, a.getAssociationType());
			if (a.getName() != null) {
				na.setName(copyString(a.getName()));
			}
			for (Object so : a.getSlots()) {
				Slot s = (Slot) so;
				na.addSlot(lcm.createSlot(s.getName(), new ArrayList<Object>(s.getValues()), s.getSlotType()));
			}
			copy.addAssociation(na);
		}
		if (old instanceof Service && copy instanceof Service) {
			for (Object o : ((Service) old).getServiceBindings()) {
				((Service) copy).addServiceBinding(copyBinding((ServiceBinding) o));
			}
			((Service) copy).setProvidingOrganization(((Service) old).getProvidingOrganization());
		}
		if (old instanceof RegistryEntry && copy instanceof RegistryEntry) {
			RegistryEntry oldEntry = (RegistryEntry) old;
			RegistryEntry newEntry = (RegistryEntry) copy;
			if (asVersion) {
				newEntry.setMajorVersion(oldEntry.getMajorVersion() + 1);
				newEntry.setMinorVersion(0);
				newEntry.setUserVersion(userVersion != null ? userVersion : oldEntry.getUserVersion());
			} else {
				newEntry.setUserVersion(oldEntry.getUserVersion());
			}
		}
		Organization org = organization != null ? organization : old.getSubmittingOrganization();
		if (org != null && copy instanceof SyneNiaRegistryObject) {
			((SyneNiaRegistryObject) copy).setSubmittingOrganization(org);
		}
		if (asVersion) {
			copy.addAssociation(createVersionAssociation(old));
		}
		return copy;
	}

	private RegistryObject createEmpty(RegistryObject old) throws JAXRException {
		if (old instanceof Service) {
			return lcm.createService("");
		}
		if (old instanceof ExternalLink) {
			return copyExternalLink((ExternalLink) old);
		}
		if (old instanceof RegistryEntry) {
			Concept type = old.getObjectType();
			if (type != null && lcm instanceof com.synenia.jaxr.SyneNiaLifeCycleManager) {
				return ((com.synenia.jaxr.SyneNiaLifeCycleManager) lcm).createObject(type);
			}
			return (RegistryObject) lcm.createObject("RegistryEntry");
		}
		throw new JAXRException("Objects of type " + old.getClass().getName() + " cannot be versioned");
	}

	private ServiceBinding copyBinding(ServiceBinding old) throws JAXRException {
		ServiceBinding b = lcm.createServiceBinding();
		b.setName(copyString(old.getName()));
		b.setDescription(copyString(old.getDescription()));
		b.setValidateURI(false);
		b.setAccessURI(old.getAccessURI());
		for (Object o : old.getClassifications()) {
			Classification c = copyClassification((Classification) o);
			if (c != null) {
				b.addClassification(c);
			}
		}
		for (Object o : old.getSpecificationLinks()) {
			SpecificationLink sl = (SpecificationLink) o;
			SpecificationLink nsl = lcm.createSpecificationLink();
			nsl.setName(copyString(sl.getName()));
			nsl.setDescription(copyString(sl.getDescription()));
			nsl.setUsageDescription(copyString(sl.getUsageDescription()));
			if (sl.getUsageParameters() != null) {
				nsl.setUsageParameters(new ArrayList<Object>(sl.getUsageParameters()));
			}
			nsl.setSpecificationObject(sl.getSpecificationObject());
			b.addSpecificationLink(nsl);
		}
		return b;
	}

	/**
	 * A file in this server's repository kept in a folder named after the old object's key (e.g. a
	 * schema's /projects/WSDL/uddi_<key>/a.xsd) is copied to the folder named after the new version's
	 * key, and the new version's link points there, so each version has its own file.
	 */
	private void versionRepositoryFile(ExternalLink el, RegistryObject old, RegistryObject copy) throws JAXRException {
		String uri = el.getExternalURI();
		String root = jaxr.getWebdavRoot();
		String oldFolder = "/" + old.getKey().getId().replace(':', '_') + "/";
		if (uri == null || !uri.startsWith(root + "/") || !uri.contains(oldFolder)) {
			return;
		}
		String path = uri.substring(root.length());
		String newPath = path.replace(oldFolder, "/" + copy.getKey().getId().replace(':', '_') + "/");
		com.synenia.stub.repository.RepositoryStore store = com.synenia.stub.repository.RepositoryStore.forUrl(jaxr.getDbURL());
		try {
			if (store.exists(path)) {
				String folder = com.synenia.stub.repository.RepositoryStore.parent(newPath);
				if (!store.exists(folder)) {
					store.mkdir(folder, jaxr.getUser());
				}
				store.copy(path, newPath, false, jaxr.getUser());
			}
		} catch (java.io.IOException e) {
			throw new JAXRException("cannot copy " + path + " for the new version", e);
		}
		el.setExternalURI(root + newPath);
	}

	private ExternalLink copyExternalLink(ExternalLink old) throws JAXRException {
		ExternalLink el = lcm.createExternalLink(old.getExternalURI(), copyString(old.getDescription()));
		el.setValidateURI(false);
		el.setName(copyString(old.getName()));
		for (Object o : old.getClassifications()) {
			Classification c = copyClassification((Classification) o);
			if (c != null) {
				el.addClassification(c);
			}
		}
		for (Object o : old.getSlots()) {
			Slot s = (Slot) o;
			el.addSlot(lcm.createSlot(s.getName(), new ArrayList<Object>(s.getValues()), s.getSlotType()));
		}
		return el;
	}

	private Classification copyClassification(Classification old) throws JAXRException {
		Classification c;
		if (old.getConcept() != null) {
			c = lcm.createClassification(old.getConcept());
		} else if (old.getClassificationScheme() != null) {
			c = lcm.createClassification(old.getClassificationScheme(), copyString(old.getName()), old.getValue());
		} else {
			return null;
		}
		if (old.getName() != null) {
			c.setName(copyString(old.getName()));
		}
		return c;
	}

	private InternationalString copyString(InternationalString is) throws JAXRException {
		if (is == null) {
			return null;
		}
		InternationalString copy = lcm.createInternationalString();
		for (Object o : is.getLocalizedStrings()) {
			javax.xml.registry.infomodel.LocalizedString ls = (javax.xml.registry.infomodel.LocalizedString) o;
			copy.addLocalizedString(lcm.createLocalizedString(ls.getLocale(), ls.getValue(), ls.getCharsetName()));
		}
		return copy;
	}

	// ---- version associations ----

	private Association createVersionAssociation(RegistryObject predecessor) throws JAXRException {
		Concept supersedes = bqm.findConceptByPath("/AssociationType/" + ASSOCIATION_SUPERSEDES);
		if (supersedes == null) {
			throw new JAXRException("Association type " + ASSOCIATION_SUPERSEDES + " is not defined in the registry");
		}
		Association a = lcm.createAssociation(predecessor, supersedes);
		Concept versioning = versioningConcept();
		if (versioning != null) {
			a.addClassification(lcm.createClassification(versioning));
		} else {
			logger.warn("Taxonomy " + VERSION_TAXONOMY + " with concept " + VERSION_CONCEPT
					+ " is not defined in the registry; the version association is not marked");
		}
		return a;
	}

	private Concept versioningConcept() throws JAXRException {
		ClassificationScheme scheme = bqm.findClassificationSchemeByName(null, VERSION_TAXONOMY);
		if (scheme == null) {
			return null;
		}
		for (Object o : scheme.getChildrenConcepts()) {
			Concept c = (Concept) o;
			String name = c.getName() == null ? null : c.getName().getValue();
			if (VERSION_CONCEPT.equals(c.getValue()) || VERSION_CONCEPT.equals(name)) {
				return c;
			}
		}
		return null;
	}

	private boolean isVersionAssociation(Association a) throws JAXRException {
		Concept type = a.getAssociationType();
		if (type == null || !ASSOCIATION_SUPERSEDES.equals(type.getValue())) {
			return false;
		}
		for (Object o : a.getClassifications()) {
			Concept c = ((Classification) o).getConcept();
			if (c != null && c.getClassificationScheme() != null && c.getClassificationScheme().getName() != null
					&& VERSION_TAXONOMY.equals(c.getClassificationScheme().getName().getValue())) {
				return true;
			}
		}
		return false;
	}

	/** The newer version of the object, i.e. the source of a version association to it, or null. */
	private RegistryObject getHigherVersion(RegistryObject ro) throws JAXRException {
		BulkResponse br = bqm.findAssociations(null, null, ro.getKey().getId(), null);
		if (br == null || br.getCollection() == null) {
			return null;
		}
		for (Object o : br.getCollection()) {
			Association a = (Association) o;
			if (isVersionAssociation(a)) {
				return a.getSourceObject();
			}
		}
		return null;
	}

	private void checkLatest(RegistryObject ro) throws JAXRException {
		RegistryObject higher = getHigherVersion(ro);
		if (higher != null) {
			throw new JAXRException("Object " + ro.getKey().getId() + " already has a newer version: "
					+ higher.getKey().getId());
		}
	}

	private static boolean isOfType(RegistryObject ro, String typeKey) throws JAXRException {
		Concept type = ro.getObjectType();
		if (type != null && type.getKey() != null && typeKey.equals(type.getKey().getId())) {
			return true;
		}
		for (Object o : ro.getClassifications()) {
			Concept c = ((Classification) o).getConcept();
			if (c != null && c.getKey() != null && typeKey.equals(c.getKey().getId())) {
				return true;
			}
		}
		return false;
	}

	// ---- saving ----

	private void save(Collection<RegistryObject> objects) throws JAXRException {
		if (objects.isEmpty()) {
			return;
		}
		BulkResponse br = lcm.saveObjects(objects);
		if (br != null && br.getExceptions() != null && !br.getExceptions().isEmpty()) {
			Object first = br.getExceptions().iterator().next();
			if (first instanceof JAXRException) {
				throw (JAXRException) first;
			}
			throw new JAXRException("Saving the new versions failed: " + first);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("saved " + objects.size() + " new object(s) for " + jaxr.getUser());
		}
	}

	private static Collection<RegistryObject> single(RegistryObject ro) {
		Collection<RegistryObject> c = new ArrayList<RegistryObject>();
		c.add(ro);
		return c;
	}

	/** The form that jaxr/common/VersioningAccess looks up: the new version goes into the context. */
	public void createServiceShallowVersion(Service service, com.synenia.jaxr.common.VersioningContext context)
			throws JAXRException {
		context.addCreatedNewVersion(createServiceShallowVersion(service, context.getUserVersion(), context.getOrganization()));
	}

	/** The form that jaxr/common/VersioningAccess looks up: the new versions go into the context. */
	public void createShallowVersions(Collection objects, com.synenia.jaxr.common.VersioningContext context)
			throws JAXRException {
		for (RegistryObject created : createShallowVersions(objects, context.getUserVersion(), context.getOrganization())) {
			context.addCreatedNewVersion(created);
		}
	}
}
