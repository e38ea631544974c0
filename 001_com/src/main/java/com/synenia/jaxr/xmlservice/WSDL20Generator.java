package com.synenia.jaxr.xmlservice;

import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.URLWebDAVAccess;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.infomodel.SyneNiaInternationalString;
import com.synenia.jaxr.webservice.WebServiceFileUtils;
import com.synenia.util.RepositoryConnector;
import com.synenia.util.RepositoryConnectorFactory;
import com.zallador.synenia.commons.util.RegistryUtil;
import com.zallador.cst.util.security.Credentials;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryEntry;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;

import org.apache.log4j.Logger;

public class WSDL20Generator {

	private static final Logger logger_ = Logger.getLogger(WSDL20Generator.class);

	private static final String ABSTRACT_ENDPOINT_NAME = "_abstractEndpoint";

	private BusinessLifeCycleManager lcm_;
	private ServiceHandler serviceHandler_;
	private String dbUrl_;
	private String dbUser_;
	private String dbPassword_;
	private JAXRAccessor jaxrAccessor;

	private static final String DEFAULT_NAMESPACE_HOST = "http://namespaces.";

	private static final String DEFAULT_NAMESPACE_DOMAIN = ".com/wsdl";

	/**
	 * The connection is cast to SyneNiaConnection, so any other Connection implementation fails
	 * here with a ClassCastException.
	 */
	public WSDL20Generator(final Connection connection) throws JAXRException {
		RegistryService rs = connection.getRegistryService();
		this.lcm_ = rs.getBusinessLifeCycleManager();
		this.serviceHandler_ = new ServiceHandler(connection);

		this.jaxrAccessor = new JAXRAccessor((SyneNiaConnection) connection);
		// The database URL and credentials are captured once here and reused for every WebDAV read
		// and write made by this instance.
		this.dbUrl_ = jaxrAccessor.getDbURL();
		this.dbUser_ = jaxrAccessor.getUser();
		this.dbPassword_ = jaxrAccessor.getPassword();

	}

