package com.synenia.jaxr.webservice;

import java.util.Collection;
import java.util.HashSet;

/**
 * This object holds all available import infos.
 *
 */
public class WebServiceImportInfoList 
{
    /**
     * Because of the equality in WebServiceImportInfo, a second info with the same parent and
     * import names is not added. The first one is kept, even if its type or namespace differs.
     */
    private Collection<WebServiceImportInfo> importInfoList = new HashSet<WebServiceImportInfo>();

    /**
     * Add a new import information to the list.
     *
     * @param importInfo the new import information. Don't use if null.
     */
    public void add(WebServiceImportInfo importInfo) {
        importInfoList.add(importInfo);
    }

    /**
     * Returns the namespace of a given import retrieved under the parent name.
     * 
     * <p>Only imports of type 1 are considered.</p>
     *
     * @param absoluteParent the name of the parent.
     * @param absoluteImport the name of the import.
     * @return the namespace of that import or empty if not found or not of type 1
     */
    public String getImportNamespace(String absoluteParent, String absoluteImport) {
        // Set iteration order is unspecified, but at most one entry exists per name pair, so the
        // result does not depend on that order.
        for (WebServiceImportInfo importInfo : importInfoList) {
            // Entries of any other type are skipped, even when their names match.
            if (importInfo.getImportType() != 1)
                continue;
            if ((importInfo.getAbsoluteParent().equals(absoluteParent)) &&
                (importInfo.getAbsoluteImport().equals(absoluteImport))) {
                return importInfo.getImportNamespace();
            }
        }
        return "";
    }

    /**
     * The number of imports in this list.
     *
     * @return the number of imports in the list.
     */
    public int size() {
        return importInfoList.size();
    }
}
