/*
 * Describes one registry type: its name, namespace and local part, display name and Concept, and
 * its slot, classification, file, computed and relationship attributes, each kind with add, bulk
 * add and remove methods. Profiles, classifications, operations, triggers, icons and an XSD link
 * are attached to the same description. Output goes through toXML or toXmlForExport, and
 * persistence goes through save and delete with a RepositoryConnector, plus lock.
 */
package com.synenia.jaxr.type;

import com.synenia.util.RepositoryConnector;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.RegistryEntry;

public interface SyneNiaTypeDescription{

	/**
	 * SyneNiaBaseTypeDescription and SyneNiaVirtualTypeDescription both extend this interface;
	 * this test and isVirtualType give a check that needs no instanceof.
	 */
	public boolean isBaseType() throws JAXRException;

	public boolean isVirtualType() throws JAXRException;

	public void setName(String name) throws JAXRException;

	public String getName();

	/**
	 * The display name is an InternationalString here, while setName and getName use a plain
	 * String.
	 */
	public void setDisplayName(InternationalString name) throws JAXRException;

	public InternationalString getDisplayName();

	/**
	 * The namespace URI and the local part have separate setters; the matching checks are
	 * checkValidNameSpace and checkValidLocalName.
	 */
	public void setNamespaceUri(String nameSpaceUri);

	public String getNamespaceUri();

	public void setLocalPart(String localPart);

	public String getLocalPart();

	public void setConcept(Concept concept) throws JAXRException;

	public Concept getConcept() throws JAXRException;

	public void setDescription(String description);

	public String getDescription();

	/**
	 * The description has a plain String form through getDescription and an InternationalString
	 * form here.
	 */
	public InternationalString getI18NDescription() throws JAXRException;

	/**
	 * Setter and getter share the name isExtensible and differ only in the boolean parameter.
	 */
	public void isExtensible(boolean isExtensible);

	public boolean isExtensible();

	public boolean areSlotsCreated();

	/**
	 * Takes a flag that has no matching getter in this interface.
	 */
	public void setUpdateProcess(boolean isUpdateProcess);

	/**
	 * Returns a raw Collection, so elements come back untyped; getSlotDescriptions likewise
	 * returns a raw HashMap.
	 */
	public Collection getSlotNames();

	public void addSlotDescription(SyneNiaSlotDescription slotDescription);

	public void addSlotDescriptions(Collection slotDescriptions) throws JAXRException;

	/**
	 * Looks up one slot by its name.
	 */
	public SyneNiaSlotDescription getSlotDescription(String name);

	public HashMap getSlotDescriptions();

	public void clearSlots();

	public void removeSlot(SyneNiaSlotDescription slotDescription) throws JAXRException;

	public Collection<SyneNiaClassificationAttribute> getClassificationAttributes() throws JAXRException;

	/**
	 * Classification, file and relationship methods spell Atribute with one t, while the computed
	 * methods spell Attribute, so calls must use these exact spellings.
	 */
	public void addClassificationAtribute(SyneNiaClassificationAttribute attribute) throws JAXRException;

	public void addClassificationAtributes(Collection<SyneNiaClassificationAttribute> attributes) throws JAXRException;

	public void removeClassificationAtribute(SyneNiaClassificationAttribute attribute) throws JAXRException;

	public Collection<SyneNiaFileAttribute> getFileAttributes() throws JAXRException;

	public void addFileAtribute(SyneNiaFileAttribute attribute) throws JAXRException;

	public void addFileAtributes(Collection<SyneNiaFileAttribute> attributes) throws JAXRException;

	public void removeFileAtribute(SyneNiaFileAttribute attribute) throws JAXRException;

	public Collection<SyneNiaComputedAttribute> getComputedAttributes() throws JAXRException;

	public void addComputedAttribute(SyneNiaComputedAttribute attribute) throws JAXRException;

	public void addComputedAttributes(Collection<SyneNiaComputedAttribute> attributes) throws JAXRException;

	public void removeComputedAttribute(SyneNiaComputedAttribute attribute) throws JAXRException;

	public Collection<SyneNiaRelationShipAttribute> getRelationShipAttributes() throws JAXRException;

	public void addRelationShipAtribute(SyneNiaRelationShipAttribute attribute) throws JAXRException;

	public void addRelationShipAtributes(Collection<SyneNiaRelationShipAttribute> attributes) throws JAXRException;

	public void removeRelationShipAtribute(SyneNiaRelationShipAttribute attribute) throws JAXRException;

	/**
	 * JAXR attributes have only this getter, with no add or remove methods.
	 */
	public Collection<SyneNiaJaxrAttribute> getJaxrAttributes() throws JAXRException;

	public Collection<RegistryEntry> getProfiles() throws JAXRException;

