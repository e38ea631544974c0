package com.synenia.permission;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.security.SyneNiaACE;
import com.synenia.jaxr.security.SyneNiaACL;
import com.synenia.jaxr.xml.XMLDocumentAnalyzer;
import com.zallador.xqj.extension.TXQConnection;
import com.zallador.xqj.extension.TXQExpression;
import com.zallador.xqj.extension.TXQResultSequence;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * This class encapsulates functionality to query permissions for objects.
 * Attention: This class should return only user permission. 
 */
public class PermissionChecker {
    /** Permission constant for full access. */
    public static final String PERM_FULL = "FULL";
    /** Permission constant for update access. */
    public static final String PERM_UPDATE = "UPDATE";
    /** Permission constant for view only access. */
    public static final String PERM_VIEW = "VIEW";
    /** Permission constant for no permission at all. */
    public static final String PERM_NONE = "NONE";
    /** Permission constant for an unknown permission. */
    public static final String PERM_UNKNOWN = "UNKNOWN";
    
    /**
     * Prolog shared by both queries. It declares the prefixes cs, itf, dav and ip that the query
     * bodies use.
     */
    private static final String NAMESPACE_DECL = 
	      "declare namespace cs = \"http://namespaces.SyneNia.com/Schema/jaxr\";\n"
		+ "declare namespace itf = \"http://namespaces.zallador.com/tamino/InternalTaminoFunction\";\n"
		+ "declare namespace dav = \"DAV:\";\n"
		+ "import module namespace ip = \"http://namespaces.SyneNia.com/jaxr/security\";\n";
    
    /**
     * __ID__ is replaced with the object key before execution. The result is one serialized <r>
     * element holding only the dav:FULL and dav:UPDATE privileges of the current user.
     */
    private static final String USER_PERMISSION_QUERY = "" +
    	  NAMESPACE_DECL
    	+ "for $i in collection(\"SyneNia\")/*\n"
    	+ "where $i/cs:key = \"__ID__\"\n"
        + "return itf:serializeToString(<r>{ip:current-user-privileges($i/..)/dav:FULL, ip:current-user-privileges($i/..)/dav:UPDATE}</r>)";
    
    /**
     * Same lookup as USER_PERMISSION_QUERY, but it serializes all current user privileges, which
     * getUserPermission then parses.
     */
    private static final String GET_PERMISSION_QUERY = "" +
      NAMESPACE_DECL
    + "for $i in collection(\"SyneNia\")/*\n"
    + "where $i/cs:key = \"__ID__\"\n"
    + "return itf:serializeToString(<r>{ip:current-user-privileges($i/..)}</r>)";
    
    
    private TXQConnection txqConnection;
    private JAXRAccessor jaxr;
    
    /**
     * Creates an PermissionChecker object.
     * @param jaxr JAXRAccessor connection object that should be used to perform necessary searches
     * @exception JAXRException
     */
    public PermissionChecker (JAXRAccessor jaxr) throws JAXRException {
        this.jaxr = jaxr;
        // All permission queries run on the read-only XQuery connection of the underlying
        // SyneNia connection, obtained once here.
        txqConnection = (TXQConnection) ((SyneNiaConnection) jaxr.getConnection()).getReadonlyXQConnection();
    }
    /**
     * Returns the current TXQConnection object.
     * @return TXQConnection object that is used for searches
     */
    private TXQConnection getTxqConnection () {
        return txqConnection;
    }
    /**
     * Checks if the user has update permissions for this object.
     * Attention: This method returns only user permissions. 
     * 
     * @param regObj RegistryObject object to check
     * @return boolean if the user has update permissions
     * @exception Exception if an error occurred durign query
     */
    public boolean hasUpdatePermission (RegistryObject regObj) throws Exception {
        // The check is a plain substring search on the serialized result. Because FULL implies
        // update access, either text counts as a match.
        String query = USER_PERMISSION_QUERY.replaceAll("__ID__", regObj.getKey().getId());
        TXQExpression xqExpr = (TXQExpression) getTxqConnection().createExpression();
        try {
        TXQResultSequence res = (TXQResultSequence) xqExpr.executeQuery(query);
        while (res.next()) {
            String result = res.getAtomicValue();
            // Any occurrence of the text UPDATE or FULL in the serialized XML, including element
            // names, makes this return true.
            if (result.indexOf(PERM_UPDATE) >= 0 || result.indexOf(PERM_FULL) >= 0) {
                return true;
            }
        }
        return false;
        } finally {
            xqExpr.close();
        }
    }

