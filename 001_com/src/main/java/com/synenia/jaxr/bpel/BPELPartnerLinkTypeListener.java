/*
 * Turns WSDL partnerLinkType declarations into registry objects and later collects them back.
 * addElement records one descriptor per role with a resolvable port type. addWsdlInfo and
 * addReferenceObject supply the WSDL namespace, the external link and the port type objects.
 * getRegistryObjects then finds or creates a partner link type object and a role object for each
 * descriptor, links the role to its partner link type with HasParent, and links it to matching
 * port types with Uses. getObjects goes the other way: starting from role objects, it gathers
 * their parent partner link types.
 */
package com.synenia.jaxr.bpel;

import com.synenia.collector.RegistryCollectorResult;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.assettype.AssetTypeManager;
import com.synenia.jaxr.common.IWSDLElementListener;
import com.synenia.jaxr.common.JAXRBasics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class translates the information in th EBPEL file into
 * PartnerLinkType, role and port types and their associations.
 */
public class BPELPartnerLinkTypeListener implements IWSDLElementListener {

	private static final Logger logger =
		Logger.getLogger(BPELPartnerLinkTypeListener.class);
	/**
	 * Evaluated once when the class loads, so later changes to the logger level do not switch
	 * debug output on or off.
	 */
	private static final boolean logDebug = logger.isDebugEnabled();

	// list with entries (PartnerLinkType name, role name, port type name)
	private List<PartnerLinkTypeDescriptor> entries = new ArrayList<PartnerLinkTypeDescriptor>();
	/**
	 * Port type objects are matched to descriptors by registry name inside getRegistryObjects, so
	 * they must be added before that call.
	 */
	private List<RegistryObject> portTypeObjects = new ArrayList<RegistryObject>();
	
	// URI of the could be found WSDL file.
	private String wsdlURI;

	/**
	 * Used as the namespace of every partner link type and role object that getRegistryObjects
	 * creates or looks up, and as the prefix of its cache keys.
	 */
	private String wsdlNamespace;

	/**
	 * When null, addWsdlExternalLink adds nothing.
	 */
	private ExternalLink wsdlExtLink;

	/**
     * Constructor
     */
    BPELPartnerLinkTypeListener() {
		// Starts with an empty URI and namespace and no link, so objects get namespace "" unless
		// addWsdlInfo is called before getRegistryObjects.
		this.addWsdlInfo("", "", null);
	}

	/**
     * Factory method to get a new BPELPartnerLinkTypeListener
     * @return a new BPELPartnerLinkTypeListener
     */
    public static BPELPartnerLinkTypeListener getInstance() {
		return new BPELPartnerLinkTypeListener();
	}

	public String getName() {
		return "partnerLinkType";
	}

	/**
     * Adds the WSDL information.
     *
     * @param wsdlURI wsdl uri
     * @param wsdlNamespace wsdl namespace
     * @param wsdlExtLink wsdl ext link
     */
    public final void addWsdlInfo(String wsdlURI, String wsdlNamespace, ExternalLink wsdlExtLink) {
		this.wsdlURI = wsdlURI;
		this.wsdlNamespace = wsdlNamespace;
		this.wsdlExtLink = wsdlExtLink;
	}

	/**
	 * Each "role" child, matched case-insensitively, adds one descriptor. The port type comes from
	 * the portType attribute when it is non-empty, otherwise from the name of the first nested
	 * portType element in the given namespace. A role with neither adds nothing. For example, role
	 * name="tns:buyer" portType="wsdl:BuyerPT" under "OrderPLT" adds (OrderPLT, buyer, BuyerPT).
	 */
	public void addElement(String name, String namespace, List subElements) {
		logger.debug("addElement: name [" + name + "] namespace [" +namespace + "]");
		Iterator iter = subElements.iterator();
		while (iter.hasNext()) {
			final Element element = (Element)iter.next();
			String tagName = element.getLocalName();
			if (tagName.equalsIgnoreCase("role")) {
				String roleName = element.getAttribute("name");
				roleName = getLocalAttribute(roleName);
				String portTypeAttrName = element.getAttribute("portType");
				logger.debug("  roleName [" + roleName + "] portTypeAttrName [" + portTypeAttrName + "]");
				if (portTypeAttrName.length() > 0) {
					portTypeAttrName = getLocalAttribute(portTypeAttrName);
					entries.add(new PartnerLinkTypeDescriptor(name, roleName, portTypeAttrName));
				} else {
					final NodeList nodeList = element.getElementsByTagNameNS(namespace,
							"portType");
					logger.debug("number of portType elements: "
							+ nodeList.getLength());
					for (int i = 0; i < nodeList.getLength(); i++) {
						final Node node = nodeList.item(i);
						if (node instanceof Element) {
							final Element ptElement = (Element)node;
							String portTypeName = ptElement.getAttribute("name");
							portTypeName = getLocalAttribute(portTypeName);
							entries.add(new PartnerLinkTypeDescriptor(name, roleName, portTypeName));
							// Only the first element-typed portType child is used; any later ones
							// are ignored.
							break;
						}
					}
				}
	
			}
		}
	}