	/**
	 * Generates the WSDL20 for the specified service, either with its real endpoints or as an abstract WSDL20
	 * with a single endpoint without address.
	 * 
	 * @param service
	 * @param baseUrl
	 * @param isAbstract
	 * @param httpMethodsToUseIfAbstract
	 * @return The generated WSDL20
	 * @throws JAXRException
	 * @throws MalformedURLException
	 * @throws URISyntaxException
	 */
	private String generateWSDL20Internal(final Service service, final String baseUrl, final boolean isAbstract,
			final Set<HttpMethods> httpMethodsToUseIfAbstract) throws JAXRException, MalformedURLException,
			URISyntaxException {

		// prepare the service (i.e. set the namespace, set the endpoint URI etc.)
		if (XMLServiceUtil.isRESTService(service)) {
			// REST services are prepared with their own endpoint URIs; every other service is
			// prepared with empty values.
			this.serviceHandler_.prepareIfScratchService(service, ServiceHandler.getEndpointURIs(service), "");
		} else {
			this.serviceHandler_.prepareIfScratchService(service, "", "");
		}

		// declaration for wsdl namespace of <Service>
		String serviceNamespace = ServiceHandler.getNamespace(service);

		// A blank or whitespace-only namespace is replaced by one derived from the submitting
		// organization. It is written back to the service so later lookups, such as
		// getTargetFolder, see the same value.
		if (RegistryUtil.isEmpty(serviceNamespace.trim())) {
			serviceNamespace = this.getServiceNamespace(service);
			this.serviceHandler_.setNamespace(service, serviceNamespace);
		}

		// The local name is made NCName-compatible because it becomes part of the interface,
		// binding, service and endpoint name attributes.
		String serviceLocalname = XMLUtils.updateNCNameCompatible(ServiceHandler.getLocalname(service));

		List<RegistryEntry> resources = ServiceHandler.getResources(service);

		// list of schema declarations as key-value pairs i.e. declaration of
		// imports etc. for <wsdl:types>
		Map<String, String> schemaImports = new HashMap<String, String>();

		// list of resource declarations (i.e. declaration for <wsdl:operations>,
		// and those that are re-used in <wsdl:binding>
		Map<String, Set<HttpMethods>> resourceDetails = new HashMap<String, Set<HttpMethods>>();

		// process each resource for its schemas and HTTP methods
		for (RegistryEntry resource : resources) {

			// process each schema within the resource
			List<RegistryObject> schemas = ResourceHandler.getSchemas(resource);
			for (RegistryObject schema : schemas) {
				String schemaNS = ResourceHandler.getSchemaNamespace(schema);
				String schemaURL = ResourceHandler.getSchemaUrl(schema);

				// Schema URLs are made relative only when a base URL is given; otherwise the
				// schema URL is emitted unchanged.
				if (RegistryUtil.isNotEmpty(baseUrl)) {
					schemaURL = XMLServiceUtil.relativizeWebDAVUrl(baseUrl, schemaURL);
				}

				// Keyed by namespace, so each namespace gets one xs:import. If two schemas share a
				// namespace, the one processed last supplies the location.
				schemaImports.put(schemaNS, schemaURL);

			}

			// store the information for this resource
			String resourceName = XMLUtils.updateNCNameCompatible(XMLServiceUtil.getStringValue(resource.getName()));
			Set<HttpMethods> resourceHttpMethods = ResourceHandler.getHttpMethods(resource);

			// Keyed by the NCName-adjusted name, so two resources whose names map to the same
			// NCName collapse into one operation, and the later one's methods win.
			resourceDetails.put(resourceName, resourceHttpMethods);

		}

		// each <wsdl:endpoint> with key being name (e.g. POST[exist]) and value being
		// the accessURI
		// (e.g. http://server:port/SyneNia/REST/<namespaceForPath>/test/api/v2/login/exist).
		HashMap<String, String> endpointDetails = new HashMap<String, String>();
		Collection<ServiceBinding> endpoints = service.getServiceBindings();
		for (ServiceBinding endpoint : endpoints) {
			String endpointName = XMLServiceUtil.getStringValue(endpoint.getName());
			String endpointURI = endpoint.getAccessURI();
			// Keyed by endpoint name, so bindings with the same name keep only the last access
			// URI.
			endpointDetails.put(endpointName, endpointURI);
		}

		// generate "_interface" name
		String interfaceName = serviceLocalname + "_interface";

		// generate "_binding" name
		String bindingName = serviceLocalname + "_binding";

		// process abstract option
		if (isAbstract) {

			// if specific set of methods are not given, the methods defined in the
			// resources themselves will be used (i.e. no-op)
			if (httpMethodsToUseIfAbstract != null) {
				// Every resource is given the same Set instance, so all of them expose exactly the
				// requested methods, whatever they declare themselves.
				Set<Map.Entry<String, Set<HttpMethods>>> entrySet = resourceDetails.entrySet();

				// the methods defined in httpMethodsToUseIfAbstract will be
				// applied to all resources
				for (Map.Entry<String, Set<HttpMethods>> entry : entrySet) {
					entry.setValue(httpMethodsToUseIfAbstract);
				}
			}

			// remove existing service endpoints and then insert an abstract one which doesn't
			// have any endpointURI
			// the endpoint name is "{serviceLocalname}_abstractEndpoint"
			endpointDetails.clear();
			// All real endpoints are dropped. For local name "ZipInfo", the single endpoint is
			// "ZipInfo_abstractEndpoint" with an empty address.
			endpointDetails.put(serviceLocalname + ABSTRACT_ENDPOINT_NAME, "");

		}

		return WSDL20Template.generateWSDL20(serviceNamespace, schemaImports, resourceDetails, interfaceName,
				bindingName, serviceLocalname, endpointDetails);

	}

	/**
	 * Generates the non-abstracted WSDL20 for the specified service and the underlying resources. The service is
	 * expected to be submitted to SyneNia not yet saved. The generated WSDL20 can thus be stored as ExternalLink
	 * afterwards.
	 * 
	 * @param service
	 * @param baseUrl
	 *            The base URL used to relativize the schema URL. The schema URLs will
	 *            be relativized e.g. if service and schema URLs are
	 *            .../v3_0/BackendServiceZipCodeInfo.wsdl2 and
	 *            .../v3_0/BackendServiceZipCodeInfo_Input.xsd
	 *            respectively, the result would be ./BackendServiceZipCodeInfo_Input.xsd
	 * @return The generated WSDL20
	 * @throws JAXRException
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public String generateWSDL20(Service service, String baseUrl) throws JAXRException, IOException, URISyntaxException {

		if (logger_.isDebugEnabled())
			logger_.debug("generateWSDL20(Service, String)");

		return generateWSDL20Internal(service, baseUrl, false, null);

	}

	/**
	 * Generates the abstract WSDL20 for the specified service and the underlying resources. The service is expected
	 * to be submitted to SyneNia not yet saved. The generated WSDL20 can thus be stored as ExternalLink afterwards.
	 * 
	 * @param service
	 * @param baseUrl
	 *            The base URL used to relativize the schema URL. The schema URLs will
	 *            be relativized e.g. if service and schema URLs are
	 *            .../v3_0/BackendServiceZipCodeInfo.wsdl2 and
	 *            .../v3_0/BackendServiceZipCodeInfo_Input.xsd
	 *            respectively, the result would be ./BackendServiceZipCodeInfo_Input.xsd
	 * @param httpMethods
	 *            An optional set of httpMethods that will be used for the abstract WSDL
	 * @return The generated WSDL20
	 * @throws JAXRException
	 * @throws IOException
	 * @throws URISyntaxException
	 */
	public String generateAbstractWSDL20(Service service, String baseUrl, Set<HttpMethods> httpMethods)
			throws JAXRException, IOException, URISyntaxException {

		if (logger_.isDebugEnabled())
			logger_.debug("generateAbstractWSDL20(Service, String, Set<HttpMethods>)");

		return generateWSDL20Internal(service, baseUrl, true, httpMethods);

	}

