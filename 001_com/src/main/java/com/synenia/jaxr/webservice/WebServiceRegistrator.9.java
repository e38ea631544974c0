package com.synenia.jaxr.webservice;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.JAXRBrowserModeAccessor;
import com.synenia.jaxr.common.ClassificationCache;
import com.synenia.jaxr.common.CommandLineParameters;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.schema.SchemaClassification;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Iterator;
import javax.wsdl.Port;
import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.LocalizedString;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;

import org.apache.log4j.Logger;

public class WebServiceRegistrator {

	private static final Logger logger = Logger.getLogger(WebServiceRegistrator.class);
	/**
	 * The debug flag is read once when the class loads, so raising the log level later does not
	 * turn on these debug messages.
	 */
	private static final boolean logDebug = logger.isDebugEnabled();
	private WebServiceAbstractAnalyzer regWsdl;
	private WebServiceWebDAVStore webdavStore;
	private String useFromHttp;

	class WsdlPathesAbstractService extends WsdlPathes {
		
		
		private Service abstractService;
		private ExternalLink newExternalLink;

		WsdlPathesAbstractService(Service abstractService, ExternalLink newExternalLink) {
			super();
			this.abstractService = abstractService;
			this.newExternalLink = newExternalLink;
		}
		
		@Override
		protected String getWsdlPath() throws JAXRException {
			return newExternalLink.getExternalURI();
		}
		
		@Override
		protected String getWsdlCopyPath() throws JAXRException {
			// Reads the service's existing "original wsdlInterface" link. If one exists, setPath()
			// swaps it in as the path and the new link's URI becomes the copy path.
			return getServiceURI(abstractService, "original wsdlInterface");
		}
	}
	
	/*
	 * The path and the copy path to the wsdl. If a copy path is
	 * available, it becomes the path and the original wsdl path
	 * becomes the copy path.
	 */
	class WsdlPathes {
		private String path = null;
		private String copyPath = null;
		
		/**
		 * Lazy initialisation is keyed on path being null. If getWsdlPath() yields null, setPath()
		 * runs again on every call.
		 */
		String getPath() throws JAXRException {
			if (path == null)
				setPath();
			return path;
		}
		
		String getCopyPath() throws JAXRException {
			if (path == null)
				setPath();
			return copyPath;
		}

		/**
		 * Both paths are resolved together on first use. When a copy path exists the two swap, so
		 * the copy becomes the primary path and the original location is kept as the copy.
		 * getWsdlPath() is called a second time to refill copyPath after the swap.
		 */
		private void setPath() throws JAXRException {
			path = getWsdlPath();
			copyPath = getWsdlCopyPath();
			// Exchange the wsdl location only if copyPath available.
			if (copyPath != null) {
				path = copyPath;
				copyPath = getWsdlPath();
			}
		}
		
		protected String getWsdlPath() throws JAXRException {
			String wsdlPath = regWsdl.getURI();
			if (regWsdl.isLocalAccess() && isWsdlCopied())
				wsdlPath = webdavStore.getCopyWSDLPath();
			// A set useFromHttp always overrides both the original URI and the local WebDAV copy.
			if (useFromHttp != null)
				wsdlPath = useFromHttp;
				
			if (logDebug) logger.debug("getWsdlPath: " + wsdlPath);
			return wsdlPath;
		}
		
		protected String getWsdlCopyPath() throws JAXRException {
			String wsdlPathCopy = null;
			if (!regWsdl.isLocalAccess() && isWsdlCopied())
				wsdlPathCopy = webdavStore.getCopyWSDLPath();
			// With useFromHttp set, the copy path is the WebDAV copy path even for non-local
			// access. It may still be null when nothing was copied.
			if (useFromHttp != null) {
				wsdlPathCopy = webdavStore.getCopyWSDLPath();
			}

			if (logDebug) logger.debug("getWsdlCopyPath: [" + wsdlPathCopy + "]");
			return wsdlPathCopy;
		}
		
		private boolean isWsdlCopied() {
			return (webdavStore != null && webdavStore.getCopyWSDLPath() != null); 
			
		}
		
		@Override
		public String toString() {
			return "path [" + path + "] copyPath [" + copyPath + "]";
		}
	}

