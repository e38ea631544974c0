/*
 * Holds the fixed registry keys and display strings used to purge logs: log unit type keys, the
 * taxonomy concepts that list each unit's allowed settings, setting, interval and purge-type
 * concept keys, and the keys of predefined purged objects. LogPurgingUtil links several groups: a
 * unit name maps to its type key, the type key maps to its taxonomy model, and event setting keys
 * map to event type keys. Each value is a compile-time constant, so classes that inline one must
 * be recompiled when it changes.
 */
package com.synenia.logPurging;

public interface LogPurgingConstants {

	// Log Unit Type
	public static final String KEY_TYPE_APPROVAL_LOG_UNIT = "uddi:d18eab31-0cb7-11de-b6e3-a8c324caae8a";
	/**
	 * Like the approval key above, the five log unit type keys are the registry ids under which
	 * LogPurgingUtil fetches each LogUnit object, and they are the keys of its name and taxonomy
	 * maps. They must stay distinct, or one map entry would overwrite another.
	 */
	public static final String KEY_TYPE_AUDIT_LOG_UNIT = "uddi:d1911c31-0cb7-11de-b6e3-96c3def6aedb";
	public static final String KEY_TYPE_POLICY_LOG_UNIT = "uddi:d150dee1-0cb7-11de-b6e3-cef0fb2721d0";
	public static final String KEY_TYPE_EVENT_LOG_UNIT = "uddi:d1911c31-0cb7-11de-b6e3-c4061db3c2d5";
	public static final String KEY_TYPE_PERFORMANCE_LOG_UNIT = "uddi:d1938d31-0cb7-11de-b6e3-ef6f322b17e7";

	// Taxonomy Models
	public static final String KEY_SCHEME_LOG_UNIT = "uddi:6d3105a6-1eac-11de-a13c-d8735a8da580";

	/**
	 * Each taxonomy model key names a Concept whose child concepts are the settings allowed for
	 * one unit. getCurrentLogSettings counts a unit's classification as a current setting only
	 * when its concept is one of these children.
	 */
	public static final String KEY_TAXONOMYMODEL_APPROVAL_LOG_UNIT = "uddi:6d334f96-1eac-11de-a13c-8f8e0b73920d";
	public static final String KEY_TAXONOMYMODEL_AUDIT_LOG_UNIT = "uddi:6d48d366-1eac-11de-a13c-9010fc001aa1";
	public static final String KEY_TAXONOMYMODEL_POLICY_LOG_UNIT = "uddi:6d48d366-1eac-11de-a13c-b90bb1c38460";
	public static final String KEY_TAXONOMYMODEL_EVENT_LOG_UNIT = "uddi:6d4b4466-1eac-11de-a13c-ac0e92647f08";
	public static final String KEY_TAXONOMYMODEL_PERFORMANCE_LOG_UNIT = "uddi:6d54ba46-1eac-11de-a13c-c5373f45f0da";

	// Policy Log
	public static final String KEY_POLICY_LOG_SETTING_LOG_FAILURE_AND_SUCCESS = "uddi:6d4b4466-1eac-11de-a13c-b4359d1c3d6b";
	/**
	 * The policy unit has four setting keys, but the display strings further down cover only the
	 * first two of them.
	 */
	public static final String KEY_POLICY_LOG_SETTING_LOG_FAILURE_ONLY = "uddi:6d4b4466-1eac-11de-a13c-f05bba725fdc";
	public static final String KEY_POLICY_LOG_SETTING_LOG_WARN_ONLY = "uddi:76b2b8d9-1039-11e1-9df2-97884fcd5c50";
	public static final String KEY_POLICY_LOG_SETTING_LOG_INFO_ONLY = "uddi:76987a19-1039-11e1-9df2-b8de677ad0d4";

	// Approval Log
	public static final String KEY_APPROVAL_LOG_SETTING_LOG_APPROVAL_ONLY = "uddi:6d334f96-1eac-11de-a13c-e62280933c8a";

	// Audit Log

	public static final String KEY_AUDIT_LOG_SETTING_ENABLE_AUDIT = "uddi:6d48d366-1eac-11de-a13c-c97de3e1d277";


	// Event Log
	public static final String KEY_RUNTIME_POLICY_VIOLATION_EVENT = "uddi:6d4b4466-1eac-11de-a13c-d692ea2822e7";
	/**
	 * Together with the policy violation key above, these are the four keys of LogPurgingUtil's
	 * event type map. An event setting missing from the event log unit's classifications makes its
	 * mapped event type blocked. The performance key below is not in that map.
	 */
	public static final String KEY_RUNTIME_MONITORING_EVENT = "uddi:6d524946-1eac-11de-a13c-c85b06e3bd32";
	public static final String KEY_RUNTIME_TRANSACTION_EVENT = "uddi:6d524946-1eac-11de-a13c-e59e94263f6e";
	public static final String KEY_RUNTIME_LIFECYCLE_EVENT = "uddi:6d54ba46-1eac-11de-a13c-d13edb75dd84";

	// Performance Log
	public static final String KEY_RUNTIME_PERFORMANCE_EVENT = "uddi:6d54ba46-1eac-11de-a13c-9c056dd9277a";


	// Purge Interval
	public static final String KEY_SCHEME_PURGE_INTERVAL_TYPE = "uddi:73d9e2f6-1eac-11de-a13c-d2c88dce0c5b";
	/**
	 * Daily, weekly and monthly interval concepts, grouped under the interval scheme key above.
	 */
	public static final String KEY_PURGE_INTERVAL_DAILY = "uddi:73d9e2f6-1eac-11de-a13c-8c88445dae2a";
	public static final String KEY_PURGE_INTERVAL_WEEKLY = "uddi:73d9e2f6-1eac-11de-a13c-c981fd3ad2ff";
	public static final String KEY_PURGE_INTERVAL_MONTHLY = "uddi:73dc53f6-1eac-11de-a13c-c7a3de7e75ea";

