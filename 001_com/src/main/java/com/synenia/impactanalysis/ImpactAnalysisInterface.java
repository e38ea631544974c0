package com.synenia.impactanalysis;

import com.synenia.configuration.gui.FilterConfiguration;

import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.stream.XMLStreamException;
import javax.xml.xquery.XQException;

/**
 * Contract for impact analysis over a registry connection. Implementations hold prepared queries,
 * so close() should be called when done.
 */
public interface ImpactAnalysisInterface {
	/**
	 * Finds objects using a target object (first level only).
	 * 
	 * @param targetId Target object ID.
	 * @return Collection of uDDI key objects that use the target object.
	 * @throws JAXRException
	 * @throws XQException
	 * @throws XMLStreamException
	 */
	public Collection findObjectsUsingObject(String targetId)
			throws JAXRException, XQException, XMLStreamException;
	/**
	 * Finds objects using a target object.
	 * 
	 * @param targetId Target object ID.
	 * @param fullDepth True for full depth, false for first-level only.
	 * @return Collection of uDDI key objects that use the target object.
	 * @throws JAXRException
	 * @throws XQException
	 * @throws XMLStreamException
	 */
	public Collection findObjectsUsingObject(String targetId,
			boolean fullDepth) throws JAXRException, XQException,
			XMLStreamException;
	/**
	 * Finds objects using a target object (first level only).
	 * 
	 * @param target Target object.
	 * @return Collection of JAXR objects that use the target object.
	 * @throws JAXRException
	 * @throws XQException
	 * @throws XMLStreamException
	 */
	public Collection findObjectsUsingObject(RegistryObject target)
			throws JAXRException, XQException, XMLStreamException;
	/**
	 * Finds objects using a target object.
	 * 
	 * @param target Target object.
	 * @param fullDepth True for full depth, false for first-level only.
	 * @return Collection of JAXR objects that use the target object.
	 * @throws JAXRException
	 * @throws XQException
	 * @throws XMLStreamException
	 */
	public Collection findObjectsUsingObject(RegistryObject target,
			boolean fullDepth) throws JAXRException, XQException,
			XMLStreamException;
	/**
	 * Finds objects with link.
	 * 
	 * @param linkUri External link URI.
	 * @return Collection of uDDI key objects that use the link.
	 * @throws JAXRException
	 * @throws XQException
	 * @throws XMLStreamException
	 */
	public Collection findObjectsUsingLink(String linkUri)
			throws JAXRException, XQException, XMLStreamException;
	/**
	 * Finds objects with link.
	 * 
	 * @param link External link object.
	 * @return Collection of JAXR objects that use the link.
	 * @throws JAXRException
	 * @throws XQException
	 * @throws XMLStreamException
	 */
	public Collection findObjectsUsingLink(ExternalLink link)
			throws JAXRException, XQException, XMLStreamException;
	/**
	 * Finds all links with a given URI.
	 * 
	 * @param linkUri External link URI.
	 * @return Collection of uDDI key objects that are links with the given URI.
	 * @throws JAXRException
	 * @throws XQException
	 * @throws XMLStreamException
	 */
	public Collection findLinksWithUri(String linkUri)
			throws JAXRException, XQException, XMLStreamException;
	/**
	 * Finds all links whose URI starts with a given prefix.
	 * 
	 * @param linkUri External link URI.
	 * @return Collection of uDDI key objects that are links with the given URI prefix.
	 * @throws JAXRException
	 * @throws XQException
	 * @throws XMLStreamException
	 */
	public Collection findLinksStartingWithUri(String linkUri)
			throws JAXRException, XQException, XMLStreamException;
	/**
	 * Closes all prepared query expressions
	 */
	public void close() throws XQException;

	// utility
	public Collection findActiveExplicitReferences(RegistryObject registryObject, FilterConfiguration filterConfiguration, Boolean direction);

	/**
	 * In ImpactAnalysisImplementation, direction TRUE means forward-visible types, FALSE
	 * backward-visible, and null all visible types.
	 */
	public Collection findActiveImplicitReferences(RegistryObject registryObject, FilterConfiguration filterConfiguration, Boolean direction);

	public Collection findActiveReferences(RegistryObject registryObject, FilterConfiguration filterConfiguration, Boolean direction);

	/**
	 * In ImpactAnalysisImplementation, the passive variants swap forward and backward, because
	 * they look from the target side.
	 */
	public Collection findPassiveExplicitReferences(RegistryObject registryObject, FilterConfiguration filterConfiguration, Boolean direction);
	
	public Collection findPassiveImplicitReferences(RegistryObject registryObject, FilterConfiguration filterConfiguration, Boolean direction);

	/**
	 * Explicit references come first, then implicit ones. Nothing is removed when both kinds find
	 * the same relation.
	 */
	public Collection findPassiveReferences(RegistryObject registryObject, FilterConfiguration filterConfiguration, Boolean direction);

	/**
	 * The returned graph uses this instance for all of its lookups.
	 */
	public ImpactGraph createImpactGraph(RegistryObject registryObject,
			FilterConfiguration filterConfiguration);

	/**
	 * Same as the two-argument form, with the listener passed to the graph for asynchronous
	 * loading.
	 */
	public ImpactGraph createImpactGraph(RegistryObject registryObject,
			FilterConfiguration filterConfiguration,
			AsynchDataLoaderListener asynchDataLoaderListener);
}