	/**
	 * Builds the WebDAV folder the service's WSDL20 is stored in.
	 * 
	 * @param service
	 * @return The target folder
	 * @throws JAXRException
	 */
	private String getTargetFolder(Service service) throws JAXRException {
		// The result has the form /projects/WSDL/<namespace folders>/<link key>. With no namespace
		// folders, that segment and its slash are omitted; with an empty key, the path ends in
		// "/".
		StringBuilder targetFolder = new StringBuilder(100);

		// base folder for generated WSDLs
		targetFolder.append("/projects/WSDL");
		targetFolder.append("/");

		// folders derived from the service's namespace
		String serviceNS = ServiceHandler.getNamespace(service);
		// The same fallback as in generateWSDL20Internal, but it is not written back to the
		// service here.
		if (RegistryUtil.isEmpty(serviceNS.trim())) {
			serviceNS = this.getServiceNamespace(service);
		}
		String serviceNSFolders = WebDAVFolderBasics.getNamespaceForFolders(serviceNS);
		if (!RegistryUtil.isEmpty(serviceNSFolders)) {
			targetFolder.append(serviceNSFolders);
			targetFolder.append("/");
		}

		// the key of the WSDL20 ExternalLink
		ExternalLink wsdl20ExternalLink = ServiceHandler.getWSDL20ExternalLink(service);
		// The link key keeps each service's WSDL20 in its own folder even when services share a
		// namespace.
		String externalLinkKey = wsdl20ExternalLink.getKey().getId();
		if (!RegistryUtil.isEmpty(externalLinkKey)) {
			targetFolder.append(externalLinkKey);
		}

		return targetFolder.toString();
	}

