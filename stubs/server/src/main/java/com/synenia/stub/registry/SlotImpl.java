/*
 * Stand-in for the registry server: a slot (name, type, string values) of the stand-in's objects.
 */
package com.synenia.stub.registry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import com.synenia.jaxr.infomodel.SyneNiaSlot;

public class SlotImpl implements SyneNiaSlot, Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String slotType;
	private ArrayList<String> values = new ArrayList<String>();

	public SlotImpl(String name, Collection<?> values, String slotType) {
		this.name = name;
		this.slotType = slotType;
		setValues(values);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSlotType() {
		return slotType;
	}

	public void setSlotType(String slotType) {
		this.slotType = slotType;
	}

	/** The values (a live list: changes are seen by the slot). */
	public Collection getValues() {
		return values;
	}

	public void setValues(Collection v) {
		ArrayList<String> nv = new ArrayList<String>();
		if (v != null)
			for (Object o : v)
				nv.add(o == null ? null : o.toString());
		values = nv;
	}

	public Collection getTypedValues() {
		return new ArrayList<String>(values);
	}

	@Override
	public String toString() {
		return name + "=" + values;
	}
}
