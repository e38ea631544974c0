/*
 * Describes how a duplicate import file is resolved: a ResultMode, plus an optional object to
 * reuse, a redirected file and a new object name. The registry-object constructor selects REUSE
 * and the FileAccess constructor selects OVERWRITE; both delegate to the mode constructor, which
 * starts every optional field as null.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.common.FileAccess;

import javax.xml.registry.infomodel.RegistryObject;

/**
 * Represents the result of the resolution of a duplicate import file.
 *
 */
public class WSDLCallbackResult {
	public enum ResultMode {
		OVERWRITE,
		CREATE_VERSION,
		REUSE
	}
	
	private ResultMode resultMode;
	private RegistryObject reuseObject;
	private FileAccess revectoredFile;
	private String newObjectname;

	public WSDLCallbackResult(ResultMode resultMode) {
		super();
		// Only the constructor rejects a null mode; setResultMode stores its argument unchecked.
		if(resultMode == null) {
			throw new IllegalArgumentException("ResultMode null");
		}
		this.resultMode = resultMode;
		this.newObjectname = null;
		this.revectoredFile = null;
		this.reuseObject = null;
	}
	
	/**
	 * The object is stored after this(...) runs, so the null reset there does not undo it.
	 */
	public WSDLCallbackResult(RegistryObject reuseObject) {
		this(ResultMode.REUSE);
		this.reuseObject = reuseObject;
	}
	
	/**
	 * A file given here implies OVERWRITE; other modes are set later through setResultMode.
	 */
	public WSDLCallbackResult(FileAccess revectoredFile) {
		this(ResultMode.OVERWRITE);
		setRevectoredFile(revectoredFile);
	}

	public ResultMode getResultMode() {
		return resultMode;
	}

	public final void setResultMode(ResultMode resultMode) {
		this.resultMode = resultMode;
	}

	public FileAccess getRevectoredFile() {
		return revectoredFile;
	}

	public final void setRevectoredFile(FileAccess revectoredFile) {
		this.revectoredFile = revectoredFile;
	}

	public String getNewObjectname() {
		return newObjectname;
	}

	public final void setNewObjectname(String newObjectname) {
		this.newObjectname = newObjectname;
	}

	public final void setReuseObject(RegistryObject reuseObject) {
		this.reuseObject = reuseObject;
	}
	
	public RegistryObject getReuseObject() {
		return reuseObject;
	}


}//WSDLCallbackResult
