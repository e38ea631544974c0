/*
 * Builds a WSDL 2.0 document as text by plain string substitution into a fixed template, with no
 * XML parser involved. generateWSDL20 expands one subtemplate per schema import, per resource and
 * HTTP method, and per endpoint, and drops each block into its slot in TEMPLATE. It then fills the
 * names shared across the document, and fills the target namespace last. The order matters: blocks
 * go in first so that @interfaceName@ and @bindingName@ inside the expanded lines are filled by
 * the later whole-document replace. The class keeps no state beyond its constants.
 */
package com.synenia.jaxr.xmlservice;

import com.zallador.synenia.commons.util.RegistryUtil;

import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class WSDL20Template {

	private static final Logger logger_ = Logger.getLogger(WSDL20Template.class);

	private static final String TEMPLATE = "<?xml version='1.0' encoding='UTF-8'?>\n"
			+ "<wsdl:description xmlns:wsdl='http://www.w3.org/ns/wsdl' xmlns:whttp='http://www.w3.org/ns/wsdl/http'\n"
			+ "  xmlns:wsdlx='http://www.w3.org/ns/wsdl-extensions' xmlns:xs='http://www.w3.org/2001/XMLSchema'\n"
			+ "  @targetNamespace@>\n" + "  \n" + "  <wsdl:types>\n" + "@importElements@" + "  </wsdl:types>\n"
			+ "  \n" + "  <wsdl:interface name='@interfaceName@'>\n" + "@operationElements@" + "  </wsdl:interface>\n"
			+ "  \n"
			+ "  <wsdl:binding name='@bindingName@' type='http://www.w3.org/ns/wsdl/http' interface='tns:@interfaceName@'>\n"
			+ "@operationReferenceElements@" + "  </wsdl:binding>\n" + "  \n"
			+ "  <wsdl:service name='@serviceName@' interface='tns:@interfaceName@'>\n" + "@endpointElements@"
			+ "  </wsdl:service>\n" + "  \n" + "</wsdl:description>";

	private static final String SUBTEMPLATE_IMPORT_ELEMENTS = "    <xs:import namespace='@schemaNamespace@' schemaLocation='@schemaLocation@' />\n";

	private static final String SUBTEMPLATE_OPERATION_ELEMENTS = "    <wsdl:operation name='@operationName@' pattern='http://www.w3.org/ns/wsdl/in-out'></wsdl:operation>\n";

	/**
	 * Binding-side line, emitted once per HTTP method of a resource. Both ref and whttp:location
	 * carry the resource name. For example, resource "login" with GET and POST gives two lines
	 * that differ only in whttp:method.
	 */
	private static final String SUBTEMPLATE_OPERATION_REFERENCE_ELEMENTS = "    <wsdl:operation ref='tns:@operationName@' whttp:location='@operationName@' whttp:method='@operationHttpMethod@' />\n";

	private static final String SUBTEMPLATE_ENDPOINT_ELEMENTS = "    <wsdl:endpoint name='@endpointName@' binding='tns:@bindingName@' address='@endpointAddress@' />\n";

	/**
	 * Block slot markers must match the text in TEMPLATE exactly. A mismatch leaves the marker in
	 * the output and drops the block.
	 */
	private static final String TEMPLATE_IDENTIFIER_IMPORT_ELEMENTS = "@importElements@";
	private static final String TEMPLATE_IDENTIFIER_OPERATION_ELEMENTS = "@operationElements@";
	private static final String TEMPLATE_IDENTIFIER_OPERATION_REFERENCE_ELEMENTS = "@operationReferenceElements@";
	private static final String TEMPLATE_IDENTIFIER_ENDPOINT_ELEMENTS = "@endpointElements@";

	private static final String TEMPLATE_IDENTIFIER_TARGET_NAMESPACE = "@targetNamespace@";
	private static final String TEMPLATE_IDENTIFIER_SCHEMA_NAMESPACE = "@schemaNamespace@";
	private static final String TEMPLATE_IDENTIFIER_SCHEMA_LOCATION = "@schemaLocation@";
	private static final String TEMPLATE_IDENTIFIER_INTERFACE_NAME = "@interfaceName@";
	private static final String TEMPLATE_IDENTIFIER_OPERATION_NAME = "@operationName@";
	private static final String TEMPLATE_IDENTIFIER_OPERATION_HTTPMETHOD = "@operationHttpMethod@";
	private static final String TEMPLATE_IDENTIFIER_BINDING_NAME = "@bindingName@";
	private static final String TEMPLATE_IDENTIFIER_SERVICE_NAME = "@serviceName@";
	private static final String TEMPLATE_IDENTIFIER_ENDPOINT_NAME = "@endpointName@";
	private static final String TEMPLATE_IDENTIFIER_ENDPOINT_ADDRESS = "@endpointAddress@";

	/**
	 * Generates a wsdl20 by filling in the placeholders of the template. The
	 * result is simply a String output - elements are not created in this method
	 * 
	 * @param schemaImports
	 *            key - value of namespace - location respectively
	 * @param resourceDetails
	 *            key - value of resourceName - set<HttpMethods> respectively
	 * @param endpointDetails
	 *            key - value of endpointName - location respectively
	 * @return The generated wsdl20 in String format
	 */
	public static String generateWSDL20(String serviceNamespace, final Map<String, String> schemaImports,
			final Map<String, Set<HttpMethods>> resourceDetails, final String interfaceName,
			final String bindingName, final String serviceLocalname, final Map<String, String> endpointDetails) {

		if (logger_.isDebugEnabled())
			logger_.debug("generateWSDL20()");

		// Every placeholder substitution uses String.replace, so each placeholder and each value
		// is taken literally. A '$' or '\' in a name, namespace or URL is copied
		// as is.
		String wsdl20 = TEMPLATE;

		// process the schema imports
		StringBuffer importElements = new StringBuffer();
		// Imports come out in the map's iteration order. Because the keys are namespaces, each
		// namespace is imported at most once. An empty map leaves wsdl:types with no children.
		Set<Map.Entry<String, String>> schemaImportsEntrySet = schemaImports.entrySet();
		for (Map.Entry<String, String> schemaImportsEntry : schemaImportsEntrySet) {
			String schemaNamespace = schemaImportsEntry.getKey();
			String schemaLocation = schemaImportsEntry.getValue();
			String temp = SUBTEMPLATE_IMPORT_ELEMENTS.replace(TEMPLATE_IDENTIFIER_SCHEMA_NAMESPACE, schemaNamespace);
			temp = temp.replace(TEMPLATE_IDENTIFIER_SCHEMA_LOCATION, schemaLocation);
			importElements.append(temp);
		}
		wsdl20 = wsdl20.replace(TEMPLATE_IDENTIFIER_IMPORT_ELEMENTS, importElements.toString());

		// process each resource; generate:
		// 1. operation elements - those under
		// <wsdl:interface>/<wsdl:operation>
		// 2. operation reference elements - those under
		// <wsdl:binding>/<wsdl:operation>
		StringBuffer operationElements = new StringBuffer();
		StringBuffer operationReferenceElements = new StringBuffer();
		// Every resource gets exactly one interface operation. A resource with an empty method set
		// still gets that operation but no binding line.
		Set<Map.Entry<String, Set<HttpMethods>>> entrySet = resourceDetails.entrySet();
		for (Map.Entry<String, Set<HttpMethods>> entry : entrySet) {
			String resourceName = entry.getKey();
			Set<HttpMethods> resourceHttpMethods = entry.getValue();

			// process operation elements
			operationElements.append(SUBTEMPLATE_OPERATION_ELEMENTS.replace(TEMPLATE_IDENTIFIER_OPERATION_NAME,
					resourceName));

			// process operation reference elements (one resource can have multiple HTTP methods)
			for (HttpMethods httpMethod : resourceHttpMethods) {
				String httpMethodName = httpMethod.getStringValue();
				// The HTTP method name comes from HttpMethods.getStringValue, and methods appear
				// in the set's iteration order.
				String temp = SUBTEMPLATE_OPERATION_REFERENCE_ELEMENTS.replace(
						TEMPLATE_IDENTIFIER_OPERATION_HTTPMETHOD, httpMethodName);
				temp = temp.replace(TEMPLATE_IDENTIFIER_OPERATION_NAME, resourceName);
				operationReferenceElements.append(temp);
			}

		}
		wsdl20 = wsdl20.replace(TEMPLATE_IDENTIFIER_OPERATION_ELEMENTS, operationElements.toString());
		wsdl20 = wsdl20.replace(TEMPLATE_IDENTIFIER_OPERATION_REFERENCE_ELEMENTS,
				operationReferenceElements.toString());

		// process the endpoints
		StringBuffer endpointElements = new StringBuffer();
		Set<Map.Entry<String, String>> endpointsEntrySet = endpointDetails.entrySet();
		for (Map.Entry<String, String> endpointsEntry : endpointsEntrySet) {
			String endpointName = endpointsEntry.getKey();
			String endpointAddress = endpointsEntry.getValue();
			String temp = SUBTEMPLATE_ENDPOINT_ELEMENTS.replace(TEMPLATE_IDENTIFIER_ENDPOINT_NAME, endpointName);
			temp = temp.replace(TEMPLATE_IDENTIFIER_ENDPOINT_ADDRESS, endpointAddress);
			endpointElements.append(temp);
		}
		// Endpoint names are the map keys, so each endpoint name appears once, in the map's
		// iteration order.
		wsdl20 = wsdl20.replace(TEMPLATE_IDENTIFIER_ENDPOINT_ELEMENTS, endpointElements.toString());

		// process interfaceName & bindingName & serviceLocalname
		wsdl20 = wsdl20.replace(TEMPLATE_IDENTIFIER_INTERFACE_NAME, interfaceName);
		wsdl20 = wsdl20.replace(TEMPLATE_IDENTIFIER_BINDING_NAME, bindingName);
		wsdl20 = wsdl20.replace(TEMPLATE_IDENTIFIER_SERVICE_NAME, serviceLocalname);

		// process the service's namespace
		if (RegistryUtil.isNotEmpty(serviceNamespace)) {
			String nsString = "targetNamespace='" + serviceNamespace + "' xmlns:tns='" + serviceNamespace + "'";
			wsdl20 = wsdl20.replace(TEMPLATE_IDENTIFIER_TARGET_NAMESPACE, nsString);
		} else {
			// Neither pattern contains regex metacharacters, so replaceAll matches the text
			// literally here. The second call strips every "tns:" anywhere in the document,
			// leaving the qualified references unprefixed.
			wsdl20 = wsdl20.replaceAll(TEMPLATE_IDENTIFIER_TARGET_NAMESPACE, "");
			wsdl20 = wsdl20.replaceAll("tns:", ""); // the tns prefix is only declared together with the target namespace
		}

		return wsdl20;

	}

}
