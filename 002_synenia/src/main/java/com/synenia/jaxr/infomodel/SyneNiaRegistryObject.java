package com.synenia.jaxr.infomodel;

import com.synenia.jaxr.security.SyneNiaACL;
import com.synenia.jaxr.security.InstanceLevelPermissionSet;
import com.synenia.jaxr.security.InstanceLevelPrivilege;
import com.synenia.jaxr.type.SyneNiaClassificationAttribute;
import com.synenia.jaxr.type.SyneNiaFileAttribute;
import com.synenia.jaxr.type.SyneNiaRelationShipAttribute;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Map;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.AuditableEvent;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;
import javax.xml.registry.infomodel.User;

/**
 * This is the SyneNia specific RegistryObject interface with several methods
 * for setting and getting additional attributes that SyneNia supports.
 *
 */
public interface SyneNiaRegistryObject extends SyneNiaExtensibleObject, RegistryObject {
    /**
     * Method to add an audit trail comment to the audit trail for this object.
     * @param
     *   txt The comment to add.
     * @throws JAXRException any unexpected error
     */
    public void addAuditComment(String txt) throws JAXRException;
    /**
     * Gets this object s ACL modified flag.
     * @return true if this object s ACL has been modified
     */
    public boolean isAclModified();
    /**
     * Gets this object s Permission modified flag.
     * @return true if this object s permissions have been modified
     */
    public boolean isPermissionModified() throws JAXRException;
    /**
     * Returns the descendant modified flag.
     * @return true if this object s descendant has been modified
     */
    public boolean isDescendantObjectModified();
    /**
     * Gets this object s modified flag.
     * @return true if this object has been modified
     */
    public boolean isObjectModified();
    /**
     * Returns the moveOwner flag.
     * @return true if this object is moved
     */
    public boolean isMoveOwner()throws JAXRException;
    /**
     * Returns the moveOrganization flag.
     * @return true if this object is moved between 2 organizations
     */
    public boolean isMoveOrganization()throws JAXRException;
    /**
     * Returns if this object is moved.
     * @return true if this object has been moved else false
     */
    public boolean isMoved()throws JAXRException;
    /**
     * Returns the objects pre-defined flag.
     * @return true if this object is pre-defined else false
     * @throws JAXRException any unexpected error
     */
    public boolean isPredefined() throws JAXRException;

    /**
     * This method and isRevisionObject declare no JAXRException, unlike isPredefined and isMoved
     * above, so implementations cannot report a checked error here.
     */
    public boolean isDeleted();

    public boolean isRevisionObject();

    /**
     * Retrieves the enclosing parent for this object. The parent
     * could be a repository item for composite objects, a
     * <code>RegistryEntry</code>, or an
     * <code>Organization</code>.
     * @return the enclosing object if found, else null.
     * @throws JAXRException any unexpected error.
     */
    public SyneNiaRegistryObject getEnclosingObject() throws JAXRException;
    /**
     * Retrieves the <code>User</code> that owns this
     * <code>RegistryObject</code>.
     * @return the <code>User</code> that owns this <code>RegistryObject</code>.
     * @throws JAXRException any unexpected error
     */
    public User getOwner() throws JAXRException;
    /**
     * Retrieves the old <code>User</code> that else owned this
     * <code>RegistryObject</code>. If there was no old owner
     * object, return the newowner.
     * @return the old <code>User</code> that owned this <code>RegistryObject</code>.
     * @throws JAXRException any unexpected error.
     */
    public User getPreviousOwner() throws JAXRException;
    /**
     * Retrieves the ACL that is associated with this
     * <code>RegistryObject</code>.
     * @return the {@link SyneNiaACL} for this object
     * @throws JAXRException any unexpected error
     */
    public SyneNiaACL getSyneNiaACL() throws JAXRException;
    /**
     * Defines the ACL that is associated with this <code>RegistryObject</code>.
     * @param _SyneNiaACL the {@link SyneNiaACL} to associate to this object
     * @throws JAXRException any unexpected error
     */
    public void setSyneNiaACL(SyneNiaACL _SyneNiaACL) throws JAXRException;
    /**
     * Retrieves the <code>InstanceLevelPermissionSet</code> that is associated
     * with this <code>RegistryObject</code>.
     * @return
     *    the <code>InstanceLevelPermissionSet</code> for this <code>RegistryObject</code>.
     * @throws JAXRException any unexpected error
     */
    public InstanceLevelPermissionSet getInstanceLevelPermissionSet() throws JAXRException;
    /**
     * Defines the <code>InstanceLevelPermissionSet</code> to be associated
     * with this <code>RegistryObject</code>.
     * @param
     *    _ctsILACS the <code>InstanceLevelPermissionSet</code> to associate
     *    to this <code>RegistryObject</code>.
     * @throws JAXRException any unexpected error
     */
    public void setInstanceLevelPermissionSet(InstanceLevelPermissionSet _ctsILACS)
        throws JAXRException;

