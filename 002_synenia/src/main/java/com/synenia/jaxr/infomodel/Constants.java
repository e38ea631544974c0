/*
 * Holds the fixed strings this registry layer works with: keys in the uddi: form for association
 * types, users, groups, permissions, classification schemes and their concepts, object types,
 * products, roles and profiles, plus slot names, namespace URIs, connection property names and
 * readable type names. The interface holds nothing but constant fields, so callers read them as
 * Constants.NAME, or by bare name in a class that implements it; there are no methods and no
 * mutable state. Every field is a String fixed at compile time, which javac copies into each class
 * that reads it, so a changed value reaches such a class only once that class is recompiled too.
 * Values taken from a registry response are separate String objects and must be matched with
 * equals, because == holds only between interned constants.
 */
package com.synenia.jaxr.infomodel;

/**
 * This class contains global constants.
 *
 */
public interface Constants
{
	//association type keys
	public static final String ASSOCIATION_TYPE_KEY_AssociatedWith = "uddi:081fbd1d-fcd2-11dc-94c6-8922dde1f463";
	/**
	 * Each association type key here, like most keys in this interface, is uddi: followed by a
	 * 36-character UUID in five hyphen-separated hex groups of 8, 4, 4, 4 and 12 digits, so 41
	 * characters in all. Matching with equals is exact and case-sensitive, so a key written with
	 * upper-case hex digits would not match these lower-case ones.
	 */
	public static final String ASSOCIATION_TYPE_KEY_ByWorkflow = "uddi:627a4614-ef68-11dc-a886-9d444d08155c";
	public static final String ASSOCIATION_TYPE_KEY_SyneNiaMyFavorites = "uddi:d8e1ae13-75dd-ee44-2cc7-37e905389647";
	public static final String ASSOCIATION_TYPE_KEY_SyneNiaMyReports = "uddi:410a6588-aac5-0fda-a166-7d292ec2a3f9";
	public static final String ASSOCIATION_TYPE_KEY_SyneNiaNotification = "uddi:0d1e2aa0-af56-11da-9ac0-c1ca81380202";
	/**
	 * ASSOCIATION_TYPE_KEY_ClassifiedBy and ASSOCIATION_TYPE_KEY_AssociatedWith share their first
	 * four hex groups and differ only in the last twelve digits. Code that compares keys by a
	 * prefix, or that truncates them for display or storage, would treat these two distinct
	 * association types as one, so keys have to be compared whole.
	 */
	public static final String ASSOCIATION_TYPE_KEY_ClassifiedBy = "uddi:081fbd1d-fcd2-11dc-94c6-c1e40d65b540";
	/**
	 * ASSOCIATION_TYPE_KEY_Consumes holds a different value from ASSOCIATION_TYPE_KEY_Uses and
	 * from ASSOCIATION_TYPE_KEY_HasConsumableTypes. A query written with one of them matches
	 * nothing typed with the others, so a search that should cover several such relations has to
	 * name each key.
	 */
	public static final String ASSOCIATION_TYPE_KEY_Consumes = "uddi:0beb7510-ef73-11dc-9c78-d34e61e9dd5d";
	public static final String ASSOCIATION_TYPE_KEY_Contains = "uddi:4f67c5ea-1ac7-3d38-c2ee-b31a2467afbb";
	public static final String ASSOCIATION_TYPE_KEY_EquivalentTo = "uddi:5f822966-7a40-8390-2c9d-35fe0486aa3a";
	public static final String ASSOCIATION_TYPE_KEY_Extends = "uddi:0b8f18f2-e2a4-514f-3b8b-9551b933b4d3";
	/**
	 * ASSOCIATION_TYPE_KEY_ExternallyLinks and ASSOCIATION_TYPE_KEY_HasExternalLink below are two
	 * separate keys despite their close names. All constants here are plain Strings, so passing
	 * one where the other was meant compiles without complaint, yet it selects a different
	 * association type.
	 */
	public static final String ASSOCIATION_TYPE_KEY_ExternallyLinks = "uddi:80c0070f-095a-179f-134e-852c12ec8b8f";
	/**
	 * association type key for extracted classification schemes and assets. 
	 */
	public static final String ASSOCIATION_TYPE_KEY_extractedAsset = "uddi:6c3af9c4-c241-11dd-a7a4-d99e30997afa";
	/**
	 * ASSOCIATION_TYPE_KEY_HasSyneNiaFavorite, ASSOCIATION_TYPE_KEY_SyneNiaMyFavorites,
	 * VIRTUALTYPES_KEY_SyneNiaFavoriteType and OBJECT_TYPE_KEY_SyneNiaFavorite are four different
	 * values, one in each constant group. A key from one group cannot replace its namesake in
	 * another, because the strings are unrelated.
	 */
	public static final String ASSOCIATION_TYPE_KEY_HasSyneNiaFavorite = "uddi:bc9dafc0-c7f4-11db-819f-e0fbda5a7f27";
	/**
	 * ASSOCIATION_TYPE_KEY_HasChild and ASSOCIATION_TYPE_KEY_HasParent carry unrelated values, and
	 * ACCESS_TOKEN_HASPARENT_ATTR_KEY near the end is a third, different key. Nothing in the
	 * strings lets one be computed from another, so each direction of a parent and child relation
	 * must be named by its own constant.
	 */
	public static final String ASSOCIATION_TYPE_KEY_HasChild = "uddi:a539e23d-f04c-bdc8-4fd2-57017679d0b5";
	public static final String ASSOCIATION_TYPE_KEY_HasConsumableTypes = "uddi:d9dfae14-eda1-11e4-9257-9d0e14392e22";
	/**
	 * Association type key for dynamic computed Attribute
	 */
	public static final String ASSOCIATION_TYPE_KEY_HasComputedAttribute = "uddi:e1605451-ab54-11df-b3ad-f7d163e7bdca";
	/**
	 * association type key for extracted document fields. 
	 */
	public static final String ASSOCIATION_TYPE_KEY_HasDocumentField = "uddi:890a4fb4-c241-11dd-a7a4-c73bf0e440fe";
	public static final String ASSOCIATION_TYPE_KEY_HasExternalLink = "uddi:08222e1d-fcd2-11dc-94c6-a1938ab47370";
	public static final String ASSOCIATION_TYPE_KEY_HasHandler = "uddi:6878a0ea-2d24-11df-84c5-a0d2acd04408";

	public static final String ASSOCIATION_TYPE_KEY_HasImporter="uddi:73d1a59b-7fa8-11e4-a512-c420a6b26782";
    public static final String ASSOCIATION_TYPE_KEY_HasExporter="uddi:4e78371c-f04f-11e7-86e6-d6e0305458fd";
    
	/**
	 * association type key for extracted http input message. 
	 */
	public static final String ASSOCIATION_TYPE_KEY_HasInput = "uddi:75b0d9c4-c241-11dd-a7a4-9c990b882237";
	/**
	 * ASSOCIATION_TYPE_KEY_HasMember sits in the association type block and is a separate value
	 * from OBJECT_TYPE_KEY_Group and EVERYONE_GROUP_KEY. The three are not interchangeable in a
	 * query even though the compiler accepts any of them wherever a String is expected.
	 */
	public static final String ASSOCIATION_TYPE_KEY_HasMember = "uddi:b221c749-84a3-f4d8-a679-a2fadf6c45ff";
	/**
	 * association type key for extracted http output message. 
	 */
	public static final String ASSOCIATION_TYPE_KEY_HasOutput = "uddi:79d33344-c241-11dd-a7a4-be75dca90116";
	public static final String ASSOCIATION_TYPE_KEY_HasParent = "uddi:37dc820f-4b03-e05d-8d9b-ef4c47c3d816";
	/**
	 * Association type key for consumer application parameters of a webservice consumer
	 */
	public static final String ASSOCIATION_TYPE_KEY_HasParticipant = "uddi:80b289e4-c241-11dd-a7a4-a3e1f0e53f6d";
	
	/**
	 * ASSOCIATION_TYPE_KEY_HasPolicyAttachment is distinct from OBJECT_TYPE_KEY_WSPolicy and
	 * OBJECT_TYPE_KEY_Policy, two more separate keys that also carry Policy in their names; the
	 * shared word in the constant names does not mean any shared text in the values.
	 */
	public static final String ASSOCIATION_TYPE_KEY_HasPolicyAttachment = "uddi:73398310-7fc7-11db-81b0-c332959f2796";
	public static final String ASSOCIATION_TYPE_KEY_HasProfile = "uddi:c2674784-e513-11dc-8884-c7dadbe99a0d";
	public static final String ASSOCIATION_TYPE_KEY_HasServiceProjection = "uddi:d6603560-98ee-11dc-be64-b24426ab8dee";
	public static final String ASSOCIATION_TYPE_KEY_Implements = "uddi:9d603f99-257d-8909-86f2-bbe9f3396ea8";
	/**
	 * ASSOCIATION_TYPE_KEY_Implies and ASSOCIATION_TYPE_KEY_IsImpliedBy are two separate keys
	 * rather than one key read in two directions. Code that follows this relation from the other
	 * end therefore has to use the IsImpliedBy constant explicitly; an association typed with one
	 * never matches a test against the other.
	 */
	public static final String ASSOCIATION_TYPE_KEY_Implies = "uddi:44f8e38f-33ec-11de-b183-ca52144a9cec";
	/**
	 * ASSOCIATION_TYPE_KEY_InitialState and ASSOCIATION_TYPE_KEY_NextState live in the association
	 * type block, while LCManagement_KEY_LifecycleState and
	 * LCManagement_KEY_PreferredNextStateChange further down are concept keys in the lifecycle
	 * block. The values differ in every case, so a state-related lookup must take its key from the
	 * block that matches what it inspects.
	 */
	public static final String ASSOCIATION_TYPE_KEY_InitialState = "uddi:627a4614-ef68-11dc-a886-8460be8bf745";
	public static final String ASSOCIATION_TYPE_KEY_InstanceOf = "uddi:490b05dd-5834-2ec1-4c9f-fb4d38464a44";
	public static final String ASSOCIATION_TYPE_KEY_IsImpliedBy = "uddi:3c4898fa-f6bf-11dd-a114-b9ed108cce76";
	/**
	 * ASSOCIATION_TYPE_KEY_LCMEnabled shares its first four hex groups with ByWorkflow,
	 * InitialState and NextState and differs only in its last twelve digits. This is another case
	 * where only a comparison over the full 41 characters tells the keys apart.
	 */
	public static final String ASSOCIATION_TYPE_KEY_LCMEnabled = "uddi:627a4614-ef68-11dc-a886-ee1c7497d91d";
	public static final String ASSOCIATION_TYPE_KEY_MarkAsRead = "uddi:b2c06edf-414b-11de-9798-ce0d75679b37";
	public static final String ASSOCIATION_TYPE_KEY_NextState = "uddi:627a4614-ef68-11dc-a886-a4dc04799e3e";
	public static final String ASSOCIATION_TYPE_KEY_Overrides = "uddi:70c1c674-9faf-11df-9f5f-cc42f923b389";
	/**
	 * ASSOCIATION_TYPE_KEY_PostStateChange and ASSOCIATION_TYPE_KEY_PreStateChange share their
	 * first four hex groups with ASSOCIATION_TYPE_KEY_Promotion two lines down. They are three
	 * distinct association types that differ only at the end, and ASSOCIATION_TYPE_KEY_PromotedOn
	 * further down is a fourth value, unrelated to Promotion.
	 */
	public static final String ASSOCIATION_TYPE_KEY_PostStateChange = "uddi:7ee3c03f-fa8d-11dc-bd54-fc715ec22a24";
	public static final String ASSOCIATION_TYPE_KEY_PreStateChange = "uddi:7ee3c03f-fa8d-11dc-bd54-a1de63a8eaa9";
	public static final String ASSOCIATION_TYPE_KEY_Promotion = "uddi:7ee3c03f-fa8d-11dc-bd54-e76e27e1e0a8";
	/**
	 * ASSOCIATION_TYPE_KEY_PubConfirmedBySrcOwner and ASSOCIATION_TYPE_KEY_PubConfirmedByTarOwner
	 * are separate keys for the source side and the target side, so the key for one side does not
	 * match associations typed with the key for the other.
	 */
	public static final String ASSOCIATION_TYPE_KEY_PubConfirmedBySrcOwner = "uddi:e98245f0-a3d6-11dc-a9fd-cb00cd18a70b";
	public static final String ASSOCIATION_TYPE_KEY_PubConfirmedByTarOwner = "uddi:d39309f0-a3d6-11dc-8a6d-d76290680f1f";
	public static final String ASSOCIATION_TYPE_KEY_RelatedTo = "uddi:c3558cb9-574b-352b-77ca-de4390edd2e8";
	/**
	 * ASSOCIATION_TYPE_KEY_Replaces and ASSOCIATION_TYPE_KEY_Supersedes hold unrelated values, and
	 * LCManagement_KEY_Superseded further down is a third, separate key in the lifecycle block.
	 * Matching on one of them does not find objects keyed with either of the others.
	 */
	public static final String ASSOCIATION_TYPE_KEY_Replaces = "uddi:23b72ef5-03ae-1828-17f4-d16f46896577";
	public static final String ASSOCIATION_TYPE_KEY_ResponsibleFor = "uddi:27c6a61c-dde8-2dcf-150f-9bbfa1850815";
	public static final String ASSOCIATION_TYPE_KEY_RestrictedTo = "uddi:750a686a-015f-11dd-9919-bdfe2f7c72a1";
	public static final String ASSOCIATION_TYPE_KEY_SubmitterOf = "uddi:d3a588eb-3571-d366-f9fd-a6c377ac6bb0";
	public static final String ASSOCIATION_TYPE_KEY_Supersedes = "uddi:c8434162-34db-b010-0e54-49c24f28f862";
	/**
	 * ASSOCIATION_TYPE_KEY_UDDIKeyedRef and ASSOCIATION_TYPE_KEY_UDDIKeyedRefID share a prefix in
	 * their constant names only; the values are unrelated UUID keys, so neither can be turned into
	 * the other by adding or removing text.
	 */
	public static final String ASSOCIATION_TYPE_KEY_UDDIKeyedRef = "uddi:8a7477f0-b04d-11da-aa2e-dfeea477561b";
	public static final String ASSOCIATION_TYPE_KEY_UDDIKeyedRefID = "uddi:98edb250-b9b3-11da-a257-8e5cad038147";
	public static final String ASSOCIATION_TYPE_KEY_UsesSyneNiaOperation = "uddi:c1853f10-b023-11da-b94c-e69390c00400";
	/**
	 * ASSOCIATION_TYPE_KEY_Uses sits between ASSOCIATION_TYPE_KEY_UsesSyneNiaOperation and
	 * ASSOCIATION_TYPE_KEY_UsesSyneNiaFilter but has a value distinct from both. A query on Uses
	 * alone does not return associations typed with the other two keys.
	 */
	public static final String ASSOCIATION_TYPE_KEY_Uses = "uddi:6a003c8f-9c16-f387-c674-0ea93a99dc87";
	public static final String ASSOCIATION_TYPE_KEY_UsesSyneNiaFilter = "uddi:a6876610-22e8-11db-bd57-fb573c1377e3";
	/**
	 * ASSOCIATION_TYPE_KEY_DeployedOn is distinct from the TargetDeployment_* keys and from
	 * CLASSIFICATION_SCHEME_deployments, whose value is written in readable domain form rather
	 * than as a UUID, so not even the format of the two matches.
	 */
	public static final String ASSOCIATION_TYPE_KEY_DeployedOn = "uddi:7dc955c0-0f80-11dd-9334-d5944079e387";
	/**
	 * Association type key for HasPromotedOn association
	 */
	public static final String ASSOCIATION_TYPE_KEY_PromotedOn = "uddi:ac8e5816-2a0d-11e9-a6c6-cd9eefe3db71";
	/**
	 * Association type key for HasMetrics association
	 */
	public static final String ASSOCIATION_TYPE_KEY_HasMetrics = "uddi:e69c6074-88ad-11dd-8ff0-e04ac23318d5";
	/**
	 * Association type key for rest parameter template association
	 */
	public static final String ASSOCIATION_TYPE_KEY_ParameterTemplate = "uddi:d3383a3f-77eb-11dd-bc9f-f5e630ebcf5d";
	

	// user keys
	public static final String DEFAULT_USER_KEY = "uddi:66457a9a-e9df-98a7-0f91-b640b2356cdf";
	/**
	 * UNKNOWN_USER_KEY and GUEST_USER_KEY are distinct uddi: keys. GUEST_USER_KEY is not the same
	 * string as GUEST_USER_NAME or GUEST_USER_NAME_SHORT further down, and ROLE_KEY_SyneNia_Guest
	 * is yet another value, so a test by key and a test by account name need different constants.
	 */
	public static final String UNKNOWN_USER_KEY = "uddi:b9d23910-b426-11da-94dd-a86f2582ed05";
	public static final String GUEST_USER_KEY = "uddi:8b1853d0-d5c2-11da-9724-d398792cda21";

	// organization keys	
	public static final String DEFAULT_ORGANIZATION_KEY = "uddi:207ff1cc-25c5-544c-415c-5d98ea91060c";

	// group/role keys
	public static final String EVERYONE_GROUP_KEY = "uddi:5d08d00a-84d2-11dd-83b4-a493553d01e6";
	/**
	 * UDDISUBSCRIPTION_USER_KEY, PURGE_USER_KEY and EVENTS_USER_KEY follow the group and role
	 * heading but are named as user keys. The values carry no marker of what kind of object they
	 * point to, so that kind cannot be read from the string itself.
	 */
	public static final String UDDISUBSCRIPTION_USER_KEY ="uddi:f402bc60-6946-11dd-a513-927493673fb3";
	public static final String PURGE_USER_KEY ="uddi:f7b10281-0def-11de-b6fe-8207abb6d4f1";
	public static final String EVENTS_USER_KEY ="uddi:f54b8d39-96d1-11de-be42-8129b96dde21";

	/** SyneNia Sytem Administrator user */
	public static final String INTERNAL_ADMINISTRATOR_USER_KEY	="uddi:f7e07130-1e2c-11e0-a2b6-94de0f30a4a4";

	//permission keys
	/** Permission Manage Asset Types. */
	public static final String PERMISSION_ManageAssetTypes = "uddi:450e5100-83f3-11dd-8bae-b30ac43b220b";
	/**
	 * PERMISSION_ManageLogs, like PERMISSION_ManageAssetTypes above it, is a uddi: key and not a
	 * readable permission name; a check written against a display label such as Manage Logs would
	 * not match it.
	 */
	public static final String PERMISSION_ManageLogs = "uddi:48e71ae7-0e3e-11de-98a9-e80cf243a373";