	/**
	 * Returns only objects and associations that are new; existing registry objects that are found
	 * are reused and left out of the list. Returns null, not an empty list, on a JAXRException.
	 * The two maps cache objects for this call only, so a partner link type shared by several
	 * roles is resolved once. Each type concept is queried once, on first need.
	 */
	public Collection getRegistryObjects(JAXRAccessor jaxr) {
		try {
			final ArrayList savedObjectList = new ArrayList();

			final HashMap pltObjects = new HashMap();
			final HashMap roleObjects = new HashMap();
			final BusinessQueryManager qMgr = jaxr.getQMgr();
			final BusinessLifeCycleManager lcMgr = jaxr.getLCMgr();
			final BPELAssociationSetter assocSetter = new BPELAssociationSetter(
					jaxr);
			Concept pltConcept = null;
			Concept roleConcept = null;
			final String namespace = wsdlNamespace;
			if (logDebug) {
				logger.debug("getRegistryObjects: Number of entries collected: " + entries.size()
						+ ", wsdlURI [" + wsdlURI + "] namespace ["
						+ wsdlNamespace + "]");
				logger.debug("wsdlExtLink: " + wsdlExtLink + ", uri ["
						+ (wsdlExtLink == null ? "null" : wsdlExtLink.getExternalURI()));
			}

			for (PartnerLinkTypeDescriptor entry : entries) {
				// first create the partner link type object
				String pltName = entry.getPartnerLinkType();
				// The key is a plain concatenation, so namespace "urn:a" and name "Buy" give
				// "urn:aBuy". Partner link types and roles use separate maps, so the same name in
				// both does not collide.
				String objectKey = namespace + pltName;
				if (logDebug) {
					logger.debug("next plt: " + pltName);
				}
				RegistryObject bpelPLTObj = (RegistryObject)pltObjects.get(objectKey);
				if (bpelPLTObj == null) {
					final BPELPartnerLinkType partnerLinkType = 
						new BPELPartnerLinkType(pltName, namespace);
					if (pltConcept == null) {
						pltConcept = BPELRegistrator.getTypeConcept(qMgr, partnerLinkType);
					}
					bpelPLTObj = BPELRegistrator.findExistingObject(qMgr, pltConcept, pltName, namespace);
					if (bpelPLTObj == null) {
						bpelPLTObj = partnerLinkType.createObject(lcMgr);
						// A new object is classified by type and by namespace before it is
						// returned, so later lookups such as findExistingObject and isClassified
						// can recognize it.
						partnerLinkType.classifyObject(lcMgr, bpelPLTObj);
						partnerLinkType.classifyNamespace(lcMgr, bpelPLTObj);
						savedObjectList.add(bpelPLTObj);
					}
					// Runs for both found and new objects, so an existing object also gains the
					// WSDL link if it lacks one.
					addWsdlExternalLink(bpelPLTObj);
					pltObjects.put(objectKey, bpelPLTObj);
				}

				// now create the role object
				String roleName = entry.getRole();
				objectKey = namespace + roleName;
				if (logDebug) {
					logger.debug("next role: " + roleName);
				}
				RegistryObject bpelRoleObj = (RegistryObject)roleObjects.get(objectKey);
				if (bpelRoleObj == null) {
					final BPELRole role = new BPELRole(roleName, namespace);
					if (roleConcept == null) {
						roleConcept = BPELRegistrator.getTypeConcept(qMgr, role);
					}
					bpelRoleObj = BPELRegistrator.findExistingObject(qMgr, roleConcept, roleName, namespace);
					if (bpelRoleObj == null) {
						bpelRoleObj = role.createObject(lcMgr);
						role.classifyObject(lcMgr, bpelRoleObj);
						role.classifyNamespace(lcMgr, bpelRoleObj);
						// Only newly created roles get the "WSDL" file attribute; found roles keep
						// what they already have.
						setFileAttribute(jaxr, bpelRoleObj, roleConcept);
						savedObjectList.add(bpelRoleObj);
					}
					addWsdlExternalLink(bpelRoleObj);
					roleObjects.put(objectKey, bpelRoleObj);
				}

				// create an association between role object and the PLT object
				if (!assocSetter.isHasParentAssociation(bpelRoleObj, bpelPLTObj)) {
					final Association assoc = assocSetter.setHasParentAssociationWithAtt(bpelRoleObj, bpelPLTObj);
					savedObjectList.add(assoc);
				}

				// now create an association between the BPEL role and
				// the port type objects
				for (RegistryObject portTypeObj : portTypeObjects) {
					final String portTypeName = JAXRBasics.getJAXRObjectName(portTypeObj);
					final String portTypeOfRole = entry.getPortType();
					if (logDebug) {
						logger.debug("Next present port type: [" +
								portTypeName + "] of role [" + portTypeOfRole + "]");
					}
					// The name comparison is exact and case-sensitive against the local port type
					// name stored by addElement. An existing Uses association suppresses a
					// duplicate.
					if (portTypeName.equals(portTypeOfRole) &&
							!assocSetter.isUsesAssociation(bpelRoleObj, portTypeObj)) {
						// Currently only uses association is allowed.
						if (!"Uses".equals(getConnectionAssociation())) {
							// Thrown when getConnectionAssociation returns anything other than
							// "Uses". This aborts the whole call, because only JAXRException is
							// caught.
							throw new IllegalArgumentException("Incompatible associations");
						}
						final Association assocPT = assocSetter.setUsesAssociationWithAtt(bpelRoleObj, portTypeObj);
						savedObjectList.add(assocPT);
					}
				}
			}
			if (logDebug) {
				logger.debug("Number of objects returned: " + savedObjectList.size());
			}
			return savedObjectList;
		} catch (JAXRException je) {
			logger.error("exception occurred: " + je);
			return null;
		}
	}

