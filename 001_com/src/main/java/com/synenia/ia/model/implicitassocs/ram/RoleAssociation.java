/*
 * Singleton implicit reference type named "hasrole" whose active and passive searches return a new
 * empty list, whatever object and filter configuration are passed.
 */
package com.synenia.ia.model.implicitassocs.ram;

import com.synenia.configuration.gui.FilterConfiguration;
import com.synenia.impactanalysis.ImplicitReferenceType;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.infomodel.RegistryObject;

public final class RoleAssociation extends ImplicitReferenceType {

	private static RoleAssociation instance = new RoleAssociation();

	private static String internalName = "hasrole";

	private RoleAssociation() {
	}

	public static RoleAssociation get() {
		return instance;
	}

	/**
	 * A fresh list is made on each call, so a caller may add to it without affecting later
	 * results.
	 */
	public Collection findActiveReferences(RegistryObject roRO, FilterConfiguration fc) {

		Collection coll = new ArrayList();
		return coll;
	}

	public Collection findPassiveReferences(RegistryObject roRO, FilterConfiguration fc) {

		Collection coll = new ArrayList();
		return coll;
	}
	
	public String getInternalName(){
		return internalName;
	}
	
}
