/*
 * ProfileAttribute that also reports whether it is used and takes a replacement value collection.
 */
package com.zallador.synenia.jaxr.assettype;

import java.util.Collection;

import javax.xml.registry.JAXRException;

public interface ComputedAttribute extends ProfileAttribute {
	
	boolean isUsed() throws JAXRException ;
	Collection setValue(Collection value) ;
}
