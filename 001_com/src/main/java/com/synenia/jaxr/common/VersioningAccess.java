/*
 * Starts versioning and copy operations on registry objects by calling a version administrator
 * class that is loaded by name at run time. Each public method packs its arguments and their exact
 * parameter types into arrays and hands them to one of two reflective helpers. Each helper creates
 * a fresh administrator through its public constructor that takes the JAXRAccessor and invokes the
 * named method on it. callVersionAdmin discards the result, while callVersionAdmin2 returns it as
 * a collection of registry objects. Exceptions thrown inside the invoked method are rethrown as
 * JAXRException wrapping their cause.
 */
package com.synenia.jaxr.common;

import com.synenia.jaxr.JAXRAccessor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

public class VersioningAccess {

	private static final Logger logger = Logger.getLogger(VersioningAccess.class);
	
	private static final boolean logDebug = logger.isDebugEnabled();
	/**
	 * Resolved with Class.forName on each call; if the class cannot be found, the
	 * ClassNotFoundException is wrapped in JAXRException.
	 */
	private static final String VERSION_ADMIN_CLASSNAME = "com.synenia.registry.versionmanagementservices.VersionAdministrator"; 

	/**
	 * Accessor handed to every administrator instance this object creates, and shared by all calls
	 * on this object.
	 */
	private JAXRAccessor jaxr;
	
	public VersioningAccess(JAXRAccessor jaxr) {
		this.jaxr = jaxr;
	}
	
	/**
	 * creates a shallow version of the service with the new version number.
	 * 
	 * @param jaxrService
	 * @throws JAXRException
	 */
	public void createServiceVersion(Service jaxrService) throws JAXRException {
		// With the no-argument context, both the user version and the organization are null.
		createServiceVersion(jaxrService, new VersioningContext());
	}
	
	
	/**
	 * creates a shallow version of the service with the new version number.
	 * 
	 * @see #createServiceVersion(Service) 
	 *  
	 * @param jaxrService
	 * @param userVersion
	 * @throws JAXRException
	 */
	public void createServiceVersion(Service jaxrService, String userVersion) throws JAXRException {
		createServiceVersion(jaxrService, new VersioningContext(userVersion));	
	}
	
	
	
	/**
	 * creates a shallow version of the service with the new version number.
	 * 
	 * @see #createServiceVersion(Service) 
	 * 
	 * @param jaxrService
	 * @param versionContext
	 * @throws JAXRException
	 */
	public void createServiceVersion(Service jaxrService, VersioningContext versionContext) throws JAXRException {
		if (logDebug) logger.debug("createServiceVersion(): " + jaxrService + ", VersionCotext: " + versionContext);
		
		// getMethod matches these declared types exactly, so the administrator must declare a
		// method taking precisely (Service, VersioningContext), not a supertype or subtype of
		// either.
		Class[] parameterTypes = {Service.class, VersioningContext.class};
		Object[] parameterArgs = { jaxrService, versionContext };
		callVersionAdmin("createServiceShallowVersion", parameterTypes, parameterArgs);
	}
	
	/**
	 * creates a shallow version of the service with the new version number.
	 * 
	 * @see #createServiceVersion(Service) 
	 * 
	 * @param jaxrService
	 * @param userVersion
	 * @return the objects returned by the version administrator
	 * @throws JAXRException
	 */
	public Collection<RegistryObject> getCreateServiceVersion(Service jaxrService, String userVersion) throws JAXRException {
		if (logDebug) logger.debug("getCreateServiceVersion(): " + jaxrService + ", userVersion: " + userVersion);
		// Unlike the other service overloads, this passes the user version as a bare String rather
		// than inside a VersioningContext, and it uses callVersionAdmin2 so the administrator's
		// return value reaches the caller.
		Class[] parameterTypes = {Service.class, String.class};
		Object[] parameterArgs = { jaxrService, userVersion };
		Collection<RegistryObject> result = callVersionAdmin2("getAndCreateServiceShallowVersion", parameterTypes, parameterArgs);
		return result;
	}

