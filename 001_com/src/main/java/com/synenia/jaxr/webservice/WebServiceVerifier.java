/*
 * Command-line checker that reads a registered web service's WSDL from WebDAV and reports whether
 * it and its imports still resolve and parse. main parses -verify, -verifyall and -o, opens a
 * JAXRAccessor, sets the optional organization filter with setOrg and calls verifyService(String),
 * which checks either one service or all of them through verifyAllServices. Each service goes
 * through two checks in order: the buffered top-level WSDL is analyzed with
 * WebServiceBufferAnalyzer, then verifyWebdav rereads it straight from WebDAV together with every
 * import. On a failure the file at fault is printed with a repair hint and the exception is
 * rethrown. All output goes to standard out, and the accessor is closed in main's finally block.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.CommandLineParameters;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.common.URLAccess;
import com.synenia.jaxr.common.URLAccessFactory;
import com.synenia.jaxr.common.URLWebDAVAccess;
import com.synenia.jaxr.common.WebDAVFolderBasics;
import com.synenia.jaxr.xmlservice.XMLServiceUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.registry.BulkResponse;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Service;

import org.xml.sax.InputSource;

/**
 * This class is for service verification only.
 */

public class WebServiceVerifier {
	/**
	 * Argument value that verifyService(String) treats as "every service"; main stores it for
	 * -verifyall.
	 */
	private static final String ALL_SRV_INDICATOR = "%";
	private JAXRAccessor jaxr;
	/**
	 * Key of the organization whose services verifyAllServices keeps; null means no filtering.
	 * Single-service verification never reads it.
	 */
	private String orgKey;

	public WebServiceVerifier(JAXRAccessor stub) {
		jaxr = stub;
		orgKey = null;
	}

	/**
	 * A null org leaves orgKey unchanged, so no filter applies. Otherwise an exact-name
	 * organization lookup runs; a hit overwrites orgKey with that organization's key. Any
	 * exception from the lookup is swallowed and orgKey keeps its earlier value.
	 */
	public void setOrg(String org) {
		if (org != null) {
			// A "uddi:" value is taken as a key up front, but the name lookup below still runs and
			// replaces it if an organization has that exact name.
			if (org.startsWith("uddi:"))
				orgKey = org;
			try {
				ArrayList findQualifiers = new ArrayList();
				findQualifiers.add("exactNameMatch");
				ArrayList namePatterns = new ArrayList();
				namePatterns.add(org);
				BulkResponse br = jaxr.getQMgr().findOrganizations(
						findQualifiers, namePatterns, null, null, null, null);
				Collection result = br.getCollection();
				// Only the first match is used when several organizations share the name.
				if (!result.isEmpty())
					orgKey = ((RegistryObject) result.iterator().next()).getKey().getId();
			} catch (Exception e) {
			}
		}
	}

	private String getUser() {
		return jaxr.getUser();
	}

	private String getPassword() {
		return jaxr.getPassword();
	}

	/**
	 * Verifies the service with the given key or name, or all services if
	 * "%" is given
	 * 
	 * @param keyOrName
	 *            Key or name of a JAXR Service
	 * @throws Exception
	 */
	public void verifyService(String keyOrName) throws Exception {
		// Uses equals, so keyOrName must not be null.
		if (keyOrName.equals(ALL_SRV_INDICATOR)) {
			verifyAllServices();
			return;
		}

		Service s;

		// A "uddi:" prefix means a registry key; the ClassCastException from a non-Service object
		// propagates to the caller.
		if (keyOrName.startsWith("uddi:"))
			s = (Service) jaxr.getQMgr().getRegistryObject(keyOrName);
		else {
			WebServiceAdministrator wa = new WebServiceAdministrator(jaxr);
			s = wa.findWebServiceByNamespace(keyOrName, null);
		}

		if (s == null) {
			print("service not found");
		} else {
			verifyService(s);
		}
	}

	private void verifyAllServices() throws JAXRException {
		// The registry object under this fixed key is read as a Concept, and every object
		// classified by it is treated as a Service below.
		Concept serviceConcept = (Concept) jaxr.getQMgr().getRegistryObject(
				"uddi:cd906138-59f5-4d7f-4f5f-6115adfa8d9c");
		Collection srvs = JAXRBasics.findClassifiedObjects(jaxr.getQMgr(),
				null, serviceConcept);
		// This count is taken before the organization filter, so it can exceed the "finished"
		// total printed at the end.
		print("Verify " + srvs.size() + " services");
		int errCount = 0;
		int srvCount = 0;

		for (Iterator iter = srvs.iterator(); iter.hasNext();) {
			Service srv = (Service) iter.next();

			try {
				// Services whose submitting organization differs are skipped and counted neither
				// as verified nor as errors.
				if (orgKey != null) {
					String srvOrgKey = srv.getSubmittingOrganization().getKey().getId();

					if (!orgKey.equals(srvOrgKey))
						continue;
				}

				// Counts services that returned without an exception, including those that
				// verifyService skips as XML/REST or as not in WebDAV. A failure is printed and
				// counted, and the loop moves on to the next service.
				verifyService(srv);
				srvCount++;
			} catch (Exception e) {
				print("Error: service verification failed for "
						+ JAXRBasics.getJAXRObjectName(srv) + ":\n  - "
						+ e.toString());
				errCount++;
			}
		}

		print("\nVerification of " + srvCount
				+ " services finished, number of errors: " + errCount);
	}