	/**
	 * Objects are compared by external URI, not by identity, so a different link object with the
	 * same URI counts as already present.
	 */
	private void addWsdlExternalLink(RegistryObject regObj) throws JAXRException {
		if (wsdlExtLink != null) {
			final String uri = wsdlExtLink.getExternalURI();
			// is the link already in the set ?
			for (Iterator iter = regObj.getExternalLinks().iterator(); iter.hasNext(); ) {
				final ExternalLink elink = (ExternalLink)iter.next();
				if (uri.equals(elink.getExternalURI())) {
					return;
				}
			}
			// not yet member
			regObj.addExternalLink(wsdlExtLink);
		}
	}

	/**
	 * Becomes true once addElement has recorded at least one descriptor.
	 */
	public boolean isPortTypeConsidered() {
		// when this ConnectionListener is added to the BPEL Registrator,
		// the BPEL Registrator will request and save port type.
		return !entries.isEmpty();
	}

	public String getConnectionAssociation() {
		// Uses is the default association
		return "Uses";
	}

	public String getConnectionObjectType() {
		// BPELPartnerLinkTypeLister will connect role with port type objects
		return BPELRegistrator.BPEL_CONCEPT_ROLE;
	}

	/**
	 * Duplicates are detected with equals, so the same object added twice is kept once.
	 */
	public void addReferenceObject(RegistryObject portTypeObject) {
		if (!portTypeObjects.contains(portTypeObject)) {
			portTypeObjects.add(portTypeObject);
		}
	}

