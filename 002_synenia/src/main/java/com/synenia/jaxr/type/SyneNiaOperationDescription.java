package com.synenia.jaxr.type;

import com.synenia.jaxr.infomodel.SyneNiaOperation;

/**
 * Web service description linked to one SyneNiaOperation through setJaxrOperation.
 */
public interface SyneNiaOperationDescription extends SyneNiaExecuteWebServiceDescription {
	
	public void setJaxrOperation(SyneNiaOperation operation);
	public SyneNiaOperation getJaxrOperation();
		
}