	/*
	 * Callback handler that resolves names of missing wsdl files
	 * through the locator callback of the import parameters.
	 */
	static class MissingCallbackHandler extends WSDLCallbackHandlerBase {
		MissingCallbackHandler(WsdlImportFileTable importFileTable) {
			super(importFileTable);
		}

		/**
		 * Returns null and records nothing when no import parameters are available for this
		 * callback. Otherwise the resolved name is recorded as missing before it is returned.
		 */
		public String handleName(WSDLCallbackParameters callbackParameters, String location) {
			WsdlImportParameters wparams = getParamsForCallback();
			if (wparams != null) {
				String wsdlName = wparams.getLocatorCallback().handleName(location);
				wparams.addMissingWsdlName(callbackParameters, wsdlName);
				return wsdlName;
			}
			return null;
		}
	}

	public abstract class AbstractExternalLinkUpdate {
		private RegistryObject rootObject;
		private boolean removeOrigAddressElink;
		
		
		public abstract String getWsdlURI(String extlinkType) throws JAXRException;
		public abstract void setWsdlURI(String extlinkType, String newURI) throws JAXRException;
		public abstract void createNewCopyElink(String copyURI) throws JAXRException;
		
		
		public AbstractExternalLinkUpdate(RegistryObject rootObject) {
			this.rootObject = rootObject;
			removeOrigAddressElink = false;
		}
		
		public RegistryObject getRootObject() {
			return rootObject;
		}
		
		public boolean isRemoveOrigAddressElink() {
			return removeOrigAddressElink;
		}
		/**
		 *  Change the two external links. If new url was saved and
		 *  the old url must be removed returns the file name of the
		 *  old url. Otherwise returns null.
		 */
		public String performURLChange(String newWsdlURL, String newWsdlCopyURL) throws JAXRException {
			// When both the main and the copy URL change, the copy URL is returned, because its
			// assignment comes later. Only one file name is ever reported.
			String removeFile = null;
			
			String curWsdlURL = getWsdlURI(null);
			String curWsdlCopyURL = getWsdlURI("original wsdlInterface");
			if (logDebug) logger.debug("performUrlChange: cur [" + curWsdlURL + "] new [" + newWsdlURL + "] curCopy [" + curWsdlCopyURL + "] " +
					                   "newCopy [" + newWsdlCopyURL + "]");
			
			if (!equalsURL(newWsdlURL, curWsdlURL)) {
				setWsdlURI(null, newWsdlURL);
				removeFile = curWsdlURL;
			}
			
			// Replaces the copy link only when both old and new copy URLs exist and differ. A new
			// copy with no current link creates one instead. A dropped copy only sets the removal
			// flag and leaves the link in place.
			if (newWsdlCopyURL != null && curWsdlCopyURL != null && !equalsURL(curWsdlCopyURL, newWsdlCopyURL)) {
				setWsdlURI("original wsdlInterface", newWsdlCopyURL);
				removeFile = curWsdlCopyURL;
			}
			else if (newWsdlCopyURL != null && curWsdlCopyURL == null) {
				createNewCopyElink(newWsdlCopyURL);
			}
			else if (newWsdlCopyURL == null && curWsdlCopyURL != null) {
				// This flag is never reset to false, so once set it stays set for this object.
				removeOrigAddressElink = true;
			}
			
			if (logDebug) logger.debug("performUrlChange: removeFile: " + removeFile);
			return removeFile;
		}
		
		/**
		 * Whole strings are compared unless both URLs have a WebDAV base split position greater
		 * than 0. In that case only the parts from that position on are compared, so the same
		 * WebDAV file reached through different bases counts as equal.
		 */
		private boolean equalsURL(String newURL, String curURL) {
			int newWebdav = WebDAVFolderBasics.getWebDAVBaseSplitPosition(newURL);
			int curWebdav = WebDAVFolderBasics.getWebDAVBaseSplitPosition(curURL);
			
			if (newWebdav > 0 && curWebdav > 0) {
				newURL = newURL.substring(newWebdav);
				curURL = curURL.substring(curWebdav);
			}
			return newURL.equals(curURL);
		}
	}
		
	public class ServiceExternalLinkUpdate extends AbstractExternalLinkUpdate {

		public ServiceExternalLinkUpdate(RegistryObject rootObject) {
			super(rootObject);
		}
		