	// classification scheme keys
	public static final String SyneNiaRegistryTypes_KEY_LifecycleManagement = "uddi:62435794-ef68-11dc-a886-f9288d6cbb71";
	/**
	 * The three SyneNiaRegistryTypes_KEY_* values are different keys, although LifecycleManagement
	 * and Federation share their first four hex groups with each other and with
	 * CLASSIFICATION_SCHEME_SyneNiaRegistryTypes further down. Keys that share a leading part are
	 * still unrelated strings under equals.
	 */
	public static final String SyneNiaRegistryTypes_KEY_UDDI = "uddi:6245c894-ef68-11dc-a886-f929dd9d2b1e";
	public static final String SyneNiaRegistryTypes_KEY_Federation = "uddi:62435794-ef68-11dc-a886-c6e8582e6b7e";
	/**
	 * The CENTRASITETYPES_KEY_* block mixes keys whose constant names read like types, such as
	 * ObjectType, AssetType and WSDLAssetType, with ones whose names read like flags, such as
	 * ConsideredInSearchAndBrowse or CanHaveLifeCycleModel. Every one is just a key string;
	 * nothing in this interface attaches a meaning or a true or false value to them.
	 */
	public static final String CENTRASITETYPES_KEY_ObjectType = "uddi:088e847f-eab5-11dc-97f4-96c01b5c2b9e";
	public static final String CENTRASITETYPES_KEY_AssetType = "uddi:0890ce6f-eab5-11dc-97f4-a62991caebeb";
	public static final String CENTRASITETYPES_KEY_WSDLAssetType = "uddi:08933f6f-eab5-11dc-97f4-f678270250e8";
	/**
	 * Holds exactly the same text as VIRTUALTYPES_KEY_VirtualService further down, so the two
	 * constants are equal under equals and, being interned compile-time constants, also under ==.
	 * A switch over Strings cannot list both as case labels, because javac rejects duplicate case
	 * labels with equal values.
	 */
	public static final String CENTRASITETYPES_KEY_VirtualService= "uddi:f903f1d2-378b-11dd-8c54-edf116ef8252";
	public static final String CENTRASITETYPES_KEY_ConsideredInSearchAndBrowse = "uddi:08933f6f-eab5-11dc-97f4-e1a32b63ab99";
	public static final String CENTRASITETYPES_KEY_TopLevelType = "uddi:08933f6f-eab5-11dc-97f4-ab77596395f9";
	public static final String CENTRASITETYPES_KEY_VisibleInQuickBrowseList = "uddi:08933f6f-eab5-11dc-97f4-8a22d74b429b";
	public static final String CENTRASITETYPES_KEY_PolicyScope = "uddi:08933f6f-eab5-11dc-97f4-ee1ca4ecde30";
	public static final String CENTRASITETYPES_KEY_CanHaveLifeCycleModel = "uddi:08933f6f-eab5-11dc-97f4-821a06111f2a";
	public static final String CENTRASITETYPES_KEY_CanHaveAttachedReports = "uddi:01e924c2-15c5-11dd-93d5-8a104f104f98";
	public static final String CENTRASITETYPES_KEY_ConsumerApplicationsRequired = "uddi:e699452e-8ed7-11dd-ac3b-d206523e7751";
	public static final String CENTRASITETYPES_KEY_AllowAsRelation = "uddi:cc21b423-bb0e-11dd-924b-c307fe3cad80";
	
	/**
	 * CENTRASITETYPES_KEY_Versionable is unrelated in value to CS_CLASSIFICATIONS_KEY_Versioning
	 * and PROFILE_KEY_Versions, and differs in kind from the VERSION_SLOT_* constants further
	 * down, which are plain slot names rather than uddi: keys.
	 */
	public static final String CENTRASITETYPES_KEY_Versionable = "uddi:8f185bdf-0cac-11de-a1ea-fb2f4f2e2149";
	/**
	 * String used for check event Type. 
	 * 
	 */
	public static final String CENTRASITETYPES_KEY_EventType= "uddi:dfc5c967-9f29-11df-b939-b60147d6045b";
	public static final String CENTRASITETYPES_KEY_ExcludeSubTypesBUISearch = "uddi:013dcc79-9867-11e3-b6c0-cea6b0a7bfd4";
	
	
	
	
	/**
	 * The VIRTUALTYPES_KEY_ApplinX* keys here and the VIRTUALTYPES_KEY_K_ApplinX* keys further
	 * down carry different values for same-named types. Code that must recognize such a type
	 * coming from either block has to test against both constants, since neither value contains or
	 * equals the other.
	 */
	public static final String VIRTUALTYPES_KEY_ApplinXServer = "uddi:bf28e5d0-86c6-11e0-814d-dbb7575d7df2";
	public static final String VIRTUALTYPES_KEY_ApplinXApplication = "uddi:bf290ce0-86c6-11e0-814d-b1caae2056f0";
	public static final String VIRTUALTYPES_KEY_ApplinXProcedureGroup = "uddi:bf290ce0-86c6-11e0-814d-fa584519c22a";
	public static final String VIRTUALTYPES_KEY_ApplinXPathProcedure = "uddi:bf28e5d0-86c6-11e0-814d-8887fffafb0f";
	public static final String VIRTUALTYPES_KEY_ApplinXFlowProcedure = "uddi:bf290ce0-86c6-11e0-814d-ac3fce6bc6e6";
	public static final String VIRTUALTYPES_KEY_ApplinXProgramProcedure = "uddi:bf290ce0-86c6-11e0-814d-e269460c919b";;
	public static final String VIRTUALTYPES_KEY_ApplinXScreenGroup = "uddi:bf290ce0-86c6-11e0-814d-f51d690346a3";
	public static final String VIRTUALTYPES_KEY_ApplinXExternalWebService = "uddi:bf290ce0-86c6-11e0-814d-e64f1c725da7";
	public static final String VIRTUALTYPES_KEY_ApplinXExternalWebOperation = "uddi:bf290ce0-86c6-11e0-814d-a3f9d3882483";
	/**
	 * VIRTUALTYPES_KEY_APIPortal and VIRTUALTYPES_KEY_APIGateway have readable counterparts
	 * further down: VIRTUAL_TYPE_NAME_API_PORTAL is API-Portal with a hyphen, and
	 * VIRTUAL_TYPE_NAME_API_GATEWAY is API Gateway with a space. Keys and names are separate
	 * strings, and neither can be built from the other.
	 */
	public static final String VIRTUALTYPES_KEY_APIPortal = "uddi:b36ccdaa-e023-11e3-be45-db8e4250790d";
	public static final String VIRTUALTYPES_KEY_Mediator = "uddi:ee47eef9-3e66-11e4-b2b0-d0620b8c3e3f";
	public static final String VIRTUALTYPES_KEY_APIGateway = "uddi:2eb37653-2456-11e7-b83d-8e698024ce73";
	/**
	 * Same text as CENTRASITETYPES_KEY_VirtualService above, so testing a key against both
	 * constants in one condition gives the same result as testing against one. The readable
	 * VIRTUAL_TYPE_NAME_VIRTUAL_SERVICE is a separate string, Virtual service, with a lower-case
	 * s.
	 */
	public static final String VIRTUALTYPES_KEY_VirtualService= "uddi:f903f1d2-378b-11dd-8c54-edf116ef8252";
    public static final String VIRTUALTYPES_KEY_XMLService= "uddi:54907c75-1bad-11df-9255-da71f3be2ece";
    public static final String VIRTUALTYPES_KEY_VirtualXMLservice= "uddi:3eb6eb55-1bad-11df-9255-974a9cdeaacf";
    /**
     * VIRTUALTYPES_KEY_SyneNiaNotificationType is distinct from
     * ASSOCIATION_TYPE_KEY_SyneNiaNotification, so a type check and an association lookup for
     * notifications each need their own constant.
     */
    public static final String VIRTUALTYPES_KEY_SyneNiaNotificationType="uddi:2f56bf00-4c51-11df-9bca-c2854b24b4ec";
    public static final String VIRTUALTYPES_KEY_SyneNiaFavoriteType="uddi:7c82265b-4c51-11df-bdd9-fe42ade587dc";
    /**
     * VIRTUALTYPES_KEY_REST_SERVICE, VIRTUALTYPES_KEY_VIRTUAL_REST_SERVICE and
     * VIRTUALTYPES_KEY_REST_Method are three separate keys. Their readable forms further down are
     * REST service, Virtual REST service and REST Method, and WMAssetType_KEY_RESTService near the
     * end is a fourth, unrelated value.
     */
    public static final String VIRTUALTYPES_KEY_REST_SERVICE = "uddi:4bfe8ff6-5748-11df-8f93-e10301966579";
	public static final String VIRTUALTYPES_KEY_REST_Method = "uddi:5b517bdb-5e59-11e3-b5ab-87b9a9ac8881";
    public static final String VIRTUALTYPES_KEY_VIRTUAL_REST_SERVICE = "uddi:23df1bc6-5748-11df-8f93-97814ee36e05";
    /**
     * Same text as CENTRASITETYPES_KEY_EventType above; like the VirtualService pair, the two
     * constants compare equal and cannot both appear as case labels in one String switch.
     */
    public static final String VIRTUALTYPES_KEY_EventType= "uddi:dfc5c967-9f29-11df-b939-b60147d6045b";
	/**
	 * The VIRTUALTYPES_KEY_IS* keys differ from OBJECT_TYPE_KEY_ISRoutingRule and from the
	 * WMAssetType_KEY_* keys with similar wording, such as WMAssetType_KEY_TypeOfISService.
	 * VIRTUAL_TYPE_NAME_IS_SERVICE_INTERFACE, IS Service Interface, is the one readable virtual
	 * type name here that belongs to this set.
	 */
	public static final String VIRTUALTYPES_KEY_ISServiceInterface = "uddi:397a5577-022c-11e0-9cbe-a617bc7d61bc";
	public static final String VIRTUALTYPES_KEY_ISTypeDefinition = "uddi:3a2d2ab7-022c-11e0-9cbe-eeb8bede1307";
    public static final String VIRTUALTYPES_KEY_ISService= "uddi:3a2f74a7-022c-11e0-9cbe-bd24b3b0f735";
	public static final String VIRTUALTYPES_KEY_ISServer = "uddi:3a31e5a7-022c-11e0-9cbe-d191780121e7";
    public static final String VIRTUALTYPES_KEY_ISConnection= "uddi:3b147d77-022c-11e0-9cbe-b1c90548ccd3";
	public static final String VIRTUALTYPES_KEY_ISSpecification = "uddi:3b6312a7-022c-11e0-9cbe-a7a42c5fe1a5";
    public static final String VIRTUALTYPES_KEY_ISPackage= "uddi:3ba10607-022c-11e0-9cbe-a404703cdb70";
    public static final String VIRTUALTYPES_KEY_BPMPackage= "uddi:57026652-6c55-11e1-8853-ab724266544f";

	/**
	 * Virtual Type Key for Odata Service
	 */
	public static final String VIRTUALTYPES_KEY_ODataService = "uddi:996f3d47-f328-11e4-80ed-a99250974dda";
	/**
	 * Virtual Type Key for Virtual Odata Service
	 */
	public static final String VIRTUALTYPES_KEY_VirtualODataservice = "uddi:b4924319-5866-11e5-97c6-9af033c02a50";

	/**
	 * VIRTUALTYPES_KEY_SmartList pairs in name with VIRTUAL_TYPE_NAME_SmartList, whose value is
	 * SmartList with no space, unlike several other readable names that contain spaces; exact
	 * matching needs the right spelling for each name.
	 */
	public static final String VIRTUALTYPES_KEY_SmartList = "uddi:af48a217-7023-11e2-949f-ee4101654d73";
	
	/**
	 * VIRTUALTYPES_KEY_API_KEY is a type key in the uddi: form, not an API key value.
	 * VIRTUALTYPES_KEY_OAUTH2_CLIENT and VIRTUALTYPES_KEY_Gateway_Application, whose readable name
	 * is Gateway Application, follow the same pattern, and the related policy association keys
	 * such as KEY_GENERATION_POLICY_ASSOCIATION_ATTR_KEY near the end are separate values.
	 */
	public static final String VIRTUALTYPES_KEY_API_KEY = "uddi:ae1bec2b-e3a5-11e2-9d48-a5d6853b3425";
	public static final String VIRTUALTYPES_KEY_OAUTH2_CLIENT = "uddi:cb7b53f7-3a18-11e3-b3b9-c5dec021d1c7";
	public static final String VIRTUALTYPES_KEY_Gateway_Application = "uddi:edaf7a18-a170-11e9-ab3e-a9d65785e441";
	
	
	/**
	 * ApplinX Asset Types in K Classification
	 * */
	public static final String VIRTUALTYPES_KEY_K_ApplinXServer 				= "uddi:d3b289b0-8914-11e1-8230-8639b18fa0c2";
	/**
	 * Each VIRTUALTYPES_KEY_K_ApplinX* key shares its first four hex groups with the rest of this
	 * block and differs only at the end. None equals the VIRTUALTYPES_KEY_ApplinX* key of the same
	 * name above.
	 */
	public static final String VIRTUALTYPES_KEY_K_ApplinXApplication 			= "uddi:d3b289b0-8914-11e1-8230-e75936502ee7";
	public static final String VIRTUALTYPES_KEY_K_ApplinXProcedureGroup 		= "uddi:d3b289b0-8914-11e1-8230-cabe36d57db5";
	public static final String VIRTUALTYPES_KEY_K_ApplinXPathProcedure 			= "uddi:d3b289b0-8914-11e1-8230-a04f3757525d";
	public static final String VIRTUALTYPES_KEY_K_ApplinXFlowProcedure 			= "uddi:d3b289b0-8914-11e1-8230-cbbba76036e1";
	public static final String VIRTUALTYPES_KEY_K_ApplinXProgramProcedure 		= "uddi:d3b289b0-8914-11e1-8230-f968d5503674";;
	public static final String VIRTUALTYPES_KEY_K_ApplinXScreenGroup 			= "uddi:d3b289b0-8914-11e1-8230-e8eebe6db022";
	public static final String VIRTUALTYPES_KEY_K_ApplinXExternalWebOperation 	= "uddi:d3b289b0-8914-11e1-8230-9db778c780d9";
	
	
	/**
	 *Content Type - Application xml key.
	 */
	public static final String CONTENTTYPES_KEY_Application_xml = "uddi:28f321a0-8d97-11df-aba0-b9e2bbbc8b51";
	/**
	 *Content Type - Application json key.
	 */
	public static final String CONTENTTYPES_KEY_Application_json = "uddi:28f321a0-8d97-11df-aba0-b84583f75b90";
	
	/**
	 * CONTENTTYPES_KEY_Application_x_www_form_urlencoded, like the xml and json keys above it, is
	 * a registry key and not a media type string. An HTTP Content-Type value such as
	 * application/json does not match these constants, so a header value needs a mapping to its
	 * key before any comparison.
	 */
	public static final String CONTENTTYPES_KEY_Application_x_www_form_urlencoded="uddi:71945ea3-0e71-11e5-8869-ca1dcb1a93f9";

	/**
	 * CLASSIFICATION_DATABASES carries no SCHEME in its name, unlike the CLASSIFICATION_SCHEME_*
	 * constants after it, but its value has the same uddi:-plus-UUID form; nothing in the string
	 * marks a key as belonging to a scheme or to a concept.
	 */
	public static final String CLASSIFICATION_DATABASES = "uddi:91e5fc68-2322-e1c8-9547-88fbaa7b3845";
	public static final String CLASSIFICATION_SCHEME_ApplicationServerType = "uddi:f1ef8980-ee1a-11dc-aa53-f84ff7b424e6";
	public static final String CLASSIFICATION_SCHEME_AssetSource = "uddi:e0fee089-c243-11dd-aa8d-9542dad29e35";
	/**
	 * CLASSIFICATION_SCHEME_ASSOCIATION_TYPE and CLASSIFICATION_SCHEME_AssociationTypeLabels are
	 * two different scheme keys. The AssociationTypeLabels_ForwardLabels and
	 * AssociationTypeLabels_BackwardLabels keys further down carry the second scheme's name in
	 * their constant names, yet none of these values contains another.
	 */
	public static final String CLASSIFICATION_SCHEME_ASSOCIATION_TYPE = "uddi:d612efe1-f11f-3bf2-f899-e0e21e952a87";
	public static final String CLASSIFICATION_SCHEME_AssociationTypeLabels = "uddi:e2fd49d4-8659-11de-bcfb-ecf2ed9de341";
	public static final String CLASSIFICATION_SCHEME_SyneNiaRegistryTypes = "uddi:62435794-ef68-11dc-a886-d2a558d0e88e";
	public static final String CLASSIFICATION_SCHEME_CENTRASITETYPES = "uddi:088e847f-eab5-11dc-97f4-dcd945764407";
	public static final String CLASSIFICATION_SCHEME_SyneNiaVirtualTypes = "uddi:9de0173b-5117-11de-8cf9-da0192ff3739";
	public static final String CLASSIFICATION_SCHEME_CLASSIFICATION_GROUP = "uddi:75205241-e28d-28e2-a6ab-e86daad6b6dd";
	/**
	 * CLASSIFICATION_SCHEME_CONTENT_TYPE and CLASSIFICATION_SCHEME_CONTENT_TYPE_INT are separate
	 * keys whose values share nothing beyond the uddi: prefix, so code choosing between them has
	 * to know which scheme the object it handles uses.
	 */
	public static final String CLASSIFICATION_SCHEME_CONTENT_TYPE = "uddi:4769de04-2537-04d6-ae64-3b8c20cf9714";
	public static final String CLASSIFICATION_SCHEME_CONTENT_TYPE_INT = "uddi:28e27fd0-8d97-11df-aba0-b6ee544dd2c9";
	/**
	 * CLASSIFICATION_SCHEME_CS_CLASSIFICATIONS is the scheme named in the heading of the
	 * CS_CLASSIFICATIONS_KEY_* block further down; none of those concept keys equals it or begins
	 * with it.
	 */
	public static final String CLASSIFICATION_SCHEME_CS_CLASSIFICATIONS = "uddi:ced34050-77d6-11dc-96bc-e84f81381df7";
	public static final String CLASSIFICATION_SCHEME_FEDERATION = "uddi:e8e828a0-4bcd-11dc-9dbf-9ea16123036b";
	public static final String CLASSIFICATION_SCHEME_FILTERTYPE = "uddi:366e2d80-22ef-11db-934f-f035ab77f308";
	/**
	 * CLASSIFICATION_SCHEME_HTTP_METHODS pairs by name with the nine HTTP_METHOD_* keys further
	 * down, one each for GET, POST, PUT, DELETE, HEAD, PATCH, OPTIONS, CONNECT and TRACE. Those
	 * are uddi: keys as well, so a method name such as GET has to be mapped to HTTP_METHOD_GET
	 * rather than compared with it.
	 */
	public static final String CLASSIFICATION_SCHEME_HTTP_METHODS = "uddi:d4ab44e4-5fea-11e3-9727-ce986993fcd3";
	public static final String CLASSIFICATION_SCHEME_HTTP_STATUS_CODES = "uddi:04cf3030-6038-11e3-915e-b30314c958fe";
	public static final String CLASSIFICATION_SCHEME_ImplementationTechnology = "uddi:bf290ce0-86c6-11e0-814d-cc0df37f603c";

	
	