	/**
	 * Overload that narrows the profiles by a type string.
	 */
	public Collection<RegistryEntry> getProfiles(String type) throws JAXRException;

	public void addProfiles(Collection<RegistryEntry> profiles) throws JAXRException;

	public void addProfile(RegistryEntry cs_RegistryEntry) throws JAXRException;

	public void removeProfile(RegistryEntry cs_RegistryEntry) throws JAXRException;

	/**
	 * The profile order is held as a collection of Strings, separate from the RegistryEntry
	 * profiles.
	 */
	public Collection<String> getProfileSequence() throws JAXRException;

	public void setProfileSequence(Collection<String> profiles) throws JAXRException;

	/**
	 * Classification queries and changes each come in a Concept form and a String key form.
	 */
	public boolean isClassifiedWith(Concept concept) throws JAXRException;

	public boolean isClassifiedWith(String concepKey) throws JAXRException;

	public void addClassification(Concept concept) throws JAXRException;

	public void addClassification(String conceptKey) throws JAXRException;

	public void removeClassification(Concept concept) throws JAXRException;

	public void removeClassification(String conceptKey) throws JAXRException;

	// Operations
	public void clearOperations();

	public boolean hasOperations();

	public void addOperationDescription(SyneNiaOperationDescription operationDescription);

	/**
	 * Operation and trigger collections are raw, unlike the typed attribute collections.
	 */
	public Collection getOperationDescriptions();

	public void removeOperationDescription(SyneNiaOperationDescription operationDescription);
	
	// Triggers
	public void clearTriggers();

	public boolean hasTriggers();

	public void addTriggerDescription(SyneNiaTriggerDescription triggerDescription);

	public Collection getTriggerDescriptions();

	/**
	 * SyneNiaTriggerable has no matching removeTriggerDescription.
	 */
	public void removeTriggerDescription(SyneNiaTriggerDescription triggerDescription);

	// Icons
	public void setIconPath(String iconPath, String largeIconPath)  throws Exception ;

	/**
	 * Single-path overload; the two-argument form also takes a large icon path, and both declare
	 * throws Exception.
	 */
	public void setIconPath(String iconPath) throws Exception  ;

	public void setIconMediaType(String mediaType);

	/**
	 * Each icon can also be given as a media type plus an InputStream, and the stream setters
	 * declare IOException.
	 */
	public void setIconInputStream(InputStream inputStream) throws IOException;

	public void setLargeIconMediaType(String mediaType);

	public void setLargeIconInputStream(InputStream inputStream) throws IOException;

	/**
	 * The link setters declare no exception, while their getters declare JAXRException.
	 */
	public void setIconLink(ExternalLink iconLink);

	public ExternalLink getIconLink() throws JAXRException;

	public void setLargeIconLink(ExternalLink largeIconLink);

	public ExternalLink getLargeIconLink() throws JAXRException;

	// XSD
	public void setXsdLink(ExternalLink xsdLink);

	public ExternalLink getXsdLink() throws JAXRException;

	// Jaxr Attributes
	public String getSchemaName() throws JAXRException;

	public String getDoctypeName() throws JAXRException;

	public String toXML() throws JAXRException;

	public String toXmlForExport() throws JAXRException;

	public void checkValidLocalName(String localName) throws Exception;

	public void checkValidNameSpace(String nameSpaceUri) throws Exception;

	/**
	 * Both save and delete take a RepositoryConnector and declare throws Exception.
	 */
	public void save(RepositoryConnector repositoryConnector) throws Exception;

	public void delete(RepositoryConnector repositoryConnector) throws Exception;

	public void lock() throws JAXRException;
	
	public String ncName(String name) throws JAXRException;
	
	/**
	 * The three relation queries return SyneNiaTypeDescription collections, so results can be
	 * walked with this same interface.
	 */
	public Collection<SyneNiaTypeDescription> getReverselyAggregatingTypes() throws JAXRException;
	
	public Collection<SyneNiaTypeDescription> getCompositedUsingTargetTypes() throws JAXRException;
	
	public Collection<SyneNiaTypeDescription> getAggregatedUsingTargetTypes() throws JAXRException;
	
	/**
	 * Consumable types can be added, removed or replaced as a collection; canRemoveConsumableType
	 * tests a single type.
	 */
	public void addConsumableTypes(Collection<SyneNiaTypeDescription> consumableTypes) throws JAXRException;
	
	public void removeConsumableTypes(Collection<SyneNiaTypeDescription> consumableTypes) throws JAXRException;
	
	public void setConsumableTypes(Collection<SyneNiaTypeDescription> consumableTypes) throws JAXRException;
	
	public Collection<SyneNiaTypeDescription> getConsumableTypes() throws JAXRException;

	public String getConsumerRegistrationKey() throws JAXRException;
	
	public boolean canRemoveConsumableType(SyneNiaTypeDescription consumableType) throws JAXRException;
}