	/**
	 * Verifies the wsdl and the imported files of the service in webdav.
	 * XML and REST services are ignored.
	 * 
	 * @param jaxrService
	 *            jaxr service object
	 * @throws Exception
	 */
	public void verifyService(Service jaxrService) throws Exception {
		// Only WSDL-based services are checked further; the four XML/REST variants return right
		// after a message, with no exception.
		if (XMLServiceUtil.isRESTService(jaxrService)
				|| XMLServiceUtil.isXMLService(jaxrService)
				|| XMLServiceUtil.isVirtualRESTService(jaxrService)
				|| XMLServiceUtil.isVirtualXMLService(jaxrService)){
			print("Ignore XML/REST service");
			return;
		}

		String serviceWebdavURI = WebServiceRegistrator.getServiceURI(jaxrService);
		if (serviceWebdavURI == null) {
			print("Service wsdl not present");
			return;
		}

		// Services whose WSDL lives outside WebDAV are reported and skipped, because both checks
		// below read from WebDAV.
		if (!WebDAVFolderBasics.isWebDAVAddress(serviceWebdavURI)) {
			print("Service wsdl (" + serviceWebdavURI + ") not in webdav");
			return;
		}

		print("\n----- Verify service: "
				+ JAXRBasics.getJAXRObjectName(jaxrService) + ", key: "
				+ jaxrService.getKey() + " -----");

		// first check that a valid top-level wsdl exists as file and analyze it

		String user = getUser();
		String password = getPassword();
		URL serviceWebdavURL = new URL(serviceWebdavURI);
		// The factory picks the access type for this URL; credentials come from the accessor.
		URLAccess ua = URLAccessFactory.getURLAccess(jaxr, serviceWebdavURL,
				user, password);
		StringBuffer sb = WebServiceFileUtils.getContentFromStream(ua.getInputStream());

		// Replaces the value of the first service name attribute in the buffer, e.g. service
		// name="Orders" becomes service name="V_VERIFY_SRV". A match at offset 0 is not replaced.
		String posServiceName = "service name=\"";
		int o1 = sb.indexOf(posServiceName);

		if (o1 > 0) {
			o1 += posServiceName.length();

			int o2 = sb.indexOf("\"", o1 + 1);

			sb = sb.replace(o1, o2, "V_VERIFY_SRV");
		}

		WsdlImportFileTable wsdlImportFileTable = new WsdlImportFileTable(jaxr);
		// Mode 1 and the original WebDAV path let the analyzer resolve the buffer's relative
		// imports against the service's real location.
		wsdlImportFileTable.setMode(1);
		wsdlImportFileTable.setOrigBaseWebdavPath(serviceWebdavURI);

		try {
			WebServiceBufferAnalyzer regWsdl = new WebServiceBufferAnalyzer(
					sb, null, user, password, wsdlImportFileTable);
			WebServiceWebDAVFileSet fileSet = regWsdl.getWebdavFileSet();

			for (Iterator it = fileSet.iterator(); it.hasNext();) {
				WebServiceWebDAVFile webdavFile = (WebServiceWebDAVFile) it.next();
				String webdavName = WebDAVFolderBasics.getRelativeWebDAVName(webdavFile.getAbsoluteFileURI());

				print("- File [" + webdavFile.getLocalName() + "]  webdav ["
						+ webdavName + "]");
			}
		} catch (Exception e) {
			// Any analysis failure dumps the top-level WSDL from WebDAV before rethrowing, so the
			// caller still sees the original exception.
			writeWebdav(serviceWebdavURI);
			throw e;
		}

		// Runs only when buffer analysis succeeded.
		verifyWebdav(serviceWebdavURI);
	}