	/**
	 * creates a version of a service object including its schemas. 
	 * 
	 * @param jaxrService
	 * @throws JAXRException
	 */
	public void createServiceWithSchemasVersion(Service jaxrService) throws JAXRException {
		if (logDebug) logger.debug("createServiceWithSchemasVersion(): " + jaxrService);
		Class[] parameterTypes = {Service.class};
		Object[] parameterArgs = { jaxrService };
		callVersionAdmin("createServiceWithSchemasVersion", parameterTypes, parameterArgs);
	}
	
	
	/**
	 * @see #createServiceWithSchemasVersion(Service)
	 * 
	 * @param jaxrService
	 * @param userVersion
	 * @throws JAXRException
	 */
	public void createServiceWithSchemasVersion(Service jaxrService, String userVersion) throws JAXRException {
		if (logDebug) logger.debug("createServiceWithSchemasVersion(): " + jaxrService);
		Class[] parameterTypes = {Service.class, String.class};
		Object[] parameterArgs = { jaxrService, userVersion };
		callVersionAdmin("createServiceWithSchemasVersion", parameterTypes, parameterArgs);
	}
	
	/**
	 * creates a shallow version of the given object.
	 * 
	 * @see #createServiceVersion(Service) 
	 *
	 * @param regObj
	 * @throws JAXRException
	 */
	public void createVersion(RegistryObject regObj) throws JAXRException {
		if (logDebug) logger.debug("createVersion(): " + regObj);
		// The single object is wrapped in a one-element list, so the collection-based
		// createShallowVersions serves both single and batch requests.
		Collection versionObjects = new ArrayList();
		versionObjects.add(regObj);
		Class[] parameterTypes = {Collection.class};
		Object[] parameterArgs = { versionObjects };
		callVersionAdmin("createShallowVersions", parameterTypes, parameterArgs);
	}
	
	/**
	 * @see #createVersion(RegistryObject) 
	 *
	 * @param regObj
	 * @param userVersion
	 * @throws JAXRException
	 */
	public void createVersion(RegistryObject regObj, String userVersion) throws JAXRException {
		createVersion(regObj, new VersioningContext(userVersion)); 
	}
	
	/**
	 * @see #createVersion(RegistryObject) 
	 *
	 * @param regObj
	 * @param versionContext
	 * @throws JAXRException
	 */
	public void createVersion(RegistryObject regObj, VersioningContext versionContext) throws JAXRException {
		if (logDebug) logger.debug("createVersion(): " + regObj + ", VersioningContext: " + versionContext);
		Collection versionObjects = new ArrayList();
		versionObjects.add(regObj);
	
		// Uses the same administrator method name as the one-argument overload, but getMethod
		// selects the (Collection, VersioningContext) variant.
		Class[] parameterTypes = {Collection.class, VersioningContext.class};
		Object[] parameterArgs = { versionObjects, versionContext};
		callVersionAdmin("createShallowVersions", parameterTypes, parameterArgs);
	}


