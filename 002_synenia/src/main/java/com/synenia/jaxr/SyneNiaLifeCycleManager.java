package com.synenia.jaxr;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.type.SyneNiaTypeDescription;
import com.synenia.util.RepositoryConnector;
import com.zallador.cst.util.BidirectionalMap;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.List;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.JAXRException;
import javax.xml.registry.LifeCycleManager;
import javax.xml.registry.infomodel.AuditableEvent;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Extends the JAXR LifeCycleManager with approval, retraction, saves with an initial version,
 * import validation, audit-log handling and type deletion. The String constants are type names
 * used with this API; several are documented as virtual types.
 */
public interface SyneNiaLifeCycleManager extends LifeCycleManager {

	/**
	 * Virtual type for storing an operation. Usually the operation is committed
	 * in a service.
	 */
	public static final String SYNENIA_OPERATION = "SyneNiaOperation";

	/**
	 * Virtual type for an Access Control List.
	 * Usually an ACL is attached to an Asset.
	 */
	public static final String SYNENIA_ACL = "SyneNiaACL";

	/**
	 * Virtual type for an Access Control Entry in an ACL.
	 */
	public static final String SYNENIA_ACE = "SyneNiaACE";

	/**
	 * Virtual type for an instance level permission set.
	 */
	public static final String INSTANCE_LEVEL_PERMISSION_SET = "InstanceLevelPermissioSet";

	/**
	 * Virtual type for an instance level permission entry.
	 */
	public static final String INSTANCE_LEVEL_PERMISSION_ENTRY = "InstanceLevelPermissionEntry";

	/**
	 * Virtual type for a Principal in an ACE.
	 */
	public static final String SYNENIA_PRINCIPAL = "SyneNiaPrincipal";

	/**
	 * Virtual type for an access right as an ACE attribute.
	 */
	public static final String SYNENIA_PRIVILEGE = "SyneNiaPrivilege";

	/**
	 * Virtual type for an access right as an Instance level permission attribute.
	 */
	public static final String PRIVILEGE = "Privilege";

	/**
	 * SYNENIA_BASETYPEDESCRIPTION holds the same value. A switch over these constants therefore
	 * cannot have a case for each of them, since duplicate case labels do not compile.
	 */
	public static final String SYNENIA_TYPEDESCRIPTION = "TypeDescription";
	public static final String SYNENIA_BASETYPEDESCRIPTION = "TypeDescription";
	/**
	 * These values often differ from the field names; for example, SYNENIA_TRIGGERDESCRIPTION
	 * is "Trigger". Compare against the constants, not against strings built from the names.
	 */
	public static final String SYNENIA_VIRTUALTYPEDESCRIPTION = "VirtualTypeDescription";
	public static final String SYNENIA_TRIGGERDESCRIPTION = "Trigger";
	public static final String SYNENIA_OPERATIONDESCRIPTION = "Operation";
	public static final String SYNENIA_SLOTDESCRIPTION = "SlotDescription";
	public static final String SYNENIA_ENUM_TYPE = "EnumType";
	public static final String SYNENIA_CLASSIFICATIONATTRIBUTE = "ClassificationAttribute";
	public static final String SYNENIA_FILEATTRIBUTE = "FileAttribute";
	public static final String SYNENIA_RELATIONSHIPATTRIBUTE = "RelationShipAttribute";
	public static final String SYNENIA_COMPUTED_ATTRIBUTE = "ComputedAttribute";
	public static final String SYNENIA_FILTERMANAGER = "SyneNiaFilterManager";
	public static final String SYNENIA_FILTERCONTEXT = "SyneNiaFilterContext";
	public static final String SYNENIA_IMPORTVALIDATOR = "SyneNiaImportValidator";
	public static final String SYNENIA_EXTENSIONPOINT = "ExtensionPoint";



	public static final String SYNENIA_LOCALE = "Locale";

	/**
	 * Name of the RichText type. An object of this type is returned as a java.util.HashMap.
	 * The keys in the map are the locale codes.
	 */
	public static final String RICHTEXT = "RichText";

	/**
	 * Name of the InternationalRichText type. An object of this type is returned as a java.util.HashMap.
	 * The keys in the map are the locale codes.
	 */
	public static final String INTERNATIONAL_RICHTEXT = "InternationalRichText";

