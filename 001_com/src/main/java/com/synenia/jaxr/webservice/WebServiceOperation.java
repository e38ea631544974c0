package com.synenia.jaxr.webservice;

import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.AssociationSetter;
import com.synenia.jaxr.common.ClassificationCache;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.ObjectRelation;
import com.synenia.jaxr.message.MessageUtil;
import com.synenia.jaxr.type.SyneNiaTypeDescription;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingFault;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Fault;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.Slot;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

/**
 * provides methods for the operation of the portType.
 */
public class WebServiceOperation
{
	private static final Logger logger =
		Logger.getLogger(WebServiceOperation.class);

	/**
	 * Evaluated once when the class loads, so enabling debug logging later at runtime does not
	 * turn on this class's debug output.
	 */
	private static final boolean logDebug  = logger.isDebugEnabled();

	// slot prefixes
	private static final String OPERATION_SLOT_INPUT_PREFIX  = "Input";
	/**
	 * Operation slot names are prefix, delimiter and an NCName form of the message name.
	 * getOperationSlotName(String) and getOperationSlotType parse stored slots back by these
	 * prefixes, so changing them stops existing slots from being recognised.
	 */
	private static final String OPERATION_SLOT_OUTPUT_PREFIX = "Output";
	private static final String OPERATION_SLOT_FAULT_PREFIX  = "Fault";

	private static final String OPERATION_SLOT_DELIMITER = "-";

	// operation type
	private static final String TAXONOMY_OPERATION = "ObjectType";

	// operation description prefix, used if no documentation is present
	private static final String OPERATION_DESC_PREFIX   = "Operation of";

	private JAXRAccessor jaxr;
	private AssociationSetter assocSetter;
	private ClassificationScheme namespaceScheme;
	/**
	 * Keyed by operation name. linkBindings looks operations up by binding operation name, so the
	 * keys must stay the WSDL names.
	 */
	private Map<String, RegistryObject> operationList;

	private String currentServiceName;

	// list of modifed objects
	private List<RegistryObject> saveObjectList;
	// list of removed objects
	private List<Key> removeObjectList;
	// list of removed associations
	private List removeAssocList;
	// reused operations
	private Collection<RegistryObject> reusedOperations;

	/**
	 * constructor
	 *
	 * @param jaxr JAXRAccessor object
	 * @param assocSetter AssociationSetter object
	 * @param namespaceScheme namespace classification scheme
	 */
	public WebServiceOperation(JAXRAccessor jaxr, AssociationSetter assocSetter,
							   ClassificationScheme namespaceScheme)
	{
		this.jaxr = jaxr;
		this.assocSetter = assocSetter;
		this.operationList = new HashMap<String, RegistryObject>();
		this.namespaceScheme = namespaceScheme;
		this.saveObjectList = new ArrayList<RegistryObject>();
		this.removeObjectList = new ArrayList<Key>();
		this.removeAssocList = new ArrayList();
		// These lists are only filled and never cleared by create, so one instance accumulates
		// results across several create calls.
		this.reusedOperations = new ArrayList<RegistryObject>();
		// An empty name makes getOperationDescription fall back to the port type name.
		setCurrentServiceName("");
	}

	/**
	 * returns the list of operations collected by the last call of create.
	 *
	 * @return operation list
	 */
	public Collection<RegistryObject> getOperationList()
	{
		return operationList.values();
	}

	/**
	 * returns the list of existing, and thus reused, operations
	 * @return reused operations
	 */
	public Collection<RegistryObject> getReusedOperations()
	{
		return reusedOperations;
	}

	/**
	 * returns the list of saved objects. The list may contain duplicates.
	 *
	 * @return the list of saved objects (Association, RegistryObject)
	 */
	public Collection<RegistryObject> getSaveObjectList()
	{
		return saveObjectList;
	}

	/**
	 * returns the remove object list
	 * @return the remove object list
	 */
	public Collection<Key> getRemoveObjectList()
	{
		return removeObjectList;
	}

	/**
	 * returns the remove association list
	 * @return the remove association list
	 */
	public Collection getRemoveAssocList()
	{
		return removeAssocList;
	}

	/**
	 * sets a current service. If this value is set !empty
	 * instead of the interface name is used for the description of operation if
	 * no documentation is present
	 *
	 * @param currentServiceName service name
	 */
	public final void setCurrentServiceName(String currentServiceName)
	{
		this.currentServiceName = currentServiceName;
	}