	/**
	 * creates a one time copy of a classified object
	 * 
	 * @param regObj
	 * @throws JAXRException
	 */
	public void copy(RegistryObject regObj) throws JAXRException {
		if (logDebug) logger.debug("copy(): " + regObj);

		// The parameter is declared as RegistryObject, so the administrator needs a method with
		// exactly that parameter type even when a subclass instance is passed.
		Class[] parameterTypes = {RegistryObject.class};
		Object[] parameterArgs = { regObj };
		callVersionAdmin("copy", parameterTypes, parameterArgs);
	}
	
	
	private void callVersionAdmin(String methodName, Class[] methodParameterTypes, Object[] methodParameters) throws JAXRException {
		if (logDebug) logger.debug("createServiceVersion(): " + methodName);
		try {
			Class myClass = Class.forName(VERSION_ADMIN_CLASSNAME); 
			
	    	// Scans the public constructors for one whose only parameter is exactly JAXRAccessor;
	    	// a constructor taking a subtype or supertype of it, or taking more parameters, is
	    	// skipped.
	    	Constructor[] constr = myClass.getConstructors();
	    	for (int i = 0; i < constr.length; i++) {
				Constructor c = constr[i];
	    		Class[] parameters = c.getParameterTypes();
	    		// the jaxr accessor is the only constructor argument
	    		if (parameters.length == 1) {
		    		Class p1 = parameters[0];
		    		if (p1.equals(JAXRAccessor.class)) {
		    			// A new administrator is created on every call, and no instance is kept
		    			// between calls.
		    			Object versionAdmin = c.newInstance(jaxr);
						Method m = myClass.getMethod(methodName, methodParameterTypes);
						if (logDebug) logger.debug("createServiceVersion(): invoke: " + m);
						// The return value of invoke is ignored here; returning right after the
						// first matching constructor means only one instance is created.
						m.invoke(versionAdmin, methodParameters);
						return;
		    		}
	    		}
	    	}
		} catch (InvocationTargetException e) {
			logger.warn("callVersionAdmin exception", e);
			// Unwraps the administrator's own exception so the JAXRException carries it as the
			// cause; an Error thrown inside stays wrapped in the InvocationTargetException.
			Throwable th = e.getTargetException();
			Exception ex = (th instanceof Exception) ? (Exception)th : e;
			throw new JAXRException(ex);
		} catch (Exception e) {
			// Covers a missing class, a missing method, constructor failures and illegal access,
			// each wrapped as it is in JAXRException.
			throw new JAXRException(e);
		}
		// Reached only when no suitable constructor exists; this IllegalArgumentException is
		// thrown outside the try, so it is not turned into a JAXRException.
		String message = "class " + VERSION_ADMIN_CLASSNAME + " does not expected constructor ";
		throw new IllegalArgumentException (message);
	}
	
	private Collection<RegistryObject> callVersionAdmin2(String methodName, Class[] methodParameterTypes, Object[] methodParameters) throws JAXRException {
		if (logDebug) logger.debug("callVersionAdmin2(): " + methodName);
		try {
			Class myClass = Class.forName(VERSION_ADMIN_CLASSNAME); 
			// A null here means no suitable constructor was found, and control falls through to
			// the IllegalArgumentException below.
			Object versionAdmin = findVersionAdminInstance();
			if (versionAdmin != null) {
				Method m = myClass.getMethod(methodName, methodParameterTypes);
				if (logDebug) logger.debug("createServiceVersion(): invoke: " + m);
				Object ret = m.invoke(versionAdmin, methodParameters);
				// Unchecked cast: a null result is returned as null, and a result that is not a
				// Collection raises ClassCastException, which the general catch wraps in
				// JAXRException.
				return (Collection<RegistryObject>)ret;
			}
		} catch (InvocationTargetException e) {
			logger.warn("callVersionAdmin exception", e);
			Throwable th = e.getTargetException();
			Exception ex = (th instanceof Exception) ? (Exception)th : e;
			throw new JAXRException(ex);
		} catch (Exception e) {
			throw new JAXRException(e);
		}
		String message = "class " + VERSION_ADMIN_CLASSNAME + " does not expected constructor ";
		throw new IllegalArgumentException (message);
	}
	
	/**
	 * Uses the same constructor search as callVersionAdmin and returns the first instance built
	 * with the accessor, or null when no constructor matches; exceptions are left to the caller.
	 */
	private Object findVersionAdminInstance() throws InvocationTargetException, Exception {
		Class myClass = Class.forName(VERSION_ADMIN_CLASSNAME); 
		
    	Constructor[] constr = myClass.getConstructors();
    	for (int i = 0; i < constr.length; i++) {
			Constructor c = constr[i];
    		Class[] parameters = c.getParameterTypes();
    		if (parameters.length == 1) {
	    		Class p1 = parameters[0];
	    		if (p1.equals(JAXRAccessor.class)) {
	    			Object versionAdmin = c.newInstance(jaxr);
					return versionAdmin;
	    		}
    		}
    	}
    	return null;
	}
}
