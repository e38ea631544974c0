/*
 * Pairs a registry object and a reference name, both fixed in the constructor, with an integer
 * direction that starts at 0 and can be changed later.
 */
package com.synenia.impactanalysis;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

public class DirectionReference 
{
    private RegistryObject referencedObject_;
    private int direction_ = 0;
    private String refName_;

    public DirectionReference(RegistryObject referencedObject, 
                              String refName) 
    {
        referencedObject_ = referencedObject;
        refName_ = refName;
    }

    public void setDirection(int direction) 
    {
        direction_ = direction;
    }

    public int getDirection() 
    {
        return direction_;
    }

    /**
     * Reads the id of the referenced object's registry key, so it can throw JAXRException; a null
     * object given to the constructor fails here, not at construction.
     */
    public String getObjectKey() throws JAXRException 
    {
        return referencedObject_.getKey().getId();
    }

    public RegistryObject getReferencedObject() 
    { 
        return referencedObject_; 
    }

    public String getReferenceName() 
    { 
        return refName_; 
    }
}