    /**
     * Returns an InstanceLevelPrivilege, a different type from the InstanceLevelPermissionSet
     * handled by the get and set pair above.
     */
    public InstanceLevelPrivilege getCurrentUserPrivilege() throws JAXRException;

    /**
     * Defines the <code>locked</code> state of this object.
     * @param _locked
     *    The locked state parameter. True if the object is to be locked,
     *    false otherwise.
     * @throws JAXRException Exception during setting the new locked state.
     */
    public void setLocked(boolean _locked) throws JAXRException;
    /**
     * Sets the <code>User</code> that owns this <code>RegistryObject</code> to the
     * corresponding parameter.
     * @param _owner the {@link User} that owns this
     * @throws JAXRException any unexpected error
     */
    public void setOwner(User _owner) throws JAXRException;

    /**
     * The result is a String, so the whole export text for this object is held in memory at once.
     */
    public String toXMLforExport() throws JAXRException;

    /**
     * Attributes to include are chosen by Integer codes. The no-argument overload above takes no
     * such selection.
     */
    public String toXMLforExport(java.util.Collection<Integer> includeAttributes)
        throws JAXRException;

    /**
     * Accepts a {@link SyneNiaRegistryObjectVisitor} for traversing the {@link SyneNiaRegistryObject}
     * model using the visitor design pattern. The objective
     * is to model visitor traversal at a higher level than the
     * Collections interface provides.
     *
     *
     * @param visitor the {@link SyneNiaRegistryObjectVisitor} to accept
     * @throws JAXRException
     *
     * @see SyneNiaRegistryObjectVisitor
     */
    public void accept(SyneNiaRegistryObjectVisitor visitor) throws JAXRException;

    /**
     * Determines whether this object is internal or not. A internal object will
     * not be shown to any non-SyneNia administrator, exception being the
     * AuditableEvent objects, which will be shown to user only even if they are
     * internal, if he has administrative right on them.
     *
     * @return true if the object is internal else returns false
     */
    public boolean isInternal() throws JAXRException;
    /**
     * Specify whether this object will be an internal object. To nullify this
     * flag, call this setInternal(false) on the object to save. Only SyneNia
     * administrators can set or remove this flag but saving such an object
     * is not allowed by SyneNia to anyone, even SyneNia administrator.
     *
     * @param _isInternal
     *     if true sets the objects internal flag else nullifies it.
     */
    public void setInternal(boolean _isInternal) throws JAXRException;

    /**
     * Call to return true if this RegistyObject is classified by the specified classification scheme.
     *
     * @param classificationName the name of the classification node in the SyneNia taxonomy
     * @return true if this object is classified false otherwise.
     */
    public boolean isClassifiedWith(String classificationName) throws JAXRException;
    /**
     * Call to return true if an Association with the specified sourceObjectName and associationType is found that has this RegistryObject as
     * the target object.
     *
     * @return true if this RegistryObject is associated.
     */
    public boolean isAssociatedTo(String associationType, String sourceObjectName) throws JAXRException;
    /**
     * Returns the <code>Timestamp</code> object that represents the time the Registry Object was created.
     * @return the {@link Timestamp} of the objects creation.
     */
    public Timestamp getCreationDate() throws JAXRException;
    /**
     * Returns the <code>Timestamp</code> object that represents the time the Registry Object was lastModifed date.
     * @return the <code>Timestamp</code> of the objects lastModifed.
     */
    public Timestamp getLastModificationDate() throws JAXRException;

    /**
     * The auditable event counterpart documents milliseconds and -1 when unknown. This variant
     * gives no unit and can throw JAXRException.
     */
    public long getServerTimezoneOffset() throws JAXRException;

    /**
     * Takes an Organization object, but getSubmittingOrganizationKey below returns only its key as
     * a String and declares no JAXRException.
     */
    public void setSubmittingOrganization(Organization org)
        throws JAXRException;

