/*
 * Validates text for a named object, signalling rejection through ValidationException; obtained
 * from SyneNiaRegistryService.getTextValidator.
 */
package com.synenia.jaxr;

import com.synenia.jaxr.exceptions.ValidationException;

import javax.xml.registry.JAXRException;

public interface SyneNiaTextValidator {

	public void validate( String text, String objectName ) throws ValidationException, JAXRException;

}