	/**
	 * Generates the non-abstracted WSDL20 for the specified service and the underlying resources, then stores it
	 * to WebDAV. The ExternalLink is updated to point to the WSDL20.
	 * 
	 * @param service
	 *            The service that the final WSDL is for
	 * @throws Exception
	 * @see #generateWSDL20(Service, String)
	 */
	public void generateAndStoreWSDL20ToWebDAV(Service service) throws Exception {

		if (logger_.isDebugEnabled())
			logger_.debug("generateAndStoreWSDL20ToWebDAV(Service)");

		// prepare the service (i.e. set the namespace, set the endpoint URI etc.)
		if (XMLServiceUtil.isRESTService(service)) {
			this.serviceHandler_.prepareIfScratchService(service, ServiceHandler.getEndpointURIs(service), "");
		} else {
			this.serviceHandler_.prepareIfScratchService(service, "", "");
		}
		// OData services get no WSDL 2.0 link (ServiceHandler.isWSDLElink), so there is nothing to store.
		if (ServiceHandler.getWSDL20ExternalLink(service) == null)
			return;

		// ---------------------- Generate WSDL20 ----------------------

		// generate the target location in WebDAV
		// e.g.
		// /projects/WSDL/<namespace folders>/<external link key>/<organization>_<service>.wsdl2
		String targetFolder = this.getTargetFolder(service);

		StringBuilder tf = new StringBuilder(100);

		String serviceOrgName = "";
		tf.append(serviceOrgName);
		// organization Name
		serviceOrgName = XMLServiceUtil.getStringValue(service.getSubmittingOrganization().getName());

		// Spaces are stripped from the organization and local names. For example, "My Org" and
		// "Zip Info" give "MyOrg_ZipInfo.wsdl2". An empty organization name omits the prefix and
		// the underscore.
		if (!RegistryUtil.isEmpty(serviceOrgName)) {
			serviceOrgName = serviceOrgName.replaceAll(" ", "");
			tf.append(serviceOrgName);
			// separator
			tf.append("_");
		}

		String serviceLocalname = ServiceHandler.getLocalname(service);

		if (!RegistryUtil.isEmpty(serviceLocalname)) {
			serviceLocalname = serviceLocalname.replaceAll(" ", "");
		} else {
			// Without a local name, the service key is used as the file name.
			serviceLocalname = service.getKey().getId();
		}
		tf.append(serviceLocalname);
		tf.append(".wsdl2");
		targetFolder = XMLServiceUtil.normalizeUrlPath(targetFolder);
		String targetFile = XMLServiceUtil.normalizeUrlPath(tf.toString());

		// relative path including folder structure and the target file name
		String relativePath = targetFolder + "/" + targetFile;

		// generate the WSDL20, passing the WSDL20's own location as baseUrl so that the
		// access URLs for schemas will be relative to it

		String wsdl20 = this.generateWSDL20(service, dbUrl_ + "/ino:dav/ino:dav" + relativePath);

		// ---------------------- Store WSDL20 ----------------------

		Credentials credentials = new Credentials(this.dbUser_, this.dbPassword_);

		RepositoryConnector repositoryConnector = RepositoryConnectorFactory.newRepositoryConnector(
				this.serviceHandler_.getConnection(), credentials);

		// create the target folder if it doesn't yet exist
		if (!repositoryConnector.resourceExists(targetFolder)) {
			// tokenize the target folder
			StringTokenizer targetFolderTokenizer = new StringTokenizer(targetFolder, "/");

			StringBuffer strTargetFolder = new StringBuffer();

			strTargetFolder.append("/");
			// create folder if does not exist
			while (targetFolderTokenizer.hasMoreTokens()) {
				strTargetFolder.append(targetFolderTokenizer.nextToken());
				strTargetFolder.append("/");
				repositoryConnector.createFolder(strTargetFolder.toString(), true);
			}
		}

		// Encoded as UTF-8 to match the encoding declared in the template's XML declaration.
		repositoryConnector.createResource(new ByteArrayInputStream(wsdl20.getBytes("UTF-8")), "text/xml",
				relativePath, true);

		// ---------------------- Update the ExternalLink of the Service ----------------------

		ExternalLink wsdl20ExternalLink = ServiceHandler.getWSDL20ExternalLink(service);

		// The ExternalLink is changed only in memory; persisting it is left to whoever saves the
		// service.
		wsdl20ExternalLink.setExternalURI(relativePath);
		// The link's name is the file name alone, for example "MyOrg_ZipInfo.wsdl2".
		wsdl20ExternalLink.setName(this.lcm_.createInternationalString(targetFile));

	}

	/**
	 * Generates and returns the service's namespace
	 * 
	 * @param service
	 * @return The service's namespace
	 * @throws JAXRException
	 */
	private String getServiceNamespace(Service service) throws JAXRException {
		String orgName = getOrgNameLocale(service);

		String namespace = DEFAULT_NAMESPACE_HOST + XMLServiceUtil.normalizeUrlPath(orgName) + DEFAULT_NAMESPACE_DOMAIN;

		return namespace;

	}

