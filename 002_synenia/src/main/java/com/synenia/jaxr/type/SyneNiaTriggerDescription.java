/*
 * Web service description tagged with an int event type. The constants for it are INSERT 1, UPDATE
 * 2 and DELETE 3, and toXML is declared again here.
 */
package com.synenia.jaxr.type;

import javax.xml.registry.JAXRException;

public interface SyneNiaTriggerDescription extends SyneNiaExecuteWebServiceDescription {
	
	public final static int INSERT= 1;
	public final static int UPDATE = 2;
	public final static int DELETE = 3;
	
	public int getEventType();
	public void setEventType(int eventType);
    
	public String toXML() throws JAXRException;
		
}
