/*
 * Read-only variant of PersistentQueries that serves every query from one file path given at
 * construction. getQueryInputStream resolves the path to a URL and checks that the file's first
 * element matches the requested query type. It then opens a fresh stream for the caller, so the
 * file is read twice per lookup. All save and delete operations throw
 * UnsupportedOperationException.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.common.FileUtils;
import com.synenia.jaxr.webservice.WebServiceFileUtils;
import com.synenia.jaxr.xml.XMLDocumentAnalyzer;
import com.synenia.util.RepositoryConnector;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.wvcm.WvcmException;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;

public class PersistentFileQueries extends PersistentQueries {
	
	private String queryFilePath;  
	
	public PersistentFileQueries(RepositoryConnector repositoryConnector, Connection connection, PredicateFactory predicateFactory, String queryFilePath) {
		// The superclass receives null as its last argument, and this class keeps the file path
		// itself.
		super(repositoryConnector, connection, predicateFactory, null);
		this.queryFilePath = queryFilePath;
	}

	//This method is used to return InputStream of Query File
	protected InputStream getQueryInputStream(String name, PersistentQuery.QueryType type) throws Exception {
		 // The name argument is not used, so every lookup returns the same file.
		 URL fileURL = FileUtils.getURLFromPath(queryFilePath);
		 verifyQueryFile(fileURL,type);
		 // A new stream, separate from the one read by the check, is returned for the caller to
		 // consume and close.
		 return (fileURL.openStream());
	}

	private void verifyQueryFile(URL fileURL, PersistentQuery.QueryType type) throws Exception {
		// The whole file is read into memory only to find its first element.
		StringBuffer content = WebServiceFileUtils.getContentFromStream(fileURL.openStream());
		XMLDocumentAnalyzer xa = new XMLDocumentAnalyzer(content.toString());
	    String fe = xa.getFirstElement();

	    // First-element names are compared case-insensitively against "predicates", "keywords" and
	    // "xquery". A mismatch, or any other query type, raises a plain Exception.
	    if (type.equals(PersistentQuery.QueryType.PREDICATE) && fe.equalsIgnoreCase("predicates")) {
	    	return;
	    }
	    else if (type.equals(PersistentQuery.QueryType.KEYWORD) && fe.equalsIgnoreCase("keywords")) {
	    	return;
	    }
	    else if (type.equals(PersistentQuery.QueryType.XQUERY) && fe.equalsIgnoreCase("xquery")) {
	    	return;
	    }
	    else{
	    	 throw new Exception("unexpected query type");
	    }
	}
	
	public void saveQuery(PersistentQuery persistentQuery, PersistentQuery.QueryType type, boolean replaceExisting)
														throws QueryExistsException, JAXRException, WvcmException, IOException {
		throw new UnsupportedOperationException();
	}
	
	public void saveQuery(PersistentQuery persistentQuery, PersistentQuery.QueryType type)
														throws QueryExistsException, JAXRException, WvcmException, IOException {
		throw new UnsupportedOperationException();
	}
	
	public void deleteQuery(String name, PersistentQuery.QueryType type) throws JAXRException, WvcmException {
		throw new UnsupportedOperationException();
	}
	
}
