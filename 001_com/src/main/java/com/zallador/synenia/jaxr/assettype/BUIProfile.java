/*
 * ComputedProfile variant giving edit and view page URLs, its data as JSON, and registry objects
 * computed from an asset string.
 */
package com.zallador.synenia.jaxr.assettype;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

import java.util.Collection;

public interface BUIProfile extends ComputedProfile{

	String getEditPageURL();
	String getViewPageURL();
	String getProfileDataAsJson() throws Exception ;

	Collection<SyneNiaRegistryObject> computeProfileData(String asset)  throws Exception ;
}
