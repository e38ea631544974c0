package com.synenia.ia.exception;

/**
 * The <code>IAException</code> is the parent exception class for all IA exceptions.
 */
public class IAException extends Exception {

	public IAException() {
        // Checked exception, so callers must catch or declare it.
        super();
    }
    
    public IAException(String msg){
        super(msg);
    }
}