	/**
	 * creates and adds the operations of the portType to the parent object
	 *
	 * @param portType PortType object
	 * @param parent parent object (HasParent association target)
	 * @param namespaceValue namespace value of the namespace classification
	 * @param collectAllOperations true if all operations are collected, otherwise only
	 *                             newly created operations are put to the operation list
	 *
	 * @param keepAllBindings true if present operations no longer in the port type are kept,
	 *                        otherwise they are removed
	 * @return true if operation object is modified, otherwise false
	 *
	 * @throws JAXRException if any error occurs
	 */
	public boolean create(PortType portType, RegistryObject parent,
						  String namespaceValue, boolean collectAllOperations,
						  boolean keepAllBindings)
			throws JAXRException
	{
		BusinessLifeCycleManager lcMgr = jaxr.getLCMgr();
		BusinessQueryManager qMgr = jaxr.getQMgr();
		HashMap<String, RegistryObject> presentOperationMap = new HashMap<String, RegistryObject>();
		boolean updated = false;

		WebServiceObjectDescription objectDesc =
				new WebServiceObjectDescription(jaxr.getLCMgr());

		// Replaced on every call, so linkBindings only sees operations from the latest create
		// call.
		operationList = new HashMap<String, RegistryObject>();
		
		// If the operation concept cannot be resolved, nothing is created or removed and false is
		// returned.
		Concept operationConcept = WebServiceOperation.getOperationConcept(qMgr);
		if (operationConcept != null)
		{
			List<Operation> operations = getOperations(portType);

			String operationClassName = getObjectName(operationConcept);

			if (logDebug)
				logger.debug("create(): number of PortType operations: " + operations.size());

			// get present operations
			Collection<RegistryObject> presentOperations;
			// Existing operations are found as source objects of the parent. Only those classified
			// with the operation concept are counted below.
			presentOperations = JAXRBasics.findSourceObjects(qMgr, parent,
				"{http://namespaces.SyneNia.com/Schema}Operation", null);

			for (RegistryObject regObj: presentOperations)
			{
				if (WebServiceRegistrator.isObjectClassified(regObj, operationClassName))
				{
					// Keyed by name. If two present operations share a name, the later one
					// replaces the earlier in the map.
					presentOperationMap.put(getObjectName(regObj), regObj);
					// With this flag, existing operations also get Implements associations in
					// linkBindings. Without it, only newly created ones do.
					if (collectAllOperations)
						operationList.put(getObjectName(regObj), regObj);
					if (logDebug)
						logger.debug("present operation: [" + getObjectName(regObj) + "]");
				}
			}
			if (logDebug)
				logger.debug("create(): number of already present operations: " +
						presentOperationMap.size());

			for (Operation operation : operations)
			{
				String operationName = operation.getName();
				if (logDebug)
					logger.debug("create(): next operation: " + operationName +
							", undefined: " + operation.isUndefined());

				// get description
				String description = 
					getOperationDescription(operation, portType.getQName().getLocalPart());

				// A present operation with the same name is reused: only its description may
				// change, and its slots and classifications stay as they are.
				RegistryObject regObj = presentOperationMap.get(operationName);
				if (regObj != null)
				{
					// Changing only the description queues the object for saving but leaves
					// updated false.
					if (hasDescriptionChanged(description, regObj))
					{
						// set description
						objectDesc.setDescription(description, null, regObj);
						addSaveObject(regObj);
					}
					// reused operation
					reusedOperations.add(regObj);
					// After this loop the map holds only present operations that are no longer in
					// the port type, which drives the removal step below.
					presentOperationMap.remove(operationName);
					continue;   // already created
				}

				// create new operation object
				regObj = (RegistryObject)
					lcMgr.createObject("RegistryEntry");

				InternationalString readableName = lcMgr.createInternationalString(operation.getName());
				regObj.setName(readableName);

				objectDesc.setDescription(description, null, regObj);

				if (logDebug)
					logger.debug("create(): create new operation, desc: " + description);

				// add classifications
				Classification objectClassification =
					lcMgr.createClassification(operationConcept);
				regObj.addClassification(objectClassification);

				Classification namespaceClassification =
					lcMgr.createClassification(namespaceScheme,
											   WebServiceRegistrator.getPorttypClassNamespace(),
											   namespaceValue);
				regObj.addClassification(namespaceClassification);

				// add slots for input, output and fault
				Input operationInput = operation.getInput();
				String inputMessageName;
				// A slot is added only if the message has a QName. The slot value is
				// QName.toString(), i.e. "{namespace}localPart".
				if ((operationInput != null) &&
					((inputMessageName = getMessageName(operationInput.getMessage())) != null))
				{
					// With a null input name the slot is named just "Input". Otherwise it is
					// "Input-" followed by the NCName form of the name.
					String slotName =
						getOperationSlotName(OPERATION_SLOT_INPUT_PREFIX, operationInput.getName());

					Slot slot = lcMgr.createSlot(slotName, inputMessageName, null);
					regObj.addSlot(slot);
				}

				Output operationOutput = operation.getOutput();
				String outputMessageName;
				if ((operationOutput != null) &&
					((outputMessageName = getMessageName(operationOutput.getMessage())) != null))
				{
					String slotName =
						getOperationSlotName(OPERATION_SLOT_OUTPUT_PREFIX, operationOutput.getName());

					Slot slot = lcMgr.createSlot(slotName, outputMessageName, null);
					regObj.addSlot(slot);
				}

				// Each fault with a message adds one "Fault-..." slot, so several faults give
				// several slots.
				Map faults = operation.getFaults();
				if (faults != null)
				{
					Iterator iterFault = faults.values().iterator();
					while (iterFault.hasNext())
					{
						Fault fault = (Fault) iterFault.next();
						String faultMessageName = getMessageName(fault.getMessage());
						if (faultMessageName != null)
						{
							String slotName =
								getOperationSlotName(OPERATION_SLOT_FAULT_PREFIX, fault.getName());

							Slot slot = lcMgr.createSlot(slotName, faultMessageName, null);
							regObj.addSlot(slot);
						}
					}
				}

				// Add HasParent association
				Association assoc = assocSetter.setHasParentAssociation(regObj, parent);
				addSaveObject(assoc);
				
				addSaveObject(regObj);
				operationList.put(operationName, regObj);
				updated = true;
			}

			// Removal runs only when some present operations were not matched and keepAllBindings
			// is false.
			if (!presentOperationMap.isEmpty() && !keepAllBindings)
			{
				String slotNameMarkedForDeletion = "markedForDeletion";
				Collection <RegistryObject> remainingOperationList = presentOperationMap.values();
				//Set the markedForDeletion flag to indicate in the next steps - binding creation
				//If the value is set to true that operation object has to be deleted
				for(RegistryObject registryObject : remainingOperationList){
					// The flag is only set on the local objects here, for the later
					// binding-creation steps to read.
					Slot markedForDeletionSlot = jaxr.getLCMgr().createSlot(slotNameMarkedForDeletion, "true", "xs:boolean");
					registryObject.addSlot(markedForDeletionSlot);
				}
				
				if (logDebug)
					logger.debug("create(): number of operations to remove: "
							+ remainingOperationList.size());
				// Collects the keys of the remaining operations and of their associations.
				WebServiceOperationRemoveCollector operCollector =
					new WebServiceOperationRemoveCollector(qMgr, remainingOperationList);
				removeObjectList.addAll(operCollector.getObjectList());
				// Associations from concepts are removed from the concept and the concept is
				// saved. The others are queued for removal by key.
				handleRemovedAssocs(operCollector.getAssocList());

				// remove existing binding slots for removed operations
				removeMatchingSlots(remainingOperationList);

				updated = true;
			}
		}
		return updated;
	}