	public static final String CLASSIFICATION_SCHEME_LCManagement = "uddi:623c2ba4-ef68-11dc-a886-80444a5bb4df";
	/**
	 * CLASSIFICATION_SCHEME_LOCALNAME uses the domain-key form, uddi: followed by colon-separated
	 * readable segments, as do the NAMESPACE, PORTTYPEREFERENCE, PROTOCOL, PROTOCOL_SOAP,
	 * PROTOCOL_HTTP, UDDITYPES, TRANSPORT, WSDLADDRESS and WSDLTYPES scheme keys and the
	 * deployments, TargetDeploymentStatus and TargetNotificationStatus keys. Code must not assume
	 * that every key is 41 characters long or hexadecimal after the prefix.
	 */
	public static final String CLASSIFICATION_SCHEME_LOCALNAME = "uddi:uddi.org:xml:localname";
	public static final String CLASSIFICATION_SCHEME_MATURITY_STATE = "uddi:adb54eef-e72a-11e3-adc2-bfede77083c8";
	public static final String CLASSIFICATION_SCHEME_API_GROUPING = "uddi:ae1d869f-e72a-11e3-adc2-84355d058d53";
	public static final String CLASSIFICATION_SCHEME_API_SUBSCRIPTION = "uddi:ae1dd4bf-e72a-11e3-adc2-b91902dc0a72";
	/**
	 * CLASSIFICATION_SCHEME_NAMESPACE is a key of the same readable domain form as LOCALNAME and
	 * has nothing to do with the NAMESPACE constant further down, which holds a namespace URI
	 * rather than a uddi: key; the two names look alike but are not interchangeable.
	 */
	public static final String CLASSIFICATION_SCHEME_NAMESPACE = "uddi:uddi.org:xml:namespace";
	public static final String CLASSIFICATION_SCHEME_OBJECT = "uddi:28441c19-21c8-c982-2c93-060434420027";
	public static final String CLASSIFICATION_SCHEME_OBJECT_TYPE = "uddi:474e1904-69ad-9a6b-11c2-fc8e41c64350";
	public static final String CLASSIFICATION_SCHEME_OData = "uddi:5a1eff2b-f4a1-11e4-bf9b-bf56fa8202ef";
	public static final String CLASSIFICATION_SCHEME_ORIGIN = "uddi:89301cf0-1cbd-11db-bbd5-e1f5acd17fc6";
	public static final String CLASSIFICATION_SCHEME_PHONE_TYPE = "uddi:fb92e7b3-27a6-ec85-6dd4-31e421387c73";
	public static final String CLASSIFICATION_SCHEME_PORTTYPEREFERENCE = "uddi:uddi.org:wsdl:porttypereference";
	public static final String CLASSIFICATION_SCHEME_POSTAL_ADDRESS = "uddi:ef905f20-03b0-feff-d37f-dd97038a3fd5";
	public static final String CLASSIFICATION_SCHEME_POLICY_ACTION_EXECUTION_TYPE = "uddi:353325a8-750a-11dd-b203-825c14932b19";
	public static final String CLASSIFICATION_SCHEME_POLICY_ACTION_TYPE = "uddi:0fddb178-750b-11dd-b203-9b39fd6891ec";
	public static final String CLASSIFICATION_SCHEME_PRODUCTS = "uddi:2dafcee0-8991-11d9-8457-f2038ed2fcd0";
	public static final String CLASSIFICATION_SCHEME_PROTOCOL = "uddi:uddi.org:wsdl:categorization:protocol";	
	/**
	 * CLASSIFICATION_SCHEME_PROTOCOL_SOAP and CLASSIFICATION_SCHEME_PROTOCOL_HTTP end in
	 * protocol:soap and protocol:http, which do not extend the text of
	 * CLASSIFICATION_SCHEME_PROTOCOL, whose value ends in wsdl:categorization:protocol; none of
	 * the three can be produced from another by adding a suffix.
	 */
	public static final String CLASSIFICATION_SCHEME_PROTOCOL_SOAP="uddi:uddi.org:protocol:soap";
	public static final String CLASSIFICATION_SCHEME_PROTOCOL_HTTP="uddi:uddi.org:protocol:http";
	public static final String CLASSIFICATION_SCHEME_REPOSITORYOBJECTTYPE = "uddi:83ee17bf-83ac-770f-4698-6efa573973de";
	public static final String CLASSIFICATION_SCHEME_SANDBOX = "uddi:21aa1fe6-f6eb-11e3-9567-c0f70c74d2bd";
	public static final String CLASSIFICATION_SCHEME_SECURITY_TYPE = "uddi:bb8f4e3e-76d8-11e4-b9fb-c2a6b345c13a";
	public static final String CLASSIFICATION_SCHEME_SLOTTYPES = "uddi:62ba4651-c507-11dc-b5c4-d12eb5c4fc45";
	public static final String CLASSIFICATION_SCHEME_TARGETS = "uddi:363af767-ea8b-11dc-81c3-e5408cd82d9e";
	public static final String CLASSIFICATION_SCHEME_UDDITYPES = "uddi:uddi.org:categorization:types";
	public static final String CLASSIFICATION_SCHEME_URL_TYPE = "uddi:0e879165-d09f-b56a-539e-9e734de39214";
	public static final String CLASSIFICATION_SCHEME_USE_TYPE = "uddi:857aea1e-680e-783d-84ac-d3355c4efe9d";	
	public static final String CLASSIFICATION_SCHEME_TRANSPORT ="uddi:uddi.org:wsdl:categorization:transport";
	public static final String CLASSIFICATION_SCHEME_WSDLADDRESS = "uddi:uddi.org:wsdl:address";
	public static final String CLASSIFICATION_SCHEME_WSDLTYPES = "uddi:uddi.org:wsdl:types";
	/**
	 * CLASSIFICATION_SCHEME_deployments, TargetDeploymentStatus and TargetNotificationStatus use
	 * readable segments in place of a UUID, while the TargetDeployment_* and
	 * TargetNotification_Notify keys further down are ordinary UUID keys. The format of a key
	 * therefore does not reveal whether it names a scheme or a value.
	 */
	public static final String CLASSIFICATION_SCHEME_deployments = "uddi:synenia.com:soalink:deployments";
	public static final String CLASSIFICATION_SCHEME_TargetDeploymentStatus = "uddi:synenia.com:soalink:targetdeploymentstatus";
	public static final String CLASSIFICATION_SCHEME_TargetNotificationStatus = "uddi:synenia.com:soalink:targetnotificationstatus";
	/**
	 * CLASSIFICATION_SCHEME_WMAssetType is a separate value from every WMAssetType_KEY_* key at
	 * the end; none of those keys begins with its text, so a startsWith test against this scheme
	 * key matches none of them.
	 */
	public static final String CLASSIFICATION_SCHEME_WMAssetType = "uddi:c089bdd9-c269-11dd-8fdb-d4741a2e7f3c";

	
	// association type labels keys
	public static final String AssociationTypeLabels_ForwardLabels = "uddi:e3105ca4-8659-11de-bcfb-c46151519f95";
	/**
	 * AssociationTypeLabels_BackwardLabels and AssociationTypeLabels_ForwardLabels above are uddi:
	 * keys, whereas SLOT_FORWARD_LABEL and SLOT_REVERSE_LABEL further down are braces-qualified
	 * slot names; since one kind starts with uddi: and the other with a brace, a label key is
	 * never equal to a label slot name.
	 */
	public static final String AssociationTypeLabels_BackwardLabels = "uddi:e3236f74-8659-11de-bcfb-818d88fd3392";

	//	Target notification keys
	public static final String TargetNotification_Notify="uddi:b7daff30-5944-11dd-a0b1-f9107ab0ba9e";
	/**
	 * The TargetDeployment_* keys give separate values for requests such as Deploy, ReDeploy and
	 * UnDeploy, for outcomes such as Deployed and ReDeployed, and for the Failed results. Each
	 * starts with a different first hex group, so no common leading part lets a caller test for a
	 * family of states; each state is compared on its own.
	 */
	public static final String TargetDeployment_DeployFailed="uddi:3c681a30-5945-11dd-a0b1-bcd7a33f98e8";
	public static final String TargetDeployment_ReDeployFailed="uddi:d831d8c0-5945-11dd-a0b1-a3356c081be1";
	public static final String TargetDeployment_UnDeploy="uddi:7d152680-5946-11dd-a0b1-f2d61d1332e7";
	public static final String TargetDeployment_ReDeployed="uddi:5f02c940-5946-11dd-a0b1-8996af548858";
	public static final String TargetDeployment_UnDeployFailed="uddi:97a254a0-5946-11dd-a0b1-8bc9cce6c384";
	public static final String TargetDeployment_Deployed="uddi:6c879740-5945-11dd-a0b1-f858c92176ac";
	public static final String TargetDeployment_Deploy="uddi:e5a67a20-5944-11dd-a0b1-ad717792d921";
	public static final String TargetDeployment_ReDeploy="uddi:93ed0a40-5945-11dd-a0b1-bed842eb8188";
	public static final String TargetDeployment_EnableDeployments="uddi:4852ed09-9f33-11dd-922a-ce6e2a0ea434";
	
	
	//Constants for managing classification scheme CS_CLASSIFICATIONS
	public static final String CS_CLASSIFICATIONS_KEY_predefined = "uddi:cefe47f0-77d6-11dc-96bc-ba1a9fac94f5";
	/**
	 * CS_CLASSIFICATIONS_KEY_internal and CS_CLASSIFICATIONS_KEY_predefined open a run of concept
	 * keys whose names read as flags, such as Hidden, UserDefined and ShowInTaxonomyBrowsing. Each
	 * is an independent key, so testing for several flags means testing several keys one by one.
	 */
	public static final String CS_CLASSIFICATIONS_KEY_internal = "uddi:ced5b150-77d6-11dc-96bc-f6f0b4ab5e3f";
	public static final String CS_CLASSIFICATIONS_KEY_SystemDefined = "uddi:1c9851f4-06d8-11dd-9ad8-fc068bf7458f";
	public static final String CS_CLASSIFICATIONS_KEY_Hidden = "uddi:7613515f-77eb-11dd-bc9f-f62b6cf80b00";
	public static final String CS_CLASSIFICATIONS_KEY_UserDefined = "uddi:8b11769f-77eb-11dd-bc9f-8d68a99434cb";
	public static final String CS_CLASSIFICATIONS_KEY_LocalGroup = "uddi:cea128c4-1071-11dd-adc5-a0aa711c38e5";
	public static final String CS_CLASSIFICATIONS_KEY_ExternalGroup = "uddi:cea128c4-1071-11dd-adc5-a7f7456acaa7";
	public static final String CS_CLASSIFICATIONS_KEY_LoginUser = "uddi:2ebc76b4-128b-11dd-8c31-ae80cb45c029"; 
	public static final String CS_CLASSIFICATIONS_KEY_ShowInTaxonomyBrowsing = "uddi:ff2bfeb3-8fa2-11dd-8f14-e240af90e20d";
	public static final String CS_CLASSIFICATIONS_KEY_OrganizationAdministrator = "uddi:5f0d5db4-9767-11dd-bdda-ced35f7c7b75";
	public static final String CS_CLASSIFICATIONS_KEY_OrganizationHomePage = "uddi:b7af853c-9936-11dd-9d9a-a3a5d6a6250a";
	/**
	 * CS_CLASSIFICATIONS_KEY_InActive is a different value from LCManagement_KEY_Inactive further
	 * down, and the constant names also differ in the case of the A; using one where the other was
	 * meant compiles but refers to another object.
	 */
	public static final String CS_CLASSIFICATIONS_KEY_InActive = "uddi:d3146e0f-0a26-11de-a069-fc9adc8a523c";
	public static final String CS_CLASSIFICATIONS_KEY_Retracted = "uddi:3a27c167-1a1a-11de-9660-8c80a541a57e";
	public static final String CS_CLASSIFICATIONS_KEY_Versioning = "uddi:ee4d6d70-19bc-11dc-9053-cc1c3be0e18a";
	/**
	 * CS_CLASSIFICATIONS_KEY_Aggregation and CS_CLASSIFICATIONS_KEY_ReverseAggregation are
	 * separate keys. The AggregationUsingSource, AggregationUsingTarget, CompositionUsingSource
	 * and CompositionUsingTarget keys below are four more, sharing their first four hex groups
	 * with each other but not with these two.
	 */
	public static final String CS_CLASSIFICATIONS_KEY_Aggregation = "uddi:2f3e10d6-2c29-11df-bfb3-e6f717ae87fc";
	public static final String CS_CLASSIFICATIONS_KEY_ReverseAggregation = "uddi:7f0db50b-b993-11df-8fa4-cd18a402fb94";
	public static final String CS_CLASSIFICATIONS_KEY_Required = "uddi:2415ac50-d766-11df-8951-ef4836e9c322";
	public static final String CS_CLASSIFICATIONS_KEY_ShownInBusinessUI = "uddi:6e9ac58b-b3a8-11e1-a5d1-e08bddce8055";
	public static final String CS_CLASSIFICATIONS_KEY_ShownInControl = "uddi:6e9ee43b-b3a8-11e1-a5d1-c747b99f300f";
	public static final String CS_CLASSIFICATIONS_KEY_AggregationUsingSource = "uddi:3dd38fad-4a6a-11e2-85ca-a7d27f2af999";
	public static final String CS_CLASSIFICATIONS_KEY_AggregationUsingTarget = "uddi:3dd38fad-4a6a-11e2-85ca-805133aa0cc3";
	public static final String CS_CLASSIFICATIONS_KEY_CompositionUsingSource = "uddi:3dd38fad-4a6a-11e2-85ca-f79de0b6f84a";
	public static final String CS_CLASSIFICATIONS_KEY_CompositionUsingTarget = "uddi:3dd38fad-4a6a-11e2-85ca-f77969e03a29";
	
	/**
	 * CS_CLASSIFICATIONS_KEY_Revoked is distinct from CS_CLASSIFICATIONS_KEY_Retracted above and
	 * from OAUTH2_CLIENT_REVOKE_POLICY_ASSOCIATION_ATTR_KEY at the end; similar words in constant
	 * names do not mean shared values.
	 */
	public static final String CS_CLASSIFICATIONS_KEY_Revoked = "uddi:d02be3a9-52b4-11e3-b74e-ddc20a2d7820";

    //External Link Keys 
	public static final String EXTERNALLINK_KEY_Organization ="uddi:9924b1f4-d1be-978c-dede-2447f449e473";
	/**
	 * The EXTERNALLINK_KEY_* values are separate from ASSOCIATION_TYPE_KEY_HasExternalLink,
	 * ASSOCIATION_TYPE_KEY_ExternallyLinks and OBJECT_TYPE_KEY_ExternalLink, which are three
	 * further, distinct values.
	 */
	public static final String EXTERNALLINK_KEY_Tamino ="uddi:71cc5151-6cfc-0b0e-7775-6442d388bbc2";
	public static final String EXTERNALLINK_KEY_GlobalServiceLink ="uddi:7d7340ea-22e3-11df-ab4b-cd4f07edc740";
	
	//syneNia Filter Keys
	public static final String FILTERTYPE_KEY_Import="uddi:3672e870-22ef-11db-934f-a09430b9e12f";
	/**
	 * FILTERTYPE_KEY_Import and FILTERTYPE_KEY_Export differ from
	 * CLASSIFICATION_SCHEME_FILTERTYPE, OBJECT_TYPE_KEY_SyneNiaFilter,
	 * ASSOCIATION_TYPE_KEY_UsesSyneNiaFilter and the HasImporter and HasExporter association keys;
	 * none of these strings contains another.
	 */
	public static final String FILTERTYPE_KEY_Export="uddi:36755970-22ef-11db-934f-a40f177e339d";

	// Life Cycle Management
	public static final String LCManagement_KEY_LifecycleModel = "uddi:62410da4-ef68-11dc-a886-d365d156c97a";
	/**
	 * The LCManagement_KEY_* keys are LifecycleModel, LifecycleState, PreferredNextStateChange and
	 * PredefinedStates, followed by four whose names read as states: Superseded, Active, Inactive
	 * and Retired. Six of the eight share their first four hex groups, so only a full comparison
	 * tells them apart, and nothing here puts the states in any order.
	 */
	public static final String LCManagement_KEY_LifecycleState = "uddi:054b1e91-0160-11dd-a6f1-98ffe58bead2";
	public static final String LCManagement_KEY_PreferredNextStateChange = "uddi:62410da4-ef68-11dc-a886-c01831c25592";
	public static final String LCManagement_KEY_PredefinedStates = "uddi:623e9ca4-ef68-11dc-a886-aeb89327ff66";
	public static final String LCManagement_KEY_Superseded = "uddi:62410da4-ef68-11dc-a886-d41fc1b5f732";
	public static final String LCManagement_KEY_Active = "uddi:62410da4-ef68-11dc-a886-8d8e456028eb";
	public static final String LCManagement_KEY_Inactive = "uddi:62410da4-ef68-11dc-a886-d8ef7ad7bbe0";
	public static final String LCManagement_KEY_Retired = "uddi:62410da4-ef68-11dc-a886-f5386022f3ac";

	/**
	 *  Classification Scheme - HTTP_methods key
	 */	
	public static final String HTTP_METHOD_GET = "uddi:d4be7ec4-5fea-11e3-9727-95f534d89580";
	/**
	 *  Classification Scheme - HTTP_methods key
	 */	
	public static final String HTTP_METHOD_POST = "uddi:d4bfde54-5fea-11e3-9727-93b8fe282ce7";
	/**
	 *  Classification Scheme - HTTP_methods key
	 */
	public static final String HTTP_METHOD_PUT = "uddi:d4c02c74-5fea-11e3-9727-9694a6293db9";
		/**
	 *  Classification Scheme - HTTP_methods key
	 */
	public static final String HTTP_METHOD_DELETE = "uddi:d4bde284-5fea-11e3-9727-a8c960f45453";
	/**
	 *  Classification Scheme - HTTP_methods key
	 */
	public static final String HTTP_METHOD_HEAD = "uddi:d4bef3f4-5fea-11e3-9727-aa707043d335";
	/**
	 *  Classification Scheme - HTTP_methods key
	 */
	public static final String HTTP_METHOD_PATCH = "uddi:d4bf9034-5fea-11e3-9727-a2b9e608e3a2";
	/**
	 *  Classification Scheme - HTTP_methods key
	 */
	public static final String HTTP_METHOD_OPTIONS = "uddi:d4bf6924-5fea-11e3-9727-b558a1612be1";
	/**
	 *  Classification Scheme - HTTP_methods key
	 */
	public static final String HTTP_METHOD_CONNECT = "uddi:d4bd6d54-5fea-11e3-9727-c2c988238ee7";
	/**
	 *  Classification Scheme - HTTP_methods key
	 */
	public static final String HTTP_METHOD_TRACE = "uddi:d4c05384-5fea-11e3-9727-99339eb15bb1";
	
