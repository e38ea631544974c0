/*
 * Wraps one privilege QName, read and written through getValue and setValue, with a link to its
 * owning SyneNiaACE. The constants are named privilege values, nearly all in the DAV: namespace.
 */
package com.synenia.jaxr.security;

import javax.xml.namespace.QName;

public interface SyneNiaPrivilege {

	public static final QName ALL = new QName("DAV:","all"); 
	public static final QName READ = new QName("DAV:","read");
	/**
	 * The one constant outside the DAV: namespace.
	 */
	public static final QName INO_SECURITY = new QName("http://namespaces.zallador.com/tamino/response2","security");
	public static final QName READ_ACL = new QName("DAV:","read-acl");  
	public static final QName WRITE_ACL = new QName("DAV:","write-acl");
	public static final QName WRITE = new QName("DAV:","write");
	public static final QName WRITE_CONTENT = new QName("DAV:","write-content");
	public static final QName WRITE_PROPERTIES = new QName("DAV:","write-properties");
	public static final QName UNBIND = new QName("DAV:","unbind");
	/**
	 * Local name read-current-user-privilege-set does not match the constant's name.
	 */
	public static final QName READ_PRIVILEGE_SET = new QName("DAV:","read-current-user-privilege-set");
	
	public void setValue(QName value);
	public QName getValue();
	
	public void setOwnerObject(SyneNiaACE ace);
		
}
