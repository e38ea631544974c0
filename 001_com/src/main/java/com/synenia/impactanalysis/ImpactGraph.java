/*
 * Builds an impact graph around one registry object by walking its references outward, limited in
 * depth and filtered by a FilterConfiguration, and keeps a Node for each object it reaches with
 * that object's forward and backward references. createGraph takes each reference of the root in
 * turn, fixes a direction for that branch in traversingGraphInForwardMode, and recurses through
 * processNode, which expands each object once and queues the next references. Objects the filter
 * hides are passed through but not shown: an IndirectReference joins the nearest displayed
 * ancestor to the next displayed descendant, buffered in m_indirectReferences until the branch
 * ends. The shared counters m_distance and m_maxDistance bound the depth, counted in displayed
 * objects only, and the query methods read the maps the build leaves behind.
 */
package com.synenia.impactanalysis;

import com.synenia.configuration.gui.FilterConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

public class ImpactGraph
{
	/**
	 * Result returned by the lookup methods for unknown objects; the same instance goes to every
	 * caller and every graph.
	 */
	private static final Collection EMPTY_COLLECTION = new ArrayList();


	// model
	private RegistryObject m_rootNode;
	private FilterConfiguration m_filterConfiguration;

	
	
	private ImpactAnalysisInterface m_impactAnalysisInterface;

	// calculated
	private HashMap m_nodeAllMap; // maps nodes to info about the node
	/**
	 * Every object passed to addNode, displayed or hidden; contains reads it.
	 */
	private HashSet m_nodeSet;
	/**
	 * Indirect references made while one root reference's branch is walked; createGraph attaches
	 * them to nodes and empties the list before the next branch.
	 */
	private Collection m_indirectReferences;
	/**
	 * Result list; createGraph and processNode append to it, and getAllReferences hands out this
	 * same list.
	 */
	private Collection m_allReferences;
	
	/**
	 * Direction of the current branch, set by createGraph for each root reference and read by
	 * every step of the recursion below it.
	 */
	boolean traversingGraphInForwardMode;
	/**
	 * Number of displayed objects on the current path, starting at 1 for the root; addReference
	 * raises it for each displayed object entered, and processNode lowers it again on the way out.
	 */
	int m_distance;
	/**
	 * Depth limit taken from the filter configuration and compared against m_distance.
	 */
	int m_maxDistance;
	




	

	// slot constructor
	public ImpactGraph(RegistryObject rootRegistryObject, FilterConfiguration filterConfiguration,
                   ImpactAnalysisInterface impactAnalysisInterface
                   )
	{
		m_rootNode = rootRegistryObject;
		m_filterConfiguration = filterConfiguration;
		try
		{
			m_impactAnalysisInterface = impactAnalysisInterface;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);  // should not happen
		}

		// The whole graph is built before the constructor returns, with no listener to notify.
		createGraph();
	}
	

	// reports the references to the listener while the graph is built
	public ImpactGraph(RegistryObject rootRegistryObject, FilterConfiguration filterConfiguration,
			ImpactAnalysisInterface impactAnalysisInterface, AsynchDataLoaderListener asyncLoaderlistener
			)
	{
		m_rootNode = rootRegistryObject;
		m_filterConfiguration = filterConfiguration;
		try
		{
			m_impactAnalysisInterface = impactAnalysisInterface;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);  // should not happen
		}

		// Same build, but each reference is also passed to the listener as it is added to the
		// result.
		createGraph(asyncLoaderlistener);
	}

	// slot accessors
	public void setRootObject(RegistryObject rootObject)
	{
		// Only stores the object; the maps keep describing the old root until createGraph runs
		// again, and later isDisplayed and isFollowed checks compare against this new root.
		m_rootNode = rootObject;

	}

	public void setFilterConfiguration(FilterConfiguration filterConfiguration)
	{
		m_filterConfiguration = filterConfiguration;
	}

	// methods
	


	public void assertComputed()
	{
	}

	


	/**
	 * Get a Collection of all Reference objects collected in this graph.
	 */
	public Collection getAllReferences()
	{
		return m_allReferences;
	}

	



	/**
	 * Get a HashMap mapping each visible RegistryObject in this Object Graph
	 * to its node information.
	 */
	public HashMap getVisibleNodes()
	{
		// Builds a new map on each call from m_nodeAllMap, keeping only nodes whose cached
		// m_isDisplayed flag is set, so hidden pass-through objects are left out.
		HashMap visibleNodes = new HashMap();
		Iterator iter = m_nodeAllMap.keySet().iterator();
		while (iter.hasNext())
		{
			RegistryObject registryObject = (RegistryObject) iter.next();
			Node node = (Node) m_nodeAllMap.get(registryObject);

			if (node.m_isDisplayed)
			{
				visibleNodes.put(registryObject, node);
			}
		}

		return visibleNodes;
	}

	/**
	 * Get the forward and backward References of the specified RegistryObject.
	 * Returns a Collection with no members if the RegistryObject is not part
	 * of the graph.
	 */
	public Collection getReferences(RegistryObject registryObject)
	{
		// A fresh list holding the forward references and then the backward references; an unknown
		// object gets the shared empty list instead.
		Collection references = new ArrayList();
		Node node = (Node) m_nodeAllMap.get(registryObject);
		if (node == null)
			return EMPTY_COLLECTION;
		if (node.m_forwardReferences != null)
			references.addAll(node.m_forwardReferences);
		if (node.m_backwardReferences != null)
			references.addAll(node.m_backwardReferences);

		return references;
	}

	public boolean contains(RegistryObject registryObject)
	{
		// True for every object reached during the build, including hidden objects and objects
		// whose expansion was stopped by the depth limit.
		return m_nodeSet.contains(registryObject);
	}




