/*
 * Answers impact questions over a registry: which objects use a given object, directly or
 * transitively, which objects carry an external link, which links match a URI, and which
 * references an object makes or receives under a filter configuration. Key-based lookups run as
 * XQuery prepared expressions on the read-only XQuery connection; each is prepared on first use,
 * kept in a field, rebound and re-executed on later calls, and released by close. sequenceResults
 * turns each query result into key strings, which the RegistryObject and ExternalLink overloads
 * resolve to objects through the JAXR business query manager. Reference lookups merge explicit
 * associations with implicit reference types from FilterConfiguration's implicit association map,
 * and createImpactGraph hands this instance to ImpactGraph.
 */
package com.synenia.impactanalysis;

import com.synenia.configuration.gui.FilterConfiguration;
import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.infomodel.SyneNiaExternalLink;
import com.zallador.xqj.extension.TXQConnection;
import com.zallador.xqj.extension.TXQPreparedExpression;
import com.zallador.xqj.extension.TXQSequence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.xquery.XQException;

import org.apache.log4j.Logger;

public class ImpactAnalysisImplementation implements ImpactAnalysisInterface {

	// association types are filtered on the server side
	private static final boolean DO_CLIENT_SIDE_FILTERING_OF_ASSOC_TYPES = false;
	
	/**
	 * Only the prepared expressions created here are owned by this instance; the JAXR and XQuery
	 * connections are used but never closed by it.
	 */
	ImpactAnalysisImplementation(Connection connection)
			throws JAXRException, XQException {
		connection_ = connection;
		// The query manager resolves key strings to registry objects and runs the association
		// search for passive explicit references.
		queryManager_ = connection_.getRegistryService().getBusinessQueryManager();
		// The connection must be a SyneNiaConnection, or this cast throws ClassCastException.
		// All queries run on its read-only XQuery connection.
		xqConnection_ = (TXQConnection) ((SyneNiaConnection) connection_)
				.getReadonlyXQConnection();
	}
	/**
	 * Each expression is closed and its field set back to null, so a later query prepares a fresh
	 * expression instead of reusing a closed one. A second call does nothing because every field
	 * is already null.
	 */
	public void close() throws XQException
	{
		if (firstLevelUsesExpression_ != null) {
			firstLevelUsesExpression_.close();
			firstLevelUsesExpression_ = null;
		}
		if (fullDepthUsesExpression_ != null) {
			fullDepthUsesExpression_.close();
			fullDepthUsesExpression_ = null;
		}
		if (objectsWithLinkExpression_ != null) {
			objectsWithLinkExpression_.close();
			objectsWithLinkExpression_ = null;
		}
		if (linksWithPathExpression_ != null) {
			linksWithPathExpression_.close();
			linksWithPathExpression_ = null;
		}
		if (linksStartingWithPathExpression_ != null) {
			linksStartingWithPathExpression_.close();
			linksStartingWithPathExpression_ = null;
		}
	}
	/**
	 * Releases the expressions if the instance is collected without an explicit close; an
	 * XQException from close leaves finalize before super.finalize runs.
	 */
	protected void finalize() throws Throwable
	{
		close();
		super.finalize();
	}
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
			throws JAXRException, XQException, XMLStreamException {
		// Same as the two-argument form with fullDepth false, so only direct users are returned.
		return findObjectsUsingObject(targetId, false);
	}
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
			XMLStreamException {
		if (logger_.isDebugEnabled()) {
			logger_.debug("findObjectsUsingObject: target " + targetId + ", fullDepth " + fullDepth);
		}
		TXQSequence seq = null;
		if (fullDepth) {
			// need full depth ResultSet
			if (fullDepthUsesExpression_ == null) {
				// Prepared once per instance and reused. Each call rebinds the target id,
				// replacing the value from the previous call, then executes.
				fullDepthUsesExpression_ = (TXQPreparedExpression) xqConnection_
						.prepareExpression(FULL_DEPTH_USES_QUERY);
			}
			fullDepthUsesExpression_.bindString(qnTargetId_, targetId,
					null);
			// Full depth follows users of users until no new keys appear; see
			// FULL_DEPTH_USES_QUERY for how repeats are cut off.
			seq = (TXQSequence) fullDepthUsesExpression_.executeQuery();
		} else {
			// need first level ResultSet
			if (firstLevelUsesExpression_ == null) {
				firstLevelUsesExpression_ = (TXQPreparedExpression) xqConnection_
						.prepareExpression(FIRST_LEVEL_USES_QUERY);
			}
			firstLevelUsesExpression_
					.bindString(qnTargetId_, targetId, null);
			seq = (TXQSequence) firstLevelUsesExpression_.executeQuery();
		}
		// sequenceResults also closes the sequence, so no result stays open after this returns.
		return sequenceResults(seq);
	}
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
			throws JAXRException, XQException, XMLStreamException {
		return findObjectsUsingObject(target, false);
	}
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
			XMLStreamException {
		// The key-string form does the search; the keys are then resolved to objects only if any
		// were found.
		Collection collection = findObjectsUsingObject(target.getKey().getId(), fullDepth);
		// An empty result skips the registry call and is returned as the same empty list.
		if (collection.isEmpty()) {
			return collection;
		}
		BulkResponse br = queryManager_.getRegistryObjects(collection);
		return br.getCollection();
	}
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
			throws JAXRException, XQException, XMLStreamException {
		if (logger_.isDebugEnabled()) {
			logger_.debug("findObjectsUsingLink: " + linkUri);
		}
		String linkUriAsDir = linkUri.endsWith("/") ? linkUri : linkUri + "/";
		if (objectsWithLinkExpression_ == null) {
			objectsWithLinkExpression_ = (TXQPreparedExpression) xqConnection_
					.prepareExpression(OBJECTS_WITH_LINK_QUERY);
		}
		// Both variables must be bound before executing, since the query declares both as
		// external.
		objectsWithLinkExpression_.bindString(qnLinkUri_,
				linkUri, null);
		objectsWithLinkExpression_.bindString(qnLinkUriAsDir_,
				linkUriAsDir, null);
		TXQSequence seq = (TXQSequence) objectsWithLinkExpression_.executeQuery();
		return sequenceResults(seq);
	}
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
			throws JAXRException, XQException, XMLStreamException {
		// The link must be a SyneNiaExternalLink, or the cast throws ClassCastException; its raw
		// external URI is the value matched.
		Collection collection = findObjectsUsingLink(((SyneNiaExternalLink) link).getRawExternalURI());
		if (collection.isEmpty()) {
			return collection;
		}
		BulkResponse br = queryManager_.getRegistryObjects(collection);
		return br.getCollection();
	}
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
			throws JAXRException, XQException, XMLStreamException {
		if (logger_.isDebugEnabled()) {
			logger_.debug("findLinksWithUri: " + linkUri);
		}
		if (linksWithPathExpression_ == null) {
			linksWithPathExpression_ = (TXQPreparedExpression) xqConnection_
					.prepareExpression(LINKS_WITH_PATH_QUERY);
		}
		// Exact match only: the URI is compared for equality with each link's external URI.
		linksWithPathExpression_.bindString(qnLinkUri_,
				linkUri, null);
		TXQSequence seq = (TXQSequence) linksWithPathExpression_.executeQuery();
		return sequenceResults(seq);
	}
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
			throws JAXRException, XQException, XMLStreamException {
		if (logger_.isDebugEnabled()) {
			logger_.debug("findLinksStartingWithUri: " + linkUri);
		}
		if (linksStartingWithPathExpression_ == null) {
			linksStartingWithPathExpression_ = (TXQPreparedExpression) xqConnection_
					.prepareExpression(LINKS_STARTING_WITH_PATH_QUERY);
		}
		linksStartingWithPathExpression_.bindString(qnLinkUri_,
				linkUri, null);
		TXQSequence seq = (TXQSequence) linksStartingWithPathExpression_.executeQuery();
		return sequenceResults(seq);
	}
	/**
	 * Extracts string results from sequence.
	 * 
	 * @param seq Sequence.
	 * @return Collection of keys as strings.
	 * @throws XQException
	 * @throws XMLStreamException
	 */
	private Collection sequenceResults(TXQSequence seq)
			throws XQException, XMLStreamException {
		// Results keep the order in which the sequence delivers them; an empty sequence gives an
		// empty list.
		Collection collection = new ArrayList();
		while (seq.next()) {
			// Each item is read as its own XML stream, and every event that carries text is added
			// as a key. A wrapper like firstLevel holding two key elements with "k1" and "k2"
			// yields both strings.
			XMLStreamReader reader = seq.getItemAsStream();
			while (reader.hasNext()) {
				// Reading stops at the end of the item's document so the next item of the sequence
				// is read from a fresh stream.
				if (reader.next() == XMLStreamConstants.END_DOCUMENT) break;
				if (reader.hasText()) collection.add(reader.getText());
			}
		}
		seq.close();
		return collection;
	}
	/**
	 * A null direction uses every visible association type, true the forward ones and false the
	 * backward ones.
	 */
	public Collection findActiveExplicitReferences(RegistryObject registryObject, FilterConfiguration filterConfiguration, Boolean direction)
	{
		Collection activeExplictReferences = new ArrayList();
		// get reference types dependinf on requested dircetion
		Collection associationReferenceTypes;
		if(direction == null)
			associationReferenceTypes = filterConfiguration.getVisibleAssociationReferenceTypes();
		else
			if(direction)
				associationReferenceTypes = filterConfiguration.getForwardVisibleAssociationReferenceTypes();
			else
				associationReferenceTypes = filterConfiguration.getBackwardVisibleAssociationReferenceTypes();
		// search and check associations in result set
		try {
			// Only the associations the object itself holds are examined, so these references
			// start at this object.
			Collection associations = registryObject.getAssociations();
			Iterator associationIter = associations.iterator();
			while(associationIter.hasNext())
			{
				Association association = (Association)associationIter.next();
				Iterator it = associationReferenceTypes.iterator();
				while(it.hasNext())
				{
					ReferenceType referenceType = (ReferenceType)it.next();
					// An association becomes a reference when its type value equals a reference
					// type's internal name.
					if(association.getAssociationType().getValue().equals(referenceType.getInternalName()))
					{
						activeExplictReferences.add(new AssociationReference(association, referenceType));
						// Stops at the first matching type, so each association yields at most one
						// reference.
						break;
					}
				}
			}
		} catch (JAXRException e) {
			// JAXRException is wrapped because the method declares no checked exceptions.
			throw new RuntimeException(e);
		}	
		return activeExplictReferences;
	}
	/**
	 * Uses the same direction rule as findActiveExplicitReferences.
	 */
	public Collection findActiveImplicitReferences(RegistryObject registryObject, FilterConfiguration filterConfiguration, Boolean direction)
	{
		Collection activeImplicitReferences = new ArrayList();
		// get reference types dependinf on requested dircetion
		Collection implicitReferenceTypes;
		if(direction == null)
			implicitReferenceTypes = filterConfiguration.getVisibleImplicitReferenceTypes();
		else
			if(direction)
				implicitReferenceTypes = filterConfiguration.getForwardVisibleImplicitReferenceTypes();
			else
				implicitReferenceTypes = filterConfiguration.getBackwardVisibleImplicitReferenceTypes();
		
		HashMap ImplicitAssociationMap = FilterConfiguration.getImplicitAssociationMap();
		Iterator it = implicitReferenceTypes.iterator();
		while(it.hasNext())
		{
			ReferenceType referenceType = (ReferenceType)it.next();
			ImplicitReferenceType implicitReferenceType = null;
			String key = referenceType.getInternalName();
			// Types with no entry in the implicit association map are skipped; each found entry
			// computes its own active references, and results are appended without removing
			// duplicates.
			implicitReferenceType = (ImplicitReferenceType)ImplicitAssociationMap.get(key);
			if(implicitReferenceType != null)
				activeImplicitReferences.addAll(implicitReferenceType.findActiveReferences(registryObject, filterConfiguration));
		}
		return activeImplicitReferences;
	}
	/**
	 * Explicit references come first in the result, then implicit ones.
	 */
	public Collection findActiveReferences(RegistryObject registryObject, FilterConfiguration filterConfiguration, Boolean direction)
	{
		Collection activeReferences = new ArrayList();
		activeReferences.addAll(findActiveExplicitReferences(registryObject, filterConfiguration, direction));
		activeReferences.addAll(findActiveImplicitReferences(registryObject, filterConfiguration, direction));
		return activeReferences;
	}
	/**
	 * The direction mapping is the reverse of the active case: true selects backward types and
	 * false forward types, as this object is the target of these references.
	 */
	public Collection findPassiveExplicitReferences(RegistryObject registryObject, FilterConfiguration filterConfiguration, Boolean direction)
	{
		Collection passiveExplicitReferences = new ArrayList();

		// find qualifiers that disable implicit sorting of the results
		Collection NO_FIND_QUALIFIERS = new ArrayList();
		// Both qualifiers are passed to findAssociations to turn off implicit sorting of the
		// results.
		NO_FIND_QUALIFIERS.add("noImplicitSortByName");
		NO_FIND_QUALIFIERS.add("noImplicitSortByDate");
		
		// get all reference tpes directions
		Collection associationReferenceTypes;
		if(direction == null)
			associationReferenceTypes = filterConfiguration.getVisibleAssociationReferenceTypes();
		else
			if(direction)
				associationReferenceTypes = filterConfiguration.getBackwardVisibleAssociationReferenceTypes();
			else
				associationReferenceTypes = filterConfiguration.getForwardVisibleAssociationReferenceTypes();
		
		// get the concepts of all selected explicit association reference types
		Collection selectedExplicitAssocs = new ArrayList();
		Iterator it = associationReferenceTypes.iterator();
		while(it.hasNext())
		{
			// Every type in the chosen collection must be an AssociationReferenceType or this cast
			// throws ClassCastException; its concept is what the registry search filters on.
			AssociationReferenceType associationReferenceType = (AssociationReferenceType)it.next();
			selectedExplicitAssocs.add(associationReferenceType.getConcept());
		}
		
		// With no selected association types the registry is not queried and an empty list is
		// returned.
		if(!selectedExplicitAssocs.isEmpty())
		{
			Collection associations = null;
			String targetId;			  
			try {
				targetId = registryObject.getKey().getId();
				// Null source and this object's id as target find associations pointing at this
				// object, restricted to the selected types.
				associations = queryManager_.
						findAssociations(NO_FIND_QUALIFIERS, null, targetId, 
								selectedExplicitAssocs).getCollection();
				Iterator associationIter = associations.iterator();
				while(associationIter.hasNext())
				{
					Association association = (Association)associationIter.next();
					// No break in this loop, so an association matching several reference types is
					// added once per match.
					Iterator associationRefTypesIter = associationReferenceTypes.iterator();
					while(associationRefTypesIter.hasNext())
					{
						Object obj = associationRefTypesIter.next();
						if(obj instanceof ReferenceType)
						{
							ReferenceType referenceType = (ReferenceType)obj;
							if(association.getAssociationType().getValue().equals(referenceType.getInternalName()))
							{
								passiveExplicitReferences.add(new AssociationReference(association, referenceType));
							}
						}
					}
				}
			} catch (JAXRException e) {
				throw new RuntimeException(e);
			}
		}
		return passiveExplicitReferences;		
	}
	/**
	 * Uses the same reversed direction mapping as findPassiveExplicitReferences.
	 */
	public Collection findPassiveImplicitReferences(RegistryObject registryObject, FilterConfiguration filterConfiguration, Boolean direction)
	{
		Collection passiveImplicitReferences = new ArrayList();
		Collection implicitReferenceTypes;
		if(direction == null)
			implicitReferenceTypes = filterConfiguration.getVisibleImplicitReferenceTypes();
		else
			if(direction)
				implicitReferenceTypes = filterConfiguration.getBackwardVisibleImplicitReferenceTypes();
			else
				implicitReferenceTypes = filterConfiguration.getForwardVisibleImplicitReferenceTypes();
		HashMap ImplicitAssociationMap = FilterConfiguration.getImplicitAssociationMap();
		Iterator implicitRefTypesIter = implicitReferenceTypes.iterator();
		while(implicitRefTypesIter.hasNext())
		{
			ReferenceType referenceType = (ReferenceType)implicitRefTypesIter.next();
			ImplicitReferenceType implicitReferenceType = null;
			String key = referenceType.getInternalName();
			// Missing map entries are skipped; each found implicit type supplies its own passive
			// references.
			implicitReferenceType = (ImplicitReferenceType)ImplicitAssociationMap.get(key);
			if(implicitReferenceType != null)
				passiveImplicitReferences.addAll(implicitReferenceType.findPassiveReferences(registryObject, filterConfiguration));
		}
		return passiveImplicitReferences;
	}
	/**
	 * Explicit passive references come first, then implicit ones.
	 */
	public Collection findPassiveReferences(RegistryObject registryObject, FilterConfiguration filterConfiguration, Boolean direction)
	{
		Collection passiveReferences = new ArrayList();
		passiveReferences.addAll(findPassiveExplicitReferences(registryObject, filterConfiguration, direction));
		passiveReferences.addAll(findPassiveImplicitReferences(registryObject, filterConfiguration, direction));
		return passiveReferences;
	}
    // builds graph object
	public ImpactGraph createImpactGraph(RegistryObject registryObject,
			FilterConfiguration filterConfiguration)
	{
		// The graph receives this instance, so its lookups go through the methods and expressions
		// of this object.
		return new ImpactGraph(registryObject, filterConfiguration, (ImpactAnalysisInterface)this);
		
	}
    // builds graph object asynchronously
	public ImpactGraph createImpactGraph(RegistryObject registryObject,
			FilterConfiguration filterConfiguration,
			AsynchDataLoaderListener asynchDataLoaderListener)
	{
		// Same as the two-argument form, with the listener also passed to ImpactGraph.
		return new ImpactGraph(registryObject, filterConfiguration, (ImpactAnalysisInterface)this, asynchDataLoaderListener);
	}

