/*
 * Reads and writes one named slot on a registry object; subclasses supply the name and may
 * override the namespace and type, which are both empty by default. setSlot matches existing slots
 * by namespace plus name, then either overwrites the first match or creates a new slot through the
 * accessor's life-cycle manager.
 */
package com.synenia.jaxr.common;

import com.synenia.jaxr.JAXRAccessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;

import org.apache.log4j.Logger;

/**
 * slots are type of entries top of registry objects
 *
 */

public abstract class ObjectSlot {

	private static final Logger logger = Logger.getLogger(ObjectSlot.class);
	/**
	 * Read once when the class loads, so a later change of log level does not switch debug output
	 * on or off.
	 */
	private static final boolean logDebug = logger.isDebugEnabled();
	private static final String EMPTY_SLOTNAMESPACE = "";
	private static final String EMPTY_SLOTTYPE = "";

	private JAXRAccessor jaxr;
	private RegistryObject regObj;
	
	
	public abstract String getSlotName();
	

	public ObjectSlot(JAXRAccessor jaxr, RegistryObject regObj) {
		this.jaxr = jaxr;
		this.regObj = regObj;
	}

	/**
	 * Replaces the values of the existing slot, or adds a new slot if none is present.
	 */
	public void setSlot(String slotValue) throws JAXRException {
		if (logDebug) {
			logger.debug("setSlot(): " + regObj);
		}
		Collection<Slot> slots = regObj.getSlots();
		Iterator<Slot> it = slots.iterator();
		while (it.hasNext()) {
			Slot slot = it.next();
			String name = slot.getName();
			if (isSlotName(name, getSlotName())) {
				// The value list is replaced with the single value, dropping any others, and only
				// the first matching slot is changed.
				ArrayList slotValues = new ArrayList();
				slotValues.add(slotValue);
				slot.setValues(slotValues);
				return;
			}
		}
		// A new slot is added only when no existing name matched.
		String slotName = getSlotNamespace() + getSlotName();
		Slot slot = jaxr.getLCMgr().createSlot(slotName, slotValue, getSlotType());
		 regObj.addSlot(slot);
		if (logDebug) {
			logger.debug("setSlot(): updated with " + slotValue);
		}
	}
	protected String getSlotNamespace() {
		return EMPTY_SLOTNAMESPACE;
	}

	protected String getSlotType() {
		return EMPTY_SLOTTYPE;		
	}

	private boolean isSlotName(String name, String slotName) {
		return name.equals(getSlotNamespace() + slotName);
	}

	/**
	 * Unlike setSlot, this uses the name exactly as given, with no namespace prefix.
	 */
	public String getSlotValue(String name) throws JAXRException {
		return getSlotValue(regObj,name);
	}

	/**
	 * Returns the first value of the named slot, "" if it has none, or null if the slot is absent.
	 */
	public static String getSlotValue(RegistryObject regObj, String name) throws JAXRException {
		Slot namedSlot = regObj.getSlot(name);
		if (namedSlot == null) {
			return null;
		}
		Collection values = namedSlot.getValues();
		// Only the first value in iteration order is returned, so values a and b give a.
		return values.isEmpty() ? "" : (String) values.iterator().next();		
	}
	 

}