    /**
     * Key form only. Use getPreviousSubmittingOrganization when the Organization object itself is
     * needed.
     */
    public String getSubmittingOrganizationKey();

    /**
     * Returns the previous SubmittingOrganization of this object. If there was
     * no old Submitting Organization, return the New org.
     * @return The old SubmittingOrganization of this RegistryObject
     */
    public Organization getPreviousSubmittingOrganization() throws JAXRException;

    /**
     * Returns the embedded audit trail events objects.
     * @return the embedded AuditableEvent objects.
     */
    public java.util.Collection<AuditableEvent> getEmbeddedAuditTrail() throws JAXRException;

    /**
     * Sets the related objects for one relationship attribute as a plain collection. The Map
     * variant below also carries Slots for each related object.
     */
    public void setRelationShipValue(SyneNiaRelationShipAttribute attr, java.util.Collection<RegistryObject> relationShips)
        throws JAXRException;

    /**
     * Each key is a related object and its value is the Slots for that link. Map keys are unique,
     * so an object can appear only once per call.
     */
    public void setRelationShipValueMap(SyneNiaRelationShipAttribute attr, Map<RegistryObject, java.util.Collection<Slot>> relationShips)
        throws JAXRException;

    /**
     * Collection counterpart of setRelationShipValue for the same attribute.
     */
    public java.util.Collection<RegistryObject> getRelationShipValue(SyneNiaRelationShipAttribute attr)
        throws JAXRException;

    /**
     * Map counterpart. Keys are the related objects and values are their Slots.
     */
    public Map<RegistryObject, java.util.Collection<Slot>> getRelationShipValueMap(SyneNiaRelationShipAttribute attr)
        throws JAXRException;
    /**
     * Uploads a referenced file from the client machine. The client must supply a path on the client machine.
     * @param ref the typed file attribute
     * @param filePaths the file paths on the client machine
     */
    public void setFileValue(SyneNiaFileAttribute ref, java.util.Collection<String> filePaths)
        throws JAXRException;
    /**
     * Uploads a referenced file from the client machine. The client must supply a path on the client machine.
     * @param ref the typed file attribute
     * @param filePaths the file paths on the client machine
     */
    public void setFileValue(SyneNiaFileAttribute ref, java.util.Collection<String> filePaths, boolean append)
        throws JAXRException;
    /**
     * Loads a file on the server machine and creates or updates a physical file reference.
     * The client must supply a path on the server machine.
     * <p>
     * The file will not be uploaded to the client machine so no client file system access is possible.
     * The corresponding <code>setFileValue</code> method is more practical for AddressSpace file attributes because
     * it will not create any temporary files on the server machine and has no
     * peculiarities when the caller is remote.
     *
     * @param ref the typed file attribute
     * @param externalLinks the external links referencing the files
     */
    public void setFileWithExternalLink(SyneNiaFileAttribute ref,
        java.util.Collection<ExternalLink> externalLinks) throws JAXRException;
    /**
     * Loads a file on the server machine and creates or updates a physical file reference.
     * The client must supply a path on the server machine.
     * <p>
     * The file will not be uploaded to the client machine so no client file system access is possible.
     * The corresponding <code>setFileValue</code> method is more practical for AddressSpace file attributes because
     * it will not create any temporary files on the server machine and has no
     * peculiarities when the caller is remote.
     *
     * @param ref the typed file attribute
     * @param externalLinks the external links referencing the files
     */
    public void setFileWithExternalLink(SyneNiaFileAttribute ref,
        java.util.Collection<ExternalLink> externalLinks, boolean append)
        throws JAXRException;

    /**
     * Reads the file attribute as Strings. getFileAsExternalLink below reads it as ExternalLink
     * objects.
     */
    public java.util.Collection<String> getFileValue(SyneNiaFileAttribute ref)
        throws JAXRException;

