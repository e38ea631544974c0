/*
 * Collects the shared strings of the impact analysis: command values, XML element and attribute
 * names, filter category labels, and the pieces of filter-configuration paths. All are public
 * static final strings read by other classes, and no logic lives here.
 */
package com.synenia.ia.util;

/**
 * The <code>IAConstants</code> class provides all the constants for the
 * Impact Analysis.
 */
public class IAConstants {

    public static final String COMMAND = "command";
    public static final String REG_OBJ_KEY = "regobjkey";
    public static final String FILTER_NAME = "filtername";

    // commands
    public static final String GET_SETTINGS = "getinitscreen";
    /**
     * Constant names differ from their values, for example ALTER_FILTER is "refreshfilter" and
     * SAVE_FILTER is "updatefilter", so incoming commands must be compared against the values.
     */
    public static final String ALTER_FILTER = "refreshfilter";
    public static final String SAVE_FILTER = "updatefilter";
    public static final String GET_FILTER = "loadfilter";
    public static final String DELETE_FILTER = "deletefilter";
    public static final String GET_CURRENT_FILTER_NAME = "getcurrentfilter";
    public static final String GET_GRAPH = "requestrelations";
    public static final String GET_I18N_MESSAGES = "geti18nmessages";

    // true
    public static final String TRUE = "true";
    
    // request elements and attributes
    public static final String FILTER_CONFIGURATION = "filterconfiguration";
    /**
     * These values equal the tag names IARequest passes to getElementsByTagName, so a change here
     * must be matched by IARequest's literals.
     */
    public static final String OBJECT_TYPE = "objecttype";
    public static final String ASSOCIATION_TYPE = "associationtype";
    public static final String IMPLICIT_REFERENCE_TYPE = "implicitreferencetype";
    public static final String MISC = "misc";
    /**
     * Unlike the other sections, IARequest requires this element to be present in every request.
     */
    public static final String SYSTEM_DATA = "systemdata";
    // Attributes
    public static final String FOLLOW = "follow";
    public static final String DISPLAY = "display";
    public static final String DEPTH_PROPERTY = "depthproperty";
    public static final String CLASSIFICATIONS_OF_TAXONOMIES = "classificationsoftaxonomies";
    public static final String CLASSIFICATIONS_OF_CATEGORIES = "classificationsofcategories";
    public static final String CLASSIFICATIONS_OF_CLASSIFICATIONS = "classificationsofclassifications";
    public static final String CLASSIFICATIONS_WITH_OBJECT_TYPE_CATEGORY = "classificationswithobjecttypecategory";
    // misc subelements
    public static final String SHOW_ALL_EXPLICIT_ASSOCIATION_INTERNAL = "showallexplicitassociationinternal";
    // show all explicit references action parameters
    public static final String SELECT_ALL_EXPLICIT_REFERENCES = "selectallexplicitreferences";
    public static final String SELECT_ALL_IMPLICIT_REFERENCES = "selectallimplicitreferences";
    public static final String SELECT_ALL_OBJECT_TYPES = "selectallobjecttypes";
    
    /**
     * These are also IARequest tag names. getElementsByTagName matches names exactly, so "filter"
     * never selects the "filters" element.
     */
    public static final String FILTER = "filter";
    public static final String FILTERS = "filters";
    public static final String SUCCESS = "success";
    public static final String MESSAGE = "message";
    public static final String I18N_MESSAGES = "i18nmessages";
    public static final String DISPLAY_NAME = "displayname";
    public static final String FORWARD_LABEL = "displayname";
    
    // category types of IA objects
    public static final String IA_OBJECT_CATEGORY_RO = "ro";
    public static final String IA_OBJECT_CATEGORY_RAM = "ram";
    
    // Implicit association types
    // ram
    public static final String IMPL_ASSOC_RAM_PERMISSION_ID = "haspermission";
    public static final String IMPL_ASSOC_RAM_PERMISSION_DISP_VAL = "Has Permission"; 
    /**
     * Each ID here equals the internalName of the matching singleton in implicitassocs.ram, for
     * example "ingroup" for GroupAssociation; the DISP_VAL strings beside them are English labels.
     */
    public static final String IMPL_ASSOC_RAM_GROUP_ID = "ingroup";
    public static final String IMPL_ASSOC_RAM_GROUP_DISP_VAL = "In Group"; 
    public static final String IMPL_ASSOC_RAM_ROLE_ID = "hasrole";
    public static final String IMPL_ASSOC_RAM_ROLE_DISP_VAL = "Has Role";
    public static final String IMPL_ASSOC_RAM_USER_ID = "hasuser";
    public static final String IMPL_ASSOC_RAM_USER_DISP_VAL = "Has User";
    
    // Implicit types
    // ram
    public static final String IMPL_TYPE_RAM_USER_ID = "";
    public static final String IMPL_TYPE_RAM_USER_DISP_VAL = "";
    public static final String IMPL_TYPE_RAM_GROUP_ID = "";
    public static final String IMPL_TYPE_RAM_GROUP_DISP_VAL = "";
    public static final String IMPL_TYPE_RAM_ROLE_ID = "";
    public static final String IMPL_TYPE_RAM_ROLE_DISP_VAL = "";
    public static final String IMPL_TYPE_RAM_PERMISSION_ID = "";
    public static final String IMPL_TYPE_RAM_PERMISSION_DISP_VAL = "";
    
    // categories of existing filter configurations
    public static final String ASSET_DEPENDENCIES = "Asset Dependencies";
    public static final String ORGANIZATION_DETAILS = "Organization Details";
    public static final String SCHEMA_USAGE = "Schema Usage";
    public static final String SERVICE_DETAILS = "Service Details";
    
    /**
     * IAUtil wraps a partial name in a prefix and a suffix, so
     * getFilterConfigObjectTypeFollowValue("Service") yields
     * "/ImpactAnalysisFilter/ObjectType/Service/Follow/". Keep the leading and trailing slashes,
     * or the joined paths lose their separators.
     */
    public static final String FILTER_CONFIG_OBJECT_TYPE_PREFIX = "/ImpactAnalysisFilter/ObjectType/";
    public static final String FILTER_CONFIG_OBJECT_TYPE_FOLLOW_SUFFIX = "/Follow/";
    public static final String FILTER_CONFIG_OBJECT_TYPE_DISPLAY_SUFFIX = "/Display/";
    /**
     * getFilterConfigAssocValue("X") yields "/ImpactAnalysisFilter/AssociationType/X/Normal/".
     */
    public static final String FILTER_CONFIG_ASSOC_PREFIX = "/ImpactAnalysisFilter/AssociationType/";
    public static final String FILTER_CONFIG_ASSOC_SUFFIX = "/Normal/";

}
