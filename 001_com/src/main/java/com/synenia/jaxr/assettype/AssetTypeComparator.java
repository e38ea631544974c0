package com.synenia.jaxr.assettype;

import com.synenia.jaxr.infomodel.SyneNiaInternationalString;
import com.synenia.jaxr.type.SyneNiaTypeDescription;

import java.util.Comparator;

import javax.xml.registry.JAXRException;

/**
 * Shared comparator that orders SyneNiaTypeDescription objects by display name, ignoring case.
 * Both arguments must be of that type with a SyneNiaInternationalString display name, or the
 * casts throw.
 */
public final class AssetTypeComparator implements Comparator {

	private AssetTypeComparator() { /* no-op */ }

	/**
	 * Compares its two arguments for order.  Returns a negative integer, zero, or a positive integer as the first 
	 * argument is less than, equal to, or greater than the second. 
	 * @param obj1 AssetType
	 * @param obj2 AssetType
	 * @return a negative integer, zero, or a positive integer as the first argument is less than, equal 
	 * to, or greater than the second. 
	 * Implementation for Comparator Interface.
	 */
	public int compare(Object obj1, Object obj2) {

		// A name that cannot be read (null) sorts before any readable one.
		return Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER).compare(displayNameOf(obj1), displayNameOf(obj2));
	
	}
	
	private static String displayNameOf(Object obj) {
		try {
			return ((SyneNiaInternationalString)((SyneNiaTypeDescription)obj).getDisplayName()).getLocalStringValue(null);
		} catch (JAXRException e) {
			// On a lookup failure the trace is printed and null is returned.
			e.printStackTrace();
			return null;
		}
	}
	
	public static AssetTypeComparator getInstance() {
		return ASSET_TYPE_COMPARATOR;
	}
	
	private static final AssetTypeComparator ASSET_TYPE_COMPARATOR = new AssetTypeComparator();
}
