/*
 * ComputedProfile that builds its form content into a container passed as an untyped Object.
 */
package com.zallador.synenia.jaxr.assettype;

public interface EclipseProfile extends ComputedProfile{
	void createFormContent(Object formContainer);
}