	/**
	 * gets the operations of the port type. Undefined operations are only included
	 * if no defined operation has the same name
	 *
	 * @param portType portType
	 * @return list of operations
	 */
	private List<Operation> getOperations(PortType portType)
	{
		// Defined operations come first. An undefined one is appended only if no defined operation
		// has its name. Two undefined operations with the same name are both kept.
		List<Operation> operations = portType.getOperations();
		List<Operation> defOperations = new ArrayList<Operation>();
		List<Operation> undefOperations = new ArrayList<Operation>();

		for (Operation operation: operations)
		{
			if (operation.isUndefined())
				undefOperations.add(operation);
			else
				defOperations.add(operation);
		}

		for (Operation undefOperation: undefOperations)
		{
			boolean namePresent = false;
			for (Operation defOperation: defOperations)
			{
				if (defOperation.getName().equals(undefOperation.getName()))
					namePresent = true;
			}
			if (!namePresent)
				defOperations.add(undefOperation);
		}
		return defOperations;
	}

	/**
	 * handles the associations to be removed: if the source object is a concept,
	 * the association is removed from the concept and the concept is added to the
	 * save list, otherwise the association key is added to the remove association list.
	 *
	 * @param removeAssocKeys remove association keys
	 * @throws JAXRException if any error occurs
	 */
	private void handleRemovedAssocs(Collection<Key> removeAssocKeys) throws JAXRException
	{
		for (Key removeAssocKey : removeAssocKeys)
		{
			// An association that can no longer be loaded by id is skipped.
			Association assoc = (Association)
					jaxr.getQMgr().getRegistryObject(removeAssocKey.getId());

			if (assoc != null)
			{
				RegistryObject sourceObj = assoc.getSourceObject();
				if (sourceObj instanceof Concept)
				{
					sourceObj.removeAssociation(assoc);
					addSaveObject(sourceObj);
				}
				else
				{
					removeAssocList.add(removeAssocKey);
				}
			}
		}
	}