//	inner classes
	private static class Node
	{
		/**
		 * Fixed by addNode when the node is created.
		 */
		boolean m_isDisplayed;
		/**
		 * Receives every reference passed to addReference, duplicates included, unlike the two
		 * per-direction lists.
		 */
		Collection m_allReferences = new ArrayList();
		Collection m_forwardReferences = new ArrayList();
		Collection m_backwardReferences = new ArrayList();
		//these contains all the references that will be traversed when tree is expanded
		Collection m_fwdRefsToBeProcessed;
		Collection m_bwdRefsToBeProcessed;
		/**
		 * Set once the node has been expanded; mustProcessNode then refuses it, so each object is
		 * expanded at most once per build.
		 */
		boolean isVisited;
		

		Node()
		{
		}
		
		public Collection getAllReferences()
		{
			return m_allReferences;
		}

		/**
		 * mode true files the reference as forward and false as backward; the per-direction list
		 * skips a reference equal to one it already holds.
		 */
		public void addReference(Reference ref,boolean mode)
		{
			if(mode)
			{
				m_forwardReferences = addReference(m_forwardReferences, ref);
			}
			else
			{
				m_backwardReferences = addReference(m_backwardReferences, ref);
			}
			m_allReferences.add(ref);
		}
		
		public void addReferenceToBeProcessed(Reference ref,boolean mode)
		{
			if(mode)
			{
				m_fwdRefsToBeProcessed = addReferenceToBeProcessed(m_fwdRefsToBeProcessed,ref);	
			}
			else
			{
				m_bwdRefsToBeProcessed = addReferenceToBeProcessed(m_bwdRefsToBeProcessed,ref);
			}
		}

		/**
		 * Creates the list on first use and returns it so the caller can store it back; the
		 * duplicate check is a linear scan using equals.
		 */
		private Collection addReference(Collection references, Reference reference)
		{
			boolean found = false;
			if(references == null)
			{
				references = new ArrayList();
			} 
			Iterator iter = references.iterator();
			while (iter.hasNext())
			{
			    Reference element = (Reference) iter.next();
			    if (element.equals(reference))
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				references.add(reference);
			}
			return references;
		}
		
		private Collection addReferenceToBeProcessed(Collection references, Reference reference)
		{
			boolean found = false;
			if(references == null)
			{
				references = new ArrayList();
			} 
			Iterator iter = references.iterator();
			while (iter.hasNext())
			{
			    Reference element = (Reference) iter.next();
			    if (element.equals(reference))
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				references.add(reference);
			}
			return references;
		}
	}

	/**
	 * Linear scan using equals; the collection must not be null.
	 */
	private boolean isPresent(Collection references, Reference reference)
	{
		boolean found = false;
				
		Iterator iter = references.iterator();
		while (iter.hasNext())
		{
		    Reference element = (Reference) iter.next();
		    if (element.equals(reference))
			{
				found = true;
				break;
			}
		}
		return found;
	}
	

	
	void createGraph()
	{
		createGraph(null);
	
	}	
	
	void createGraph(AsynchDataLoaderListener listener)
	{
		// Every computed field is reset here, so a later call rebuilds the graph from the current
		// root and filter.
		m_maxDistance = m_filterConfiguration.getDepth();
		m_nodeSet = new HashSet();
		m_nodeAllMap = new HashMap();
		m_allReferences = new ArrayList();
		m_indirectReferences = new ArrayList();
		
		
		
		Node rootNode = addNode(m_rootNode);
		// The root is queried with a null direction, while processNode passes the branch
		// direction.
		Collection allRefs = getAllRefs(m_rootNode, null);
		
		// Marking the root as visited stops the recursion from expanding it again when a path
		// leads back to it.
		rootNode.isVisited = true;
		
		Iterator itRef = allRefs.iterator();
		while(itRef.hasNext())
		{
			Reference reference = (Reference)itRef.next();
			if (displayWhenTraversingGraphInForwardMode(reference, m_rootNode))
			{
				traversingGraphInForwardMode = true;
			}
			else
			{
				traversingGraphInForwardMode = false;
			}
			// Each branch starts at depth 1, with the root counted as one displayed object.
			m_distance = 1; 
			RegistryObject nextRo = getOtherEnd(reference, m_rootNode);
			if (nextRo != null)
			{
				processNode(reference, nextRo, m_rootNode,true,listener);
			}
			//now proceeding for each rootnode,
			//one should add use indirect reference(if they are present for the processed noderef) to Impact graph
			Iterator iter = m_indirectReferences.iterator();
			while (iter.hasNext())
			{
			    Reference indirectReference = (Reference) iter.next();
			    if (traversingGraphInForwardMode)
				{
					// In forward mode an indirect reference has the last displayed ancestor as its
					// source, so it is filed in that node's forward list; in backward mode the
					// ancestor is the target.
					Node node = (Node) m_nodeAllMap.get(indirectReference.getSourceObject());
					node.addReference(indirectReference, traversingGraphInForwardMode);
					
				}
				else
				{
					Node node = (Node) m_nodeAllMap.get(indirectReference.getTargetObject());
					node.addReference(indirectReference, traversingGraphInForwardMode);

				}
				m_allReferences.add(indirectReference);
				
				if (listener != null)
					listener.updateReferences(indirectReference);
			}
			// add reference to allreference if both are displayed
			if (isDisplayed(reference.getTargetObject()) &&  isDisplayed(reference.getSourceObject()))
			{
				m_allReferences.add(reference);
				
				if (listener != null)
					listener.updateReferences(reference);
				
			}
			// Emptying the list here stops one branch's indirect references from being attached
			// again by the next branch.
			m_indirectReferences.clear();
		
		}
	}
	

	/**
	 * Visits ro, reached through reference from lastVisibleRo, the last displayed object on the
	 * path; parentIsDisplayed tells whether the object just before ro is displayed, which decides
	 * between a direct link and an indirect one.
	 */
	private void processNode(Reference reference,RegistryObject ro,RegistryObject lastVisibleRo,boolean parentIsDisplayed ,AsynchDataLoaderListener listener)
	{
		Node node = addNode(ro);
		// An object that may not be expanded (already visited, filtered out or too deep) is still
		// linked to the last displayed object if the path is within depth and the link is not
		// recorded yet, but its own references are not followed.
		if (!mustProcessNode(ro))
		{
			if (m_distance < m_maxDistance)
			{
				Node lastVisibleNode = (Node) m_nodeAllMap.get(lastVisibleRo);
				if (traversingGraphInForwardMode)
				{
				    if ((reference.getTargetObject().equals(ro) || reference.getSourceObject().equals(ro)) && ( !isPresent(lastVisibleNode.m_forwardReferences,reference)))
					{
						addReference(reference, ro, lastVisibleRo, parentIsDisplayed, node);
						if (node.m_isDisplayed)
						{
							// Undoes the increment made by addReference, because this object is
							// not entered.
							m_distance --;
						}
					}
				}
				else
				{
				    if ((reference.getTargetObject().equals(ro) || reference.getSourceObject().equals(ro)) && ( !isPresent(lastVisibleNode.m_backwardReferences,reference)))
					{
						addReference(reference, ro, lastVisibleRo, parentIsDisplayed, node);
						if (node.m_isDisplayed)
						{
							m_distance --;
						}
					}
				}
			}
			return;
		}
		try
		{
			Collection allRefs = getAllRefs(ro,traversingGraphInForwardMode);
			node.isVisited = true;
			// ro is marked visited before the recursion so a cycle cannot return to it;
			// addReference returns ro as the new last displayed object only when ro is displayed.
			lastVisibleRo = addReference(reference, ro, lastVisibleRo, parentIsDisplayed, node);
			Iterator itRef = allRefs.iterator();
			while (itRef.hasNext())
			{
			    Reference ref = (Reference) itRef.next();
			    // Only references that run the same way as the branch direction are followed.
			    if (displayWhenTraversingGraphInForwardMode(ref, ro) == traversingGraphInForwardMode)
				{
					RegistryObject nextRo = getOtherEnd(ref, ro);
					// An object that cannot be expanded is still queued so the recursive call can
					// link it, but only within depth and when this node has not recorded the
					// reference yet.
					if (!mustProcessNode(nextRo))
					{
						if (m_distance < m_maxDistance)
						{
							// check if traversing the node in appropriate direction
							if (traversingGraphInForwardMode)
							{
							    if ((ref.getTargetObject().equals(nextRo) || ref.getSourceObject().equals(nextRo)) && (!isPresent(node.m_forwardReferences,ref)))
								{
									addReferenceToProcess(node,ref);
								}
							}
							else
							{
							    if ((ref.getTargetObject().equals(nextRo) || ref.getSourceObject().equals(nextRo)) && (!isPresent(node.m_backwardReferences,ref)))
								{
									addReferenceToProcess(node,ref);
								}
							}
						}
						continue;
					}
				
					addReferenceToProcess(node,ref);
				}
			}
		
			Collection referencesToProcess;
			if (traversingGraphInForwardMode)
			{
				referencesToProcess = getFwdRefsToBeProcessed(ro);
			}
			else
			{
				referencesToProcess = getBwdRefsToBeProcessed(ro);
			}
			Iterator itRef1 = referencesToProcess.iterator();
			while (itRef1.hasNext())
			{
			    Reference ref = (Reference) itRef1.next();
			    RegistryObject nextRo = getOtherEnd(ref, ro);

				// If ro is hidden, its children receive the same lastVisibleRo and
				// parentIsDisplayed false, so they are joined by indirect references.
				processNode(ref, nextRo, lastVisibleRo,node.m_isDisplayed,listener);
			}
			if(traversingGraphInForwardMode)
			/*
			 *only adding references to final list and notifying listener after processing every node
			 * this done to avoid misplaced references in the tree
			 */
			{
				m_allReferences.addAll(node.m_forwardReferences);
				if (listener != null)
				{
					for (Object tmpRef : node.m_forwardReferences) {
						listener.updateReferences((Reference)tmpRef);
					}
				}
				// The queue is dropped once its references have been processed.
				node.m_fwdRefsToBeProcessed = null;
			}
			else
			{
				m_allReferences.addAll(node.m_backwardReferences);
				if (listener != null)
				{
					for (Object tmpRef : node.m_backwardReferences) {
						listener.updateReferences((Reference)tmpRef);
					}
				}
				node.m_bwdRefsToBeProcessed =null;
			}
			
		}
		finally
		{
			// Matches the increment in addReference so that siblings see the depth of this
			// object's parent; it runs even when the recursion throws.
			if (node.m_isDisplayed)
			{
				m_distance --;
			}
		}
	}
	
	/**
	 * Each case files into the same list either way: in forward mode a normal reference passes
	 * true and a non-normal one passes !false, also true, so references always go to the queue of
	 * the current direction.
	 */
	private void addReferenceToProcess(Node node, Reference ref)
	{
		boolean isNormal = isNormal(ref);
		//adding the reference to the list of references to be processed
		if (traversingGraphInForwardMode)
		{
			if (isNormal)
			{
				node.addReferenceToBeProcessed(ref,isNormal);
			}
			else
			{
				node.addReferenceToBeProcessed(ref,!isNormal);
			}
		}
		else
		{
			if (isNormal)
			{
				node.addReferenceToBeProcessed(ref,!isNormal);
			}
			else
			{
				node.addReferenceToBeProcessed(ref,isNormal);
			}
		}
	}


	/**
	 * Links ro to the last displayed object and returns the new last displayed object, which is ro
	 * if ro is displayed and lastVisibleRo otherwise; hidden objects get no links and leave
	 * m_distance unchanged.
	 */
	private RegistryObject addReference(Reference reference, RegistryObject ro,
			RegistryObject lastVisibleRo, boolean parentIsDisplayed, Node node) {
		if (node.m_isDisplayed)
		{
		    m_distance++;
			// A hidden object lies between the two, so an IndirectReference takes the place of the
			// path, leading away from the ancestor in forward mode and towards it in backward
			// mode.
			if (!parentIsDisplayed)
			{
				Reference indirectReference;
				if (traversingGraphInForwardMode)
				{
					indirectReference = new IndirectReference(lastVisibleRo, ro);
				}
				else
				{
					indirectReference = new IndirectReference(ro, lastVisibleRo);
				}
 				m_indirectReferences.add(indirectReference);
			}
			else
			{
				Node lastVisibleNode = (Node) m_nodeAllMap.get(lastVisibleRo);
				Node currentNode = (Node) m_nodeAllMap.get(ro);
				boolean isNormal = isNormal(reference);
				// Traced through, both isNormal cases give the same result: in forward mode the
				// ancestor files the reference as forward and ro files it as backward, and in
				// backward mode the reverse.
				if (traversingGraphInForwardMode)
				{
					if (isNormal)
					{
						lastVisibleNode.addReference(reference,isNormal);
						currentNode.addReference(reference,!isNormal);
					}
					else
					{
						lastVisibleNode.addReference(reference,!isNormal);
						currentNode.addReference(reference,isNormal);
					}
				}
				else
				{
					if (isNormal)
					{
						lastVisibleNode.addReference(reference,!isNormal);
						currentNode.addReference(reference,isNormal);
					}
					else
					{
						lastVisibleNode.addReference(reference,isNormal);
						currentNode.addReference(reference,!isNormal);
					}
				}
			}
			lastVisibleRo = ro;
		}
		return lastVisibleRo;
	}

	/**
	 * Returns the node's own list, not a copy, or the shared empty list.
	 */
	public Collection getForwardReferences(RegistryObject ro)
	{
		Node node = (Node) m_nodeAllMap.get(ro);
		if (node == null)
			return EMPTY_COLLECTION;
		if (node.m_forwardReferences == null)
			return EMPTY_COLLECTION;
		return node.m_forwardReferences;
	}
	
	public Collection getBackwardReferences(RegistryObject ro)
	{
		Node node = (Node) m_nodeAllMap.get(ro);
		if (node == null)
			return EMPTY_COLLECTION;
		if (node.m_backwardReferences == null)
			return EMPTY_COLLECTION;
		return node.m_backwardReferences;
	}
	
	private Collection getFwdRefsToBeProcessed(RegistryObject ro)
	{
		Node node = (Node) m_nodeAllMap.get(ro);
		if (node == null)
			return EMPTY_COLLECTION;
		if (node.m_fwdRefsToBeProcessed == null)
			return EMPTY_COLLECTION;
		return node.m_fwdRefsToBeProcessed;
	}
	
	private Collection getBwdRefsToBeProcessed(RegistryObject ro)
	{
		Node node = (Node) m_nodeAllMap.get(ro);
		if (node == null)
			return EMPTY_COLLECTION;
		if (node.m_bwdRefsToBeProcessed == null)
			return EMPTY_COLLECTION;
		return node.m_bwdRefsToBeProcessed;
	}
	
	
	/**
	 * Returns false past the depth limit, for null, for objects neither displayed nor followed,
	 * and for nodes already visited, since the hidden and displayed branches both come down to the
	 * visited check; an unseen object gets a node here and is accepted.
	 */
	private boolean mustProcessNode(RegistryObject ro)
	{
		if (m_distance > m_maxDistance)
			return false;
		if (ro == null)
			return false;
		boolean displayed = isDisplayed(ro);
		boolean followed =  isFollowed(ro);
		if (!(displayed || followed))
		{
			return false; // no domain to display or to follow
		}
		Node node = (Node) m_nodeAllMap.get(ro);
		if (node != null) 
		{
			if (!displayed)
			{
				if (node.isVisited)
					return false;
				else
					return true;
			}
			if (traversingGraphInForwardMode)
			{
				if (node.isVisited)
					return false;
			}
			else
			{
				if (node.isVisited)
					return false;
			}
		}
		else
		{
			addNode(ro);
		}
		return true;
	}

	/**
	 * Creates the node with its display flag the first time an object is seen; null is still added
	 * to m_nodeSet but gets no node, so null is returned.
	 */
	private Node addNode(RegistryObject ro)
	{
		m_nodeSet.add(ro);
		Node node = (Node) m_nodeAllMap.get(ro);
		if (node == null && ro != null)
		{
			node = new Node();
			node.m_isDisplayed = isDisplayed(ro);
			m_nodeAllMap.put(ro, node);
		}
		return node;
	}

	private boolean isFollowed(RegistryObject ro) 
	{
		if (ro.equals(m_rootNode))
			return true; // root node is always
							// traversed
		boolean isFollow;
		try
		{
			// Compares the object's type value with the configured types to follow; registry
			// errors are rethrown unchecked.
			isFollow = m_filterConfiguration.getObjectTypesToFollow()
					.contains(ro.getObjectType().getValue());
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
		return isFollow;
	}

	private boolean isDisplayed(RegistryObject ro)
	{
		boolean isDisplay = false;
		// The root and every Concept are shown whatever the filter says, other objects only by
		// their type value, and null never.
		if (ro != null && ro.equals(m_rootNode))
			isDisplay =true; // root node is always displayed
		else if (ro instanceof Concept)
			isDisplay = true;
		else
		{
			try
			{
				if(ro != null)
				isDisplay = m_filterConfiguration.getObjectTypesToDisplay()
						.contains(ro.getObjectType().getValue());
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
		return isDisplay;
	}

	/**
	 * Asks the filter whether the reference type is shown in forward direction: association
	 * references by the id of the association type key with its first colon removed, others by the
	 * internal name of the type; a failed association lookup counts as not normal.
	 */
	private boolean isNormal(Reference reference)
	{
			
			boolean isNormal;
			String internalName = reference.getType().getInternalName();
			
			if (reference instanceof AssociationReference)
			{
				try
				{
					isNormal = m_filterConfiguration.getForwardExplicitReferenceTypeVisibilty(
							reference.getAssociation().getAssociationType().getKey().getId().replaceFirst(":", ""));
				}
				catch (Exception e)
				{
					isNormal = false;
					e.printStackTrace();
				}
			}
			else
			{
				isNormal = m_filterConfiguration.getForwardImplicitReferenceTypeVisibilty(
						internalName);
			}
			return isNormal;
		
	}

	private Collection getAllRefs(RegistryObject ro, Boolean direction) 
	{
		Collection allRefs;
		allRefs  = new ArrayList();
		// Active references come first and passive ones second, in a new list.
		allRefs.addAll(m_impactAnalysisInterface.findActiveReferences(ro, m_filterConfiguration, direction));
		allRefs.addAll(m_impactAnalysisInterface.findPassiveReferences(ro, m_filterConfiguration, direction));
		return allRefs;
	}
	
	private RegistryObject getOtherEnd(Reference ref, RegistryObject ro) 
	{
		// returns null if ro is on neither end of the reference
		RegistryObject roSrc = ref.getSourceObject();
		RegistryObject roTgt = ref.getTargetObject();
		// For a reference whose ends are both ro, the source is checked first, so ro itself is
		// returned.
		if (ro.equals(roSrc)) {
			return roTgt;
		}
		else if (ro.equals(roTgt)) {
			return roSrc;
		}
		return null;
	}

	/**
	 * True when the forward flag of the reference matches whether node is its source: a normal
	 * reference with node as source gives true, a non-normal one with node as target also gives
	 * true, and a normal one with node as target gives false.
	 */
	private boolean displayWhenTraversingGraphInForwardMode(Reference reference, RegistryObject node)
	{
		RegistryObject roSrc = reference.getSourceObject();
		boolean isNormal = isNormal(reference);
		boolean showRefTypeForward;
		if (isNormal)
			showRefTypeForward = true;
		else
			showRefTypeForward = false;
		boolean weAreSource = node.equals(roSrc);
		return (showRefTypeForward == weAreSource);
	}
}