	/**
	 * Regenerates the non-abstracted WSDL20 for the specified service and the underlying resources, then updates
	 * the WSDL20 in WebDAV. If the service has no valid WSDL20 yet, it is generated and stored.
	 * 
	 * @param service
	 *            The service that the final WSDL is for
	 * @throws Exception
	 * @see #generateWSDL20(Service, String)
	 */
	public void regenerateAndUpdateWSDL20ToWebDAV(Service service) throws Exception {

		if (logger_.isDebugEnabled())
			logger_.debug("regenerateAndUpdateWSDL20ToWebDAV(Service)");

		// prepare the service (i.e. set the namespace, set the endpoint URI etc.)
		this.serviceHandler_.prepareIfScratchService(service, "", "");

		// ---------------------- Get the target location of the WSDL20 from the existing ExternalLink ----------------------

		ExternalLink wsdl20ExternalLink = ServiceHandler.getWSDL20ExternalLink(service);

		// When there is no link or the link has no URI, the WSDL20 is generated and stored from
		// scratch instead.
		if ((wsdl20ExternalLink != null) && RegistryUtil.isNotEmpty(wsdl20ExternalLink.getExternalURI())) {
			String wsdl20Uri = wsdl20ExternalLink.getExternalURI();

			// ---------------------- Generate WSDL20 ----------------------

			// passing the proper baseUrl so that the access URL for schemas will be relative to this XMLService's WSDL20 location
			String wsdl20 = this.generateWSDL20(service, wsdl20Uri);

			// ---------------------- Store WSDL20 ----------------------

			// strip everything up to the WebDAV root to get the repository path
			if (wsdl20Uri.indexOf("/ino:dav/ino:dav") >= 0) {
				wsdl20Uri = wsdl20Uri.substring(wsdl20Uri.indexOf("/ino:dav/ino:dav") + "/ino:dav/ino:dav".length());
			}
			Credentials credentials = new Credentials(this.dbUser_, this.dbPassword_);

			RepositoryConnector repositoryConnector = RepositoryConnectorFactory.newRepositoryConnector(
					this.serviceHandler_.getConnection(), credentials);

			// The stored document at the existing repository path is overwritten; no folders are
			// created on this path.
			repositoryConnector.createResource(new ByteArrayInputStream(wsdl20.getBytes("UTF-8")), "text/xml",
					wsdl20Uri, true);
		} else {
			logger_.warn("Service {" + service.getKey().getId() + "} does not have a valid WSDL20. Generating WSDL20.");

			this.generateAndStoreWSDL20ToWebDAV(service);
		}

	}

	private String getOrgNameLocale(RegistryObject ro) throws JAXRException {
		// This default is used only when the submitting organization has no name.
		String orgName = "SyneNia";
		SyneNiaInternationalString csIntString = (SyneNiaInternationalString) ro.getSubmittingOrganization()
				.getName();
		if (csIntString != null) {
			orgName = csIntString.getLocalStringValue(null).replaceAll(" ", "");
		}
		return orgName;
	}

	public void removeActiveEndpoints(Service service) throws Exception {

		if (logger_.isDebugEnabled())
			logger_.debug("removeActiveEndpoints(" + service + ")");

		// This is matched as literal text, so only endpoint elements written in exactly this form,
		// with a double-quoted address, are found.
		String endpointCatcher = "<wsdl:endpoint address=\"";
		String httpCatcher = "http://\" ";
		String endCatcher = "/>";

		ExternalLink wsdl20ExternalLink = ServiceHandler.getWSDL20ExternalLink(service);

		if ((wsdl20ExternalLink != null) && RegistryUtil.isNotEmpty(wsdl20ExternalLink.getExternalURI())) {
			boolean updated = false;

			String wsdl20Uri = wsdl20ExternalLink.getExternalURI();

			// Get the current WSDL content
			URLWebDAVAccess ua = new URLWebDAVAccess(new URL(wsdl20Uri), this.jaxrAccessor);
			StringBuffer wsdl20Content = WebServiceFileUtils.getContentFromStream(ua.getInputStream());
			String wsdl20 = wsdl20Content.toString();

			// remove every endpoint element whose address is not the empty "http://" one
			int off = 0;
			while (true) {
				off = wsdl20.indexOf(endpointCatcher, off);
				if (off < 0) {
					break;
				}
				String sub = wsdl20.substring(off + endpointCatcher.length());
				if (!sub.startsWith(httpCatcher)) {
					int off2 = wsdl20.indexOf(endCatcher, off);
					// When no closing "/>" follows, the element is left in place and scanning
					// moves on.
					if (off2 > 0) {
						off2 += endCatcher.length();
						wsdl20 = wsdl20.substring(0, off) + wsdl20.substring(off2);
						updated = true;
						// The string has shifted, so the scan restarts from the beginning.
						off = 0;
					}
				}
				// Steps past the current match so the same position is not found again.
				off++;
			}

			if (logger_.isDebugEnabled())
				logger_.debug("removeActiveEndpoints after update, modified: " + updated + "WSDL:\n" + wsdl20);

			// The document is written back only when at least one endpoint was removed.
			if (updated) {
				Credentials credentials = new Credentials(this.dbUser_, this.dbPassword_);
				RepositoryConnector repositoryConnector = RepositoryConnectorFactory.newRepositoryConnector(
						this.serviceHandler_.getConnection(), credentials);
				repositoryConnector.createResource(new ByteArrayInputStream(wsdl20.getBytes("UTF-8")), "text/xml",
						wsdl20Uri, true);
			}

		}
	}

}
