/*
 * Base for reference types that come from the objects themselves: subclasses supply the references
 * where an object is the active end and those where it is the passive end, while this class
 * supplies a localized display name looked up from a message key and reports itself as not
 * explicit.
 */
package com.synenia.impactanalysis;

import com.synenia.configuration.gui.FilterConfiguration;
import com.zallador.util.messages.I18NString;

import java.util.Collection;
import java.util.Locale;

import javax.xml.registry.infomodel.RegistryObject;

public abstract class ImplicitReferenceType implements ReferenceType {
	
  public abstract Collection findActiveReferences(RegistryObject object,
												  FilterConfiguration config);
  
  public abstract Collection findPassiveReferences(RegistryObject object,
												   FilterConfiguration config);

  public String getName(Locale locale) {
	// The key is the internal name upper-cased independent of locale. For example,
	// "childOrganization" gives INMJU_IMPL_ASSOC_CHILDORGANIZATION.
	String id = "INMJU_IMPL_ASSOC_" + getInternalName().toUpperCase(Locale.ENGLISH);
	String displayName = new I18NString(id).getMessage(locale);
	return displayName;
  }

  public boolean isExplicit() {
	return false;
  } 
}