	/**
	 * assigns the bindings to the operations and sets the binding slots for
	 * input, output and fault.
	 *
	 * @param binding binding
	 * @param bindingObject binding object of the Binding
	 * @throws JAXRException if any error occurs
	 */
	public void linkBindings(Binding binding, RegistryObject bindingObject)
			throws JAXRException
	{
		if (logDebug)
			logger.debug("linkBindings(): number of operations: " + operationList.size());

		if (!operationList.isEmpty())
		{
			List<BindingOperation> bindingOperations = binding.getBindingOperations();
			if (logDebug)
				logger.debug("linkBindings() binding count: " + bindingOperations.size());

			for (BindingOperation bop: bindingOperations)
			{
				if (logDebug)
					logger.debug("  next BindingOperation: " + bop.getName());

				// Binding operations without a matching entry in operationList are ignored.
				RegistryObject opObj = operationList.get(bop.getName());
				if (opObj != null)
				{
					if (logDebug)
						logger.debug("  operation found: " + opObj.getName().getValue());

					Association assoc = assocSetter.setImplmentsAssociation(bindingObject, opObj);
					addSaveObject(assoc);
					
					BindingInput bindingInput = bop.getBindingInput();
					// Binding slot names are prefix plus the NCName form of the name, without the
					// "-" delimiter used for operation slots. The value is the toString() of the
					// WSDL binding element.
					if (bindingInput != null)
						setBindingSlot(bindingObject, OPERATION_SLOT_INPUT_PREFIX,
								bindingInput.getName(), bindingInput.toString());
					
					BindingOutput bindingOutput = bop.getBindingOutput();
					if (bindingOutput != null)
						setBindingSlot(bindingObject, OPERATION_SLOT_OUTPUT_PREFIX,
								bindingOutput.getName(), bindingOutput.toString());
					
					// Assumes getBindingFaults returns a map; unlike operation faults, it has no
					// null check.
					Iterator bindingFaultIterator = bop.getBindingFaults().values().iterator();
					while (bindingFaultIterator.hasNext())
					{
						BindingFault bindingFault = (BindingFault) bindingFaultIterator.next();
						setBindingSlot(bindingObject, OPERATION_SLOT_FAULT_PREFIX, 
								bindingFault.getName(), bindingFault.toString());
					}
				}
			}
		}
		if (logDebug)
			logger.debug("linkBindings(): end");
	}

	/**
	 * sets the binding slot name
	 *
	 * @param bindingObject binding object
	 * @param prefix slot name
	 * @param name object name
	 * @param slotValue slot value
	 * @throws JAXRException if any error occurs
	 */
	private void setBindingSlot(RegistryObject bindingObject,
								String prefix,
								String name,
								String slotValue) throws JAXRException
	{
		// Input, Output and Fault may be undefined
		if (name != null)
		{
			SyneNiaQueryManager cqm = (SyneNiaQueryManager) jaxr.getQMgr();
			SyneNiaTypeDescription typeDescription = cqm.getTypeDescription("Service");
			String slotName = typeDescription.ncName(prefix + name);

			Slot slot = jaxr.getLCMgr().createSlot(slotName, slotValue, null);
			bindingObject.addSlot(slot);
		}
	}