	/**
	 * This method is used to approve the specified objects.
	 *
	 * @param keys A Collection of keys  of the objects
	 *                to be approved.
	 * @return A BulkResponse which includes a Collection of keys of
	 *         the approved RegistryObject instances.
	 * @throws JAXRException Error during request to Registry
	 */
	public BulkResponse approveObjects( Collection keys ) throws JAXRException;

	/**
	 * This method is used to retract the specified objects.
	 * Only registered users can retract objects using this method.
	 *
	 * @param objects A Collection of the objects to be retracted.
	 * @return A BulkResponse which includes a Collection of keys of
	 * the retracted RegistryObject instances.
	 * @throws JAXRException if any error occurs while unpublishing
	 *                       from the registry or if the caller is not an authorized user.
	 */
	public BulkResponse retract( Collection<RegistryObject> objects ) throws JAXRException;

	/**
	 * This method is used to save the specified objects.
	 *
	 * @param objects A Collection of SyneNia RegistryObject instances
	 *                to be saved.
	 * @param initialVersion The initial version of the saved objects
	 * @return A BulkResponse which includes a Collection of keys of
	 *         the saved RegistryObject instances.
	 * @throws JAXRException Error during request to Registry
	 */
	public BulkResponse saveObjectsInternal( Collection objects, int initialVersion ) throws JAXRException;

	/**
	 * Has the same parameters and return type as saveObjectsInternal.
	 */
	public BulkResponse saveObjectsInternalNoPresentAudits( Collection objects, int initialVersion ) throws JAXRException;

	public Collection<String> getErrorKeys();

	public void saveSchema( String schemaName, String schema ) throws JAXRException;

	/**
	 * The result is a BidirectionalMap rather than a single object, so entries can be looked up
	 * from either side of the map.
	 */
	public BidirectionalMap deepCopy( RegistryObject object ) throws JAXRException;

	/**
	 * Each import starts here with a new validator. The steps after this are listed on
	 * SyneNiaImportValidator.
	 */
	public SyneNiaImportValidator createImportValidator( boolean keepFileOwner, boolean keepGroups ) throws JAXRException;

	public Collection<AuditableEvent> purgeAuditableEvents( Timestamp toBePurgedTimestamp, boolean preserveDeletedEvents ) throws JAXRException;

	/**
	 * Takes the same cut-off timestamp and flag as the overload above, plus an explicit list of
	 * event names.
	 */
	public Collection<AuditableEvent> purgeAuditableEvents( Timestamp toBePurgedTimestamp, List<String> eventsPurgeIncluded, boolean preserveDeletedEvents ) throws JAXRException;

	public void addPolicyParameter( String name, Object value ) throws JAXRException;

	/**
	 * Declares plain Exception, unlike the other methods here. Callers must catch more than
	 * JAXRException.
	 */
	public void deleteTypes( Collection<SyneNiaTypeDescription> types, RepositoryConnector connector ) throws Exception;

	/**
	 * Manually delete audit log for given event types and object.
	 * This method will not set any delete audit log whether it is set by a policy or not!
	 * <b>CAUTION</b>: This function is meant to support bulk data propagation in clustered SyneNia. Do not use this
	 * to randomly delete audit logs. Valid value for auditableEventTypes is 'Read' only. Other values for auditableEventTypes will
	 * result in undefined state!
	 * @param object The object from which audit log is to be deleted.
	 * @throws JAXRException Delete of audit log fails.
	 */
	public void deleteAuditableEvents( RegistryObject object, Collection<String> auditableEventTypes ) throws JAXRException;

	/**
	 * Saves am auditable event for the given object representing a lifecyle state change.
	 * @param registryObject the important object which has changed the lifecycle state.
	 * @param oldState the old lifecycle state.
	 * @param newState the new lifecycle state.
	 * @throws JAXRException error during the save process.
	 */
	public void saveLCStateChangeAuditLog( SyneNiaRegistryObject registryObject, Concept oldState, Concept newState ) throws JAXRException;

	/**
	 * Used to create an untyped SyneNia object
	 * @param type Must be a Concept object. Can be obtained by findObjects()
	 * @return An untyped SyneNia object. Set information like Name, Description, ... can be set on a SyneNia object like on a RegistryObject object
	 * @throws JAXRException Error during request to Registry
	 */
	public RegistryObject createObject( Concept type ) throws JAXRException;

}
