/*
 * Looks up registry objects of the Alias type by exact name and checks whether an alias carries
 * the secure-alias classification.
 */
package com.synenia.jaxr.common;

import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.zallador.synenia.commons.util.RegistryUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

public class AliasHelper {

    public static final String ALIAS_BASE_TYPE = "{http://namespaces.SyneNia.com/Schema}Alias";
    public static final String SECURE_ALIAS_TYPE_KEY = "uddi:172cfd5f-da8e-11e3-b948-a3476d61c562";
    
    public static boolean isSecureAlias(SyneNiaRegistryObject alias) throws JAXRException {
        // A null alias yields false instead of throwing.
        return alias != null && alias.isClassifiedWith(SECURE_ALIAS_TYPE_KEY);
    }

    public static Collection<RegistryObject> getAliasByName(SyneNiaQueryManager qm, String name)
            throws JAXRException {

        List<String> findQualifiers = JAXRBasics.getDefaultFindQualifier();
        // The default qualifiers are extended with exact name matching, so a name must match in
        // full rather than by pattern.
        findQualifiers.add("exactNameMatch");
        BulkResponse br = qm.findObjects(findQualifiers, ALIAS_BASE_TYPE,
                RegistryUtil.getAsCollection(name), null, null, null, null);
        

        Collection results = br.getCollection();
        // A null result collection from the query is turned into an empty list, so callers can
        // iterate without a null check.
        return results != null ? results : new ArrayList();
    }  
}
