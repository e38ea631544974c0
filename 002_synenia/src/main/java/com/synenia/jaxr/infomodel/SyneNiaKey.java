package com.synenia.jaxr.infomodel;

import javax.xml.registry.infomodel.Key;

/**
 *
 * This interface is the JAXR interface which is a generalization of the GUID
 * class used in older versions.
 *
 */
public interface SyneNiaKey extends Key {

    /**
     * Method will return the GUID which is similar to ObjectId in earlier versions.
     *
     * @return the GUID of key.
     */
    public String getGuid();

}
