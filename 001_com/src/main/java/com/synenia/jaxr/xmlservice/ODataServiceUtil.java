/*
 * Decides from an entry's classifications whether it counts as an OData entity container entry.
 * Any of three classifications returns true at once; a fourth returns true unless some associated
 * object carries a fifth classification; any other entry returns false.
 */
package com.synenia.jaxr.xmlservice;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

import java.util.Iterator;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryEntry;

public class ODataServiceUtil {

	public static boolean isODataEntityContainerEntry(RegistryEntry entry) throws JAXRException {
		
		// The cast requires the entry to be a SyneNia infomodel object; any other RegistryEntry
		// implementation causes a ClassCastException.
		SyneNiaRegistryObject csObject = (SyneNiaRegistryObject) entry;
		if (csObject.isClassifiedWith("uddi:9b5649db-f4bb-11e4-9dce-ef759f63f889") || 
				csObject.isClassifiedWith("uddi:9b5697fb-f4bb-11e4-9dce-c82d59ad8fcc") || 
				csObject.isClassifiedWith("uddi:9b56e61b-f4bb-11e4-9dce-a62e6478b08b")) {
			return true;
		}		
		if (csObject.isClassifiedWith("uddi:9b5622cb-f4bb-11e4-9dce-edb348311db3")) {
			Iterator it = csObject.getAssociatedObjects().iterator();
			while (it.hasNext()) {
		        SyneNiaRegistryObject csTarget = (SyneNiaRegistryObject) it.next();
				if (csTarget.isClassifiedWith("uddi:422cb237-5e40-11e3-b7c4-b0befa7459c9")) {
					return false;
				}
			}			
			return true;
		}
		return false;
	}
}
