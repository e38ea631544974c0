package com.synenia.jaxr.bpel;

import com.synenia.jaxr.common.RegisterObjects;

/**
 * This class contains the objects which have been defined in the BPEL file.
 * The purpose of this class is to give the developer or framework the
 * possibility to adjust the list of objects which should be saved in the
 * registry.
 */
public class BPELObjects extends RegisterObjects {

	/**
     * Constructor
     */
    BPELObjects() {

	}

    /**
     * Adds a prefix to the superclass text so log lines show this is the BPEL object set.
     */
    public String toString() {
		return "BPELObjects: " + super.toString();
	}

}
