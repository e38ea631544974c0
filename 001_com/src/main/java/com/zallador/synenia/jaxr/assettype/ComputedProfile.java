/*
 * Profile set up by init from stored attributes and a locale, exposing its attributes, whether it
 * can render a UI, and objects from updateAsset.
 */
package com.zallador.synenia.jaxr.assettype;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

import java.util.Collection;
import java.util.Locale;

public interface ComputedProfile {
	void init(Collection syneniaAtributes, Locale l);
	boolean canRenderUI();
	Collection<ProfileAttribute> getProfileAttributes();
	Collection<SyneNiaRegistryObject> updateAsset();
}