		@Override
		public String getWsdlURI(String extlinkType) throws JAXRException {
			return getServiceURI((Service)getRootObject(), extlinkType);
		}

		@Override
		public void setWsdlURI(String extlinkType, String newURI) throws JAXRException {
			setServiceURI((Service)getRootObject(), extlinkType, newURI);
		}

		@Override
		public void createNewCopyElink(String copyURI) throws JAXRException {
			// The same link object is attached to the service and to every specification object,
			// not a copy per object.
			ExternalLink elink = createOrigExternalLink(copyURI);
			getRootObject().addExternalLink(elink);

			// add copy reference to the specification element
			Collection<RegistryObject> specObjs = getSpecificationObjects((Service)getRootObject());
			for (RegistryObject specObj : specObjs) {
				specObj.addExternalLink(elink);
			}
		}
	}
	
	public class SpecObjExternalLinkUpdate extends AbstractExternalLinkUpdate {

		public SpecObjExternalLinkUpdate(RegistryObject rootObject) {
			super(rootObject);
		}
		
		@Override
		public String getWsdlURI(String extlinkType) throws JAXRException {
			return getSpecObjectURI(getRootObject(), extlinkType);
		}

		@Override
		public void setWsdlURI(String extlinkType, String newURI) throws JAXRException {
			setSpecObjectURI(getRootObject(), extlinkType, newURI);
		}

		@Override
		public void createNewCopyElink(String copyURI) throws JAXRException {
			ExternalLink elink = createOrigExternalLink(copyURI);
			getRootObject().addExternalLink(elink);
		}
	}

	/**
	 * Get the accessURI of the first ServiceBinding with a SpecificationLink.
	 * If there is no such binding, null is returned.
	 * 
	 * @param jaxrService The JAXR service.
	 * @return The accessURI.
	 * @throws JAXRException
	 */
	public static String getAccessURI(Service jaxrService) throws JAXRException {
		if (logDebug) logger.debug("getAccessURI: service: " + jaxrService);
		Collection<ServiceBinding> bindings = jaxrService.getServiceBindings();
		String uri = null;
		
		if (logDebug) logger.debug("getAccessURI: [" + getObjectName(jaxrService) + "] number of bindings: " + bindings.size());
		// Bindings without any specification link are skipped. The first binding that has one
		// wins, and the result is null when none qualifies.
		for (ServiceBinding sBinding : bindings) {
			Iterator iterSpec = sBinding.getSpecificationLinks().iterator();
			if (logDebug) logger.debug("getAccessURI: specLink " + iterSpec.hasNext());
			if (iterSpec.hasNext()) {
				uri = sBinding.getAccessURI();
				break;
			}
		}
		
		if (logDebug) logger.debug("getAccessURI: uri: " + uri);
		return uri;
		
	}

	/**
	 * Get the service name for the SyneNia name. Use the classification for 
	 * an overlayed name, if there is one. 
	 * 
	 * @param jaxrService The JAXR service.
	 * @return The service name.
	 * @throws JAXRException 
	 */
	public static String getServiceName(Service jaxrService) throws JAXRException {
		if (logDebug) logger.debug("getServiceName: service: " + jaxrService);
		// An absent classification comes back as "", not null, so the empty check is what triggers
		// the fallback to the object name.
		String name = getServiceNameClassification(jaxrService);
		if (name == null || name.length() == 0)
		    name = JAXRBasics.getJAXRObjectName(jaxrService);
		return name;
	}
	
	/**
	 * Get the value of the classification service local name.
	 * 
	 * @param jaxrService The JAXR service.
	 * @return The value of the external classification or an empty string.
	 * @throws JAXRException 
	 */
	public static String getServiceNameClassification(Service jaxrService) throws JAXRException {
		Classification cl = JAXRBasics.getExternalClassification(jaxrService, "service local name");
		// This returns "" when absent, while getServiceNamespace returns null. Callers must test
		// each one differently.
		return (cl != null) ? cl.getValue() : "";
	}
	
	/**
	 * Get the value of the classification service namespace.
	 * 
	 * @param jaxrService The JAXR service.
	 * @return The value of the external classification or null.
	 * @throws JAXRException 
	 */
	public static String getServiceNamespace(Service jaxrService) throws JAXRException {
		if (logDebug) logger.debug("getServiceNamespace: service: " + jaxrService);
		Classification cl = JAXRBasics.getExternalClassification(jaxrService, "service namespace");
		return (cl != null) ? cl.getValue() : null;
	}
	