	// object type keys 
	public static final String OBJECT_TYPE_KEY_Alias = "uddi:b577dbf7-da8a-11e3-83b0-8b772d18a18e";
	/**
	 * OBJECT_TYPE_KEY_ApplinxScreen, with a lower-case x in its constant name, has a counterpart
	 * OBJECT_TYPE_KEY_K_ApplinxScreen further down with a different value, and a readable
	 * OBJECT_TYPE_NAME_ApplinxScreen whose local part is ApplinXScreen with an upper-case X;
	 * matching follows the value, not the constant's spelling.
	 */
	public static final String OBJECT_TYPE_KEY_ApplinxScreen = "uddi:bf28e5d0-86c6-11e0-814d-e7837e3efc5e";
	/**
	 * OBJECT_TYPE_KEY_Association and the other object type keys pair by name with
	 * OBJECT_TYPE_NAME_* strings further down. The key is a uddi: value and the name is either a
	 * bare word such as Association or a braces-qualified name; nothing in this interface links
	 * one to the other, so converting between them needs a table of its own.
	 */
	public static final String OBJECT_TYPE_KEY_Association = "uddi:e5d461e2-12a1-5a0c-3cf5-4cc0a4017b07";
	public static final String OBJECT_TYPE_KEY_AuditableEvent = "uddi:0b60c0a4-270b-c9ba-4e00-1383860204f4";
	public static final String OBJECT_TYPE_KEY_BPELPartner = "uddi:cd3ca3c0-43d5-11db-9147-b9491ebf1acd";
	public static final String OBJECT_TYPE_KEY_BPELPartnerLink = "uddi:2da69090-43f9-11db-b8bc-e8b8902481d4";
	public static final String OBJECT_TYPE_KEY_BPELPartnerLinkType = "uddi:af9e6540-43fa-11db-b8bc-e7bb9d2693d7";
	public static final String OBJECT_TYPE_KEY_BPELProcess = "uddi:fa8f3bb0-4305-11db-b6dd-927fc684ea80";
	public static final String OBJECT_TYPE_KEY_BPELRole = "uddi:5769fc60-cbe3-11db-92f0-aeead03d53dc";
	/**
	 * OBJECT_TYPE_KEY_SyneNiaApplicationServer pairs by name with
	 * OBJECT_TYPE_NAME_SyneNiaApplicationServer, whose local part is just ApplicationServer, so
	 * the name string cannot be derived from the constant name by dropping a prefix.
	 */
	public static final String OBJECT_TYPE_KEY_SyneNiaApplicationServer = "uddi:a053366a-74b1-2cfb-330a-91b01da5797c";
	public static final String OBJECT_TYPE_KEY_SyneNiaFavorite = "uddi:2988d5b0-c7f5-11db-819f-f0013de8b231";
	public static final String OBJECT_TYPE_KEY_SyneNiaFilter = "uddi:a1362980-22e8-11db-bd57-98be930f19e6";
	public static final String OBJECT_TYPE_KEY_SyneNiaOperation = "uddi:56a43aa4-c603-9054-33b3-39e93f64813d";
	public static final String OBJECT_TYPE_KEY_SyneNiaRegistry = "uddi:cb26528c-effe-11dc-838d-e58fba370ff7";
	/**
	 * OBJECT_TYPE_KEY_Classification and OBJECT_TYPE_KEY_ClassificationScheme are distinct from
	 * every CLASSIFICATION_SCHEME_* key in this interface, so a type check and a scheme check use
	 * different constants even when the word Classification appears in both.
	 */
	public static final String OBJECT_TYPE_KEY_Classification = "uddi:8e49ad55-a0f0-31b2-1d79-9f38fc888ba8";
	public static final String OBJECT_TYPE_KEY_ClassificationScheme = "uddi:77fd3433-431e-7d6a-57a8-5eef113699f1";
	public static final String OBJECT_TYPE_KEY_Collaboration = "uddi:dceb2e08-4bb8-11df-ae4b-8dd8da660c6e";
	public static final String OBJECT_TYPE_KEY_Concept = "uddi:6a7adb08-8e3f-94f3-5053-3fc4ace48823";
	/**
	 * OBJECT_TYPE_KEY_ConsumerApplication and OBJECT_TYPE_KEY_ConsumerRegistrationRequest are
	 * separate type keys. SLOT_CONSUMER_ID and SLOT_CONSUMER_REGISTRATION_KEY further down are
	 * slot names, not keys, and CENTRASITETYPES_KEY_ConsumerApplicationsRequired is yet another
	 * value.
	 */
	public static final String OBJECT_TYPE_KEY_ConsumerApplication = "uddi:66719c77-ec2c-11dc-ae08-fff47bb18770";
	public static final String OBJECT_TYPE_KEY_ConsumerRegistrationRequest = "uddi:1e6649a3-7ddc-11dd-a927-e19bf349bca6";
	public static final String OBJECT_TYPE_KEY_ExternalIdentifier = "uddi:babeae56-51ce-23e0-3147-14da7c9d4c81";
	public static final String OBJECT_TYPE_KEY_ExternalLink = "uddi:3d04a810-866d-9b48-0307-6b60d89fb0e1";
	public static final String OBJECT_TYPE_KEY_ExtrinsicObject = "uddi:660c624b-d550-72b0-1534-747663517a6e";	
	/**
	 * OBJECT_TYPE_KEY_Gateway differs from VIRTUALTYPES_KEY_APIGateway and
	 * VIRTUALTYPES_KEY_Gateway_Application. Its readable name, OBJECT_TYPE_NAME_Gateway, is
	 * qualified in braces with the text of CS_TYPE_NAMESPACE, while the virtual type names are
	 * bare phrases.
	 */
	public static final String OBJECT_TYPE_KEY_Gateway = "uddi:ce7fd6f0-e021-11e3-87ab-c8cddcdeca56";
	public static final String OBJECT_TYPE_KEY_Group = "uddi:dc3b2fbd-d9fa-11dc-a5ed-b83c2c94f25d";
	public static final String OBJECT_TYPE_KEY_InterstageBusinessProcessManager = "uddi:c1616360-b023-11da-b94c-e817c5d04bbd";
	public static final String OBJECT_TYPE_KEY_Interface = "uddi:7a2cbc60-c67f-11db-9389-f18c4b9d8917";
	public static final String OBJECT_TYPE_KEY_LogUnit = "uddi:b0958153-0cb7-11de-9ae1-85526aa6fe29";
	public static final String OBJECT_TYPE_KEY_Operation = "uddi:7a2f2d60-c67f-11db-9389-a277beba6281";
	public static final String OBJECT_TYPE_KEY_Organization = "uddi:b0b195f4-cad3-8936-53ca-480ebee74c03";
	public static final String OBJECT_TYPE_KEY_Permission = "uddi:278ab162-79c2-11dd-99c6-cf9a047657af";
	public static final String OBJECT_TYPE_KEY_Profile = "uddi:43165470-e073-11dc-a3dd-f60388186c03";
	/**
	 * OBJECT_TYPE_KEY_Report and OBJECT_TYPE_KEY_ScheduledReport are separate keys, as are
	 * ASSOCIATION_TYPE_KEY_SyneNiaMyReports, CENTRASITETYPES_KEY_CanHaveAttachedReports and
	 * REPOSITORYOBJECTTYPE_KEY_ReportDefinition; a test for one report-related key matches none of
	 * the others.
	 */
	public static final String OBJECT_TYPE_KEY_Report = "uddi:975656b7-ff21-1966-5405-d6741f9e71d7";
	public static final String OBJECT_TYPE_KEY_ScheduledReport = "uddi:a6fa0484-6a6d-11e4-a79b-e0b64d254ca0";
	public static final String OBJECT_TYPE_KEY_RegistryEntry = "uddi:016785e1-fb0d-322c-8e04-4c6129cd62af";
	public static final String OBJECT_TYPE_KEY_RegistryPackage = "uddi:8b1305ba-28b5-3373-92a2-0cc6d44a2736";
	public static final String OBJECT_TYPE_KEY_RequestApprovalFlow = "uddi:c31a80e7-ded0-11dc-a1c7-9973f2496509";
	public static final String OBJECT_TYPE_KEY_RequestApprovalState = "uddi:59f67084-ded3-11dc-a1c7-c0b76139e76c";	
	
	/**
	 * OBJECT_TYPE_KEY_RESTResource
	 */
	public static final String OBJECT_TYPE_KEY_RESTResource = "uddi:7eb01967-5e3e-11e3-b7c4-927bd5383497";
	/**
	 * OBJECT_TYPE_KEY_RESTParameter
	 */
	public static final String OBJECT_TYPE_KEY_RESTParameter = "uddi:422cb237-5e40-11e3-b7c4-b0befa7459c9";

	/**
	 * OBJECT_TYPE_KEY_RESTPayload
	 */
	public static final String OBJECT_TYPE_KEY_RESTPayload = "uddi:0d85da35-7538-11e4-9240-960f6ee42ab5";

	
    /**
     * OBJECT_TYPE_KEY_Role equals no ROLE_KEY_* value further down, and
     * OBJECT_TYPE_KEY_RuntimeEventType differs from CENTRASITETYPES_KEY_EventType. The readable
     * OBJECT_TYPE_NAME_RuntimeEventType is the one object type name qualified with the text of
     * SOALINK_NAMESPACE instead of CS_TYPE_NAMESPACE or WMSUITE_NAMESPACE.
     */
    public static final String OBJECT_TYPE_KEY_Role = "uddi:c9a67cbf-dac7-11dc-b730-f5e1ee12bb38";
    public static final String OBJECT_TYPE_KEY_RuntimeEventType = "uddi:d9aab509-26f1-11dd-956c-c3ef8e9da805";
	/**
	 * OBJECT_TYPE_KEY_Service, OBJECT_TYPE_KEY_ServiceBinding and
	 * OBJECT_TYPE_KEY_SpecificationLink have readable names that are bare words with no braces,
	 * the same words as interface names in javax.xml.registry.infomodel. WSDLTYPES_KEY_service and
	 * WSDLTYPES_KEY_port further down are separate values.
	 */
	public static final String OBJECT_TYPE_KEY_Service = "uddi:cd906138-59f5-4d7f-4f5f-6115adfa8d9c";
	public static final String OBJECT_TYPE_KEY_ServiceBinding = "uddi:04b3ad2d-9b10-9942-f6f9-960a764b2f22";
	public static final String OBJECT_TYPE_KEY_SpecificationLink = "uddi:005ea180-93f9-26f6-dd82-48d275d7c362";
	public static final String OBJECT_TYPE_KEY_Subscription = "uddi:b5beaff7-060c-11dd-8d09-d3754073a03d";
	/**
	 * OBJECT_TYPE_KEY_User differs from DEFAULT_USER_KEY and the other *_USER_KEY values, which by
	 * their names are keys of particular users; its readable name OBJECT_TYPE_NAME_User is the
	 * bare word User.
	 */
	public static final String OBJECT_TYPE_KEY_User = "uddi:6758ba09-aa38-f064-86bf-aa78e040f316";
	public static final String OBJECT_TYPE_KEY_WSPolicy = "uddi:c3830350-f245-11db-bd96-fab24e5fdb8b";
	public static final String OBJECT_TYPE_KEY_XMLSchema = "uddi:1e494340-e8fd-11dc-9738-fd9882af14c3";
	public static final String OBJECT_TYPE_KEY_Metrics = "uddi:fcce0d6a-8937-11dd-8c0c-ac6c451cfe3d";
	/**
	 * OBJECT_TYPE_KEY_Policy, PolicyAction, PolicyActionParameter, PolicyParameter and
	 * PolicyCondition are five separate keys. OBJECT_TYPE_KEY_WSPolicy above and the two
	 * CLASSIFICATION_SCHEME_POLICY_ACTION_* keys are different values again, so policy-related
	 * code must pick the constant that fits the object it inspects.
	 */
	public static final String OBJECT_TYPE_KEY_Policy = "uddi:50573c17-6f6f-11dd-9440-82f677867411";
	public static final String OBJECT_TYPE_KEY_PolicyAction = "uddi:a60e5be7-6f6d-11dd-9440-d18be582f12b";
	public static final String OBJECT_TYPE_KEY_PolicyActionParameter = "uddi:b7651117-6f7a-11dd-9440-a9cc23022ac5";
	public static final String OBJECT_TYPE_KEY_PolicyParameter = "uddi:2a75b387-6f7b-11dd-9440-b42f99d4f7fb";
	public static final String OBJECT_TYPE_KEY_PolicyCondition = "uddi:0369d585-7339-11dd-9ad7-a539cc82149e";
	/**
	 * Every key from OBJECT_TYPE_KEY_CAFPortlet through OBJECT_TYPE_KEY_JDBCDatasource has an
	 * OBJECT_TYPE_NAME_* counterpart qualified with the text of WMSUITE_NAMESPACE, and most have a
	 * similarly named WMAssetType_KEY_* key near the end. For example OBJECT_TYPE_KEY_BPMStep,
	 * OBJECT_TYPE_NAME_BPMStep and WMAssetType_KEY_BPMStepAsset are three different strings: an
	 * object type key, a name and an asset type key.
	 */
	public static final String OBJECT_TYPE_KEY_CAFPortlet = "uddi:1d716886-c259-11dd-a7a4-f6d3ad9f6e8c";
	public static final String OBJECT_TYPE_KEY_BPMStep = "uddi:29b786e6-c256-11dd-a7a4-84d7ed30f501";
	public static final String OBJECT_TYPE_KEY_CAFTaskRule = "uddi:367f0616-c25a-11dd-a7a4-d1b70278e1fc";
	public static final String OBJECT_TYPE_KEY_CAFRole = "uddi:3fe4e3b6-c25e-11dd-a7a4-9358e83f3250";
	public static final String OBJECT_TYPE_KEY_ESBWSD = "uddi:4261e716-c25d-11dd-a7a4-f1c199eea164";
	public static final String OBJECT_TYPE_KEY_ESBWSOperation = "uddi:4a7f47d3-d76f-11dd-a6d9-964d9f3cdeb1";
	public static final String OBJECT_TYPE_KEY_BPMPool = "uddi:4b865a76-c257-11dd-a7a4-d2aab5879191";
	/**
	 * OBJECT_TYPE_KEY_ESBDocument and OBJECT_TYPE_KEY_ESBDocumentType are different keys although
	 * one constant name is a prefix of the other. On the asset side,
	 * WMAssetType_KEY_ESBDocumentAsset, ESBDocumentTypeAsset and the publishable and
	 * non-publishable variants are all separate values as well.
	 */
	public static final String OBJECT_TYPE_KEY_ESBDocument = "uddi:e0a5ed1f-96f7-11de-b421-8f3e153685fc";
	public static final String OBJECT_TYPE_KEY_ESBDocumentType = "uddi:52c91486-c25c-11dd-a7a4-91e7c394c0bc";
	public static final String OBJECT_TYPE_KEY_CAFPortletPreference = "uddi:5cdb8a06-c259-11dd-a7a4-ba649127b0ed";
	public static final String OBJECT_TYPE_KEY_TNGroup = "uddi:6ed461b6-c25d-11dd-a7a4-865891d0f3c9";
	public static final String OBJECT_TYPE_KEY_ESBFolder = "uddi:71254176-c25b-11dd-a7a4-e086e89747c0";
	public static final String OBJECT_TYPE_KEY_BPMProject = "uddi:823bc513-c245-11dd-a7a4-bc24d0cabcf3";
	public static final String OBJECT_TYPE_KEY_BPMEForm = "uddi:93a92676-c257-11dd-a7a4-83352a302c2d";
	public static final String OBJECT_TYPE_KEY_CAFView = "uddi:98a94ae6-c259-11dd-a7a4-8d54f36a61a8";
	public static final String OBJECT_TYPE_KEY_BPMProcess = "uddi:a2031423-c261-11dd-a7a4-86e32315f487";
	public static final String OBJECT_TYPE_KEY_ESBDocumentField = "uddi:af083146-c25c-11dd-a7a4-c48e09be5fc7";
	public static final String OBJECT_TYPE_KEY_TNDocumentType = "uddi:b13729c6-c25d-11dd-a7a4-e475f521f149";
	public static final String OBJECT_TYPE_KEY_ESBService = "uddi:d0121916-c25b-11dd-a7a4-a87e3497ce28";
	public static final String OBJECT_TYPE_KEY_CAFTaskType = "uddi:dbc0bcf6-c259-11dd-a7a4-e5e70ba6eac9";
	public static final String OBJECT_TYPE_KEY_CAFApplication = "uddi:dca821a6-c257-11dd-a7a4-ea3478cfde4f";
	public static final String OBJECT_TYPE_KEY_BPMSwimLane = "uddi:e07831e6-c256-11dd-a7a4-afda2b462837";
	public static final String OBJECT_TYPE_KEY_ESBPackage = "uddi:eb244b26-c25a-11dd-a7a4-cfca64c68ab3";
	public static final String OBJECT_TYPE_KEY_ESBSpecification = "uddi:ef3099b6-c25c-11dd-a7a4-950b362415d9";
	public static final String OBJECT_TYPE_KEY_JDBCDatasource = "uddi:efab7a83-c25e-11dd-a7a4-8672ea9507ca";
	public static final String OBJECT_TYPE_KEY_ISRoutingRule = "uddi:342680d7-022c-11e0-9cbe-e54c4f50cf6c";
	/**
	 * Each of the rule object type keys, RuleProject through RuleEventModel plus DecisionEntity,
	 * has an OBJECT_TYPE_NAME_* counterpart qualified with WMSUITE_NAMESPACE's text and a
	 * WMAssetType_KEY_*Asset key, for instance OBJECT_TYPE_KEY_RuleSet with
	 * WMAssetType_KEY_RuleSetAsset. A braces-qualified type name is compared with the names, a
	 * uddi: key with the keys.
	 */
	public static final String OBJECT_TYPE_KEY_RuleProject = "uddi:8ac747ed-94a5-11df-9d51-9bd3492ab70c";
	public static final String OBJECT_TYPE_KEY_RuleParameter = "uddi:f6de0d3d-94ad-11df-9d51-92fbdf43ff72";
	public static final String OBJECT_TYPE_KEY_DecisionEntity = "uddi:34edc44d-94ad-11df-9d51-89fef1477aca";
	public static final String OBJECT_TYPE_KEY_RuleDataModel = "uddi:545e595d-94aa-11df-9d51-f5de5011af20";
	public static final String OBJECT_TYPE_KEY_RuleAction = "uddi:13c4a69d-94ac-11df-9d51-a24c13b1f0cd";
	public static final String OBJECT_TYPE_KEY_RuleSet = "uddi:7e0d8abd-94a9-11df-9d51-c6ca931511dd";
	public static final String OBJECT_TYPE_KEY_RuleEventModel = "uddi:516e6680-9820-11e0-bc64-ab9e2a7b09cd";

	
	/**
	 * These K object type keys share their first four hex groups with the VIRTUALTYPES_KEY_K_*
	 * keys above and differ only at the end, so a key from one group can look like one from the
	 * other at a glance. The readable OBJECT_TYPE_NAME_ApplinxScreen, ApplinXProcedure and
	 * ApplinXExternalWebService names come in one form each, without a K variant.
	 */
	public static final String OBJECT_TYPE_KEY_K_ApplinxScreen	= "uddi:d3b289b0-8914-11e1-8230-c9af57123c4f";	// K: ApplinX Screen
	public static final String OBJECT_TYPE_KEY_K_ApplinxProcedure	= "uddi:d3b289b0-8914-11e1-8230-e046b637c620"; // K: ApplinX Procedure
	public static final String OBJECT_TYPE_KEY_K_ApplinXExternalWebService	= "uddi:d3b289b0-8914-11e1-8230-edda9eebfdc5"; // K: ApplinX EWS
	
	
	//Object type Keys
	/**
	 * object type key for OData entity asset
	 */
	public static final String OBJECT_TYPE_KEY_OData_Version = "uddi:9b461d3b-f4bb-11e4-9dce-f184c3db5d29";
	/**
	 * object type key for OData Version2 asset
	 */
	public static final String OBJECT_TYPE_KEY_OData_Version_2 = "uddi:9b55386b-f4bb-11e4-9dce-84219c5a8611";
	/**
	 * object type key for OData Version4 asset
	 */
	public static final String OBJECT_TYPE_KEY_OData_Version_4 = "uddi:9b55868b-f4bb-11e4-9dce-8ad37eeebc90";
	/**
	 * object type key for OData Type asset
	 */
	public static final String OBJECT_TYPE_KEY_OData_Type = "uddi:9b55d4ab-f4bb-11e4-9dce-f79a6f5fbd71";	
	/**
	 * object type key for OData ActionImport asset
	 */
	public static final String OBJECT_TYPE_KEY_OData_Type_ActionImport = "uddi:9b56e61b-f4bb-11e4-9dce-a62e6478b08b";
	/**
	 * object type key for OData BoundAction asset
	 */
	public static final String OBJECT_TYPE_KEY_OData_Type_BoundAction = "uddi:9b575b4b-f4bb-11e4-9dce-ff4463b35c8a";
	/**
	 * object type key for OData BoundFunction asset
	 */
	public static final String OBJECT_TYPE_KEY_OData_Type_BoundFunction = "uddi:9b570d2b-f4bb-11e4-9dce-caddc158d558";
	/**
	 * object type key for OData EntitySet asset
	 */
	public static final String OBJECT_TYPE_KEY_OData_Type_EntitySet = "uddi:9b5622cb-f4bb-11e4-9dce-edb348311db3";
	/**
	 * object type key for OData FunctionImport asset
	 */
	public static final String OBJECT_TYPE_KEY_OData_Type_FunctionImport = "uddi:9b5697fb-f4bb-11e4-9dce-c82d59ad8fcc";
	/**
	 * object type key for OData NavigationProperty asset
	 */
	public static final String OBJECT_TYPE_KEY_OData_Type_NavigationProperty = "uddi:9b57a96b-f4bb-11e4-9dce-f6b295563c59";
	/**
	 * object type key for OData Singleton asset
	 */
	public static final String OBJECT_TYPE_KEY_OData_Type_Singleton = "uddi:9b5649db-f4bb-11e4-9dce-ef759f63f889";