	/**
	 * Parses the WSDL at webdavRoot with all its imports through a locator that prints each import
	 * edge. On a WSDLException the file that was resolving the last import is dumped, then the
	 * exception is rethrown.
	 */
	private void verifyWebdav(String webdavRoot) throws Exception {
		print("Import references:");

		// Remembers the parent location of the most recent import request so the catch block can
		// name the file being read when parsing failed.
		class CheckWSDLLocator extends WebServiceWSDLLocator {
			String currentParentLocation = "";

			public CheckWSDLLocator(String wsdlURI, String userName,
					String password) throws FileNotFoundException {
				super(wsdlURI, userName, password);
			}

			public InputSource getImportInputSource(String parentLocation,
					String importLocation) {
				// Set before delegating, so it is already recorded if the superclass call or later
				// parsing fails.
				currentParentLocation = parentLocation;
				WebServiceVerifier.this.print("import: "
						+ WebDAVFolderBasics
								.getRelativeWebDAVName(parentLocation)
						+ "  -->  "
						+ WebDAVFolderBasics.getRelativeWebDAVName(importLocation));
				return super.getImportInputSource(parentLocation,
						importLocation);
			}

			public String getCurrentParentLocation() {
				return currentParentLocation;
			}
		}

		// read the wsdl together with all its imports
		CheckWSDLLocator locator = new CheckWSDLLocator(webdavRoot, getUser(),
				getPassword());
		WSDLFactory wsdlFac = WSDLFactory.newInstance();
		WSDLReader wsdlReader = wsdlFac.newWSDLReader();
		// Verbose output, external DTD loading and external entity resolution are turned off; only
		// references that the locator resolves are read.
		wsdlReader.setFeature("javax.wsdl.verbose", false);
		wsdlReader.setFeature(
				"http://apache.org/xml/features/nonvalidating/load-external-dtd",
				false);
		wsdlReader.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
		wsdlReader.setFeature(
				"http://xml.org/sax/features/external-parameter-entities",
				false);

		try {
			wsdlReader.readWSDL(locator);
			print("Service successfully checked");
		} catch (WSDLException we) {
			// Prints the last file that was resolving an import, or the root if none was requested.
			String parent = locator.getCurrentParentLocation();
			writeWebdav(parent.length() > 0 ? parent : webdavRoot);
			throw we;
		}
	}

	private void writeWebdav(String absoluteWebdavFile) throws IOException {
		URL webdavURL = new URL(absoluteWebdavFile);
		// Reads through URLWebDAVAccess directly rather than the factory used in verifyService.
		URLWebDAVAccess webdavAccess = new URLWebDAVAccess(webdavURL, jaxr);
		StringBuffer webdavContent = WebServiceFileUtils.getContentFromStream(webdavAccess.getInputStream());
		String localName = WebServiceFileUtils.getLocalFilename(absoluteWebdavFile);

		print("\nErrors detected in webdav file: " + localName + "\n");
		print(webdavContent.toString());
		print("\nRepair hint: extract the file content to a file named \""
				+ localName + "\" and try to reattach it to");
		print("the appropriate asset. Alternatively select the absolute webdav path for reattaching.");

		// The hint depends only on the file extension: ".xsd" files get the schema hint, all
		// others the WSDL hint.
		if (localName.endsWith(".xsd"))
			print("For XML Schema assets, for instance, switch to the Details page and select Attach of schema file.\n");
		else
			print("For Service assets, for instance, select the Attach WSDL action.\n");
	}

	private void print(String txt) {
		System.out.println(txt);
	}

	/**
	 * Connection options are taken out by CommandLineParameters; the remaining arguments are
	 * scanned here. Example: "-verifyall -o org1" gives paramCnt 3; -verifyall leaves 2 at index
	 * 1, and -o decrements to 1, reads args[2] = "org1" and ends at 0. The last -verify or
	 * -verifyall given wins.
	 */
	public static void main(String[] args) throws Exception {
		String serviceName = null;
		String org = null;
		CommandLineParameters cmdLine = new CommandLineParameters(args);
		
		args = cmdLine.getRemainArgs();
		
		if (args == null)
			invalidUsage();

		int paramCnt = args.length;
		int paramIdx = 0;

		// paramCnt counts unread arguments and paramIdx points at the next one; options that take
		// a value check that one is left before reading it.
		while (paramCnt > 0) {
			if (args[paramIdx].equals("-verify")) {
				if (--paramCnt <= 0)
					invalidUsage();
				paramIdx++;
				serviceName = args[paramIdx];
				paramCnt--;
				paramIdx++;
			} else if (args[paramIdx].equals("-verifyall")) {
				serviceName = ALL_SRV_INDICATOR;
				paramCnt--;
				paramIdx++;
			} else if (args[paramIdx].equals("-o")) {
				if (--paramCnt <= 0)
					invalidUsage();
				paramIdx++;
				org = args[paramIdx];
				paramCnt--;
				paramIdx++;
			} else {
				invalidUsage();
			}
		}

		// At least one of -verify or -verifyall is required; -o alone is rejected.
		if (serviceName == null)
			invalidUsage();

		String dbURL = cmdLine.getDbURL();
		String user = cmdLine.getUser();
		String password = cmdLine.getPassword();
		JAXRAccessor jaxr = new JAXRAccessor(dbURL, user, password);

		try {
			WebServiceVerifier wvf = new WebServiceVerifier(jaxr);
			wvf.setOrg(org);
			wvf.verifyService(serviceName);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Error: Exception during WebServiceVerifier: " + e);
			throw e;
		} finally {
			jaxr.close();
		}
	}

	/**
	 * Always throws, so each call ends main with the usage text as the exception message.
	 */
	private static void invalidUsage() {
		throw new IllegalArgumentException(
				"usage: WebServiceVerifier [options]\noptions:"
						+ "\n-verify <key or name>  verify the service with resources (objects and webdav)"
						+ "\n-verifyall             verify all services" 
						+ "\n-o <organization>      organization name or key (only with -verifyall)\n"
						+ CommandLineParameters.getUsage());
	}
}
