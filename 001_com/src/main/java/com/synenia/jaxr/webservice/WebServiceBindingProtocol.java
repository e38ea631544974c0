/*
 * Finds a WSDL binding's protocol name and its registry key, and a port's endpoint address. The
 * name is worked out lazily from the binding's extensibility elements and cached in the name
 * field. getValue looks that name up in the static protocolMap. getAddress scans the port's own
 * elements for the first known address element. An instance built from a Port can answer both; one
 * built from a Binding alone always returns null from getAddress.
 */
package com.synenia.jaxr.webservice;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.Port;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.http.HTTPAddress;
import javax.wsdl.extensions.http.HTTPBinding;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.wsdl.extensions.soap12.SOAP12Binding;

import org.w3c.dom.Element;

/**
 * Class handling the different WSDL bindings binding the protocol. 
 */
public class WebServiceBindingProtocol {
  private Binding binding;
  private Port port;
  private String name;
  private static final String BINDING_JMS_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/jms/";
  private static final String BINDING_JAVA_NAMESPACE = "http://schemas.xmlsoap.org/wsdl/java/";

  public static final String B_SOAP = "SOAP";
  public static final String B_SOAP12 = "SOAP12";
  public static final String B_JAVA = "JAVA";
  public static final String B_HTTP = "HTTP";
  public static final String B_JMS = "JMS";

  /**
   * Static and filled once at class load, shared by all instances. Its keys are exactly the five
   * B_ constants, and getProtocol returns null for any other key.
   */
  private static final HashMap<String, String> protocolMap = new HashMap<String, String>();
  static {
    protocolMap.put(B_SOAP, "uddi:uddi.org:protocol:soap");
    protocolMap.put(B_SOAP12,  "uuid:soap12");
    protocolMap.put(B_HTTP, "uuid:6e10b91b-babc-3442-b8fc-5a3c8fde0794");
    protocolMap.put(B_JAVA, "uuid:java");
    protocolMap.put(B_JMS, "uuid:jms");
  }

  public WebServiceBindingProtocol(Port port) {
    // The binding constructor runs first and clears port, so port must be assigned after the
    // delegation.
    this(port.getBinding());
    this.port = port;
  }

  public WebServiceBindingProtocol(Binding binding) {
    this.binding = binding;
    this.name = null;
    this.port = null;
  }

  public String getName() {
    setProtocolName();
    return name;
  }

  public String getValue() {
    setProtocolName();
    return protocolMap.get(name);
  }

  private void setProtocolName() {
    if (this.name == null) {
      List bindingElements = binding.getExtensibilityElements();
      Iterator iter = bindingElements.iterator();
      // Scanning stops at the first element that sets a name. Elements of other types, or unknown
      // elements in other namespaces, leave name null and the loop continues.
      while (iter.hasNext() && this.name == null) {
        Object e = iter.next();
        if (e instanceof SOAPBinding) {
          this.name = B_SOAP;
        }
        if (e instanceof SOAP12Binding) {
          this.name = B_SOAP12;
        }
        if (e instanceof HTTPBinding) {
          this.name = B_HTTP;
        }
        if (e instanceof UnknownExtensibilityElement) {
          UnknownExtensibilityElement ue = (UnknownExtensibilityElement)e;
          Element ele = ue.getElement();
          String ns = ele.getNamespaceURI();
          if (ns != null && ns.equals(BINDING_JMS_NAMESPACE)) {
            this.name = B_JMS;
          }
          if (ns != null && ns.equals(BINDING_JAVA_NAMESPACE)) {
            this.name = B_JAVA;
          }
        }
      }
      // last decision if no special extensions are found
      if (this.name == null) {
        // Default when no element matched, for example an empty element list. This leaves name as
        // one of the map keys, so getValue returns a key after any call.
        this.name = B_SOAP;
      }
    }
  }
  
  public String getAddress() {
    if (port != null) {
      List elements = port.getExtensibilityElements();
      // The first recognised element decides the address. For an unknown element named address, a
      // JMS namespace yields jndiDestinationName and a Java namespace yields className. Any other
      // namespace, or none, yields the location attribute.
      for (int i = 0; i < elements.size(); i++) {
        Object e = elements.get(i);
        if (e instanceof SOAPAddress) {
          SOAPAddress sa = (SOAPAddress)e;
          return sa.getLocationURI();
        }
        if (e instanceof SOAP12Address) {
          SOAP12Address sa = (SOAP12Address)e;
          return sa.getLocationURI();
        }
        if (e instanceof HTTPAddress) {
          HTTPAddress ha = (HTTPAddress)e;
          return ha.getLocationURI();
        }
        if (e instanceof UnknownExtensibilityElement) {
          UnknownExtensibilityElement un = (UnknownExtensibilityElement)e;
          Element ele = un.getElement();
          String name = ele.getLocalName();
          String ns = ele.getNamespaceURI();
          if (name != null) {
            if (name.equals("address")) {
              if (ns != null && ns.equals(BINDING_JMS_NAMESPACE)) {
                return ele.getAttribute("jndiDestinationName");
              }
              if (ns != null && ns.equals(BINDING_JAVA_NAMESPACE)) {
                return ele.getAttribute("className");
              }                
              return ele.getAttribute("location");
            }
          }
        }
      }
    }
    return null;
  }

  public String toString() {
    // Does not call setProtocolName, so name prints as null until getName or getValue has run;
    // port prints as null for an instance built from a Binding.
    return "Binding ["+binding.getQName().getLocalPart()+"] port ["+
        port+"] name ["+name+"]";
  }
  
  public static String getProtocol(String key) {
    return protocolMap.get(key);
  }
}