    /**
     * Counterpart of setFileWithExternalLink for the same file attribute.
     */
    public java.util.Collection<ExternalLink> getFileAsExternalLink(SyneNiaFileAttribute ref)
        throws JAXRException;
    /**
     * Sets the value for a classification attribute.
     * @param
     *    ref the classification attribute reference
     * @param
     *    values a list of value Strings.
     */
    public void setClassificationValue(SyneNiaClassificationAttribute ref,
        java.util.Collection<Object> values) throws JAXRException;
    /**
     * Returns the value for a classification attribute.
     * @param ref the reference of the attribute
     * @return
     *    the setted list of values. if attribute's has no value setted than return null.
     */
    public java.util.Collection<Object> getClassificationValue(SyneNiaClassificationAttribute ref)
        throws JAXRException;
    /**
     * Returns the ISO 11179 Identifier of the Objecttype of this object.
     * @return the Concept for the ObjectType of this instance
     */
    public Concept getVirtualObjectType() throws JAXRException;
    /**
     * Create audit trail entry with LC State change information from the 2 state objects.
     * @param
     *    oldState the old state prior to change. If this paramter is null,
     *    a state transition to the current life cycle status will be assumed.
     * @param
     *    newState the new state after the state transition.
     * @throws JAXRException error occurs during the task.
     */
    public void logLCStateChange(Concept oldState, Concept newState)
        throws JAXRException;

    /**
     * Declares JAXRException, unlike isObjectModified, isAclModified and
     * isDescendantObjectModified above, which declare none.
     */
    public boolean isModifiedByUser() throws JAXRException;

    /**
     * A separate method from isObjectModified above. This one can throw JAXRException.
     */
    public boolean isModified() throws JAXRException;

    /**
     * Reads the state written by setLocked. Both can throw JAXRException.
     */
    public boolean isLocked() throws JAXRException;

    /**
     * The Method removes an canonical id of an external link.
     *
     * @param id id is the canonical id of an external link which should be removed.
     * @throws JAXRException any unexpected error.
     */
    public void removeExternalLinkId(String id)
        throws JAXRException;
    /**
     * This method lets the caller add listeners for a certain method
     * invocation. This listener has to implement the RegistryObjectListener
     * interface and then will be invoked before the method executes.
     * @param name of the method that the listener should be bound to,
     * currently only save methods (save, update, delete) are supported.
     * @param listener The listener which should be invoked. There can
     * be multiple listeners but the order of execution is undefined.
     * @throws JAXRException if an error occurs.
     */
    public void addPreListener(String name, SyneNiaRegistryObjectListener listener)
        throws JAXRException;
    /**
     * This method lets the caller add listeners for a certain method
     * invocation. This listener has to implement the RegistryObjectListener
     * interface and then will be invoked after the method executes.
     * @param name of the method that the listener should be bound to,
     * currently only save methods (save, update, delete) are supported.
     * @param listener The listener which should be invoked. There can
     * be multiple listeners but the order of execution is undefined.
     * @throws JAXRException if an error occurs.
     */
    public void addPostListener(String name, SyneNiaRegistryObjectListener listener)
        throws JAXRException;

    /**
     * Pairs with isPropagatePermissions. The profile permission flag below has its own setter and
     * getter.
     */
    public void setPropagatePermissions(boolean _doPropagate)
        throws JAXRException;

    public boolean isPropagatePermissions() throws JAXRException;

    /**
     * Profile permission counterpart of setPropagatePermissions, read back through
     * isPropagateProfilePermissions.
     */
    public void setPropagateProfilePermissions(boolean _doPropagate)
        throws JAXRException;

    public boolean isPropagateProfilePermissions()
        throws JAXRException;

    /**
     * Create new CustomAuditableEvent and return it
     * @return the created and returned AuditableEvent
     * @throws JAXRException any occurred error
     */
    public AuditableEvent addCustomAuditableEvent() throws JAXRException;

    /**
     * Returns a Collection typed to RegistryObject, so a cast is needed to reach
     * SyneNiaRegistryObject methods.
     */
    public Collection<RegistryObject> getConsumers() throws JAXRException;

    /**
     * Sits alongside getEnclosingObject above. Both return SyneNiaRegistryObject, but only this
     * one has a setter.
     */
    public SyneNiaRegistryObject getParentObject() throws JAXRException;

    /**
     * Writes the value read by getParentObject. getEnclosingObject is not affected through this
     * interface.
     */
    public void setParentObject(SyneNiaRegistryObject parentObject) throws JAXRException;

    /**
     * Like addCustomAuditableEvent, returns the AuditableEvent it adds.
     */
    public AuditableEvent addImportUpdateAuditableEvent() throws JAXRException;

    /**
     * Takes no argument and declares no JAXRException. This interface offers no method to clear
     * the mark or read it back.
     */
    public void setIgnoreForImport();
}
