/*
 * Pairs each attribute data type identifier, either an XML Schema name like xs:date, a CS-prefixed
 * custom type or a plain name like File, with the label key used to show it. findI18nId turns an
 * identifier string into its label key by scanning the constants.
 */
package com.synenia.util;

public enum TypeSpecificAttributes {
    BOOLEAN("xs:boolean", "INMCS_LBL_TYPE_SPEC_ATTR_BOOL"),
    DATE("xs:date", "INMCS_LBL_TYPE_SPEC_ATTR_DATE"),
    DOUBLE("xs:double", "INMCS_LBL_TYPE_SPEC_ATTR_DOUBLE"),
    TIME("xs:time", "INMCS_LBL_TYPE_SPEC_ATTR_TIME"),
    INTER_RICH_TXT("CS:internationalRichText_type", "INMCS_LBL_TYPE_SPEC_ATTR_INTER_RICH_TXT"),
    INTER_STRING("CS:internationalStringType", "INMCS_LBL_TYPE_SPEC_ATTR_INTER_STR"),
    IP6("CS:ipv6_type", "INMCS_LBL_TYPE_SPEC_ATTR_IP6"),
    DECIMAL("xs:decimal", "INMCS_LBL_TYPE_SPEC_ATTR_DECIMAL"),
    RICH_TXT("CS:richText_type", "INMCS_LBL_TYPE_SPEC_ATTR_RICH_TXT"),
    DATE_TIME("xs:dateTime", "INMCS_LBL_TYPE_SPEC_ATTR_DATE_TIME"),
    STRING("xs:string", "INMCS_LBL_TYPE_SPEC_ATTR_STR"),
    IP4("CS:ipv4_type", "INMCS_LBL_TYPE_SPEC_ATTR_IP4"),
    URI("xs:anyURI", "INMCS_LBL_TYPE_SPEC_ATTR_URI"),
    INTEGER("xs:integer", "INMCS_LBL_TYPE_SPEC_ATTR_INT"),
    DURATION("xs:duration", "INMCS_LBL_TYPE_SPEC_ATTR_DURATION"),
    EMAIL("CS:emailAddress_type", "INMCS_LBL_TYPE_SPEC_ATTR_EMAIL"),
    CLASSIFICATION("Classification", "INMCS_LBL_TYPE_SPEC_ATTR_CLASSIFICATION"),
    FILE("File", "INMCS_LBL_TYPE_SPEC_ATTR_FILE"),
    RELATIONSHIP("Relationship", "INMCS_LBL_TYPE_SPEC_ATTR_RELATIONSHIP");
    
    /**
     * Every constant passes a non-null literal here, so findI18nId can call equals on it without a
     * null check.
     */
    private String dataTypeId = null;
    private String i18nId = null;
    
    private TypeSpecificAttributes(String dataTypeId, String i18nId) {
        this.dataTypeId = dataTypeId;
        this.i18nId = i18nId;
    }
    
    public String getDataTypeId() {
        return dataTypeId;
    }
    
    public String getI18nId() {
        return i18nId;
    }
    
    /**
     * Compares exactly and case-sensitively in declaration order; an unknown identifier, or null,
     * matches no constant and yields null, so "xs:Date" returns null while "xs:date" returns its
     * date label key.
     */
    public static String findI18nId(String dataTypeId) {
        TypeSpecificAttributes[] attributes = TypeSpecificAttributes.values();
        for (TypeSpecificAttributes attribute : attributes) {
            if (attribute.getDataTypeId().equals(dataTypeId)) {
                return attribute.getI18nId();
            }
        }
        return null;
    }
}