	// Purge Type
	public static final String KEY_SCHEME_PURGE_TYPE = "uddi:74cad2a6-1eac-11de-a13c-8b54f36d6a4d";
	/**
	 * Purge type concepts under the purge type scheme key above: export or delete, each with an
	 * older-than variant.
	 */
	public static final String KEY_PURGE_TYPE_EXPORT = "uddi:74cd1c96-1eac-11de-a13c-b916dcc3abfc";
	public static final String KEY_PURGE_TYPE_DELETE = "uddi:74d1fe96-1eac-11de-a13c-c9aa01037e0a";
	public static final String KEY_PURGE_TYPE_EXPORT_OLDER_THAN = "uddi:74d1fe96-1eac-11de-a13c-c308a6f1ef7c";
	public static final String KEY_PURGE_TYPE_DELETE_OLDER_THAN = "uddi:74d1fe96-1eac-11de-a13c-c81f212b65d9";

	// Log Unit Names
	public static final String NAME_POLICY_LOG_UNIT = "Policy Log";
	/**
	 * Along with the policy name above, these are the keys LogPurgingUtil.getLogUnitId looks up.
	 * Lookups compare exact strings, so callers must match spelling and case.
	 */
	public static final String NAME_APPROVAL_LOG_UNIT = "Approval Log";
	public static final String NAME_AUDIT_LOG_UNIT = "Audit Log";
	public static final String NAME_PERFORMANCE_LOG_UNIT = "Runtime Performance Log";
	public static final String NAME_EVENT_LOG_UNIT = "Runtime Event Log";

	// Settings for Policy Log Unit
	public static final String POLICY_LOG_SETTINGS_VALUE_Log_Failure_and_Success = "Log Failure and Success";
	/**
	 * Display labels kept as plain text, separate from the concept keys above.
	 */
	public static final String POLICY_LOG_SETTINGS_VALUE_Log_Failure_Only = "Log Failure only";

	// Settings for Approval Log Unit
	public static final String APPROVAL_LOG_SETTINGS_VALUE_Log_Approval_and_Rejection = "Log Approval and Rejection";

	// Settings for Audit Log Unit
	public static final String AUDIT_LOG_SETTINGS_VALUE_Enable_Audit = "Enable Audit";

	// Settings for Performance Log Unit
	public static final String PERFORMANCE_LOG_SETTINGS_VALUE_Log_Performance_Events = "Log Performance Events";

	// Settings for Event Log Unit
	public static final String EVENT_LOG_SETTINGS_VALUE_Log_Policy_Violation_Events = "Log Policy Violation Events";
	public static final String EVENT_LOG_SETTINGS_VALUE_Log_Transaction_Events = "Log Transaction Events";
	public static final String EVENT_LOG_SETTINGS_VALUE_Log_Monitoring_Events = "Log Monitoring Events";
	public static final String EVENT_LOG_SETTINGS_VALUE_Log_Lifecycle_Events = "Log Lifecycle Events";

	//EventType Names
	public static final String PURGED_EVENT_TYPE_NAME = "Purged";
	
	//below key related to purgensuser
	public static final String KEY_USER_PURGEUSER = "uddi:f7b10281-0def-11de-b6fe-8207abb6d4f1";

	// Predefined UUIDs of Virtual Objects
	public static final String PURGED_SERVICE_KEY = "uddi:9b5233c3-7fe0-4872-b7c0-c472c70fae42";
	/**
	 * Like the service key above, these predefined keys are fixed strings, so the same ids are
	 * used on every run rather than generated.
	 */
	public static final String PURGED_EVENT_KEY = "uddi:9c343582-0231-47ee-8b8c-ae1350b2435a";
	public static final String PURGED_SESSION_KEY = "uddi:31e5c2cb-f5f1-4b83-90db-babbe7537acd";
	public static final String PURGED_TARGET_KEY = "uddi:c154947b-5a38-4dcd-990e-fcb30bf2432d";
	public static final String PURGED_COUNT_DETAIL = "uddi:5e44e38a-7940-4be9-a2bc-f3d775c00851";
	public static final String WEBMETHODS_ESB_TARGET_TYPE_UUID = "uddi:3fc777a2-f036-11dd-93a1-d0aa06abbfd0";

	// Custom Properties that are specific to Purged transactional object from
	// Policy Log Unit
	public static final String POLICY_LOG_PURGED_POLICY_ID = "uddi:0d2c225c-1998-41a0-9d9d-b56a0dbe4f63";
	/**
	 * Custom property keys for a purged policy log entry, grouped with the policy id key above.
	 */
	public static final String POLICY_LOG_PURGED_SESSION_ID = "uddi:7e315930-7ce2-11de-aa11-a370e53f1614";
	public static final String POLICY_LOG_PURGED_ASSERTION_ID = "uddi:e4d49ba3-946b-4987-9065-e635f71c9a1c";
	public static final String POLICY_LOG_PURGED_APPLIED_OBJECT_ID = "d57104c2-168b-410a-b4e1-663df8d435d9";

	public static final String DEFAULT_ORG_ID = "uddi:207ff1cc-25c5-544c-415c-5d98ea91060c";

	/**
	 * Holds the same key as KEY_USER_PURGEUSER, so both names refer to one user object.
	 */
	public static final String PURGED_USER_ID = "uddi:f7b10281-0def-11de-b6fe-8207abb6d4f1";

}
