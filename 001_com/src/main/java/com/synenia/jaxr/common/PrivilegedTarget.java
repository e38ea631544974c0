package com.synenia.jaxr.common;

import com.synenia.jaxr.SyneNiaRegistryService;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.message.MessageUtil;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * handle privileged access to association target objects
 */
public final class PrivilegedTarget {
	/**
	 * get association target object with privileged access and message resource access 
	 */
	public static RegistryObject getTargetObject(JAXRAccessor jaxr, Association assoc, String serviceName) throws JAXRException {
		// A null target becomes an unchecked TargetAccessException, and the localized message
		// names the source object and serviceName.
		RegistryObject targetObj = assoc.getTargetObject();
		if (targetObj == null) {
			MessageUtil mu = new MessageUtil(jaxr);
			String message = mu.getLocalizedMsg("INMJU_TARGET_NO_PRIV", 
					JAXRBasics.getObjectInfo(assoc.getSourceObject()), serviceName);
			throw new TargetAccessException(message);
		}
		return targetObj;
	}
	/**
	 * get association target object with privileged access 
	 */
	public static RegistryObject getTargetObject(JAXRAccessor jaxr, Association assoc) throws JAXRException {
		// Same check as the Connection variant; its message has no service name.
		return getTargetObject(jaxr.getConnection(), assoc);
	}
	/**
	 * get association target object with privileged access 
	 */
	public static RegistryObject getTargetObject(Connection conn, Association assoc) throws JAXRException {
		RegistryObject targetObj = assoc.getTargetObject();
		if (targetObj == null) {
			MessageUtil mu = new MessageUtil(conn);
			String message = mu.getLocalizedMsg("INMJU_TARGET_PRIV_ERROR", 
					JAXRBasics.getObjectInfo(assoc.getSourceObject()));
			throw new TargetAccessException(message);
		}
		return targetObj;
	}
	/**
	 * get association target object with privileged access 
	 */
	public static RegistryObject getTargetObject(BusinessQueryManager qMgr, Association assoc) throws JAXRException {
		// The registry service must be a SyneNiaRegistryService, or the cast throws
		// ClassCastException.
		SyneNiaRegistryService rs = (SyneNiaRegistryService) qMgr.getRegistryService();
		return getTargetObject(rs.getConnection(), assoc);
	}
	/** exception, generated if association.getTargetObject() returns null */
	@SuppressWarnings("serial")
	public static class TargetAccessException extends RuntimeException {
		public TargetAccessException(String message) {
			super(message);
		}
	}
}
