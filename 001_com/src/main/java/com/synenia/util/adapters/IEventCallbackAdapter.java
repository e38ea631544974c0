/*
 * Wraps a callback object that implements the interface named by OLD_CALLBACK as an
 * IEventCallback. It loads the class named by ADAPTER_CLASS by reflection and calls its
 * one-argument constructor. isOldIEventCallback checks the object first, and any reflection
 * failure ends in null.
 */
package com.synenia.util.adapters;

import com.synenia.jaxr.importexport.IEventCallback;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class IEventCallbackAdapter {
	private static final String ADAPTER_CLASS 		=	"com.synenia.importexport.IEventCallbackAdapter";
	private static final String OLD_CALLBACK 		= 	"com.synenia.importexport.IEventCallback";
	
	
	public static IEventCallback getOldEventCallback(Object callback) {
		if (callback == null || !isOldIEventCallback(callback))
			return null;
		
		try {
			Class adapter = Class.forName (ADAPTER_CLASS);
			Constructor consts[] = adapter.getConstructors();
			// The first public constructor whose single parameter type is named OLD_CALLBACK is
			// used; if none matches, the loop ends and null is returned.
			for (int i = 0; i < consts.length; i++) {
				Class paramsOfConstructor[] = consts[i].getParameterTypes();
				if (paramsOfConstructor.length != 1)
					continue;
				String paramName = paramsOfConstructor[0].getName();
				if (paramName.equals(OLD_CALLBACK)) {
					Object instance = consts[i].newInstance(new Object[]{callback});
					return (IEventCallback) instance;
				}
			}
			
		} catch (ClassNotFoundException | IllegalArgumentException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
			// adapter not available or not instantiable: no callback
		}
		return null;
	}
	
	private static boolean isOldIEventCallback(Object instance) {
		// getInterfaces lists only interfaces the runtime class declares directly, so one
		// inherited from a superclass or a subinterface gives false.
		Class inters[] = instance.getClass().getInterfaces();
		for(Class c:inters) {
			if (c.getName().equals(OLD_CALLBACK))
				return true;
		}
		return false;
	}

}
