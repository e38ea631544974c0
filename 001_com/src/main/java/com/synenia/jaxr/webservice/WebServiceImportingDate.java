/*
 * Records the moment setImportedDate is called as text, handing it to setSlot under the slot name
 * importingDate; Timestamp.toString gives local time in the form yyyy-mm-dd hh:mm:ss.fffffffff.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.ObjectSlot;

import java.sql.Timestamp;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Slot for storing the importing timestamp as a String
 **/

public class WebServiceImportingDate extends ObjectSlot {

	public WebServiceImportingDate(JAXRAccessor jaxr, RegistryObject regObj) {

		super(jaxr, regObj);
	}


	public void setImportedDate() throws JAXRException {

        Timestamp ts = new Timestamp(System.currentTimeMillis());
        String date = ts.toString();
        setSlot(date);
	}


	public String getSlotName() {

		return "importingDate";
	}
}