	/**
	 * Get the external uri with the given name.
	 * 
	 * @param qMgr BusinessQueryManager for the query.
	 * @param webdavURI Name of the webdav file.
	 * @return The external link object.
	 * @throws JAXRException 
	 */
	public static ExternalLink getExternalLink(BusinessQueryManager qMgr, String webdavURI) throws JAXRException {
		if (logDebug) logger.debug("getExternalLink: uri [" + webdavURI + "]");
		// The lookup uses the relative WebDAV name, so absolute and relative forms of one file
		// find the same link.
		webdavURI = WebDAVFolderBasics.getRelativeWebDAVName(webdavURI);
		
		return JAXRBasics.findExternalLink(qMgr, webdavURI);
	}

	public static String getSchemaRepositorySchemeName() {
		return "RepositoryObjectType";
	}

	public static String getSchemaRepositoryClassification() {
		return "XSD";
	}

	public static Concept getInterfaceConcept(BusinessQueryManager qMgr) {
		try {
			return ClassificationCache.getConcept(qMgr, "ObjectType", "{http://namespaces.SyneNia.com/Schema}Interface");
		}
		catch(JAXRException ex)
		{
			// Errors are only logged, and callers receive null.
			logger.error("getInterfaceConcept() error: " + ex);
		}
		return null;
	}
	
	public static Concept getXMLSchemaConcept(BusinessQueryManager qMgr) {
		return SchemaClassification.getXMLSchemaConcept(qMgr);
	}
	
	public static boolean isXMLSchemaObject(BusinessQueryManager qMgr, RegistryObject regObj) throws JAXRException {
		return SchemaClassification.isXMLSchemaObject(qMgr, regObj);
	}

	public static String getBindingTypeName() {
		return "Concept";
	}

	public static String getPortTypeClassificationName() {
		return "portType";
	}
	

	public static String getDescription(Service jaxrService)
		throws JAXRException 
	{
		if (logDebug) logger.debug("getDescription: service: " + jaxrService);
		
		InternationalString interString = jaxrService.getDescription();
		Collection locStrings = interString.getLocalizedStrings();
		String descriptionText = "";
		Iterator iterLoc = locStrings.iterator();
		// Only the first localized string is used, so which locale is returned depends on the
		// collection's iteration order. With no localized strings the result is "".
		if (iterLoc.hasNext()) {
			LocalizedString locString = (LocalizedString) iterLoc.next();
			descriptionText = locString.getValue();
		}
		
		return descriptionText;
	}

	public static String getWsdlExternalLinkName(String filename) {
		return getExternalLinkName("wsdl file", filename);
	}

	static String getExternalLinkName(String fileType, String filename) {
		return fileType + ": " + filename;
	}

	static String getAccessURIfromWSDL(Port port)
	{
		WebServiceBindingProtocol bindingProtocol = new WebServiceBindingProtocol(port);
		String soapAddr = bindingProtocol.getAddress();
		// No address in the port binding yields "", never null.
		String accessURI = (soapAddr != null) ? soapAddr : ""; 
		
		if (logDebug) logger.debug("getAccessURIfromWSDL: uri: [" + accessURI + "]");
		return accessURI;
	}
	
	/**
	 * Get the product type classification of the service.
	 * 
	 * @param jaxrService Service 
	 * @return The Concept of the classification
	 * @throws JAXRException
	 */
	static Concept getProductClassification(Service jaxrService) 
		throws JAXRException
	{
		// Classifications without a concept, or whose concept has no scheme, are skipped. The
		// first one whose scheme key matches is returned, or null if none does.
		Concept productConcept = null;
		Collection<Classification> classifications = jaxrService.getClassifications();
		if (logDebug) logger.debug("getProductClassification: classif cnt: " + classifications.size());
		
		for (Classification cl : classifications) {
			Concept concept = cl.getConcept();
			if (concept == null) {
				continue;
			}
			ClassificationScheme scheme = concept.getClassificationScheme();
			if (scheme == null) {
				continue;
			}
			
			if (scheme.getKey().getId().equals("uddi:2dafcee0-8991-11d9-8457-f2038ed2fcd0")) {
				productConcept = concept;
				break;
			}
		}
		if (logDebug) logger.debug("getProductClassification: conceptName [" + ((productConcept == null) ? "null" : getObjectName(productConcept)) + "]");
			
		return productConcept;
	}

