package com.synenia.jaxr.webservice;

import com.synenia.jaxr.common.WebDAVFolderBasics;

import java.util.ArrayList;
import java.util.Collection;

import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

/**
 * This class contains information about the service described in WSDL.
 */
public class WebServiceWSDLServiceInfo extends WebServiceWSDLAbstractInfo {
	/**
	 * The WSDL service, may be null for summary service.
	 */
	private Service wsdlService;
	/**
	 * Name of the service.
	 */
	private String serviceName;
	/**
	 * True if the WSDL of the service is reused from WebDAV.
	 */
	private boolean reused = false;
	
	/**
	 * Constructor. 
	 * @param wsdlService The WSDL service.
	 */
	public WebServiceWSDLServiceInfo(Service wsdlService) {
		// A null QName gives an empty namespace and name rather than failing. For example,
		// {urn:a}Svc gives namespace "urn:a" and name "Svc". A null service throws here, before
		// anything is stored.
		super(wsdlService.getQName() == null ? "" :
						wsdlService.getQName().getNamespaceURI());
		
		this.wsdlService = wsdlService;
		
		QName qn = wsdlService.getQName();
		setServiceName(qn == null ? "" : qn.getLocalPart());
	}
	
	/**
	 * Constructor: the "summary" service
	 * @param info The summary information.
	 */
	public WebServiceWSDLServiceInfo(WebServiceWSDLAbstractInfo info) {
		// Summary service: namespace, user name, classification name and root flag come from the
		// given info. With no WSDL service, getPorts returns an empty list.
		super(info.getServiceNamespace());
		
		setUserDefinedName(info.getUserName());
		this.wsdlService = null;
		
		setServiceName(info.getServiceNameForClassification());
		
		setRoot(info.isRoot());
	}

	/**
	 * Set the service name.
	 * @param serviceName Tha service name, if null then set empty string.
	 */
	public final void setServiceName(String serviceName) {
		this.serviceName = (serviceName == null) ? "" : serviceName;
	}
	
	/**
	 * @return Tha WSDL service.
	 */
	public Service getWsdlService() {
		return wsdlService;
	}
	
	/**
	 * @return The ports of the service, empty for the summary service.
	 */
	public Collection<Port> getPorts() {
		// The summary case returns a new empty list on every call, so adding to it has no effect
		// on this object.
		return (wsdlService != null) ? wsdlService.getPorts().values() :
										new ArrayList<Port>();
	}
	
	/**
	 * @return The name of the service.
	 */
	public String getServiceName() {
		return serviceName;
	}
	
	/**
	 * @return The name of the service for value of Name attribute of a XML node
	 * 		   and to be used as name of RegistryObject.
	 */
	public String getServiceNameForObject() {
		// A non-empty user-defined name takes precedence over the WSDL service name.
		if (getUserName().length() > 0) {
			return getUserName();
		} else {
			return serviceName;
		}
	}
	
	/**
	 * Set reused flag depending on the personal file mode and the URI of the file.
	 * @param absoluteWsdlURI	URI of the file.
	 * @param importFileTable	Table of imports and includes of the file.
	 */
	public void setReused(String absoluteWsdlURI,
						  WsdlImportFileTable importFileTable) {
		// Recomputed on every call and overwrites the earlier value. It is true only for mode 1 or
		// 2 together with a WebDAV URI. Any other mode clears it, even for a WebDAV URI.
		reused = (importFileTable.getMode() == 1 ||
						  importFileTable.getMode() == 2) &&
						 WebDAVFolderBasics.isWebDAVAddress(absoluteWsdlURI);
	}

	/**
	 * @return Flag reused.
	 */	
	public boolean isReused() {
		return reused;
	}
	
	/**
	 * @see com.synenia.jaxr.webservice.WebServiceWSDLAbstractInfo#
	 * 								getServiceNameForClassification()
	 */
	@Override
	public String getServiceNameForClassification() {
		return serviceName;
	}

    /**
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
    	if (!(obj instanceof WebServiceWSDLServiceInfo)) {
    		return false;
    	}
    	
    	WebServiceWSDLServiceInfo info = (WebServiceWSDLServiceInfo) obj;
    	// Only name and namespace count, so the summary service and a real service with the same
    	// QName are equal. hashCode is built from the same two fields.
    	return getServiceName().equals(info.getServiceName()) &&
    		   getServiceNamespace().equals(info.getServiceNamespace());
    }
    
	/**
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		String hash = getServiceNamespace() + serviceName;
		return hash.hashCode();
	}
	
	@Override
	public String toString() {
		return super.toString() + "serviceName [" + serviceName +  "] reused [" + reused + "]";
	}
}