	/**
	 * remove slots that match operation slot names. To remove the superfluous binding slots,
	 * an existing binding has to be identified first, the slots have to be removed (here)
	 * and the binding object is added to the save list
	 *
	 * @param operationList operation list to check
	 * @throws JAXRException if any error occurs
	 */
	private void removeMatchingSlots(Collection<RegistryObject> operationList)
			throws JAXRException
	{
		boolean bindingAdded = false;
		if (logDebug)
			logger.debug("removeMatchingSlots() number of operations: " + operationList.size());

		for (RegistryObject operationObject: operationList)
		{
			if (logDebug)
				logger.debug("removeMatchingSlots() for operation: " +
						getObjectName(operationObject));
			ArrayList operationSlotNames = new ArrayList();
		Collection<Slot> operSlots = operationObject.getSlots();
		for (Slot slot : operSlots)
		{
			if (logDebug)
				logger.debug("  having operation slot: " + slot.getName());

			operationSlotNames.add(slot.getName().replaceFirst(OPERATION_SLOT_DELIMITER, ""));
		}

		String assocName = "Implements";
		String objectType = "{http://namespaces.SyneNia.com/Schema/jaxr}concept";
			// Binding concepts are found as sources of Implements associations to the operation.
			Collection sourceObjects = JAXRBasics.findSourceObjects(jaxr.getQMgr(),
				operationObject,
				objectType,
				assocName);

			Iterator it = sourceObjects.iterator();
			while (it.hasNext())
			{
				RegistryObject targetObject = (RegistryObject) it.next();
				if (targetObject instanceof Concept)
				{
					Concept bindingConcept = (Concept) targetObject;
					bindingAdded = false;
					if (logDebug)
						logger.debug("  binding concept found: " + getObjectName(bindingConcept));

					Collection<Slot> slots = bindingConcept.getSlots();
					for (Slot slot : slots)
					{
						String slotName = slot.getName();
						if (logDebug)
							logger.debug("  having binding slot: " + slotName);

						if (operationSlotNames.contains(slotName))
						{
							bindingConcept.removeSlot(slotName);
							if (!bindingAdded)
							{
								addSaveObject(bindingConcept);
								bindingAdded = true;
							}
						}
					}
					// Only the first binding concept found per operation is processed.
					break;
				}
			}
		}
	}

	/**
	 * add object to save list
	 *
	 * @param regObj registry object
	 */
	private void addSaveObject(RegistryObject regObj)
	{
		// Duplicates are allowed; callers must tolerate the same object appearing more than once.
		saveObjectList.add(regObj);
	}

	/**
	 * returns the message name of the message object. If the message is undefined,
	 * null is returned.
	 *
	 * @param msg message
	 * @return fully qualified message name, or null if msg is null
	 */
	private String getMessageName(Message msg)
	{
		if (msg != null)
		{
			QName qname = msg.getQName();
			if (qname != null)
				return qname.toString();
		}
		return null;
	}

	/**
	 * gets the operation slot name. The slot name is a concatenaton of the 
	 * message type, a delimiter and the message name. 
	 *
	 * @param messageType message type (Input, Output, Fault)
	 * @param messageName operation message name
	 *
	 * @return slot name
	 * @throws JAXRException if any error occurs
	 */
	private String getOperationSlotName(String messageType, String messageName) 
			throws JAXRException
	{
		// Example: a null name gives "Input". A name gives "Input-" plus its NCName form.
		if (messageName == null)
			return messageType;

		SyneNiaQueryManager cqm = (SyneNiaQueryManager) jaxr.getQMgr();
		SyneNiaTypeDescription typeDescription = cqm.getTypeDescription("Service");

		return messageType + OPERATION_SLOT_DELIMITER +
			typeDescription.ncName(messageName);
	}

	/**
	 * gets the operation description: if present, the documentation element, otherwise
	 * the default description (fixed prefix and port type name or current service)
	 * 
	 * @param operation operation
	 * @param portTypeName port type name
	 * @return operation description
	 */
	private String getOperationDescription(Operation operation, String portTypeName)
	{
		Element element = operation.getDocumentationElement();
		String description = WebServiceAnalyzer.getElementDescription(
				element, "documentation");
		
		if (description == null)
		{
			// Both default texts begin with OPERATION_DESC_PREFIX. hasDescriptionChanged relies on
			// that to recognise them.
			if (currentServiceName.length() > 0)
				description = "Operation of service: " + currentServiceName;
			else
				description = OPERATION_DESC_PREFIX + " port type: " +
					portTypeName;
		}			
		return description;
	}

