/*
 * Holds the WSDL name, target namespace and service naming facts for one WSDL file. The Definition
 * constructor sorts the file's service elements into port-less ones, which supply a name, and ones
 * with ports, which mark it concrete. The two name getters pick between those names and the WSDL
 * name. Equality and hashing use only the WSDL name and the namespace.
 */
package com.synenia.jaxr.webservice;

import java.util.Collection;
import java.util.Iterator;

import javax.wsdl.Definition;
import javax.wsdl.Service;

/*******************************************************************************
 * WebServiceWSDLFileInfo stores a combination of WSDL name, target namespace
 * and service name, read from a WSDL file.
 * 
 ******************************************************************************/

public class WebServiceWSDLFileInfo extends WebServiceWSDLAbstractInfo {

	private String wsdlName;

	/**
	 * Set only when no service has ports and a port-less service had a non-empty name; otherwise
	 * "".
	 */
	private String emptyServiceElementName; // the name of an empty wsdl service
											// element
	private boolean present;

	private boolean concreteService; // true if a wsdl service element has
										// ports

	public WebServiceWSDLFileInfo(String wsdlName, String wsdlNamespace) {
		super(wsdlNamespace);
		setWsdlName(wsdlName);

		present = false;
		concreteService = false;
		emptyServiceElementName = "";
	}

	public WebServiceWSDLFileInfo(String wsdlName, Definition wsdl,
			boolean removeAllPorts) {
		// Every port-less service (or each one when removeAllPorts is set) overwrites the
		// user-defined name, so the last one iterated wins. Example: services A without ports and
		// B with ports give user name "A", concreteService true and emptyServiceElementName "".
		this(wsdlName, wsdl.getTargetNamespace());

		String serviceName = "";
		Collection servicesInWsdl = wsdl.getServices().values();
		Iterator it = servicesInWsdl.iterator();

		while (it.hasNext()) {
			Service wsdlService = (Service) it.next();

			if (removeAllPorts || wsdlService.getPorts().isEmpty()) {
				serviceName = wsdlService.getQName() == null ? ""
						: wsdlService.getQName().getLocalPart();
				setUserDefinedName(serviceName);
				continue;
			}

			concreteService = true;
		}

		// Example: removeAllPorts with services A then B gives concreteService false and
		// emptyServiceElementName "B".
		if (!concreteService && serviceName.length() > 0)
			emptyServiceElementName = serviceName;
	}

	private void setWsdlName(String wsdlName) {
		this.wsdlName = (wsdlName == null ? "" : wsdlName);
	}

	/**
	 * User-defined name first, else the WSDL name; emptyServiceElementName is not consulted.
	 */
	public String getServiceNameForObject() {
		if (getUserName().length() > 0)
			return getUserName();
		else
			return wsdlName;
	}

	public String getServiceNameForClassification() {
		return emptyServiceElementName.length() > 0 ? emptyServiceElementName
				: wsdlName;
	}

	public String getWsdlName() {
		return wsdlName;
	}

	public boolean isConcreteService() {
		return concreteService;
	}

	public void setConcreteService(boolean concreteService) {
		this.concreteService = concreteService;
	}

	/**
	 * The WSDL name is replaced only when both emptyServiceElementName and the WSDL name are empty
	 * and a non-empty name is given. The present flag is set on every call.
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
	 * The names compared here are never null, because the setters turn null into "".
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof WebServiceWSDLFileInfo))
			return false;
		WebServiceWSDLFileInfo info = (WebServiceWSDLFileInfo) obj;
		return getWsdlName().equals(info.getWsdlName())
				&& getServiceNamespace().equals(info.getServiceNamespace());
	}

	/**
	 * Built from the same two fields as equals; for example ("ab", "c") and ("a", "bc") hash
	 * alike, but equals still separates them.
	 */
	public int hashCode() {
		String hash = getServiceNamespace() + getWsdlName();
		return hash.hashCode();
	}

	public String toString() {
		return super.toString() + "wsdlName [" + getWsdlName()
				+ "], concreteService [" + concreteService + "]";
	}

}