	// products
	public static final String PRODUCTS_KEY_SyneNia = "uddi:7007c92e-af16-0f99-7e00-b0731b9f2df6";
	/**
	 * PRODUCTS_KEY_ELIAPPLINX and PRODUCTS_KEY_ELIENTIREX, like the other filled product keys, are
	 * ordinary UUID keys distinct from CLASSIFICATION_SCHEME_PRODUCTS; the product words in the
	 * constant names do not appear in the values.
	 */
	public static final String PRODUCTS_KEY_ELIAPPLINX = "uddi:79cde890-7179-11da-bce9-b8829ce4bdbd";
	public static final String PRODUCTS_KEY_ELIENTIREX = "uddi:1d26b8b0-d8fe-11d9-b6cf-bf7c13080437";

	/**
	 * PRODUCTS_KEY_WM_BPM, PRODUCTS_KEY_WM_IS and their neighbours are product keys and differ
	 * from the asset and object type keys with the same words, for example
	 * WMAssetType_KEY_BPMAsset, OBJECT_TYPE_KEY_BPMProcess and
	 * WMAssetType_KEY_IntegrationServerAsset.
	 */
	public static final String PRODUCTS_KEY_WM_ProductSuite = "uddi:dbb45ab9-c243-11dd-aa8d-aedbdee58ff8";
	public static final String PRODUCTS_KEY_WM_CompositeApplicationFramework = "uddi:dbb45ab9-c243-11dd-aa8d-88fcd157176e";
	public static final String PRODUCTS_KEY_WM_BPM = "uddi:dbb45ab9-c243-11dd-aa8d-efda1240aadf";
	public static final String PRODUCTS_KEY_WM_TradingNetworks = "uddi:dbb915a9-c243-11dd-aa8d-90cf5c574a9c";
	public static final String PRODUCTS_KEY_WM_IS = "uddi:dbb915a9-c243-11dd-aa8d-e8ced0a9b984";
	public static final String PRODUCTS_KEY_WM_BusinessRules= "uddi:e251bb9d-94b8-11df-9d51-a8b582c8c65b";


	public static final String PRODUCTS_KEY_ARIS = "uddi:dfa5f98b-8f0c-11df-b0fc-e948cdb13351";

	//TODO get correct key for the following products
	public static final String PRODUCTS_KEY_BPM = "";
	public static final String PRODUCTS_KEY_CAF = "";
	public static final String PRODUCTS_KEY_EII = "";
	public static final String PRODUCTS_KEY_ESI = "";

	// RepositoryObjectType
	public static final String REPOSITORYOBJECTTYPE_KEY_BPELObject = "uddi:d118a4d0-3cd7-11db-a210-b673911c814c";
	/**
	 * The REPOSITORYOBJECTTYPE_KEY_* constants have names that read as file or object kinds such
	 * as WSDL, XSD or JAR, yet each value is a uddi: key distinct from
	 * CLASSIFICATION_SCHEME_REPOSITORYOBJECTTYPE and from similar keys elsewhere, for instance
	 * REPOSITORYOBJECTTYPE_KEY_WSDL against CENTRASITETYPES_KEY_WSDLAssetType and
	 * UDDITYPES_KEY_wsdlSpec. A file extension or media type is not one of these values.
	 */
	public static final String REPOSITORYOBJECTTYPE_KEY_BPEL = "uddi:0f5b31a0-cd64-11db-9222-9f1240be1e2b";
	public static final String REPOSITORYOBJECTTYPE_KEY_CustomComponent = "uddi:40d88c70-a611-11db-865d-dd4bff157bdc";
	public static final String REPOSITORYOBJECTTYPE_KEY_Documentation = "uddi:3734d8e0-38e8-11db-9b20-cedcc09814ab";
	public static final String REPOSITORYOBJECTTYPE_KEY_DTD = "uddi:c44414e3-7f6e-d603-3789-d6080c07a919";
	public static final String REPOSITORYOBJECTTYPE_KEY_EmailEvent = "uddi:40cca590-a611-11db-865d-9d1d51ebeb97";
	public static final String REPOSITORYOBJECTTYPE_KEY_Emerger = "uddi:877602e0-775b-012f-e3ce-009af3df3873";
	public static final String REPOSITORYOBJECTTYPE_KEY_FileEvent = "uddi:40d64280-a611-11db-865d-a04262041866";
	public static final String REPOSITORYOBJECTTYPE_KEY_HTML = "uddi:b4feabb7-e1ca-bba1-eeb4-7d14bfb3b575";
	/**
	 * REPOSITORYOBJECTTYPE_KEY_Icon, REPOSITORYOBJECTTYPE_KEY_TypeIcon and
	 * REPOSITORYOBJECTTYPE_KEY_LargeTypeIcon are three separate keys, so a test for one of them
	 * does not match objects keyed with another.
	 */
	public static final String REPOSITORYOBJECTTYPE_KEY_Icon = "uddi:0a096827-1683-946d-6513-be89bcedd929";
	public static final String REPOSITORYOBJECTTYPE_KEY_IDL = "uddi:434ea050-5ea6-11db-a0b1-df62f19fa751";
	public static final String REPOSITORYOBJECTTYPE_KEY_JAR = "uddi:be64deb0-2302-11db-86b8-dbab50fdc3ae";
	public static final String REPOSITORYOBJECTTYPE_KEY_JMSEvent = "uddi:40cca590-a611-11db-865d-daa66c4f2a4a";
	public static final String REPOSITORYOBJECTTYPE_KEY_LargeTypeIcon = "uddi:67c6fbbf-f1c4-11dc-9e00-93f5c740de76";
	public static final String REPOSITORYOBJECTTYPE_KEY_Layout = "uddi:d11d5fc0-3cd7-11db-a210-bd2318d1ca93";
	public static final String REPOSITORYOBJECTTYPE_KEY_Ontology = "uddi:91264b1d-13d1-1d4b-610e-3697a93d3a1b";
	public static final String REPOSITORYOBJECTTYPE_KEY_Payload = "uddi:496e2fad-dc3c-8c4b-6c2e-1d2ca1263953";
	public static final String REPOSITORYOBJECTTYPE_KEY_ProjectFolder = "uddi:01f63cc0-1d52-11db-b288-d34e62412170";	
	public static final String REPOSITORYOBJECTTYPE_KEY_ReportDefinition = "uddi:f054571c-1601-e38c-7504-d2c686c6df2b";
	public static final String REPOSITORYOBJECTTYPE_KEY_ScheduledTask = "uddi:40cca590-a611-11db-865d-dd17d964db79";
	public static final String REPOSITORYOBJECTTYPE_KEY_Sequence = "uddi:cf5c4468-cedf-dc56-b3f9-276f8be028ca";
	public static final String REPOSITORYOBJECTTYPE_KEY_SOAP = "uddi:40d3d180-a611-11db-865d-9aa967795b9d";
	public static final String REPOSITORYOBJECTTYPE_KEY_SupportingDocumentsFolder = "uddi:466e3c37-ffe7-11dc-abe6-bd509bf8c3f1";	
	public static final String REPOSITORYOBJECTTYPE_KEY_Template = "uddi:8661cd3c-b2ee-6077-76b9-f3b1fb117ccc";	
	public static final String REPOSITORYOBJECTTYPE_KEY_TypeIcon = "uddi:d673bf15-7907-7150-1fa1-cefbfede30b6";
	public static final String REPOSITORYOBJECTTYPE_KEY_WSDD = "uddi:e1b33317-3b7d-b854-8d21-3c94234007ce";
	public static final String REPOSITORYOBJECTTYPE_KEY_WSDL = "uddi:01f3cbc0-1d52-11db-b288-b7a5acb95ad2";
	public static final String REPOSITORYOBJECTTYPE_KEY_XSD = "uddi:93fb3002-8140-6182-0d1d-b249f51958cd";
	public static final String REPOSITORYOBJECTTYPE_KEY_XSLT = "uddi:21697ecb-7481-a75a-b234-ee99ef60915d";
	public static final String REPOSITORYOBJECTTYPE_KEY_XML = "uddi:24e3545e-ce11-e681-b8e9-3e356cecb5d4";
	public static final String REPOSITORYOBJECTTYPE_KEY_XMM = "uddi:434c2f50-5ea6-11db-a0b1-81d1ef472dd4";
	/**
	 * REPOSITORYOBJECTTYPE_KEY_ODATA differs from VIRTUALTYPES_KEY_ODataService,
	 * VIRTUALTYPES_KEY_VirtualODataservice, CLASSIFICATION_SCHEME_OData and the
	 * OBJECT_TYPE_KEY_OData_* keys above. The readable VIRTUAL_TYPE_NAME_ODATA_SERVICE, OData
	 * service, starts without uddi: and so is never equal to any of these keys.
	 */
	public static final String REPOSITORYOBJECTTYPE_KEY_ODATA = "uddi:9778fa05-fd64-11e4-9418-a0d0e33e47af";
	

	// roles
	public static final String ROLE_KEY_SyneNia_Administrator = "uddi:4e380845-84a8-11dd-9741-a051febc1508";
	/**
	 * ROLE_KEY_Report_Administrator and the other ROLE_KEY_* values are separate from
	 * OBJECT_TYPE_KEY_Role and from the PERMISSION_* keys. The role words in the constant names
	 * are not in the values, so a role identified by a display name cannot be compared with these
	 * directly.
	 */
	public static final String ROLE_KEY_Report_Administrator = "uddi:ea430aa6-84ce-11dd-b882-a3a56bfb1f03";
	public static final String ROLE_KEY_Asset_Type_Administrator = "uddi:0b5f456a-84bd-11dd-9dd4-89c4a2a2dc31";
	public static final String ROLE_KEY_Policy_Administrator = "uddi:c5df2770-84be-11dd-8b2e-8bd0c81f5778";
	public static final String ROLE_KEY_Operations_Administrator = "uddi:c8d55d00-84be-11dd-8b2e-e5ce24b603e8";
	public static final String ROLE_KEY_SyneNia_Guest = "uddi:ca8026d0-84be-11dd-8b2e-e96617884b9f";
	/**
	 * The seven ROLE_KEY_Default_Organization_* keys relate to the default organization only
	 * through their constant names; their values do not contain DEFAULT_ORGANIZATION_KEY, unlike
	 * the UDDI_KEY_*_SERVICE constants further down, which begin with its text.
	 */
	public static final String ROLE_KEY_Default_Organization_Organization_Administrator = "uddi:841c4499-84cc-11dd-b9f6-cd4c6de90590";
	public static final String ROLE_KEY_Default_Organization_Organization_Policy_Admin = "uddi:48a174f0-84ce-11dd-b76e-80d90c87fc08";
	public static final String ROLE_KEY_Default_Organization_Document_Admin = "uddi:4aee7230-84ce-11dd-b76e-9d258d2268de";
	public static final String ROLE_KEY_Default_Organization_Asset_Provider = "uddi:4ca76cd0-84ce-11dd-b76e-ad4582e401b7";
	public static final String ROLE_KEY_Default_Organization_Asset_Consumer = "uddi:4e4b0ab0-84ce-11dd-b76e-86e16626c496";
	public static final String ROLE_KEY_Default_Organization_Asset_Admin = "uddi:50101340-84ce-11dd-b76e-a5153e6ae316";
	public static final String ROLE_KEY_Default_Organization_Lifecycle_Management_Admin = "uddi:51b3b120-84ce-11dd-b76e-c2ff6c9c3eb7";

	//profile keys
	public static final String PROFILE_KEY_Associations = "uddi:e6f63aad-f6ea-41ce-959a-bcc78bf3e68d";
	/**
	 * The PROFILE_KEY_* values are separate from the PROFILE_TEMPLATE_KEY_* values below, from
	 * OBJECT_TYPE_KEY_Profile and from ASSOCIATION_TYPE_KEY_HasProfile. SLOT_PROFILE_ID and
	 * SLOT_PROFILE_SEQUENCE further down are slot names, not keys.
	 */
	public static final String PROFILE_KEY_AuditLog = "uddi:c626bfe9-fc23-4d26-9013-f6bdaa558294";
	public static final String PROFILE_KEY_Classifications = "uddi:bf9caa03-5624-4468-9dea-3863bb294f13";
	public static final String PROFILE_KEY_Consumers = "uddi:713711f6-cf16-4c8f-bdb1-a06b522446f9";
	public static final String PROFILE_KEY_ExternalLinks = "uddi:f8eeb23e-dca1-43bd-b493-b4739460d675";
	public static final String PROFILE_KEY_Subscriptions = "uddi:1a888e46-15db-4e74-bb4b-d80152faf774";
	public static final String PROFILE_KEY_ObjectSpecificProperties = "uddi:f1b39ff6-20fd-4254-954d-7ae7f6ff8822";
	public static final String PROFILE_KEY_Permissions = "uddi:825c398d-fe8a-4303-8a59-a27220f156d8";
	public static final String PROFILE_KEY_Versions = "uddi:1d8eda4d-ff02-11dc-9295-969bbc2ecdfc";
	public static final String PROFILE_KEY_Specifications = "uddi:607d0ef0-f743-11dc-b362-c0df902651f9";

	// Profile Template Key
	public static final String PROFILE_TEMPLATE_KEY_BasicInformation = "uddi:72ae51fb-b3a8-11e1-a5d1-f0527d2e5311";
	/**
	 * The five PROFILE_TEMPLATE_KEY_* values differ from each other and from the PROFILE_KEY_*
	 * values above, so a profile key and a profile template key are never interchangeable even
	 * where their constant names share a word.
	 */
	public static final String PROFILE_TEMPLATE_KEY_AdvancedInformation = "uddi:72c890bb-b3a8-11e1-a5d1-96677db715c1";
	public static final String PROFILE_TEMPLATE_KEY_RuntimeEvents = "uddi:2cf663f6-f5d1-11e2-8cfc-e1e2d1d7e55c";
	public static final String PROFILE_TEMPLATE_KEY_RuntimeMetics = "uddi:43719450-d299-11e2-8ee5-94011c30512f";
	public static final String PROFILE_TEMPLATE_KEY_APIGatewayInformation = "uddi:fa1c8978-2a60-11e7-84b7-e08c803140d3";
	
	 //WSDL types
	public static final String WSDLTYPES_KEY_portType = "uddi:ab7df2f9-4fec-fea7-d0f9-7f86e6b69abc";
	/**
	 * The WSDLTYPES_KEY_* keys for portType, binding, service and port are UUID keys, while the
	 * scheme key CLASSIFICATION_SCHEME_WSDLTYPES is in domain form. WSDLTYPES_KEY_service is also
	 * separate from OBJECT_TYPE_KEY_Service and OBJECT_TYPE_NAME_Service.
	 */
	public static final String WSDLTYPES_KEY_binding = "uddi:e45f36de-0ead-0e47-e101-c4a4d4d6acaa";
	public static final String WSDLTYPES_KEY_service = "uddi:1b567dd5-4855-43f9-dd9b-59201357294f";
	public static final String WSDLTYPES_KEY_port = "uddi:11049eda-f833-2bee-8117-be322859b672";
	
	//UDDI types
	public static final String UDDITYPES_KEY_tModel = "uddi:280a33fc-bc37-6e8a-2125-dd94160da955";
	/**
	 * The UDDITYPES_KEY_* keys are UUID keys, although the scheme key
	 * CLASSIFICATION_SCHEME_UDDITYPES is in domain form, so a format check cannot decide whether a
	 * key is a scheme or a concept. UDDITYPES_KEY_namespace differs both from
	 * CLASSIFICATION_SCHEME_NAMESPACE and from the NAMESPACE URI constant.
	 */
	public static final String UDDITYPES_KEY_valueSet = "uddi:1abfe1fe-5f8b-e208-24be-12f13a6013a7";
	public static final String UDDITYPES_KEY_identifier = "uddi:06fea1c1-0c5e-91c4-a93f-8fec23015cfb";
	public static final String UDDITYPES_KEY_namespace = "uddi:1d4c5f10-ea1d-4db4-1dae-3391fce19d0b";
	public static final String UDDITYPES_KEY_categorization = "uddi:0a0c8565-a642-154b-a6f7-49b47697a39d";
	public static final String UDDITYPES_KEY_postalAddress = "uddi:d3380cd3-9fe2-706e-e459-65c862ae2dad";
	public static final String UDDITYPES_KEY_categorizationGroup = "uddi:90bbd6fa-cb5d-f931-cd21-656f75e5f9a2";
	public static final String UDDITYPES_KEY_relationship = "uddi:ddb79c6f-012d-b4a9-d061-8479fac131c0";
	public static final String UDDITYPES_KEY_specification = "uddi:eb3eaf41-96af-7be0-d2aa-2abfebe15a48";
	public static final String UDDITYPES_KEY_xmlSpec = "uddi:130bc256-c363-6950-57c2-1b27b457593e";
    public static final String UDDITYPES_KEY_soapSpec = "uddi:fe9ced23-bb74-5179-635b-272fbaf5a349";
    public static final String UDDITYPES_KEY_wsdlSpec = "uddi:345ea136-becd-ccc3-7878-33c160e3bd67";
    public static final String UDDITYPES_KEY_protocol = "uddi:8bcebbd8-9b9a-c5c0-cc7a-5e1e3829a10c";
    public static final String UDDITYPES_KEY_transport = "uddi:eeaee603-1d9b-7e2e-711c-d6f2a72acb2f";
    public static final String UDDITYPES_KEY_signatureComponent = "uddi:4f7c636c-10a8-e94e-36cd-4f165e90e274";
    public static final String UDDITYPES_KEY_unvalidatable = "uddi:db3761ec-9460-6722-c9ac-bfb89efc7b39";
    /**
     * UDDITYPES_KEY_checked and UDDITYPES_KEY_unchecked, like the cacheable and uncacheable pair
     * below, are opposites held as two separate keys, not as one key with a true or false value,
     * so each side is tested with its own constant.
     */
    public static final String UDDITYPES_KEY_checked = "uddi:244cb8a7-ad75-8ff4-7dd2-0b9639c3fb8a";
    public static final String UDDITYPES_KEY_unchecked = "uddi:45eaf7c5-a155-ac26-82bc-e0300419fa18";
    public static final String UDDITYPES_KEY_cacheable = "uddi:f0f1b967-364c-fd54-fa00-06ecf00193a4";
    public static final String UDDITYPES_KEY_uncacheable = "uddi:e555a0c6-c54a-c90b-03bd-02303b955003";
    public static final String UDDITYPES_KEY_keyGenerator = "uddi:06427bb5-2a17-6fcb-1df1-58f2c804551f";
    public static final String UDDITYPES_KEY_findQualifier = "uddi:f77abecb-0d65-f2bf-c5fd-e9baaa432567";
    public static final String UDDITYPES_KEY_sortOrder = "uddi:d2f00b57-e229-f6ab-8418-18342f6aa8c8";
    public static final String UDDITYPES_KEY_useTypeDesignator = "uddi:d74b2b16-0b75-cd4c-bd4e-345040ea7403";
    public static final String UDDITYPES_KEY_bindingTemplate = "uddi:3be716a0-847f-d106-647a-b1950f9794bc";	
	/**
	 * UDDITYPES_KEY_wsdlDeployment differs from ASSOCIATION_TYPE_KEY_DeployedOn and from
	 * CLASSIFICATION_SCHEME_deployments; the shared word in the names does not carry over to the
	 * values.
	 */
	public static final String UDDITYPES_KEY_wsdlDeployment = "uddi:3cd1aabf-79b2-117d-74d4-241c5ad445c7";
	
    //UDDI specifications
	public static final String UDDI_CORE_inquiry_v2 = "uddi:ac104dcc-d623-452f-88a7-f8acd94d9b2b";
	/**
	 * UDDI_CORE_publication_v2 and UDDI_CORE_inquiry_v2 are plain UUID keys and have nothing in
	 * common with UDDI_KEY_PUBLISH_SERVICE and UDDI_KEY_INQUIRY_SERVICE below, which are built in
	 * a different way.
	 */
	public static final String UDDI_CORE_publication_v2 = "uddi:a2f36b65-2d66-4088-abc7-914d0e05eb9e";
	