	/**
	 * compares the description with the current object description. If they are different
	 * and the current description is not the default description, true is returned,
	 * otherwise false.
	 *
	 * @param description description (non-null)
	 * @param currentOperationObject operation object
	 *
	 * @return true if description has changed, otherwise false
	 * @exception JAXRException is thrown
	 */
	private boolean hasDescriptionChanged(String description,
										  RegistryObject currentOperationObject)
			throws JAXRException
	{
		String currentDescription = WebServiceJAXRBasics.getDescription(currentOperationObject);
		
		// if same description, return false
		if (currentDescription.equals(description))
			return false;

		// if either description is no default description, true is returned
		// example description: Operation of port type: TestPortType
		// example description: Operation of service: LoanService

		if ((!description.startsWith(OPERATION_DESC_PREFIX)) ||
			(!currentDescription.startsWith(OPERATION_DESC_PREFIX)))
		{
			return true;
		}
		return false;
	}

	/**
	 * determines dangling operations. Dangling operations are those which are 
	 * hanging around while updating services. Operation are per definition unshared 
	 * objects, thus a dangling operation is en operation		
	 * which is not referenced by a binding and thus may be deleted, if there is 
	 * no usage relation. To determine those operations, as list of all operations 
	 * of the specific service is returned, and those referenced by a binding are 
	 * subtracted from the list.
	 * @param service service object
	 *
	 * @return list of dangling operations
	 * @throws JAXRException exception thrown
	 */
	public Collection<RegistryObject> determineDangling(Service service)
			throws JAXRException
	{
		if (logDebug)
			logger.debug("determineDangling(): " + JAXRBasics.getJAXRObjectName(service));
		
		// get complete list of operations
		WebServiceOperationCollector opcoll =
			new WebServiceOperationCollector(jaxr.getQMgr(), service);
		Collection<RegistryObject> serviceOperations = opcoll.getObjectList();

		// collect references
		WebServiceBindingConceptCollector bindcoll =
			new WebServiceBindingConceptCollector(jaxr.getQMgr(), service);
		Collection<RegistryObject> bindingConcepts = bindcoll.getObjectList();

		// collect objects referenced by the binding
		Collection<RegistryObject> referencedOperations = new ArrayList<RegistryObject>();
		for (RegistryObject bindingConcept: bindingConcepts)
		{
			Collection<RegistryObject> bindingReferences = bindingConcept.getAssociatedObjects();
			for (RegistryObject bindingReference: bindingReferences)
			{
				// Only operation objects associated with a binding concept count as referenced.
				if (WebServiceRegistrator.isOperationObject(bindingReference))
					referencedOperations.add(bindingReference);
			}
		}

		// the difference is dangling operations
		serviceOperations.removeAll(referencedOperations);
		
		if (logDebug)
			logger.debug("determineDangling(): dangling operations: " + serviceOperations);

		return serviceOperations;
	}

	/**
	 * gets the object name of an object.
	 *
	 * @param regObj registry object
	 * @return name of registry object
	 */
	private static String getObjectName(RegistryObject regObj)
	{
		return JAXRBasics.getJAXRObjectName(regObj);
	}

	/**
	 * gets the operation type concept
	 *
	 * @param qMgr business query manager
	 * @return operation type concept, or null if not present or exception occurs
	 */
	public static Concept getOperationConcept(BusinessQueryManager qMgr)
	{
		try
		{
			// Errors are logged and turned into null. create treats null as "do nothing" and
			// returns false.
			return ClassificationCache.getConcept(qMgr, TAXONOMY_OPERATION, 
				"{http://namespaces.SyneNia.com/Schema}Operation");
		}
		catch (JAXRException e)
		{
			logger.error("getOperationConcept() error: " + e);
		}
		return null;
	}