	private static String getObjectName(RegistryObject regObj)
	{
		return JAXRBasics.getJAXRObjectName(regObj);
	}
	
	private static Collection analyseBulkResponse(BulkResponse br)
		throws JAXRException
	{
		return JAXRBasics.analyseBulkResponse(br);
	}

	public static void main(String[] args) throws Exception
	{
		String organization = "uddi:207ff1cc-25c5-544c-415c-5d98ea91060c";  // default for org is "Default Organization"
		String project = null;
		String wsdlfile = null;
		String userVersion = null;
		String servicename = null;
		String attachService = null;
		int importMode = 0;
		boolean create = false;
		boolean forcenew = false;
		String wsdlAccessUser = null;
		String wsdlAccessPassword = null;

		CommandLineParameters cmdLine = new CommandLineParameters(args);
		
		// The check uses the raw arguments. CommandLineParameters has already been built from
		// them, and what it leaves over is parsed below.
		if(args.length == 0) {
			System.out.println(helpCommandUsage());
			return;
		}
		
		args = cmdLine.getRemainArgs();
		if (args == null) {
			invalidUsage();
			return;
		}
		
		int paramCnt = args.length;
		int paramIdx = 0;
		
		// Each value option consumes two entries and checks that its value is present before
		// reading it. invalidUsage() throws, so a missing value never reaches the array access. A
		// repeated option keeps its last value.
		while(paramCnt > 0) {
			if (args[paramIdx].equals("-w")) {
				--paramCnt;
				if (paramCnt <=0) invalidUsage();
				
				++paramIdx;
				wsdlfile = args[paramIdx];
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-o")) {
				--paramCnt;
				if (paramCnt <=0) invalidUsage();
				
				++paramIdx;
				organization = args[paramIdx];
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-v")) {
				--paramCnt;
				if (paramCnt <=0) invalidUsage();
				
				++paramIdx;
				userVersion = args[paramIdx];
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-project")) {
				--paramCnt;
				if (paramCnt <=0) invalidUsage();
				
				++paramIdx;
				project = args[paramIdx];
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-name")) {
				--paramCnt;
				if (paramCnt <=0) invalidUsage();
				
				++paramIdx;
				servicename = args[paramIdx];
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-attach")) {
				--paramCnt;
				if (paramCnt <=0) invalidUsage();
				
				++paramIdx;
				attachService = args[paramIdx];
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-accessuser")) {
				--paramCnt;
				if (paramCnt <=0) invalidUsage();
				
				++paramIdx;
				wsdlAccessUser = args[paramIdx];
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-accesspassword")) {
				--paramCnt;
				if (paramCnt <=0) invalidUsage();
				
				++paramIdx;
				wsdlAccessPassword = args[paramIdx];
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-createversion")) {
				create = true;
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-forcenew")) {
				forcenew = true;
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equals("-reuse")) {
				importMode = 1;
				--paramCnt;
				++paramIdx;
			} else if (args[paramIdx].equalsIgnoreCase("-help") ||
			           args[paramIdx].equalsIgnoreCase("-usage")) {
				printExtendedUsage();
				return;
			} else invalidUsage();
		}

		// -w is mandatory. invalidUsage() throws here, so nothing below runs without a WSDL file.
		if (wsdlfile == null)
			invalidUsage();
		
		String url = cmdLine.getDbURL();
		String utente = cmdLine.getUser();
		String password = cmdLine.getPassword();

		System.out.println("\n-------------------------------------------------------------------------------");
		System.out.println(" Register wsdl [" + wsdlfile + "], organization: [" + organization + "]");
		System.out.println(" SyneNia: " + url);
		if (userVersion != null)
			System.out.println(" Option: UserVersion: " + userVersion);
		if (project != null)
			System.out.println(" Option: Project: " + project);
		if (servicename != null)
			System.out.println(" Option: Name: " + servicename);
		if (attachService != null)
			System.out.println(" Option: Attach to: " + attachService);
		if (create)
			System.out.println(" Option: Create new version");
		if (forcenew)
			System.out.println(" Option: Force new service");
		if (wsdlAccessUser != null)
			System.out.println(" Option: wsdl access user: " + wsdlAccessUser);
		System.out.println("-------------------------------------------------------------------------------\n");

		JAXRAccessor jaxr = new JAXRBrowserModeAccessor(url, utente, password);
		WsdlImportParameters importParams = new WsdlImportParameters(jaxr);
		importParams.setMode(importMode);
		importParams.setAttachServiceId(attachService);

		try {
			WebServiceRegistrator wsr;
			if (wsdlAccessUser != null)
				wsr = new WebServiceRegistrator(wsdlfile, jaxr, importParams, wsdlAccessUser, wsdlAccessPassword);
			else
				wsr = new WebServiceRegistrator(wsdlfile, jaxr, importParams);
			
			// set the organization or use the default one
			setOrganization(jaxr, wsr, organization);
			
			wsr.setUserVersion(userVersion);
			wsr.setCreateVersion(create);
			wsr.setForceNew(forcenew);
			wsr.setServiceName(servicename);
			wsr.setPackageName(project);

			wsr.register();
		}
		catch(Exception e) {
			e.printStackTrace();
			System.out.println("Error: Exception during WebServiceRegistrator: " + e);
			throw e;
		}
		finally {
			jaxr.close();
		}
		
		System.out.println("Successful completion");
	}

