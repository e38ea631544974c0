package com.synenia.jaxr.webservice;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.AssociationSetter;
import com.synenia.jaxr.common.URLAccess;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;

import org.apache.log4j.Logger;

/**
 * Helper methods to link abstract services and their interfaces together.
 *
 */
public class WebServiceAbstractServiceUtil {

	private static final Logger logger = Logger.getLogger(WebServiceAbstractServiceUtil.class);
	private final static boolean logDebug = logger.isDebugEnabled();
	
	/**
	 * Converts a service into an abstract service.
	 * Deletes its concepts, service bindings and specification links,
	 * links its interfaces to the service and writes its WSDL back
	 * without ports.
	 * @param jaxr JAXRAccessor the JAXR accessor
	 * @param service the service to convert
	 * @throws Exception any registry or WSDL access errors
	 */
	public static void convertToAbstract(JAXRAccessor jaxr, Service service) throws Exception {
		if(logDebug) {
			logger.debug("convertToAbstract() :" + service);
		}

		AssociationSetter assocSetter = new AssociationSetter(jaxr);
		Collection<RegistryObject> interfaces = new ArrayList<RegistryObject>();
		Collection<Key> delObjects = new ArrayList<Key>();
		ServiceCollector coll = new ServiceCollector(jaxr.getQMgr(), service);
		Collection<RegistryObject> objects = coll.getObjectList();
		// One pass sorts the collected objects into interfaces to relink and keys to delete. An
		// object may land in both lists.
		for(RegistryObject regObj : objects) {
			if(WebServiceRegistrator.isInterfaceObject(regObj)) {
				//Interfaces needs association to the converted abstract service.
				interfaces.add(regObj);
			} 
			if(regObj instanceof Concept || 
					regObj instanceof ServiceBinding || 
					regObj instanceof SpecificationLink) {
				delObjects.add(regObj.getKey());
			}
		}
		// linkInterfaces only changes the interfaces in memory. The HasParent links exist in the
		// registry only after saveObjects below, which runs after the deletions.
		Collection<RegistryObject> modifiedInterfaces = 
			linkInterfaces(service, WebServiceRegistrator.getServiceEL(service), interfaces, assocSetter);
		jaxr.getLCMgr().deleteObjects(delObjects);
		jaxr.getLCMgr().saveObjects(modifiedInterfaces);

		
		// The connection must be a SyneNiaConnection, because its SSL properties are needed to
		// read the WSDL from the service URI with the JAXR user's credentials.
		SyneNiaConnection csconn = (SyneNiaConnection)jaxr.getConnection();
		String wsdlWebdavPath = WebServiceRegistrator.getServiceURI(service);
		URLAccess ua = new URLAccess(new URL(wsdlWebdavPath), jaxr.getUser(), jaxr.getPassword(), csconn.getSSLProperties());
		StringBuffer wsdl = WebServiceFileUtils.getContentFromStream(ua.getInputStream());
		// The WSDL is read after the registry changes and written back to the same WebDAV path
		// with its ports removed.
		WebServiceWSDLUpdate wu = new WebServiceWSDLUpdate(wsdl); //Writes back service wsdl
		wu.writeWSDLWithoutPorts(jaxr, wsdlWebdavPath);
		
		if(logDebug) {
			logger.debug("convertToAbstract() : finished");
		}
	}
	
	/**
	 * Link interfaces to an abstract service.
	 * The modified interfaces are returned, nothing is saved.
	 * @param abstractService the abstract service
	 * @param abstractElink the elink for the abstract service
	 * @param interfaces a collection of interfaces
	 * @param assocSetter AssociationSetter
	 * @return the modified interfaces
	 */
	public static Collection<RegistryObject> linkInterfaces(
			Service abstractService, ExternalLink abstractElink, 
			Collection<RegistryObject> interfaces, AssociationSetter assocSetter) throws JAXRException
	{
		if(logDebug) {
			logger.debug("linkInterfaces() :" + abstractService);
		}

		Collection<RegistryObject> modifiedInterfaces = new ArrayList<RegistryObject>();
		// The link compared against comes from the service itself.
		ExternalLink abstractServiceElink = WebServiceRegistrator.getServiceEL(abstractService);
		for(RegistryObject unboundInterface : interfaces) {
			Collection<ExternalLink> interfaceElinks = unboundInterface.getExternalLinks();
			//interfaceElinks may be reassociated during versioning. Therefore, for the link we check for elink equality.
			if(interfaceElinks.contains(abstractServiceElink)) {
				// Only interfaces that share the service's WSDL link get HasParent; the others are
				// not returned and stay untouched.
				assocSetter.setRelationshipAttribute(unboundInterface, abstractService, "HasParent");
				modifiedInterfaces.add(unboundInterface);
			}
		}
		
		if(logDebug) {
			logger.debug("linkInterfaces() modified objects: " + modifiedInterfaces.size());
		}

		return modifiedInterfaces;
			
	}//linkInterfaces

	/**
	 * Collects objects associated to a service, without foreign objects
	 * and audit trail.
	 */
	static class ServiceCollector extends WebServiceObjectCollector {		
		/**
		 * ServiceCollector constructor.
		 * @param qMgr BusinessQueryManager
		 * @param jaxrService Service the service to collect the objects for
		 * @throws JAXRException any registry errors
		 */
		public ServiceCollector(BusinessQueryManager qMgr, Service jaxrService) throws JAXRException {
			super(qMgr, jaxrService, false);
		}

		/**
		 * @return false
		 */
		protected boolean isCollectForeignObjects() {
			return false;
		}
		
		
		/**
		 * Audit trail entries are left out, just like foreign objects, so the conversion never
		 * sees them.
		 */
		protected boolean isCollectAuditTrail() {
			return false;
		}

	}//ServiceCollector

}//WebServiceAbstractServiceUtil