    /**
     * Checks if the user has full permissions for this object.
     * Attention: This method returns only user permissions. 
     * 
     * @param regObj RegistryObject object to check
     * @return boolean if the user has full permissions
     * @exception Exception if an error occurred durign query
     */
    public boolean hasFullPermission (RegistryObject regObj) throws Exception {
        String query = USER_PERMISSION_QUERY.replaceAll("__ID__", regObj.getKey().getId());
        TXQExpression xqExpr = (TXQExpression) getTxqConnection().createExpression();
        try {
        TXQResultSequence res = (TXQResultSequence) xqExpr.executeQuery(query);
        while (res.next()) {
            String result = res.getAtomicValue();
            // Only FULL counts here. An object with just UPDATE returns false.
            if (result.indexOf(PERM_FULL) >= 0) {
                return true;
            }
        }
        return false;
        } finally {
            xqExpr.close();
        }
    }
    
    /**
     * Returns the user permission as constants 
     * {@link PermissionChecker#PERM_FULL}, 
     * {@link PermissionChecker#PERM_UPDATE},
     * {@link PermissionChecker#PERM_VIEW}.
     * Attention: This method returns only user permissions. 
     * 
     * @param regObj Object to retieve informatio
     * @return String constant
     * @exception Exception
     */
    public String getUserPermission (RegistryObject regObj) throws Exception {
        String query = GET_PERMISSION_QUERY.replaceAll("__ID__", regObj.getKey().getId());
        TXQExpression xqExpr = (TXQExpression) getTxqConnection().createExpression();
        try {
        TXQResultSequence res = (TXQResultSequence) xqExpr.executeQuery(query);
        while (res.next()) {
            // The first result containing an il_privilege element decides the outcome.
            String result = res.getAtomicValue();
            XMLDocumentAnalyzer xmlAna = new XMLDocumentAnalyzer(result);
            if (xmlAna.locateElement("il_privilege") >= 0) {
                // The checks run in the order VIEW, UPDATE, FULL, and the first element found
                // wins. A result that contains both VIEW and FULL therefore returns PERM_VIEW.
                if (xmlAna.locateElement("VIEW") >= 0) {
                    return PERM_VIEW;
                }
                if (xmlAna.locateElement("UPDATE") >= 0) {
                    return PERM_UPDATE;
                }
                if (xmlAna.locateElement("FULL") >= 0) {
                    return PERM_FULL;
                }
            }
        }
        // Reached when no result holds an il_privilege element with one of the three values,
        // including the case of an empty result.
        return PERM_UNKNOWN;
        } finally {
            xqExpr.close();
        }
    }
    
    /**
     * Returns the user permission for the given id.
     * Attention: This method returns only user permissions. 
     * 
     * @param id Identifier of the registry object
     * @return String constant
     * @exception Exception
     * @see PermissionChecker#getUserPermission(RegistryObject)
     */
    public String getUserPermission (String id) throws Exception {
        RegistryObject regObj = jaxr.getQMgr().getRegistryObject(id);
        // An id that resolves to no object gives PERM_NONE. An existing object without a
        // recognized privilege gives PERM_UNKNOWN instead.
        if (regObj == null) {
        	return PERM_NONE;
        }
        return getUserPermission(regObj);
    }
    
    /**
     * Returns the number of user permissions that are granted to this object.
     * @param regObj Object to check
     * @return number of user permissions
     * @exception JAXRException
     */
    public int getUserPermissionCount (RegistryObject regObj) throws JAXRException {
        return getPermissionCount(regObj, "/ino:user/");
    }
    
    /**
     * Returns the number of group permissions that are granted to this object.
     * @param regObj Object to check
     * @return number of group permissions
     * @exception JAXRException
     */
    public int getGroupPermissionCount (RegistryObject regObj) throws JAXRException {
        return getPermissionCount(regObj, "/ino:group/");
    }
    
    /**
     * Counts ACEs whose principal href starts with hrefId, with grant and deny entries counted
     * alike. A null ACL gives 0.
     */
    private int getPermissionCount (RegistryObject regObj, String hrefId) throws JAXRException {
        int cnt = 0;
        SyneNiaACL acl = ((SyneNiaRegistryObject)regObj).getSyneNiaACL();
        if (acl != null) {
            for (int i = 0; i < acl.size(); i++) {
                SyneNiaACE ace = (SyneNiaACE) acl.get(i);
                String href = ace.getPrincipal().getHref();
                if (href != null && href.startsWith(hrefId)) {
                    cnt++;
                }
            }
        }
        return cnt;
    }
}