	//UDDI Publickeychain
	public static final String UDDI_KEY_PUBLISH_SERVICE = "uddi:207ff1cc-25c5-544c-415c-5d98ea91060c:service_publish";
	/**
	 * UDDI_KEY_INQUIRY_SERVICE, like the other three UDDI_KEY_*_SERVICE constants, is the text of
	 * DEFAULT_ORGANIZATION_KEY followed by a colon and a suffix:
	 * uddi:207ff1cc-25c5-544c-415c-5d98ea91060c plus :service_inquiry gives this value, 41 + 16 =
	 * 57 characters. The text is repeated literally rather than built from
	 * DEFAULT_ORGANIZATION_KEY, so changing that constant leaves these four unchanged.
	 */
	public static final String UDDI_KEY_INQUIRY_SERVICE = "uddi:207ff1cc-25c5-544c-415c-5d98ea91060c:service_inquiry";
	public static final String UDDI_KEY_OWNERSHIP_TRANSFER_SERVICE = "uddi:207ff1cc-25c5-544c-415c-5d98ea91060c:service_ownership_transfer";
	public static final String UDDI_KEY_SECURITY_SERVICE = "uddi:207ff1cc-25c5-544c-415c-5d98ea91060c:service_security";	

	//SyneNia Namespaces
	public static final String NAMESPACE = "http://namespaces.SyneNia.com/Schema/jaxr";	
	/**
	 * The text of CS_TYPE_NAMESPACE, placed inside braces, is the namespace of most SLOT_* names
	 * and of most braces-qualified OBJECT_TYPE_NAME_* names; for example SLOT_PROMOTED is that
	 * text in braces followed by promoted. Those strings repeat the text literally, so editing
	 * CS_TYPE_NAMESPACE does not update them. NAMESPACE above appends /jaxr to the same text and
	 * SOALINK_NAMESPACE appends /SOALink.
	 */
	public static final String CS_TYPE_NAMESPACE = "http://namespaces.SyneNia.com/Schema";	
	public static final String SOALINK_NAMESPACE = "http://namespaces.SyneNia.com/Schema/SOALink";	
	/**
	 * WMSUITE_NAMESPACE's text, in braces, qualifies OBJECT_TYPE_NAME_ApplinxScreen,
	 * ApplinXExternalWebService and ApplinXProcedure and the names from
	 * OBJECT_TYPE_NAME_CAFPortlet to OBJECT_TYPE_NAME_RuleEventModel. Like the other namespaces,
	 * it is repeated literally in those names rather than referenced.
	 */
	public static final String WMSUITE_NAMESPACE = "http://namespaces.zallador.com/webMethods/metadata";	
	public static final String API_PORTAL_NAMESPACE = "http://namespaces.SyneNia.com/apiPortal";	
	/**
	 * XQ_NAMESPACE and INO_NAMESPACE are full namespace URIs. In XML a prefix such as ino: is
	 * bound to its URI separately in each document, so matching elements by namespace uses these
	 * URIs, while the ino: text inside DAV_URI, INO_GROUP_PREFIX and INO_USER_PREFIX is ordinary
	 * path text.
	 */
	public static final String XQ_NAMESPACE="http://namespaces.zallador.com/tamino/XQuery/result";
	public static final String INO_NAMESPACE="http://namespaces.zallador.com/tamino/response2";
	/**
	 * DAV_NAMESPACE is the four-character string DAV:, the namespace name used by WebDAV XML
	 * elements; it is a complete namespace name although it looks like a prefix. DAV_URI,
	 * /ino:dav/ino:dav, is a path of two identical steps and not a namespace URI.
	 */
	public static final String DAV_NAMESPACE = "DAV:";
	public static final String DAV_URI = "/ino:dav/ino:dav";
	
	//Custom Keys
	public static final String AUDITCOMMENTSLOT= "Comment";
	/**
	 * AUDITCOMMENTSLOT, SLOT_SCHEMANAME, SLOT_DOCTYPENAME and SLOT_URLOPTION are bare local names
	 * with no braces, so each differs from a braces-qualified name with the same local part:
	 * Comment is not equal to Comment prefixed by any braces namespace, and a lookup must use the
	 * exact form in use.
	 */
	public static final String SLOT_SCHEMANAME ="schemaName";
	public static final String SLOT_DOCTYPENAME = "doctypeName";
	public static final String SLOT_URLOPTION = "URLoption";
	public static final String SLOT_PROFILE_SEQUENCE = "{http://namespaces.SyneNia.com/Profile}pseq";
	public static final String SLOT_PROMOTED = "{http://namespaces.SyneNia.com/Schema}promoted";
	public static final String SLOT_PROFILE_ID = "{http://namespaces.SyneNia.com/Schema}profileID";
	public static final String SLOT_RENDERING_CLASS = "{http://namespaces.SyneNia.com/Schema}renderingClass";
	public static final String SLOT_ATTRIBUTES = "{http://namespaces.SyneNia.com/Schema}attributes";
	public static final String SLOT_ALWAYS_VISIBLE = "{http://namespaces.SyneNia.com/Schema}isAlwaysVisible";
	public static final String SLOT_MODIFIABLE = "{http://namespaces.SyneNia.com/Schema}isModifiable";
	/**
	 * SLOT_FORWARD_LABEL ends in ForwardLabel and SLOT_REVERSE_LABEL ends in BackwardLabel; the
	 * constant name says REVERSE while the value says Backward, and only the value takes part in
	 * any comparison.
	 */
	public static final String SLOT_FORWARD_LABEL = "{http://namespaces.SyneNia.com/Schema}ForwardLabel";
	public static final String SLOT_REVERSE_LABEL = "{http://namespaces.SyneNia.com/Schema}BackwardLabel";
	public static final String SLOT_PREVIOUS_OWNER = "{http://namespaces.SyneNia.com/Schema}previousOwner";
	public static final String SLOT_NEW_OWNER = "{http://namespaces.SyneNia.com/Schema}newOwner";
	/**
	 * SLOT_PREVIOUS_STATE and SLOT_NEXT_STATE have local parts previousLCState and nextLCState.
	 * The owner pair and the submitting-organization pair around them use previous and new
	 * instead, so the second slot of each pair is spelled differently: nextLCState for the state,
	 * newOwner and newSubmittingOrganization for the others.
	 */
	public static final String SLOT_PREVIOUS_STATE = "{http://namespaces.SyneNia.com/Schema}previousLCState";
	public static final String SLOT_NEXT_STATE = "{http://namespaces.SyneNia.com/Schema}nextLCState";
	public static final String SLOT_ACTION_TYPE = "{http://namespaces.SyneNia.com/Schema}action";
	public static final String SLOT_CALLER_USER = "{http://namespaces.SyneNia.com/Schema}caller";
	public static final String SLOT_PREVIOUS_SUBMITTING_ORGANIZATION = "{http://namespaces.SyneNia.com/Schema}previousSubmittingOrganization";
	public static final String SLOT_NEW_SUBMITTING_ORGANIZATION = "{http://namespaces.SyneNia.com/Schema}newSubmittingOrganization";
	public static final String SLOT_RESOURCE_PATH = "{http://namespaces.SyneNia.com/Schema}path";	
	/**
	 * SLOT_REGISTRYOBJECT_LOCALNAME is a bare local name, registryObject, while the SLOT_* names
	 * around it are braces-qualified; joining it to a namespace in the same layout means writing
	 * the namespace in braces directly followed by registryObject.
	 */
	public static final String SLOT_REGISTRYOBJECT_LOCALNAME = "registryObject";
	public static final String SLOT_PACKAGE_ID = "{http://namespaces.SyneNia.com/Schema}packageId";
	public static final String SLOT_PLAN_ID = "{http://namespaces.SyneNia.com/Schema}planId";
	public static final String SLOT_SUBSCRIPTION = "{http://namespaces.SyneNia.com/Schema}subscription";
	/**
	 * The local part of SLOT_CONSUMER_ID, consumer.id, contains a dot, and the braces-qualified
	 * namespace in front of it already contains several, so these names are split at the closing
	 * brace and not at dots.
	 */
	public static final String SLOT_CONSUMER_ID = "{http://namespaces.SyneNia.com/Schema}consumer.id";
	public static final String SLOT_CONSUMER_REGISTRATION_KEY = "{http://namespaces.SyneNia.com/Schema}consumerRegistrationKey";
    
    //versioning slots
	public static final String VERSION_SLOT_NAME_MAJOR ="MajorVersion";
	/**
	 * VERSION_SLOT_NAME_MAJOR, MINOR and USER are bare names, MajorVersion, MinorVersion and
	 * UserVersion, and VERSION_SLOT_NAMESPACE further down is a braces-wrapped URI with nothing
	 * after the closing brace, its path extending NAMESPACE with /versioning. Writing
	 * VERSION_SLOT_NAMESPACE + VERSION_SLOT_NAME_MAJOR yields a name ending in }MajorVersion, in
	 * the same layout as the SLOT_* names above.
	 */
	public static final String VERSION_SLOT_NAME_MINOR = "MinorVersion";
	public static final String VERSION_SLOT_NAME_USER = "UserVersion";
	public static final String VERSION_SLOT_TYPE = "";
	public static final String VERSION_SLOT_NAMESPACE = "{http://namespaces.SyneNia.com/Schema/jaxr/versioning}";
	
	//static strings - properties	
	public static final String QUERY_MANAGER_URL_PROPERTY = "javax.xml.registry.queryManagerURL";	
	/**
	 * QUERY_MANAGER_URL_PROPERTY and POSTAL_ADDRESS_SCHEME_PROPERTY are connection property names
	 * of the javax.xml.registry API, set through the Properties given to a ConnectionFactory; the
	 * names below share a package-style prefix of their own. Keys in java.util.Properties are
	 * case-sensitive, so queryManagerURL written with any other casing is not found.
	 */
	public static final String POSTAL_ADDRESS_SCHEME_PROPERTY = "javax.xml.registry.postalAddressScheme";
	/**
	 * AUTO_LOCK_PROPERTY through COMMIT_INTERVAL_PROPERTY and REMOTE_SYNENIA_ACCESS all share one
	 * dotted prefix followed by a capitalized word. The last lacks the _PROPERTY suffix in its
	 * constant name, but its value has the same form, and BROWSER_BEHAVIOUR_PROPERTY is spelled
	 * with ou in the value, which a Properties lookup must match exactly.
	 */
	public static final String AUTO_LOCK_PROPERTY = "com.synenia.jaxr.AutoLock"; 
	public static final String BROWSER_BEHAVIOUR_PROPERTY = "com.synenia.jaxr.BrowserBehaviour";
	public static final String ACTIVE_CACHE_SYNC_PROPERTY = "com.synenia.jaxr.ActiveCacheSync";
	public static final String CLIENT_TRANSACTION_PROPERTY = "com.synenia.jaxr.ClientTransaction";
	public static final String LOCALE_PROPERTY = "com.synenia.jaxr.Locale";
	public static final String LOCK_WAIT_PROPERTY = "com.synenia.jaxr.LockWait";
	public static final String COMMIT_INTERVAL_PROPERTY = "com.synenia.jaxr.CommitInterval";
	public static final String REMOTE_SYNENIA_ACCESS = "com.synenia.jaxr.RemoteSyneNia";
	

	//static strings
	public static final String CENTRASITEFILTER="SyneNiaFilter";
	/**
	 * CENTRASITEFILTER holds the same text as OBJECT_TYPE_NAME_SyneNiaFilter, and
	 * REGISTRYPACKAGE_U the same as OBJECT_TYPE_NAME_RegistryPackage, so each pair compares equal.
	 * PACKAGE and PACKAGE_U, and REGISTRYPACKAGE and REGISTRYPACKAGE_U, differ only in the case of
	 * the first letter, so equals treats them as different and equalsIgnoreCase as the same.
	 */
	public static final String PACKAGE="package";
	public static final String REGISTRYPACKAGE="registryPackage";
	public static final String PACKAGE_U="Package";
	public static final String REGISTRYPACKAGE_U="RegistryPackage";	
	public static final String INSTANCESLOTS="instanceSlots";
	/**
	 * The source writes a doubled backslash, which Java reads as one, so the value is
	 * INTERNAL\guest: eight characters for INTERNAL, the backslash at index 8 and five for guest,
	 * 14 in all. GUEST_USER_NAME_SHORT equals substring(9) of it, and splitting on the backslash
	 * with String.split needs the regex escaped as four backslashes in source.
	 */
	public static final String GUEST_USER_NAME = "INTERNAL\\guest";
	public static final String GUEST_USER_NAME_SHORT = "guest";	
		
