package com.synenia.jaxr.bpel;

/**
 * Objects of this class represents BPEL processes.
 */
public class BPELProcess extends AbstractBPELObject {

    /**
     * Constructor
     * @param name the name
     * @param namespace the namespace
     */
    public BPELProcess(String name, String namespace) {
        super(name, namespace);
    }

    /**
     * Constructor
     */
    public BPELProcess() {
        // Empty name and namespace, so a default process has "" rather than null values.
        this("", "");
    }

    public String getConcept() {
        return "BPELProcess";
    }

    public String toString() {
        return "BPELProcess: name: " + getName() + ", namespace: " +
                getNamespace();
    }
}