	/**
	 * Every object classified as a BPEL role becomes a component. For each of its HasParent
	 * associations whose target is a partner link type, the target becomes a component if at most
	 * one role points to it, and shared otherwise. For example, a partner link type with roles
	 * buyer and seller has a count of 2 and is added as shared.
	 */
	public RegistryCollectorResult getObjects(BusinessQueryManager qMgr, Collection<RegistryObject> regObjs) throws JAXRException {
		final BPELRole bpelRole = new BPELRole();
		final RegistryCollectorResult collectorResult = new RegistryCollectorResult();
		for (RegistryObject regObj : regObjs) {
			if (logDebug) {
				logger.debug("getObjects: next object: " + JAXRBasics.getJAXRObjectName(regObj));
			}
			if (bpelRole.isClassified(regObj)) {
				// BPEL role object
				collectorResult.addComponentObject(regObj);
				final Iterator iter = regObj.getAssociations().iterator();
				while (iter.hasNext()) {
					final Association assoc = (Association)iter.next(); 
					if (isHasParent(assoc)) {
						RegistryObject parentObject = assoc.getTargetObject();
						if (logDebug) {
							logger.debug("getObjects: parent obj: " + JAXRBasics.getJAXRObjectName(parentObject));
						}
						final BPELPartnerLinkType plt = new BPELPartnerLinkType();
						if (parentObject != null && plt.isClassified(parentObject)) {
							// BPEL PLT object
							int numberOfRoles = getRoleCount(qMgr, parentObject);
							if (logDebug) {
								logger.debug("getObjects: PLT found: number of children: " + numberOfRoles);
							}
							if (numberOfRoles <= 1) {
								collectorResult.addComponentObject(parentObject);
							} else {
								collectorResult.addSharedObject(parentObject);
							}
						}
					}
				}
			}
		}
		if (logDebug) {
			logger.debug("getObjects: number of componentObjects: " + collectorResult.getComponentObjects().size());
		}
		return collectorResult;
	}

	/**
	 * Counts the HasParent associations returned for the partner link type whose source object is
	 * classified as a BPEL role.
	 */
	private int getRoleCount(BusinessQueryManager qMgr, RegistryObject pltObj) throws JAXRException {
		int numberOfRoles = 0;
		final BPELRole bpelRole = new BPELRole();
		final Collection<Association> pltAssocs = JAXRBasics.findSourceAssociations(qMgr, pltObj);
		for (Association assoc : pltAssocs) {
			if (isHasParent(assoc)) {
				RegistryObject parentObject = assoc.getSourceObject();
				if (bpelRole.isClassified(parentObject)) {
					numberOfRoles++;
				}
			}
		}
		logger.debug("getRoleCount: " + numberOfRoles);
		return numberOfRoles;
	}

	private boolean isHasParent(Association assoc) throws JAXRException {
		// Compares the value of the association type concept with "HasParent", case-sensitively.
		final String assocName = assoc.getAssociationType().getValue();
		return "HasParent".equals(assocName);
	}

	/**
	 * Strips everything up to and including the last colon, so "tns:buyer" becomes "buyer" and a
	 * name without a colon is returned unchanged.
	 */
	private String getLocalAttribute(String attributeName) {
		int i = attributeName.lastIndexOf(':');
		if (i >= 0) {
			// Role name includes also the namespace, must be removed
			attributeName = attributeName.substring(i + 1);
		}
		return attributeName;
	}

	private void setFileAttribute(JAXRAccessor jaxr, 
			RegistryObject regObj, Concept typeConcept) throws JAXRException {
		final AssetTypeManager atm = new AssetTypeManager(jaxr.getConnection());
	    atm.setFileAttribute(regObj, typeConcept, 
		    		"WSDL");
	}

	public String toString() {
		return "BPELPartnerLinkTypeListener: entries: " + entries.size();
	}
	
	/**
	 * Holds one (partner link type, role, port type) triple for each role recorded by addElement.
	 */
	static class PartnerLinkTypeDescriptor {
		private String partnerLinkType;
		private String role;
		private String portType;
		
		/**
	     * constructor
	     * 
	     * @param partnerLinkType partner link type name
	     * @param role role name
	     * @param portType port type name
	     */
	    public PartnerLinkTypeDescriptor(String partnerLinkType, String role, String portType) {
			this.partnerLinkType = partnerLinkType;
			this.role = role;
			this.portType = portType;
			logger.debug("new entry: " + this);
		}
		
		public String getPartnerLinkType() {
			return this.partnerLinkType;
		}
		
		public String getPortType() {
			return this.portType;
		}
		
		public String getRole() {
			return this.role;
		}
		
		public String toString() {
			return "PLT [" + getPartnerLinkType() + "] role [" + getRole() + 
				"] portType [" + getPortType() + "]";  
		}
	}
}
