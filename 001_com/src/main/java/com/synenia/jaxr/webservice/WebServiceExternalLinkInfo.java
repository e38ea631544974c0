package com.synenia.jaxr.webservice;

import com.synenia.jaxr.common.ExternalLinkReferences;
import com.synenia.jaxr.common.WebDAVFolderBasics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Service;

/**
 * Manage external links created by the registrator
 * for different kinds of WebService XML files:
 * maintain different link kinds and provide filter functions.
 * Each external link has an Info object assigned with its WebDAV file.
 */
public class WebServiceExternalLinkInfo {
    private Map<String,ElinkInfo> elinkInfos = new HashMap<String,ElinkInfo>();

    /**
     * Information about an external link
     */
    public class ElinkInfo {
        private ExternalLink elink;
        private WebServiceWebDAVFile file;

        public ElinkInfo(ExternalLink elink, WebServiceWebDAVFile file) {
            this.elink = elink;
            this.file = file;
        }

        public ExternalLink getElink() {
            return elink;
        }

        public WebServiceWebDAVFile getFile() {
            return file;
        }
    }


    /**
     * Information about a WSDL external link
     */
    public class WsdlElinkInfo extends ElinkInfo {
        private Collection<Service> presentServices = null;

        public WsdlElinkInfo(ExternalLink elink, WebServiceWebDAVWSDLFile file) {
            super(elink, file);
        }

        public WsdlElinkInfo(ElinkInfo elinkInfo) {
            this(elinkInfo.getElink(), (WebServiceWebDAVWSDLFile)elinkInfo.getFile());
        }

        @Override
        public WebServiceWebDAVWSDLFile getFile() {
            return (WebServiceWebDAVWSDLFile)super.getFile();
        }

        /**
         * @return true for root wsdl objects
         */
        public boolean isRoot() {
            return getFile().isRoot();
        }

        /**
         * @return present valid services for the wsdl file
         */
        public Collection<Service> getPresentServices() throws JAXRException {
            if(presentServices == null) {
                ExternalLink serviceEL      = getElink();
                WebServiceWebDAVFile file   = getFile();
                WebServiceAbstractAttach att = file.getAttach();
                if(att != null && ! file.isVersionCreated()) {
                    serviceEL = att.getAttachObject().getExternalLink();
                }
                ExternalLinkReferences elinkRefs = new ExternalLinkReferences();
                presentServices = elinkRefs.getServiceReferencers(serviceEL);
            }
            return presentServices;
        }

        /**
         * @return a present service or null if none
         */
        public Service getPresentService() throws JAXRException {
            Collection<Service> services = getPresentServices();
            return services.isEmpty() ? null : services.iterator().next();
        }


        public String toString() {
            try {
                return "WsdlElinkInfo: elink: " + getElink().getKey().getId()
                    + " - " + WebDAVFolderBasics.getRelativeWebDAVName(getElink().getExternalURI())
                    +"\n" + getFile()
                    + "\n presentService: " + getPresentService();
            } catch (JAXRException e) {
                return "WsdlElinkInfo: " + e.toString();
            }
        }
    }


    /**
     * constructor for empty map
     */
    public WebServiceExternalLinkInfo() {
        // empty
    }

    /**
     * Store additional information
     *
     * @param name of external link
     * @param elink external link object
     * @param file corresponding WebDAV file
     */
    public void put(String name, ExternalLink elink, WebServiceWebDAVFile file) {
        elinkInfos.put(name, new ElinkInfo(elink, file));
    }

    /**
     * Get the external link for the name
     *
     * @param name external link
     * @return external link object
     */
    public ExternalLink get(String name) {
        ElinkInfo info = elinkInfos.get(name);
        return info == null ? null : info.getElink();
    }

    /**
     * @param name external link
     * @return external link and corresponding WebDav file info
     */
    public ElinkInfo getInfo(String name) {
        return elinkInfos.get(name);
    }

    /**
     * @return true if there are no external links
     */
    public boolean isEmpty() {
        return elinkInfos.isEmpty();
    }

    /**
     * @return collection of all external links
     */
    public Collection<ExternalLink> getExternalLinks() {
        Collection<ExternalLink> elinks = new ArrayList<ExternalLink>();
        for(ElinkInfo info: elinkInfos.values()) {
            elinks.add(info.getElink());
        }
        return elinks;
    }

    /**
     * @return filtered collection of wsdl external links
     */
    public Collection<ExternalLink> getWsdlExternalLinks() {
        Collection<ExternalLink> elinks = new ArrayList<ExternalLink>();
        for(ElinkInfo info: elinkInfos.values()) {
            if(info.getFile() instanceof WebServiceWebDAVWSDLFile) {
                elinks.add(info.getElink());
            }
        }
        return elinks;
    }

    /**
     * @return collection of all WsdlElinkInfo objects
     */
    public Collection<WsdlElinkInfo> getWsdlElinkInfo() {
        Collection<WsdlElinkInfo> wsdlInfo = new ArrayList<WsdlElinkInfo>();
        for(ElinkInfo info: elinkInfos.values()) {
            if(info.getFile() instanceof WebServiceWebDAVWSDLFile) {
                wsdlInfo.add(new WsdlElinkInfo(info));
            }
        }
        return wsdlInfo;
    }
}