	//  members
	private Connection connection_;
	private BusinessQueryManager queryManager_;
	/**
	 * Each expression field is null until its query runs for the first time, and again after
	 * close.
	 */
	private TXQPreparedExpression firstLevelUsesExpression_;
	private TXQPreparedExpression fullDepthUsesExpression_;
	private TXQPreparedExpression objectsWithLinkExpression_;
    private TXQPreparedExpression linksWithPathExpression_;
    private TXQPreparedExpression linksStartingWithPathExpression_;

	//  static members
	private static final QName qnTargetId_ = new QName("sag-id");
	/**
	 * Bound as the URI parameter in OBJECTS_WITH_LINK_QUERY, LINKS_WITH_PATH_QUERY and
	 * LINKS_STARTING_WITH_PATH_QUERY.
	 */
	private static final QName qnLinkUri_ = new QName("sag-uri");
	private static final QName qnLinkUriAsDir_ = new QName("sag-uriAsDir");
	/**
	 * Returns, inside a firstLevel element, the key of every source object of an association of
	 * one fixed type whose target is the object with id sag-id.
	 */
	private static final String FIRST_LEVEL_USES_QUERY =
			"import module namespace cs='http://namespaces.SyneNia.com/Schema/jaxr';" +
			"declare variable $sag-id as xs:string external;" +
			"declare function local:first-level($ro as node()*) as xs:string*{" +
			"  for $a in collection('SyneNia')//cs:association" +
			"  where $a/cs:associationType='uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87'" +
			"  and $a/cs:targetObject=$ro/cs:key" +
			"  return $a/cs:sourceObject};" +
			" let $target := cs:getRegistryObjects($sag-id)" +
			" return(" +
			"<firstLevel>" +
			"{for $key in local:first-level($target)" +
			" return cs:getRegistryObjects($key)/cs:key}" +
			"</firstLevel>)";
	/**
	 * local:full-depth keeps a closure of found keys and a work list of objects; it takes the
	 * first object, adds its direct users not yet in the closure, and appends their objects to the
	 * list. With B using A, C using B and A using C, starting at A: closure (B), then (B, C), then
	 * (B, C, A); A's user B is already present, so the list empties and the target itself appears
	 * because of the cycle.
	 */
	private static final String FULL_DEPTH_USES_QUERY =
			"import module namespace cs='http://namespaces.SyneNia.com/Schema/jaxr';" +
			"declare variable $sag-id as xs:string external;" +
			"declare function local:first-level($ro as node()*) as xs:string*{" +
			"  for $a in collection('SyneNia')//cs:association" +
			"  where $a/cs:associationType='uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87'" +
			"  and $a/cs:targetObject=$ro/cs:key" +
			"  return $a/cs:sourceObject};" +
			" declare function local:full-depth($closure as xs:string*, $targetObjects as node()*) as xs:string* {" +
			"  if (not($targetObjects))" +
			"  then $closure" +
			"  else" +
			"    let $sourceKeys := local:first-level($targetObjects[1])[not(. = $closure)]" +
			"    return local:full-depth(($closure, $sourceKeys), ($targetObjects[position() > 1], cs:getRegistryObjects($sourceKeys)))};" +
			"let $target := cs:getRegistryObjects($sag-id)" +
			" return(" +
			"<fullDepth>" +
			"{for $key in local:full-depth((), $target)" +
			" return cs:getRegistryObjects($key)/cs:key}" +
			"</fullDepth>)";
	/**
	 * First gathers the keys of link objects whose URI equals sag-uri or starts with sag-uriAsDir,
	 * then returns the key of every element in the collection that has one of those keys among its
	 * descendant externalLinks.
	 */
	private static final String OBJECTS_WITH_LINK_QUERY =
			"import module namespace cs='http://namespaces.SyneNia.com/Schema/jaxr';" +
			"declare namespace fn='http://www.w3.org/2002/08/xquery-functions';" +
			"declare variable $sag-uri as xs:string external;" +
			"declare variable $sag-uriAsDir as xs:string external;" +
			"let $key := data(collection('SyneNia')/cs:externalLink[cs:externalURI = $sag-uri or fn:starts-with(cs:externalURI, $sag-uriAsDir)]/cs:key)" +
			" for $ro in collection('SyneNia')//*" +
			" where $ro//cs:externalLinks/cs:externalLink = $key" +
			" return $ro/cs:key";
    /**
     * Returns the key of each external link whose URI equals sag-uri.
     */
    private static final String LINKS_WITH_PATH_QUERY =
			"import module namespace cs='http://namespaces.SyneNia.com/Schema/jaxr';" +
    		"declare variable $sag-uri as xs:string external;" +
    		"for $ro in collection('SyneNia')/cs:externalLink[cs:externalURI = $sag-uri]" +
    		" return $ro/cs:key";
    /**
     * Returns the key of each external link whose URI starts with sag-uri.
     */
    private static final String LINKS_STARTING_WITH_PATH_QUERY =
			"import module namespace cs='http://namespaces.SyneNia.com/Schema/jaxr';" +
    		"declare variable $sag-uri as xs:string external;" +
    		"for $ro in collection('SyneNia')/cs:externalLink[fn:starts-with(cs:externalURI, $sag-uri)]" +
    		" return $ro/cs:key";
	private static Logger logger_ = Logger.getLogger(ImpactAnalysisImplementation.class);
	/**
	 * Set in the constructor from the SyneNiaConnection's read-only XQuery connection and used to
	 * prepare every expression.
	 */
	private TXQConnection xqConnection_;
}
