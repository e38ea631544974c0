package com.synenia.jaxr.webservice;

import java.util.ArrayList;
import java.util.Collection;

import javax.wsdl.PortType;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * Collection of port types processed during service creation process.
 * Also contains (newly) created or existing interfaces.
 */
public class WebServicePortTypes {
    
    // collection of PortTypeTable objects
    private Collection<PortTypeTable> processedPortTypes;

    /**
     * Constructor.
     */
    public WebServicePortTypes() {
        // Entries keep insertion order and duplicates are allowed. Callers must use contains to
        // avoid adding a port type twice.
        processedPortTypes = new ArrayList<PortTypeTable>();
    }

    /**
     * Add given entry.
     * 
     * @param portType      port type
     * @param interfaceObj  interface
     * @param specObj       specification object
     */
    public void add(PortType portType, RegistryObject interfaceObj, boolean specObj) {
        processedPortTypes.add(new PortTypeTable(portType, interfaceObj, specObj));
    }

    /**
     * Check for port type.
     * 
     * @param portType     port type
     * @return    <code>true</code>   if given port type is already in the list
     */
    public boolean contains(PortType portType) {
        for (PortTypeTable ptt : processedPortTypes) {
            // Matches with PortType.equals, not by QName as WebServicePortTypeInfo does.
            if (ptt.getPortType().equals(portType)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Return unbound interfaces: interfaces of entries
     * not flagged as specification object.
     * 
     * @return      collection of interfaces
     */
    public Collection<RegistryObject>getUnboundInterfaces() {
        Collection<RegistryObject> interfaces = new ArrayList<RegistryObject>();
        for (PortTypeTable ptt : processedPortTypes) {
            // Entries without an interface are skipped. The result can therefore be shorter than
            // the entry count, and it is empty when nothing was added.
            if (! ptt.isSpecObj() && ptt.getInterfaceObj() != null) {
                interfaces.add(ptt.getInterfaceObj());
            }
        }
        return interfaces;
    }
    
    /** 
     * Return referenced interfaces
     *  (bound or unbound!).
     * 
     * @return      collection of interfaces
     */
    public Collection<RegistryObject>getInterfaces() {
        Collection<RegistryObject> interfaces = new ArrayList<RegistryObject>();
        for (PortTypeTable ptt : processedPortTypes) {
            // Like getUnboundInterfaces, but keeps the interfaces of specification objects too.
            if (ptt.getInterfaceObj() != null) {
                interfaces.add(ptt.getInterfaceObj());
            }
        }
        return interfaces;
    }
    
    /**
     *  Entry with port type, interface and specification flag.
     */
    static class PortTypeTable {
        // port type
        private PortType portType;
        // interface
        private RegistryObject interfaceObj;
        // for specification object flag
        private boolean specObj;
        
        /** 
         * Constructor.
         * 
         * @param portType    port type
         * @param interfaceObj  interface
         * @param specObj    flag for specification object
         */
        PortTypeTable(PortType portType, RegistryObject interfaceObj, boolean specObj) {
            this.portType = portType;
            this.interfaceObj = interfaceObj;
            this.specObj = specObj;
        }

        public PortType getPortType() {
            return portType;
        }

        public RegistryObject getInterfaceObj() {
            return interfaceObj;
        }

        public boolean isSpecObj() {
            return specObj;
        }
    }
}
