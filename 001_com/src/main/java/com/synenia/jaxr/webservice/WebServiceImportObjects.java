package com.synenia.jaxr.webservice;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This object provides a collection of object types that may be imported.
 * 
 *
 */
public class WebServiceImportObjects 
{
    /**
     * A namespace-qualified name in "{namespace}localName" form.
     */
    public static final String SCHEME_XMLSCHEMA = "{http://namespaces.SyneNia.com/Schema}XMLSchema";

    /**
     * Returns a list of object type names that may be added as imported parts to a WSDL or XSD file (XMLSchema import).
     *
     * @return the list of objecttype names
     */
    public Collection<String> getObjectTypeNames() {
        // A new list is built on every call, so callers may change it without affecting later
        // calls.
        Collection<String> objectTypeNames = new ArrayList<String>();
        objectTypeNames.add(SCHEME_XMLSCHEMA);

        return objectTypeNames;
    }
}
