/*
 * Holds one service's service name, WSDL name, namespace and optional user-defined name, built
 * either from explicit strings or from a parsed wsdl Service. Every setter turns null into "", so
 * the getters and equals never see null. The user-defined name wins only for
 * getServiceNameForObject; classification uses the real service name, else the WSDL name.
 * setPresent may fill in the WSDL name when no name exists.
 */
package com.synenia.jaxr.webservice;

import java.util.ArrayList;
import java.util.Collection;

import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

/*******************************************************************************
 * 
 *  Encapsulates the relation between service/port name, wsdl name and a webservice namespace. 
 *     
 ******************************************************************************/

public class WebServiceWSDLInfo {

	private Service wsdlService;
	private String wsdlName;
	private String wsdlNamespace;
	private String serviceName;
	private String userName;
	private boolean present;

	public WebServiceWSDLInfo(String serviceName, String wsdlName,
			String wsdlNamespace) {
		// Built from strings, no wsdl Service is held, so getPorts returns an empty list.
		wsdlService = null;
		setWsdlName(wsdlName);
		setWsdlNamespace(wsdlNamespace);
		setServiceName(serviceName);
		setUserDefinedName("");
		present = false;
	}

	public WebServiceWSDLInfo(String wsdlName, String wsdlNamespace) {
		this("", wsdlName, wsdlNamespace);
	}

	/**
	 * The WSDL name starts empty; namespace and service name come from the service's QName, or ""
	 * when it has none.
	 */
	public WebServiceWSDLInfo(Service wsdlService) {
		this.wsdlService = wsdlService;
		QName qn = wsdlService.getQName();

		setWsdlName("");
		setWsdlNamespace(qn == null ? "" : qn.getNamespaceURI());
		setServiceName(qn == null ? "" : qn.getLocalPart());
		setUserDefinedName("");

		present = false;
	}

	public final void setServiceName(String serviceName) {
		this.serviceName = (serviceName == null ? "" : serviceName);
	}

	
	public final void setUserDefinedName(String userName) {
		this.userName = (userName == null ? "" : userName);
	}

	private void setWsdlName(String wsdlName) {
		this.wsdlName = (wsdlName == null ? "" : wsdlName);
	}

	private final void setWsdlNamespace(String wsdlNamespace) {
		this.wsdlNamespace = (wsdlNamespace == null ? "" : wsdlNamespace);
	}

	public Service getWsdlService() {
		return wsdlService;
	}

	public Collection<Port> getPorts() {
		// Returns a new empty list when no wsdl Service is held.
		return (wsdlService != null ? wsdlService.getPorts().values() : new ArrayList<Port>());
	}
	

	public String getRealServiceName() {
		return serviceName;
	}
	
	/**
	 * Order of precedence: user-defined name, then service name, then WSDL name. Example: user "",
	 * service "Orders", WSDL "orders.wsdl" gives "Orders".
	 */
	public String getServiceNameForObject() {
		if (userName.length() > 0)
			return userName;
		if (serviceName.length() > 0)
			return serviceName;
		else
			return wsdlName;
	}
	

	/**
	 * Ignores the user-defined name.
	 */
	public String getServiceNameForClassification() {
		if (serviceName.length() > 0)
			return serviceName;
		else

			return wsdlName;
	}

	public String getWsdlName() {
		return wsdlName;
	}

	public String getServiceNamespace() {
		return wsdlNamespace;
	}

	/**
	 * Fills in the WSDL name only when both the service name and the WSDL name are empty and a
	 * non-empty name is given; present becomes true either way.
	 */
	public void setPresent(String presentServiceName) {
		if (getServiceNameForClassification().length() == 0
				&& presentServiceName != null
				&& presentServiceName.length() > 0)
			setWsdlName(presentServiceName);

		present = true;
	}

	public boolean isPresent() {
		return present;
	}

	/**
	 * The user-defined name and the present flag take no part in equality.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof WebServiceWSDLInfo))
			return false;
		WebServiceWSDLInfo info = (WebServiceWSDLInfo) obj;
		return getRealServiceName().equals(info.getRealServiceName())
				&& getWsdlName().equals(info.getWsdlName())
				&& getServiceNamespace().equals(info.getServiceNamespace());
	}

	public int hashCode() {
		// Concatenates the same three fields that equals compares, so equal objects always hash
		// alike.
		String hash = wsdlNamespace + serviceName + wsdlName;
		return hash.hashCode();
	}

	public String toString() {
		return "userName [" + userName + "] serviceName [" + serviceName
				+ "] wsdlName [" + wsdlName + "], namespace [" + wsdlNamespace
				+ "]";
	}

}