	//static strings - ObjectTypeNames
	public static final java.lang.String OBJECT_TYPE_NAME_ApplinxScreen = "{http://namespaces.zallador.com/webMethods/metadata}ApplinXScreen";
	/**
	 * The OBJECT_TYPE_NAME_* constants are declared with java.lang.String, the same type as String
	 * elsewhere. The values come in two forms: a bare word such as Association, Concept or User,
	 * several of which are also interface names in javax.xml.registry.infomodel, and a
	 * braces-qualified name; a comparison has to use the form shown here exactly.
	 */
	public static final java.lang.String OBJECT_TYPE_NAME_ApplinXExternalWebService = "{http://namespaces.zallador.com/webMethods/metadata}ApplinXExternalWebService";
	public static final java.lang.String OBJECT_TYPE_NAME_ApplinXProcedure = "{http://namespaces.zallador.com/webMethods/metadata}ApplinXProcedure";
	public static final java.lang.String OBJECT_TYPE_NAME_Association = "Association";
	public static final java.lang.String OBJECT_TYPE_NAME_AuditableEvent = "AuditableEvent";
	public static final java.lang.String OBJECT_TYPE_NAME_BPELPartner = "{http://namespaces.SyneNia.com/Schema}BPELPartner";
	public static final java.lang.String OBJECT_TYPE_NAME_BPELPartnerLink = "{http://namespaces.SyneNia.com/Schema}BPELPartnerLink";
	public static final java.lang.String OBJECT_TYPE_NAME_BPELPartnerLinkType = "{http://namespaces.SyneNia.com/Schema}BPELPartnerLinkType";
	public static final java.lang.String OBJECT_TYPE_NAME_BPELProcess = "{http://namespaces.SyneNia.com/Schema}BPELProcess";
	public static final java.lang.String OBJECT_TYPE_NAME_BPELRole = "{http://namespaces.SyneNia.com/Schema}BPELRole";
	public static final java.lang.String OBJECT_TYPE_NAME_SyneNiaApplicationServer = "{http://namespaces.SyneNia.com/Schema}ApplicationServer";
	public static final java.lang.String OBJECT_TYPE_NAME_SyneNiaFavorite = "{http://namespaces.SyneNia.com/Schema}SyneNiaFavorite";
	/**
	 * OBJECT_TYPE_NAME_SyneNiaFilter and OBJECT_TYPE_NAME_SyneNiaOperation are bare words, unlike
	 * OBJECT_TYPE_NAME_SyneNiaFavorite and OBJECT_TYPE_NAME_SyneNiaRegistry around them, which
	 * carry a braces namespace; constants with similar names here do not share a form.
	 */
	public static final java.lang.String OBJECT_TYPE_NAME_SyneNiaFilter = "SyneNiaFilter";
	public static final java.lang.String OBJECT_TYPE_NAME_SyneNiaOperation = "SyneNiaOperation";
	public static final java.lang.String OBJECT_TYPE_NAME_SyneNiaRegistry = "{http://namespaces.SyneNia.com/Schema}SyneNiaRegistry";
	public static final java.lang.String OBJECT_TYPE_NAME_Classification = "Classification";
	public static final java.lang.String OBJECT_TYPE_NAME_ClassificationScheme = "ClassificationScheme";
	public static final java.lang.String OBJECT_TYPE_NAME_Collaboration = "{http://namespaces.SyneNia.com/Schema}Collaboration";
	public static final java.lang.String OBJECT_TYPE_NAME_Concept = "Concept";
	public static final java.lang.String OBJECT_TYPE_NAME_ConsumerApplication = "{http://namespaces.SyneNia.com/Schema}ConsumerApplication";
	public static final java.lang.String OBJECT_TYPE_NAME_ConsumerRegistrationRequest = "{http://namespaces.SyneNia.com/Schema}ConsumerRegistrationRequest";
	public static final java.lang.String OBJECT_TYPE_NAME_ExternalIdentifier = "ExternalIdentifier";
	public static final java.lang.String OBJECT_TYPE_NAME_ExternalLink = "ExternalLink";
	public static final java.lang.String OBJECT_TYPE_NAME_ExtrinsicObject = "ExtrinsicObject";
	public static final java.lang.String OBJECT_TYPE_NAME_Group = "{http://namespaces.SyneNia.com/Schema}Group";
	public static final java.lang.String OBJECT_TYPE_NAME_Gateway = "{http://namespaces.SyneNia.com/Schema}Gateway";
	public static final java.lang.String OBJECT_TYPE_NAME_InterstageBusinessProcess = "{http://namespaces.SyneNia.com/Schema}InterstageBusinessProcess";
	public static final java.lang.String OBJECT_TYPE_NAME_Interface = "{http://namespaces.SyneNia.com/Schema}Interface";
	public static final java.lang.String OBJECT_TYPE_NAME_LogUnit = "{http://namespaces.SyneNia.com/Schema}LogUnit";
	public static final java.lang.String OBJECT_TYPE_NAME_Metrics = "{http://namespaces.SyneNia.com/Schema}Metrics";
	public static final java.lang.String OBJECT_TYPE_NAME_Operation = "{http://namespaces.SyneNia.com/Schema}Operation";
	public static final java.lang.String OBJECT_TYPE_NAME_Organization = "Organization";
	public static final java.lang.String OBJECT_TYPE_NAME_Permission = "{http://namespaces.SyneNia.com/Schema}Permission";
	public static final java.lang.String OBJECT_TYPE_NAME_Policy = "{http://namespaces.SyneNia.com/Schema}Policy";	
	public static final java.lang.String OBJECT_TYPE_NAME_PolicyAction = "{http://namespaces.SyneNia.com/Schema}PolicyAction";
	public static final java.lang.String OBJECT_TYPE_NAME_PolicyActionParameter = "{http://namespaces.SyneNia.com/Schema}PolicyActionParameter";
	public static final java.lang.String OBJECT_TYPE_NAME_PolicyCondition = "{http://namespaces.SyneNia.com/Schema}PolicyCondition";
	public static final java.lang.String OBJECT_TYPE_NAME_PolicyParameter = "{http://namespaces.SyneNia.com/Schema}PolicyParameter";
	public static final java.lang.String OBJECT_TYPE_NAME_Profile = "{http://namespaces.SyneNia.com/Schema}Profile";
	public static final java.lang.String OBJECT_TYPE_NAME_Report = "{http://namespaces.SyneNia.com/Schema}Report";
	/**
	 * OBJECT_TYPE_NAME_RESTResource, RESTParameter and RESTPayload pair by name with the
	 * OBJECT_TYPE_KEY_REST* keys. HAS_RESOURCE_ASSOCIATION_ATTR_KEY and
	 * HAS_PARAMETER_ASSOCIATION_ATTR_KEY at the end are association keys with values of their own,
	 * not derived from these names.
	 */
	public static final java.lang.String OBJECT_TYPE_NAME_RESTResource = "{http://namespaces.SyneNia.com/Schema}RESTResource";
	public static final java.lang.String OBJECT_TYPE_NAME_RESTParameter = "{http://namespaces.SyneNia.com/Schema}RESTParameter";
	public static final java.lang.String OBJECT_TYPE_NAME_RESTPayload = "{http://namespaces.SyneNia.com/Schema}RESTPayload";
	public static final java.lang.String OBJECT_TYPE_NAME_RegistryEntry = "RegistryEntry";
	public static final java.lang.String OBJECT_TYPE_NAME_RegistryPackage = "RegistryPackage";
	public static final java.lang.String OBJECT_TYPE_NAME_RequestApprovalFlow = "{http://namespaces.SyneNia.com/Schema}RequestApprovalFlow";
	public static final java.lang.String OBJECT_TYPE_NAME_RequestApprovalState = "{http://namespaces.SyneNia.com/Schema}RequestApprovalState";
	public static final java.lang.String OBJECT_TYPE_NAME_Role = "{http://namespaces.SyneNia.com/Schema}Role";
	public static final java.lang.String OBJECT_TYPE_NAME_RuntimeEventType = "{http://namespaces.SyneNia.com/Schema/SOALink}RuntimeEventType";
	public static final java.lang.String OBJECT_TYPE_NAME_Service = "Service";
	public static final java.lang.String OBJECT_TYPE_NAME_ServiceBinding = "ServiceBinding";
	public static final java.lang.String OBJECT_TYPE_NAME_SpecificationLink = "SpecificationLink";
	public static final java.lang.String OBJECT_TYPE_NAME_Subscription = "{http://namespaces.SyneNia.com/Schema}Subscription";
	public static final java.lang.String OBJECT_TYPE_NAME_User = "User";
	public static final java.lang.String OBJECT_TYPE_NAME_WSPolicy = "{http://namespaces.SyneNia.com/Schema}WSPolicy";
	public static final java.lang.String OBJECT_TYPE_NAME_XMLSchema = "{http://namespaces.SyneNia.com/Schema}XMLSchema";
	/**
	 * OBJECT_TYPE_NAME_Alias sits after the alphabetical run and is qualified with the text of
	 * CS_TYPE_NAMESPACE, unlike the names that follow from OBJECT_TYPE_NAME_CAFPortlet onward,
	 * which use WMSUITE_NAMESPACE's text; the position of a constant in this list has no effect on
	 * its value.
	 */
	public static final java.lang.String OBJECT_TYPE_NAME_Alias = "{http://namespaces.SyneNia.com/Schema}Alias";
	public static final java.lang.String OBJECT_TYPE_NAME_CAFPortlet = "{http://namespaces.zallador.com/webMethods/metadata}CAFPortlet";
	public static final java.lang.String OBJECT_TYPE_NAME_BPMStep = "{http://namespaces.zallador.com/webMethods/metadata}BPMStep";
	public static final java.lang.String OBJECT_TYPE_NAME_CAFTaskRule = "{http://namespaces.zallador.com/webMethods/metadata}CAFTaskRule";
	public static final java.lang.String OBJECT_TYPE_NAME_CAFRole = "{http://namespaces.zallador.com/webMethods/metadata}CAFRole";
	public static final java.lang.String OBJECT_TYPE_NAME_ESBWSD = "{http://namespaces.zallador.com/webMethods/metadata}ESBWSD";
	public static final java.lang.String OBJECT_TYPE_NAME_ESBWSOperation = "{http://namespaces.zallador.com/webMethods/metadata}ESBWSOperation";
	public static final java.lang.String OBJECT_TYPE_NAME_BPMPool = "{http://namespaces.zallador.com/webMethods/metadata}BPMPool";
	public static final java.lang.String OBJECT_TYPE_NAME_ESBDocument = "{http://namespaces.zallador.com/webMethods/metadata}ESBDocument";
	public static final java.lang.String OBJECT_TYPE_NAME_ESBDocumentType = "{http://namespaces.zallador.com/webMethods/metadata}ESBDocumentType";
	public static final java.lang.String OBJECT_TYPE_NAME_CAFPortletPreference = "{http://namespaces.zallador.com/webMethods/metadata}CAFPortletPreference";
	public static final java.lang.String OBJECT_TYPE_NAME_TNGroup = "{http://namespaces.zallador.com/webMethods/metadata}TNGroup";
	public static final java.lang.String OBJECT_TYPE_NAME_ESBFolder = "{http://namespaces.zallador.com/webMethods/metadata}ESBFolder";
	public static final java.lang.String OBJECT_TYPE_NAME_BPMProject = "{http://namespaces.zallador.com/webMethods/metadata}BPMProject";
	public static final java.lang.String OBJECT_TYPE_NAME_BPMEForm = "{http://namespaces.zallador.com/webMethods/metadata}BPMEForm";
	public static final java.lang.String OBJECT_TYPE_NAME_CAFView = "{http://namespaces.zallador.com/webMethods/metadata}CAFView";
	public static final java.lang.String OBJECT_TYPE_NAME_BPMProcess = "{http://namespaces.zallador.com/webMethods/metadata}BPMProcess";
	public static final java.lang.String OBJECT_TYPE_NAME_ESBDocumentField = "{http://namespaces.zallador.com/webMethods/metadata}ESBDocumentField";
	public static final java.lang.String OBJECT_TYPE_NAME_TNDocumentType = "{http://namespaces.zallador.com/webMethods/metadata}TNDocumentType";
	public static final java.lang.String OBJECT_TYPE_NAME_ESBService = "{http://namespaces.zallador.com/webMethods/metadata}ESBService";
	public static final java.lang.String OBJECT_TYPE_NAME_CAFTaskType = "{http://namespaces.zallador.com/webMethods/metadata}CAFTaskType";
	public static final java.lang.String OBJECT_TYPE_NAME_CAFApplication = "{http://namespaces.zallador.com/webMethods/metadata}CAFApplication";
	public static final java.lang.String OBJECT_TYPE_NAME_BPMSwimLane = "{http://namespaces.zallador.com/webMethods/metadata}BPMSwimLane";
	public static final java.lang.String OBJECT_TYPE_NAME_ESBPackage = "{http://namespaces.zallador.com/webMethods/metadata}ESBPackage";
	public static final java.lang.String OBJECT_TYPE_NAME_ESBSpecification = "{http://namespaces.zallador.com/webMethods/metadata}ESBSpecification";
	public static final java.lang.String OBJECT_TYPE_NAME_JDBCDatasource = "{http://namespaces.zallador.com/webMethods/metadata}JDBCDatasource";
	public static final java.lang.String OBJECT_TYPE_NAME_ISRoutingRule = "{http://namespaces.zallador.com/webMethods/metadata}ISRoutingRule";
	public static final java.lang.String OBJECT_TYPE_NAME_RuleProject = "{http://namespaces.zallador.com/webMethods/metadata}RuleProject";
	public static final java.lang.String OBJECT_TYPE_NAME_RuleParameter = "{http://namespaces.zallador.com/webMethods/metadata}RuleParameter";
	public static final java.lang.String OBJECT_TYPE_NAME_DecisionEntity = "{http://namespaces.zallador.com/webMethods/metadata}DecisionEntity";
	public static final java.lang.String OBJECT_TYPE_NAME_RuleDataModel = "{http://namespaces.zallador.com/webMethods/metadata}RuleDataModel";
	public static final java.lang.String OBJECT_TYPE_NAME_RuleAction = "{http://namespaces.zallador.com/webMethods/metadata}RuleAction";
	public static final java.lang.String OBJECT_TYPE_NAME_RuleSet = "{http://namespaces.zallador.com/webMethods/metadata}RuleSet";
	public static final java.lang.String OBJECT_TYPE_NAME_RuleEventModel = "{http://namespaces.zallador.com/webMethods/metadata}RuleEventModel";

	// WMAssetType keys
	public static final String WMAssetType_KEY_BPMAsset = "uddi:c1200a69-c269-11dd-8fdb-a54cb975a406";
	/**
	 * The WMAssetType_KEY_* keys fall into loose families by name, such as BPM, CAF, ESB,
	 * datasources, TN and rules, but leading hex groups do not follow those families:
	 * WMAssetType_KEY_BPMAsset shares its first four groups with SearchAsset, CAFAsset, ESBAsset,
	 * PublishedAsset and ReusableAsset, while BPMStepAsset starts differently. Family membership
	 * cannot be read from the value.
	 */
	public static final String WMAssetType_KEY_BPMStepAsset = "uddi:c1227b69-c269-11dd-8fdb-b5c135fb336c";
	public static final String WMAssetType_KEY_BPMPoolStepAsset = "uddi:c124ec69-c269-11dd-8fdb-8837f1239ed4";
	public static final String WMAssetType_KEY_BPMPoolAsset = "uddi:c1227b69-c269-11dd-8fdb-b90b84581faf";
	public static final String WMAssetType_KEY_BPMEFormAsset = "uddi:c1227b69-c269-11dd-8fdb-f9363b5cb2dd";
	public static final String WMAssetType_KEY_BPMProjectAsset = "uddi:c124ec69-c269-11dd-8fdb-855d8904ed14";
	public static final String WMAssetType_KEY_BPMProcessAsset = "uddi:c124ec69-c269-11dd-8fdb-cc69d01cbae0";
	public static final String WMAssetType_KEY_BPMSwimLaneAsset = "uddi:c124ec69-c269-11dd-8fdb-fbc9875964ad";
	public static final String WMAssetType_KEY_SearchAsset = "uddi:c1200a69-c269-11dd-8fdb-a76cd27b3cba";
	
	/**
	 * WMAssetType_KEY_CAFAppAsset is the asset key matching OBJECT_TYPE_KEY_CAFApplication by
	 * name, so object type keys and asset keys cannot be paired by appending Asset to the object
	 * type's suffix: CAFApplication plus Asset does not give CAFAppAsset.
	 */
	public static final String WMAssetType_KEY_CAFAsset = "uddi:c1200a69-c269-11dd-8fdb-b9b42e6a34b3";
	public static final String WMAssetType_KEY_CAFAppAsset = "uddi:c124ec69-c269-11dd-8fdb-8a29efa9d468";
	public static final String WMAssetType_KEY_CAFPortletPreferenceAsset = "uddi:c124ec69-c269-11dd-8fdb-bbfd318a1d71";
	public static final String WMAssetType_KEY_CAFPortletAsset = "uddi:c124ec69-c269-11dd-8fdb-d0b39080b510";
	/**
	 * WMAssetType_KEY_CAFSearchResultPortletAsset, CAFTaskPortletAsset and
	 * CAFSearchBarPortletAsset are distinct from WMAssetType_KEY_CAFPortletAsset, so a test
	 * against the general portlet key does not match any of these three.
	 */
	public static final String WMAssetType_KEY_CAFSearchResultPortletAsset = "uddi:c1273659-c269-11dd-8fdb-9be6b2bc1955";
	public static final String WMAssetType_KEY_CAFTaskPortletAsset = "uddi:c1273659-c269-11dd-8fdb-d79c9e345ffe";
	public static final String WMAssetType_KEY_CAFSearchBarPortletAsset = "uddi:c1273659-c269-11dd-8fdb-f21d7998e24b";
	public static final String WMAssetType_KEY_CAFRoleAsset = "uddi:c124ec69-c269-11dd-8fdb-f823f20c4dee";
	public static final String WMAssetType_KEY_CAFTaskRuleAsset = "uddi:c1273659-c269-11dd-8fdb-c8f7079fc591";
	public static final String WMAssetType_KEY_CAFServerAsset = "uddi:c1273659-c269-11dd-8fdb-d49821bf2e3c";
	public static final String WMAssetType_KEY_CAFTaskTypeAsset = "uddi:c1273659-c269-11dd-8fdb-e1deecbd0f42";
	public static final String WMAssetType_KEY_CAFViewAsset = "uddi:c1273659-c269-11dd-8fdb-f3be48be00de";
	public static final String WMAssetType_KEY_CAFTaskNotificationAsset = "uddi:c1273659-c269-11dd-8fdb-892b89a2684d";
	
	public static final String WMAssetType_KEY_ESBAsset = "uddi:c1200a69-c269-11dd-8fdb-c641776e580e";
	
	/**
	 * The ESB service asset keys, from ESBServiceAsset through ESBJavaServiceAsset, are separate
	 * values from the WMAssetType_KEY_*Service keys indented under TypeOfISService further down,
	 * such as FlowService and JavaService. Code that recognizes, say, a flow service has to test
	 * both keys wherever both can appear.
	 */
	public static final String WMAssetType_KEY_ESBPackageAsset = "uddi:c129a759-c269-11dd-8fdb-93c27fa6029b";
	public static final String WMAssetType_KEY_ESBServiceAsset = "uddi:c129a759-c269-11dd-8fdb-a7b1fc692c17";
	public static final String WMAssetType_KEY_ESBRuleServiceAsset = "uddi:c12c1859-c269-11dd-8fdb-84dcb4460756";
	public static final String WMAssetType_KEY_ESBCServiceAsset = "uddi:c12c1859-c269-11dd-8fdb-8a7373e97466";
	public static final String WMAssetType_KEY_ESBWSConnectorServiceAsset = "uddi:c12c1859-c269-11dd-8fdb-ae945fb22c90";
	public static final String WMAssetType_KEY_ESBXSLTServiceAsset = "uddi:c12c1859-c269-11dd-8fdb-b8ca34a93189";
	public static final String WMAssetType_KEY_ESBAdapterServiceAsset = "uddi:c12c1859-c269-11dd-8fdb-c56d05006012";
	public static final String WMAssetType_KEY_ESBFlowServiceAsset = "uddi:c12c1859-c269-11dd-8fdb-cbfe8ebb756c";
	public static final String WMAssetType_KEY_ESBProcessStepMapServiceAsset = "uddi:c12c1859-c269-11dd-8fdb-ffbee1e6ee8a";
	public static final String WMAssetType_KEY_ESBDotNetServiceAsset = "uddi:c12c1859-c269-11dd-8fdb-e1df9c08b3a4";
	public static final String WMAssetType_KEY_ESBJavaServiceAsset = "uddi:c12c1859-c269-11dd-8fdb-e6a1495367e5";

	
	/**
	 * WMAssetType_KEY_ESBWSDProviderAsset and WMAssetType_KEY_ESBWSDConsumerAsset are separate
	 * keys, and WMAssetType_KEY_Provider and WMAssetType_KEY_Consumer at the end are two more, so
	 * each provider or consumer test has to use the key from the family at hand.
	 */
	public static final String WMAssetType_KEY_ESBInstanceAsset = "uddi:c129a759-c269-11dd-8fdb-b0a49f439d05";
	public static final String WMAssetType_KEY_ESBWSDAsset = "uddi:c129a759-c269-11dd-8fdb-c1b932a1cc46";
	public static final String WMAssetType_KEY_ESBWSDProviderAsset = "uddi:c12c1859-c269-11dd-8fdb-8ba3d205cba4";
	public static final String WMAssetType_KEY_ESBWSDConsumerAsset = "uddi:c12c1859-c269-11dd-8fdb-cdae50795f60";
	public static final String WMAssetType_KEY_ESBDocumentFieldAsset = "uddi:c129a759-c269-11dd-8fdb-c8bb3e8614e4";
	public static final String WMAssetType_KEY_ESBFolderAsset = "uddi:c129a759-c269-11dd-8fdb-c8cf6b87b5ab";
	public static final String WMAssetType_KEY_ESBSpecificationAsset = "uddi:c129a759-c269-11dd-8fdb-d9bd1e8a3b7d";
	public static final String WMAssetType_KEY_ESBDocumentTypeAsset = "uddi:c129a759-c269-11dd-8fdb-e77e52670a07";
	public static final String WMAssetType_KEY_ESBNonPublishableDocumentTypeAsset = "uddi:c129a759-c269-11dd-8fdb-9ea8b647fefa";
	public static final String WMAssetType_KEY_ESBPublishableDocumentTypeAsset = "uddi:c12c1859-c269-11dd-8fdb-8c47ee6cfdf3";
	public static final String WMAssetType_KEY_ESBRuntimeNotificationDocumentTypeAsset = "uddi:c12c1859-c269-11dd-8fdb-b733725c7648";
	public static final String WMAssetType_KEY_ESBWSOperationAsset = "uddi:c6aa642f-d771-11dd-a6d9-fb7492ad65dc";
	
	public static final String WMAssetType_KEY_ESBDocumentAsset = "uddi:2a139d65-9399-11de-a4da-d61e2bb01a3b";
	
	public static final String WMAssetType_KEY_PublishedAsset = "uddi:c1200a69-c269-11dd-8fdb-fa7b17b5b180";
	public static final String WMAssetType_KEY_ReusableAsset = "uddi:c1200a69-c269-11dd-8fdb-fe97ea4459be";
	
	//Datasources are also part of the WMASsetsType Classification scheme
	public static final String WMAssetType_KEY_DatasourceAsset = "uddi:c1227b69-c269-11dd-8fdb-c4608e0dc84a";
	/**
	 * WMAssetType_KEY_DatasourceAsset, JDBCDatasourceAsset and CAFJDBCDatasourceAsset are three
	 * separate keys, distinct again from OBJECT_TYPE_KEY_JDBCDatasource and from
	 * WMAssetType_KEY_JDBCConnection further down.
	 */
	public static final String WMAssetType_KEY_JDBCDatasourceAsset = "uddi:c1227b69-c269-11dd-8fdb-fe7ae3828ba9";
	public static final String WMAssetType_KEY_CAFJDBCDatasourceAsset = "uddi:c1227b69-c269-11dd-8fdb-a3405ca76046";
	
	public static final String WMAssetType_KEY_TransientAsset = "uddi:c1227b69-c269-11dd-8fdb-ce6f1563af44";
	public static final String WMAssetType_KEY_TNAsset = "uddi:c1227b69-c269-11dd-8fdb-db260304e9ad";
	public static final String WMAssetType_KEY_TNGroupAsset = "uddi:c1227b69-c269-11dd-8fdb-d465d66e5a6b";
	public static final String WMAssetType_KEY_TNDocumentTypeAsset = "uddi:c1227b69-c269-11dd-8fdb-f406e5fd8e0e";	
	public static final String WMAssetType_KEY_RuleAsset = "uddi:dfd5d10d-94b6-11df-9d51-c2a97a97cd97";
	public static final String WMAssetType_KEY_RuleSetAsset = "uddi:5bbf020d-94b7-11df-9d51-8ce9cb79ad2d";// includes security rule set
	public static final String WMAssetType_KEY_RuleParameterAsset = "uddi:ef32f502-aab9-11df-a295-e1cb31be2f9e";
	public static final String WMAssetType_KEY_RuleProjectAsset = "uddi:524180ed-94b7-11df-9d51-94501f7a2fa4";
	public static final String WMAssetType_KEY_DecisionEntityAsset = "uddi:2a630d5d-94b7-11df-9d51-b2cd92dff467";
	public static final String WMAssetType_KEY_RuleEventRuleAsset = "uddi:4106f35d-94b7-11df-9d51-8f9d12e04c1f";
	public static final String WMAssetType_KEY_RuleDecisionTableAsset = "uddi:3610b4ed-94b7-11df-9d51-8c76899efc5d";
	public static final String WMAssetType_KEY_RuleDecisionTreeAsset = "uddi:a26994b4-8e28-4b10-b7dd-4704d53efe26";
	/**
	 * WMAssetType_KEY_RuleParameterDecisionEntityAsset is its own key, not a combination of
	 * RuleParameterAsset and DecisionEntityAsset; likewise RuleESBDocumentTypeDataModelAsset
	 * stands apart from RuleDataModelAsset and ESBDocumentTypeAsset, and RuleESBServiceActionAsset
	 * from RuleActionAsset. A test for the broader key does not match the combined one.
	 */
	public static final String WMAssetType_KEY_RuleParameterDecisionEntityAsset = "uddi:0e698653-ec60-42b2-9def-4ee7cb2c7ef1";
	public static final String WMAssetType_KEY_RuleDataModelAsset = "uddi:080f0ecd-94b7-11df-9d51-8257cd26a5b9";
	public static final String WMAssetType_KEY_RuleESBDocumentTypeDataModelAsset = "uddi:134cb67d-94b7-11df-9d51-9ccc2cbac429";
	public static final String WMAssetType_KEY_RuleActionAsset = "uddi:f11c6c8d-94b6-11df-9d51-8986c1c33161";
	public static final String WMAssetType_KEY_RuleESBServiceActionAsset = "uddi:fb621fad-94b6-11df-9d51-ccb49cdba479";
	public static final String WMAssetType_KEY_RuleEventModelAsset = "uddi:e66e10e0-9830-11e0-b0ce-da0618767111";
	
