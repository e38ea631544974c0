/*
 * ComputedProfile that creates web content and reports whether that content is HTML or XML.
 */
package com.zallador.synenia.jaxr.assettype;

public interface WebUIProfile extends ComputedProfile{

	Object createProfileContent();
	
	boolean isHTMLContent();
	boolean isXMLContent();
}
