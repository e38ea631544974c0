package com.synenia.permission;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.webservice.IWebServiceWebDAVLocator;
import com.synenia.jaxr.webservice.WebServiceSyneNiaWebDAV;

import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * This repair class grants each user access to the queries folder that exists
 * under a /projects/SyneNia/Control/users/.. WebDAV folder.
 */
public class QueriesFolderRepair {
    private static final String USER_PATH = "/projects/SyneNia/Control/users";
    private JAXRAccessor jaxr;
    
    /**
     * Create new QueriesFolderRepair.
     * @param jaxr The JAXR connection.
     */
    public QueriesFolderRepair (JAXRAccessor jaxr) {
        this.jaxr = jaxr;
    }
    
    /**
     * Repairs the queries folders by adding the user to the ACL of the
     * user's queries folder if it is not present yet.
     * @exception Exception
     */
    public void repair () throws Exception {
        // Stripping the slashes leaves "Queries", the folder name compared below.
        String queryFolderName = "/Queries/".replaceAll("/", "");
        UserACLWebdav ap = new UserACLWebdav(jaxr);
        String relativePath = USER_PATH;
        IWebServiceWebDAVLocator webdavAcc = WebServiceSyneNiaWebDAV.getInstance(jaxr);
        // Each child of USER_PATH is treated as one user's folder, and its name is resolved to a
        // user name by getUserName.
        Collection<String> allUserFolders = webdavAcc.getAllFoldersOfFolder(relativePath);
        for (String userFolder : allUserFolders) {
            String relativeUserFolder = relativePath  +  "/"  +  userFolder;
            Collection<String> folders = webdavAcc.getAllFoldersOfFolder(relativeUserFolder);
            for (String folder : folders) {
                if (folder.equals(queryFolderName)) {
                    String queryFolder = relativeUserFolder  +  "/"  +  folder;
                    String userName = getUserName(userFolder);
                    // The ACE is added only when missing, so running repair again does not add
                    // duplicates.
                    if (!ap.isUserACL(queryFolder, userName)) {
                        ap.setUserACL(queryFolder, userName);
                    }
                }
            }
        }
    }
    
    /**
     * Folder names starting with "uddi:" are looked up as registry keys and replaced by the
     * object's name. Any other name, or a key that resolves to nothing, is returned unchanged.
     */
    private String getUserName (String userId) throws JAXRException {
        String userName = userId;
        if (userId.startsWith("uddi:")) {
            RegistryObject ro = jaxr.getQMgr().getRegistryObject(userId);
            if (ro != null) {
				userName = ro.getName().getValue();
            }
        }
        return userName;
    }
}
