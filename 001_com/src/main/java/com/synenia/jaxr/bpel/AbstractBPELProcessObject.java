/*
 * Adds to AbstractBPELObject a bpelProcess string, fixed at construction and read through
 * getBpelProcess; name and namespace go to the base class.
 */
package com.synenia.jaxr.bpel;

public abstract class AbstractBPELProcessObject extends AbstractBPELObject
{
    private String bpelProcess;
    
    public AbstractBPELProcessObject (String name, String namespace, String bpelProcess)
    {
        super (name, namespace);        
        this.bpelProcess = bpelProcess;
    }

    public String getBpelProcess()
    {
        return bpelProcess;
    }
}