	/**
	 * splits the slot name value of an operation slot into its operation name
	 *
	 * @param slotName slot name (input, output, fault)
	 * @return operation name (possibly empty)
	 */
	public static String getOperationSlotName(String slotName)
	{
		// replaceFirst takes a regex, which is harmless here because the prefixes and "-" hold no
		// metacharacters. Example: "Input-GetQuote" gives "GetQuote", and "Input" gives "".
		if (slotName.startsWith(OPERATION_SLOT_INPUT_PREFIX))
			slotName = slotName.replaceFirst(OPERATION_SLOT_INPUT_PREFIX, "");

		else if (slotName.startsWith(OPERATION_SLOT_OUTPUT_PREFIX))
			slotName = slotName.replaceFirst(OPERATION_SLOT_OUTPUT_PREFIX, "");
		
		else if (slotName.startsWith(OPERATION_SLOT_FAULT_PREFIX))
			slotName = slotName.replaceFirst(OPERATION_SLOT_FAULT_PREFIX, "");
		
		// The first "-" is removed even when no prefix matched: "a-b" gives "ab".
		slotName = slotName.replaceFirst(OPERATION_SLOT_DELIMITER, "");
		return slotName;
	}

	/**
	 * gets the operation slot name prefix
	 *
	 * @param slotName slot name
	 * @return operation slot type, or empty string if not operation slot type
	 */
	public static String getOperationSlotType(String slotName)
	{
		// Any name starting with a prefix matches, e.g. "InputX" gives "Input".
		if (slotName.startsWith(OPERATION_SLOT_INPUT_PREFIX))
			return OPERATION_SLOT_INPUT_PREFIX;
		else if (slotName.startsWith(OPERATION_SLOT_OUTPUT_PREFIX))
			return OPERATION_SLOT_OUTPUT_PREFIX;
		else if (slotName.startsWith(OPERATION_SLOT_FAULT_PREFIX))
			return OPERATION_SLOT_FAULT_PREFIX;
		return "";
	}

	/**
	 * gets the operation type
	 *
	 * @param slotName slot name
	 * @param lc locale
	 *
	 * @return operation slot type, or empty string if not valid slot type
	 */
	public static String getOperationSlotType(String slotName, Locale lc)
	{
		String msgID =  null;
		// These are separate ifs, but no name can start with two of these prefixes, so at most one
		// msgID is set.
		if (slotName.startsWith(OPERATION_SLOT_INPUT_PREFIX))
			msgID = "INMJU_WSDL_OPERATION_INPUT";
		if (slotName.startsWith(OPERATION_SLOT_OUTPUT_PREFIX))
			msgID = "INMJU_WSDL_OPERATION_OUTPUT";
		if (slotName.startsWith(OPERATION_SLOT_FAULT_PREFIX))
			msgID = "INMJU_WSDL_OPERATION_FAULT";

		if (msgID == null)
			return "";

		MessageUtil mu = new MessageUtil(lc);
		return mu.getLocalizedMsg(msgID);
	}

	/**
	 * gets the object relation of operation for a concept
	 *
	 * @param concept concept (portType or binding type)
	 * @return collection of allowed object relations
	 * @throws JAXRException error accessing the object type
	 */
	public static Collection<ObjectRelation> getObjectRelation(Concept concept)
			throws JAXRException
	{
		ArrayList<ObjectRelation> relations = new ArrayList<ObjectRelation>();

		// The concept's object type is the source type for Implements and the target type of the
		// classification relation.
		String conceptObjectType = concept.getObjectType().getValue();

		relations.add(new ObjectRelation(conceptObjectType, "{http://namespaces.SyneNia.com/Schema}Operation",
				"Implements"));
		relations.add(new ObjectRelation("{http://namespaces.SyneNia.com/Schema}Operation",
				"{http://namespaces.SyneNia.com/Schema}Interface", "HasParent"));
		// classification
		relations.add(new ObjectRelation(null, conceptObjectType, null));
		return relations;
	}

	/**
	 * gets the operation objects of an interface service object
	 *
	 * @param qMgr business query manager
	 * @param interfaceObject interface object
	 *
	 * @return operation objects
	 * @throws JAXRException error accessing objects
	 */
	public static Collection<RegistryObject> getOperations(BusinessQueryManager qMgr,
													   RegistryEntry interfaceObject)
			throws JAXRException
	{
		// Unlike the lookup in create, this restricts the search to HasParent associations.
		Collection<RegistryObject> presentOperations = JAXRBasics.findSourceObjects(qMgr,
				interfaceObject, "{http://namespaces.SyneNia.com/Schema}Operation",
				"HasParent");
		return presentOperations;
	}
}
