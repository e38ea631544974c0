/*
 * Type description with a base type from getBaseType and a separate parent from getParentType.
 * Three pairs of methods read and set whether it inherits LCMs, policies and profiles.
 */
package com.synenia.jaxr.type;

import javax.xml.registry.JAXRException;

public interface SyneNiaVirtualTypeDescription extends SyneNiaTypeDescription {
	public SyneNiaBaseTypeDescription getBaseType() throws JAXRException;
	public SyneNiaTypeDescription getParentType() throws JAXRException;
	public boolean inheritsLCMs() throws JAXRException;
	public void setInheritLCMs (boolean isInherited) throws JAXRException;
	public boolean inheritsPolicies() throws JAXRException;
	public void setInheritPolicies (boolean isInherited) throws JAXRException;
	public boolean inheritsProfiles() throws JAXRException;
	public void setInheritProfiles (boolean isInherited) throws JAXRException;	
}
