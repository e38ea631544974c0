package com.synenia.jaxr.xmlservice;

/**
 * Lists six service kinds, a native and a virtual form each of XML, REST and OData, each tied to a
 * fixed UDDI classification concept key. toString returns that key instead of the constant name,
 * so string concatenation yields the key.
 */
public enum VirtualType {

    XML_SERVICE         ("uddi:54907c75-1bad-11df-9255-da71f3be2ece"),
    VIRTUAL_XML_SERVICE ("uddi:3eb6eb55-1bad-11df-9255-974a9cdeaacf"),
    REST_SERVICE        ("uddi:4bfe8ff6-5748-11df-8f93-e10301966579"),
    VIRTUAL_REST_SERVICE("uddi:23df1bc6-5748-11df-8f93-97814ee36e05"),
    ODATA_SERVICE       ("uddi:996f3d47-f328-11e4-80ed-a99250974dda"),
    VIRTUAL_ODATA_SERVICE("uddi:b4924319-5866-11e5-97c6-9af033c02a50");

    private final String conceptId_;

    VirtualType(final String conceptId) {
        conceptId_ = conceptId;
    }
    public String getConceptId() {
        return conceptId_;
    }
    public String toString() { return conceptId_; }
}
