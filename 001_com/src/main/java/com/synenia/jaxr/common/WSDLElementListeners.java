/*
 * Supplies the listeners for WSDL elements: a fresh list on each call, holding the single BPEL
 * partner link type listener instance.
 */
package com.synenia.jaxr.common;

import com.synenia.jaxr.bpel.BPELPartnerLinkTypeListener;

import java.util.ArrayList;
import java.util.List;

public final class WSDLElementListeners {

	public static List<IWSDLElementListener> getWsdlElementListeners() {
		List<IWSDLElementListener> wsdlElementListeners = new ArrayList<IWSDLElementListener>();		
		wsdlElementListeners.add(BPELPartnerLinkTypeListener.getInstance());		
		return wsdlElementListeners;
	}

}
