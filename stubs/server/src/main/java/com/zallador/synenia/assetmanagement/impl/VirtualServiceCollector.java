/* Stand-in for the registry server's asset management (com.zallador.synenia.assetmanagement.impl): collects the objects a
 * virtual service consists of. 001 jaxr/common/AssetManagementAdapter loads it by name and calls it by reflection. */
package com.zallador.synenia.assetmanagement.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;

import org.apache.log4j.Logger;

/**
 * Collects a virtual service and the objects it consists of: its bindings with their
 * specification links and specification objects (interfaces, binding concepts), its external
 * links (WSDL), and, with the qualifier {@value #QUALIFIER_COMPOSITION_COMPONENTS}, the objects
 * it is composed of: the policies and other objects its associations point to ("RelatedTo"
 * processing steps, "HasPolicyAttachment", "Uses"), except consumers and other versions.
 */
public class VirtualServiceCollector {

	private static final Logger logger = Logger.getLogger(VirtualServiceCollector.class);

	public static final String QUALIFIER_COMPOSITION_COMPONENTS = "compositionComponents";

	/** Virtual service types: virtual service, virtual XML, REST and OData service. */
	private static final String[] VIRTUAL_TYPE_KEYS = { "uddi:f903f1d2-378b-11dd-8c54-edf116ef8252",
			"uddi:3eb6eb55-1bad-11df-9255-974a9cdeaacf", "uddi:23df1bc6-5748-11df-8f93-97814ee36e05",
			"uddi:b4924319-5866-11e5-97c6-9af033c02a50" };
	/** Associations whose targets are components: RelatedTo, HasPolicyAttachment, Uses. */
	private static final String[] COMPONENT_ASSOCIATION_KEYS = { "uddi:b221c749-84a3-f4d8-a679-a2fadf6c45ff",
			"uddi:73398310-7fc7-11db-81b0-c332959f2796", "uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87" };

	private final Connection connection;
	private final Service virtualService;
	private final Collection<String> qualifiers;
	private final Collection<String> webdavURIs = new ArrayList<String>();

	public VirtualServiceCollector(Connection connection, Service virtualService, Collection qualifiers) {
		this.connection = connection;
		this.virtualService = virtualService;
		this.qualifiers = new ArrayList<String>();
		if (qualifiers != null) {
			for (Object q : qualifiers) {
				this.qualifiers.add(String.valueOf(q));
			}
		}
	}

	/**
	 * The virtual service and its components, each once, the service first.
	 *
	 * @throws JAXRException if the service is not a virtual service
	 */
	public Collection<RegistryObject> getComponentRegistryObjects() throws JAXRException {
		if (virtualService == null || !isVirtualService(virtualService)) {
			throw new JAXRException("Not a virtual service: " + virtualService);
		}
		Map<String, RegistryObject> objects = new LinkedHashMap<String, RegistryObject>();
		webdavURIs.clear();
		add(objects, virtualService);
		for (Object o : virtualService.getServiceBindings()) {
			ServiceBinding binding = (ServiceBinding) o;
			add(objects, binding);
			for (Object so : binding.getSpecificationLinks()) {
				SpecificationLink sl = (SpecificationLink) so;
				add(objects, sl);
				RegistryObject spec = sl.getSpecificationObject();
				if (spec != null) {
					add(objects, spec);
					addExternalLinks(objects, spec);
				}
			}
		}
		addExternalLinks(objects, virtualService);
		if (qualifiers.contains(QUALIFIER_COMPOSITION_COMPONENTS)) {
			for (Object o : virtualService.getAssociations()) {
				Association a = (Association) o;
				if (a.getAssociationType() == null || a.getTargetObject() == null) {
					continue;
				}
				String type = a.getAssociationType().getKey().getId();
				for (String key : COMPONENT_ASSOCIATION_KEYS) {
					if (key.equals(type)) {
						add(objects, a.getTargetObject());
						addExternalLinks(objects, a.getTargetObject());
						break;
					}
				}
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("getComponentRegistryObjects(" + virtualService.getKey().getId() + "): " + objects.size()
					+ " objects on " + connection);
		}
		return new ArrayList<RegistryObject>(objects.values());
	}

	/** The repository (WebDAV) URIs of the external links found by the last collection. */
	public Collection<String> getWebdavURIs() {
		return new ArrayList<String>(webdavURIs);
	}

	private void addExternalLinks(Map<String, RegistryObject> objects, RegistryObject ro) throws JAXRException {
		Collection<?> links = ro.getExternalLinks();
		if (links == null) {
			return;
		}
		for (Object o : links) {
			ExternalLink link = (ExternalLink) o;
			add(objects, link);
			String uri = link.getExternalURI();
			if (uri != null && uri.contains("/ino:dav/ino:dav") && !webdavURIs.contains(uri)) {
				webdavURIs.add(uri);
			}
		}
	}

	private static void add(Map<String, RegistryObject> objects, RegistryObject ro) throws JAXRException {
		String id = ro.getKey() == null ? null : ro.getKey().getId();
		String key = id != null ? id : "@" + System.identityHashCode(ro);
		if (!objects.containsKey(key)) {
			objects.put(key, ro);
		}
	}

	private static boolean isVirtualService(Service service) throws JAXRException {
		for (Object o : service.getClassifications()) {
			Concept c = ((Classification) o).getConcept();
			if (c != null && c.getKey() != null) {
				for (String key : VIRTUAL_TYPE_KEYS) {
					if (key.equals(c.getKey().getId())) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