	private static void setOrganization(JAXRAccessor jaxr, WebServiceRegistrator wsr, String organization) 
		throws JAXRException
	{
		// A value starting with "uddi:" is treated as a key and must resolve to an Organization,
		// or invalidUsage() throws. Any other value is passed on as an organization name.
		if (organization.startsWith("uddi:")) {
			RegistryObject obj = jaxr.getQMgr().getRegistryObject(organization);
			if (obj instanceof Organization) {
				Organization org = (Organization)obj;
				wsr.setOrganization(org);
				return;
			}
			else {
				invalidUsage();
			}
		}
		
		wsr.setOrganization(organization);
	}

	
	/**
	 * This never returns normally. It always throws IllegalArgumentException carrying the short
	 * usage text, which callers rely on to stop processing.
	 */
	private static void invalidUsage() {
		final StringBuilder sb = new StringBuilder(300); 
		sb.append("usage:\nWebServiceRegistrator ");
		sb.append(CommandLineParameters.getShortUsage());
		sb.append("                      \n-w <wsdlFile> [-accessuser <u>] [-accesspassword <p>] [-o <organization>]\n");
		sb.append("                      [-project <name>] [-name <name>] [-attach <id>] [-v <user-version>] [-reuse]\n");
		sb.append("                      [-help] [-forcenew] [-createversion]");
		throw new IllegalArgumentException(sb.toString());
	}
	
	private static String helpCommandUsage() {
		final StringBuilder sb = new StringBuilder(300); 
		sb.append("usage:\nWebServiceRegistrator ");
		sb.append(CommandLineParameters.getShortUsage());
		sb.append("                      \n-w <wsdlFile> [-accessuser <u>] [-accesspassword <p>] [-o <organization>]\n");
		sb.append("                      [-project <name>] [-name <name>] [-attach <id>] [-v <user-version>] [-reuse]\n");
		sb.append("                      [-help] [-forcenew] [-createversion]");
		return sb.toString();
	}

	private static void printExtendedUsage() {
		PrintStream s = System.out;
		s.println("usage: WebServiceRegistrator -w <wsdlFile> [options]");
		s.println("parameters:");
		s.println("-w <wsdlFile>        uri/file/pathname of the wsdl file to be registered (mandatory)");
		s.println(CommandLineParameters.getUsage());
		s.println("options:");
		s.println("-accessuser <u>      user name for accessing the wsdl");
		s.println("-accesspassword <p>  password for accessing the wsdl");
		s.println("-attach <id>         attach the wsdl to the existing service with the id");
		s.println("-createversion       create a new version of existing service before import");
		s.println("-forcenew            force creating new service instead of update existing service");
		s.println("-help                print this screen");
		s.println("-name <name>         service display name for concrete or abstract service");
		s.println("-o <organization>    organization name or key of the organization (default: \"Default Organization\")");
		s.println("-project <name>      project name of an existing project");
		s.println("-reuse               reuse import files instead of overwriting them");
		s.println("-v <user-version>    a user defined version for the service");
	}

}
