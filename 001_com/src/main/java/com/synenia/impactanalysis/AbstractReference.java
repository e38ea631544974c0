package com.synenia.impactanalysis;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Base of the references of the impact analysis. Two references are equal when they join the
 * same source and target objects (compared by key) with a type of the same internal name, so
 * ImpactGraph, which looks references up by equals, keeps each connection once.
 */
public abstract class AbstractReference implements Reference {

	/**
	 * A reference equals another reference with equal source key, target key and type internal
	 * name. The concrete classes do not matter, so an implicit and an indirect reference over the
	 * same objects differ only when their types do.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Reference)) {
			return false;
		}
		Reference other = (Reference) obj;
		return equalKeys(getSourceObject(), other.getSourceObject())
			&& equalKeys(getTargetObject(), other.getTargetObject())
			&& equalStrings(getTypeName(getType()), getTypeName(other.getType()));
	}

	@Override
	public int hashCode() {
		int hash = 17;
		hash = 31 * hash + hashOf(getKeyId(getSourceObject()));
		hash = 31 * hash + hashOf(getKeyId(getTargetObject()));
		hash = 31 * hash + hashOf(getTypeName(getType()));
		return hash;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + getKeyId(getSourceObject()) + " -"
			+ getTypeName(getType()) + "-> " + getKeyId(getTargetObject()) + "]";
	}

	/**
	 * Objects without key (e.g. not yet saved) are compared by identity.
	 */
	private static boolean equalKeys(RegistryObject ro1, RegistryObject ro2) {
		if (ro1 == ro2) {
			return true;
		}
		if (ro1 == null || ro2 == null) {
			return false;
		}
		String id1 = getKeyId(ro1);
		String id2 = getKeyId(ro2);
		return id1 != null && id1.equals(id2);
	}

	private static String getKeyId(RegistryObject ro) {
		if (ro == null) {
			return null;
		}
		try {
			return (ro.getKey() == null) ? null : ro.getKey().getId();
		} catch (JAXRException e) {
			return null;
		}
	}

	private static String getTypeName(ReferenceType type) {
		return (type == null) ? null : type.getInternalName();
	}

	private static boolean equalStrings(String s1, String s2) {
		return (s1 == null) ? s2 == null : s1.equals(s2);
	}

	private static int hashOf(String s) {
		return (s == null) ? 0 : s.hashCode();
	}
}
