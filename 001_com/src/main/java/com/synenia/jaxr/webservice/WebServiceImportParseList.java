package com.synenia.jaxr.webservice;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This class maps a parent file name to the list of its import statements.
 * 
 *
 */
public class WebServiceImportParseList 
{
    /**
     * Holds one list per parent. Adding again for the same parent replaces the earlier list.
     */
    private Map<String, Collection<WebServiceImportStatementInfo>> parentImports =
            new HashMap<String, Collection<WebServiceImportStatementInfo>>();

    /**
     * For a given parent name add a list of imports. It's possible to have empty list if no imports are available.
     *
     * @param parentLocation the location of parent.
     * @param importInfos all import infos from this parent.
     */
    public void add(String parentLocation, Collection<WebServiceImportStatementInfo> importInfos) {
        parentImports.put(parentLocation, importInfos);
    }

    /**
     * Return a list of imports for the parent, null if not found.
     *
     * @param parentLocation the location of the parent
     * @return the list of import statements.
     */
    public Collection<WebServiceImportStatementInfo> get(String parentLocation) {
        // An empty list means the parent was added with no imports. null means the parent was
        // never added.
        return parentImports.get(parentLocation);
    }
}
