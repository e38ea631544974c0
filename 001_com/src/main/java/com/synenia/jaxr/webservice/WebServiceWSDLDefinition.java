/*
 * Wraps one WSDL import as its namespace, location and loaded Definition, and gathers every
 * binding reachable from a definition. getBindings pairs with
 * WebServiceAnalyzer.getAllImportDefinitions, which supplies the wrapped imports whose bindings
 * are merged with the root's own.
 */
package com.synenia.jaxr.webservice;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.WSDLException;

/************************************************************************
 * Class WebServiceWSDLDefinition.
 *
 * Class that encapsulates the WSDL definition elements imported or included at
 * one place in the WSDL hierarchy
 * ************************************************************************/

public class WebServiceWSDLDefinition {
	private Definition definition;
	private String namespace;
	private String wsdlURI;

	public WebServiceWSDLDefinition(Import wsdlImport) throws WSDLException {
		namespace = wsdlImport.getNamespaceURI();
		wsdlURI = wsdlImport.getLocationURI();
		definition = wsdlImport.getDefinition();

        // An import whose document was not loaded is rejected here, so getDefinition on a built
        // instance is never null.
        if (definition == null)
			throw new WSDLException(WSDLException.OTHER_ERROR,
                    "Invalid wsdl reference at " + wsdlURI);
	}

	public Definition getDefinition() {
		return definition;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getWsdlURI() {
		return wsdlURI;
	}

	public static Collection<Binding> getBindings(Definition wsdlDefinition) throws WSDLException {
		// A HashSet, so a binding returned by both the root and an import, or by two imports, is
		// kept once.
		Collection allBindings = new HashSet<Binding>();

		allBindings.addAll(wsdlDefinition.getBindings().values());

		// Each element is cast to WebServiceWSDLDefinition, so the analyzer must return only that
		// type.
		Collection wsdlImports = WebServiceAnalyzer.getAllImportDefinitions(wsdlDefinition);

        Iterator importIter = wsdlImports.iterator();

        while (importIter.hasNext()) {
			WebServiceWSDLDefinition wsdlImport = (WebServiceWSDLDefinition) importIter.next();

			allBindings.addAll(wsdlImport.getDefinition().getBindings().values());
		}

		return allBindings;
	}
}