    /**
     * From here to the end of the block the keys are indented at up to three levels, with keys
     * such as TypeOfISService at the outer level and related keys beneath them. The indentation is
     * layout only and no value refers to another, so WMAssetType_KEY_FlowService holds nothing
     * that leads to TypeOfISService; most keys here share their first four hex groups, leaving the
     * last twelve digits to tell them apart.
     */
    public static final String WMAssetType_KEY_IntegrationServerAsset = "uddi:182ec637-022c-11e0-9cbe-da929ce04c70";
    //IS Service are part of the WMAssetsType Classification Scheme
    public static final String WMAssetType_KEY_TypeOfIntegrationServiceInterface = "uddi:182ec637-022c-11e0-9cbe-8e8566a23e0d";
		public static final String WMAssetType_KEY_WebService = "uddi:182ec637-022c-11e0-9cbe-dc2fbc801a1c";
		public static final String WMAssetType_KEY_RESTService = "uddi:182ec637-022c-11e0-9cbe-df92296ffbb1";
    public static final String WMAssetType_KEY_TypeOfISService = "uddi:182ec637-022c-11e0-9cbe-b6281e6fa005";
		public static final String WMAssetType_KEY_AdapterService = "uddi:182ec637-022c-11e0-9cbe-87b0e6fbb536";
		public static final String WMAssetType_KEY_XSLTService = "uddi:182ec637-022c-11e0-9cbe-8998a03f137b";
		public static final String WMAssetType_KEY_dotNETService = "uddi:182ec637-022c-11e0-9cbe-b21376d9d4c8";
		public static final String WMAssetType_KEY_CService = "uddi:182ec637-022c-11e0-9cbe-c2cc1059e671";
		public static final String WMAssetType_KEY_FlowService = "uddi:182ec637-022c-11e0-9cbe-e997bb011e51";
		public static final String WMAssetType_KEY_WSConnectorService = "uddi:182ec637-022c-11e0-9cbe-b0899de2a647";
		public static final String WMAssetType_KEY_ProcessStepWrapperService = "uddi:182ec637-022c-11e0-9cbe-d37f1f34b13a";
		public static final String WMAssetType_KEY_JavaService = "uddi:182ec637-022c-11e0-9cbe-ea95fac00364";
	public static final String WMAssetType_KEY_TypeOfISRoutingRule = "uddi:182ec637-022c-11e0-9cbe-c34caff4c25e";
		public static final String WMAssetType_KEY_BrokerTrigger = "uddi:182ec637-022c-11e0-9cbe-833622f0c57a";
		/**
		 * WMAssetType_KEY_JMSTrigger starts with a different first hex group from its neighbour
		 * WMAssetType_KEY_BrokerTrigger and from most of this block, so a prefix test built from
		 * the block's common leading groups would not match it.
		 */
		public static final String WMAssetType_KEY_JMSTrigger = "uddi:40848def-1a8b-11e0-844b-b77d52da044e";
	public static final String WMAssetType_KEY_AdapterNotification = "uddi:18313737-022c-11e0-9cbe-efcdcdfd6662";
		public static final String WMAssetType_KEY_JdbcAdapterNotification = "uddi:18313737-022c-11e0-9cbe-a04da1927da0";
	public static final String WMAssetType_KEY_TypeOfISConnection = "uddi:182ec637-022c-11e0-9cbe-c536559ebefa";
		public static final String WMAssetType_KEY_AdapterConnection = "uddi:182ec637-022c-11e0-9cbe-823fe09a7ed2";
			public static final String WMAssetType_KEY_SAPAdapter = "uddi:182ec637-022c-11e0-9cbe-8bff44f15d6c";
			public static final String WMAssetType_KEY_MQAdapter = "uddi:182ec637-022c-11e0-9cbe-d477f9c3f8ca";
		public static final String WMAssetType_KEY_JDBCConnection = "uddi:182ec637-022c-11e0-9cbe-fd704cfea8b5";
		public static final String WMAssetType_KEY_JMSAlias = "uddi:182ec637-022c-11e0-9cbe-cf35517d3c86";
		public static final String WMAssetType_KEY_BrokerConnection = "uddi:182ec637-022c-11e0-9cbe-ea40b479ab96";
	public static final String WMAssetType_KEY_TypeOfISTypeDefinition = "uddi:182ec637-022c-11e0-9cbe-d55193d72653";
		public static final String WMAssetType_KEY_Schema = "uddi:182ec637-022c-11e0-9cbe-d6d149806004";
		public static final String WMAssetType_KEY_FlatFileDictionary = "uddi:182ec637-022c-11e0-9cbe-e59d9ecb6d21";
		public static final String WMAssetType_KEY_FlatFileSchema = "uddi:182ec637-022c-11e0-9cbe-f95a7064c5d7";
		/**
		 * WMAssetType_KEY_DocumentType and the five keys indented beneath it differ from
		 * WMAssetType_KEY_ESBDocumentTypeAsset, TNDocumentTypeAsset and
		 * OBJECT_TYPE_KEY_ESBDocumentType. In particular NonPublishableDocumentType and
		 * PublishableDocumentType here do not equal the ESB-prefixed asset keys of the same
		 * wording above.
		 */
		public static final String WMAssetType_KEY_DocumentType = "uddi:182ec637-022c-11e0-9cbe-fe3c293130e5";
			public static final String WMAssetType_KEY_AnonymousDocument = "uddi:182ec637-022c-11e0-9cbe-83c32ddd8abd";
			public static final String WMAssetType_KEY_ExplicitDocumentTypes = "uddi:182ec637-022c-11e0-9cbe-a3d1f7116e66";
			public static final String WMAssetType_KEY_NotificationDocumentType = "uddi:182ec637-022c-11e0-9cbe-92f4e479f8e2";
			public static final String WMAssetType_KEY_NonPublishableDocumentType = "uddi:182ec637-022c-11e0-9cbe-ab3cc930f012";
			public static final String WMAssetType_KEY_PublishableDocumentType = "uddi:182ec637-022c-11e0-9cbe-b565a2538663";
	/**
	 * WMAssetType_KEY_ISServerType, IntegrationServerCluster and IntegrationServerInstance are
	 * distinct from WMAssetType_KEY_IntegrationServerAsset and from VIRTUALTYPES_KEY_ISServer, so
	 * the server-related keys from these groups cannot replace one another.
	 */
	public static final String WMAssetType_KEY_ISServerType = "uddi:182ec637-022c-11e0-9cbe-fb2be07797b7";
		public static final String WMAssetType_KEY_IntegrationServerCluster = "uddi:182ec637-022c-11e0-9cbe-d90decb3369f";
		public static final String WMAssetType_KEY_IntegrationServerInstance = "uddi:182ec637-022c-11e0-9cbe-f5264a49057a";
	public static final String WMAssetType_KEY_ConsumerProviderAspect = "uddi:18313737-022c-11e0-9cbe-e434770298ff";
		public static final String WMAssetType_KEY_Provider = "uddi:18313737-022c-11e0-9cbe-f206b095f802";
		public static final String WMAssetType_KEY_Consumer = "uddi:18313737-022c-11e0-9cbe-ff76033888bb";
		
		/**
		 * The VIRTUAL_TYPE_NAME_* strings are readable names compared exactly as written: Virtual
		 * service and REST service use a space and a lower-case s, XMLService and
		 * VirtualXMLService have no space, API-Portal has a hyphen and API Gateway a space.
		 * Virtual Service or API Portal would therefore not match.
		 */
		public static final java.lang.String VIRTUAL_TYPE_NAME_SmartList = "SmartList";
		public static final java.lang.String VIRTUAL_TYPE_NAME_VIRTUAL_SERVICE = "Virtual service";
		public static final java.lang.String VIRTUAL_TYPE_NAME_REST_SERVICE = "REST service";
		public static final java.lang.String VIRTUAL_TYPE_NAME_VIRTUAL_REST_SERVICE = "Virtual REST service";
		public static final java.lang.String VIRTUAL_TYPE_NAME_XML_SERVICE = "XMLService";
		public static final java.lang.String VIRTUAL_TYPE_NAME_VIRTUAL_XML_SERVICE = "VirtualXMLService";
		/**
		 * VIRTUAL_TYPE_NAME_REST_METHOD is REST Method with an upper-case M, unlike the lower-case
		 * service in REST service, and IS Service Interface below capitalizes every word; case is
		 * part of every match.
		 */
		public static final java.lang.String VIRTUAL_TYPE_NAME_REST_METHOD = "REST Method";
		public static final java.lang.String VIRTUAL_TYPE_NAME_API_PORTAL = "API-Portal";
		public static final java.lang.String VIRTUAL_TYPE_NAME_API_GATEWAY = "API Gateway";
		/**
		 * String used for checking virtual service type as ODATASERVICE. 
		 */
		public static final java.lang.String VIRTUAL_TYPE_NAME_ODATA_SERVICE = "OData service"; 
		public static final java.lang.String VIRTUAL_TYPE_NAME_IS_SERVICE_INTERFACE = "IS Service Interface"; 
		public static final java.lang.String VIRTUAL_TYPE_NAME_Gateway_Application = "Gateway Application";
	
		
    /**
     * INO_GROUP_PREFIX and INO_USER_PREFIX end in a slash, so appending a name directly gives a
     * full path: INO_GROUP_PREFIX + "admins" is /ino:group/admins, and adding another slash would
     * double it. Removing the prefix from such a path by length takes 11 characters for the group
     * form and 10 for the user form.
     */
    public static final String INO_GROUP_PREFIX = "/ino:group/";
    public static final String INO_USER_PREFIX = "/ino:user/";
    
    /**
     * SLOT_NAME_ENHANCED_REST20_Model and SLOT_NAME_ENHANCED_REST30_Model further down are bare
     * names containing a dot, EnhancedREST2.0Model and EnhancedREST3.0Model. They differ in a
     * single character, so they must be compared exactly rather than by a shared prefix such as
     * EnhancedREST.
     */
    public static final String SLOT_NAME_ENHANCED_REST20_Model = "EnhancedREST2.0Model";
    
	/**
	 * PORTAL_USER_ID is the bare local part PortalUserId, and SLOT_NAME_API_PORTAL_USER_ID places
	 * it after the braces-wrapped API portal namespace. Both operands are constants, so javac
	 * folds the + at compile time and the result is itself a compile-time constant, usable as a
	 * case label or an annotation value.
	 */
	public static final String PORTAL_USER_ID = "PortalUserId";
	public static final String SLOT_NAME_API_PORTAL_USER_ID = "{http://namespaces.SyneNia.com/apiPortal}"+PORTAL_USER_ID;
	
	/**
	 * SLOT_NAME_API_PORTAL_TENANT_ID follows the same pattern with PortalTenantId. The braces text
	 * in both slot names repeats API_PORTAL_NAMESPACE literally instead of referencing it, so the
	 * namespace constant and these two names have to be kept in step by hand.
	 */
	public static final String PORTAL_TENANT_ID = "PortalTenantId";
	public static final String SLOT_NAME_API_PORTAL_TENANT_ID = "{http://namespaces.SyneNia.com/apiPortal}"+PORTAL_TENANT_ID;
    
    /**
	 * Association type Key for HasResource Association. 
	 */
	public static final String HAS_RESOURCE_ASSOCIATION_ATTR_KEY = "uddi:a40207e7-5e5c-11e3-b7c4-d731d113a6de";
	
	/**
	 * Association type Key for HasParameterAssociation. 
	 */
	public static final String HAS_PARAMETER_ASSOCIATION_ATTR_KEY = "uddi:4f93cdb7-5e5c-11e3-b7c4-ff20a3def0e1";
	
	/**
	 * Association type key for published to association
	 */
	public static final String PUBLISHED_TO_ASSOCIATION_ATTR_KEY = "uddi:574528c7-e0b4-11e3-bd90-8e8f8be8cc60";	
	
	
	/**
	 * Association type key for KeyGenerationPolicy association
	 */
	public static final String KEY_GENERATION_POLICY_ASSOCIATION_ATTR_KEY = "uddi:4c271849-ef97-11e2-bc6c-8602ca1be169";


	/**
	 * KEY_RENEWAL_POLICY_ASSOCIATION_ATTR_KEY and KEY_REVOCATION_POLICY_ASSOCIATION_ATTR_KEY
	 * below, with KEY_GENERATION_POLICY_ASSOCIATION_ATTR_KEY above, are three separate association
	 * keys. Unlike the ASSOCIATION_TYPE_KEY_* block they end in ATTR_KEY, but the values have the
	 * same uddi:-plus-UUID form, so the suffix says nothing about the format.
	 */
	public static final String KEY_RENEWAL_POLICY_ASSOCIATION_ATTR_KEY = "uddi:f1951d70-4c46-11e3-8ac3-998f2b41dd65";

	public static final String KEY_REVOCATION_POLICY_ASSOCIATION_ATTR_KEY = "uddi:ec136bf0-4c4f-11e3-8ac3-c97c28d15c7d";
	

	/**
	 * Association type key for oauth2 client generation policy association
	 */
	public static final String OAUTH2_CLIENT_GENERATION_POLICY_ASSOCIATION_ATTR_KEY = "uddi:54a7d32d-66e7-11e3-9dd9-8d7f39f203a6";

	/**
	 * OAUTH2_CLIENT_REVOKE_POLICY_ASSOCIATION_ATTR_KEY differs from
	 * OAUTH2_CLIENT_GENERATION_POLICY_ASSOCIATION_ATTR_KEY above and from
	 * KEY_REVOCATION_POLICY_ASSOCIATION_ATTR_KEY, so revocation for OAuth2 clients and revocation
	 * for keys are matched under different association keys.
	 */
	public static final String OAUTH2_CLIENT_REVOKE_POLICY_ASSOCIATION_ATTR_KEY = "uddi:c66e6de2-806e-11e4-b221-a1b7c8630e2a";
	
	
	/**
	 * Association type key for a key has a parent association
	 */
	public static final String ACCESS_TOKEN_HASPARENT_ATTR_KEY = "uddi:94d5c3f9-eeb6-11e2-ae4b-baecf12f5373";
	
	/**
	 * Property for Expiry Notification Collaboration Asset 
	 */
	public static final String EXPIRY_NOTIFICATION_Collaboration = "uddi:c75f60f0-818f-11e3-a239-dd840ba62e1a";

	public static final String SLOT_NAME_ENHANCED_REST30_Model = "EnhancedREST3.0Model";
	
	/**
	 * HAS_METHOD_ASSOCIATION_ATTR_KEY, like HAS_RESOURCE_ASSOCIATION_ATTR_KEY and
	 * HAS_PARAMETER_ASSOCIATION_ATTR_KEY above, is an association key;
	 * VIRTUALTYPES_KEY_REST_Method and OBJECT_TYPE_KEY_RESTResource are type keys with different
	 * values.
	 */
	public static final String HAS_METHOD_ASSOCIATION_ATTR_KEY = "uddi:7bfecc47-5e72-11e3-b7c4-9faba67ae2bb";
	
	/**
	 * HAS_SCHEMA_ASSOCIATION_ATTR_KEY and HAS_EXAMPLE_ASSOCIATION_ATTR_KEY share their first four
	 * hex groups and differ only in the last twelve digits;
	 * HAS_COMPONENT_SCHEMA_ASSOCIATION_ATTR_KEY below is a third, unrelated value.
	 */
	public static final String HAS_SCHEMA_ASSOCIATION_ATTR_KEY = "uddi:65125998-6a69-11ea-b921-d6727b49047e";
	
	public static final String HAS_EXAMPLE_ASSOCIATION_ATTR_KEY = "uddi:65125998-6a69-11ea-b921-fe63fe616678";

	/**
	 * HAS_RESPONSE_ASSOCIATION_ATTR_KEY and HAS_REQUEST_ASSOCIATION_ATTR_KEY below likewise differ
	 * only in their last twelve digits, so the response key matches nothing typed with the request
	 * key, and a shortened comparison would mix them up.
	 */
	public static final String HAS_RESPONSE_ASSOCIATION_ATTR_KEY = "uddi:dd8f29ae-7605-11e4-818a-9f25d29bc97c";
	
	public static final String HAS_REQUEST_ASSOCIATION_ATTR_KEY = "uddi:dd8f29ae-7605-11e4-818a-810a318c8dcc";
	
	/**
	 * HAS_COMPONENT_SCHEMA_ASSOCIATION_ATTR_KEY is separate from HAS_SCHEMA_ASSOCIATION_ATTR_KEY,
	 * and HAS_COMPONENT_PARAMETER_ASSOCIATION_ATTR_KEY further down is separate from
	 * HAS_PARAMETER_ASSOCIATION_ATTR_KEY; each component form is an association key of its own.
	 */
	public static final String HAS_COMPONENT_SCHEMA_ASSOCIATION_ATTR_KEY = "uddi:e9aeee25-7f54-11ea-b6d3-cc75cb3a475d";
	
	/**
	 * HAS_REST_SERVER_ASSOCIATION_ATTR_KEY differs from
	 * HAS_PARAMETER_REST_SERVER_ASSOCIATION_ATTR_KEY further down. The parameter-related keys,
	 * HAS_PARAMETER_ASSOCIATION_ATTR_KEY, HAS_PARAMETER_REST_SERVER_ASSOCIATION_ATTR_KEY, the two
	 * FRM_ attribute keys and HAS_HEADER_PARAMETER_ATTRIBUTE_KEY, are all different values, so
	 * code that gathers every parameter-related key has to list each one.
	 */
	public static final String HAS_REST_SERVER_ASSOCIATION_ATTR_KEY = "uddi:3aac24a9-7f9f-11ea-b6d3-97200fcc148b";
	
	/**
	 * Association type key for a has component parameter association
	 */
	public static final String HAS_COMPONENT_PARAMETER_ASSOCIATION_ATTR_KEY = "uddi:f61c1355-7f8f-11ea-b6d3-d12ccc1e4c06";

	/**
	 * Association type key for a has media type association
	 */
	public static final String HAS_MEDIA_TYPE_ASSOCIATION_ATTR_KEY = "uddi:f6e5e3f1-74a1-11ea-a24a-e23e38675759";
	
	/**
	 * Association type key for a has parameter association with Rest Server
	 */
	public static final String HAS_PARAMETER_REST_SERVER_ASSOCIATION_ATTR_KEY = "uddi:d71ffccb-5c69-11ea-9f9c-b69fbf402383";
	
	/**
	 * Association type key for a has attribute composite objects association
	 */
	public static final String HAS_COMPOSITE_OBJECTS_ATTRIBUTE_KEY = "uddi:68377eae-d790-11ea-b707-88c143cc4306";

	/**
	 * Association type key for Method attribute in a has parameter association
	 */
	public static final String HAS_PARAMETER_ATTRIBUTE_KEY_FRM_METHOD = "uddi:2c4d6fa7-679f-11e3-83c9-82f737788d78";
	
	/**
	 * Association type key for Resource attribute in a has parameter association
	 */
	public static final String HAS_PARAMETER_ATTRIBUTE_KEY_FRM_RESOURCE = "uddi:3fad5c77-5e72-11e3-b7c4-de84a309c07d";

	/**
	 * Association type key for a has header parameter association
	 */
	public static final String HAS_HEADER_PARAMETER_ATTRIBUTE_KEY = "uddi:d676e7a5-753c-11e4-9240-a8645d93340b";
}
