/*
 * Provides REST runtime data from SyneNia for JAXR services: which REST stack the deployment uses,
 * and Swagger or OpenAPI documents generated from the stored RESTService object. Each public
 * method uses the inherited lazy session and closes it in a finally block, so every call works on
 * a fresh session. Services are resolved by their JAXR key id; when the stored object is not a
 * RESTService, the document methods return an empty string.
 */
package com.synenia.jaxr.xmlservice;

import com.synenia.jaxr.SyneNiaConnection;
import com.zallador.synenia.api.configurator.RestServiceStack;
import com.zallador.synenia.api.csom.SyneNiaObject;
import com.zallador.synenia.api.csom.SyneNiaObjectManager;
import com.zallador.synenia.api.csom.RESTService;
import com.zallador.synenia.api.exporter.SyneNiaExporter;
import com.zallador.synenia.api.runtime.DeploymentManager;

import java.util.Map;

import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;

public class RestServiceHandler extends CLLSessionHandler {

	private static final Logger logger = Logger.getLogger(RestServiceHandler.class);

	/**
	 * Integer codes returned by getRestServiceStack in place of the runtime enum.
	 */
	public static final int REST_STACK_WSSTACK = 0;
	public static final int REST_STACK_AXISFREE = 1;
		
	private RestServiceStack restServiceStack = null;
	
	
public RestServiceHandler(SyneNiaConnection connection) {
	super(connection);
}

public int getRestServiceStack() {
	// The stack is cached after a successful query; on failure nothing is cached, WSSTACK is
	// returned, and the next call queries again.
	if (restServiceStack == null) {
		try {
			DeploymentManager deploymentManager = getSession().getDeploymentManager();
			restServiceStack = deploymentManager.getRestServiceStack();
		} catch (Exception e) {
			logger.error("Error in getRestServiceStack()", e);
			// default
			return REST_STACK_WSSTACK;
		} finally {
			closeSession();
		}
	}
	// Any value other than AXISFREE maps to WSSTACK.
	return (restServiceStack == RestServiceStack.AXISFREE) ? REST_STACK_AXISFREE : REST_STACK_WSSTACK;
}

public String getSwaggerDocument(Service restService, Map<String, String> schemaImports) throws Exception {
	try {
		RESTService cllRestService = getRESTService(restService);
		if (cllRestService == null) {
			return "";
		}
		// Schema imports are set on the RESTService before export; the one-argument overload
		// passes null.
		cllRestService.setSchemaImports(schemaImports);
		SyneNiaExporter exporter = getSession().getSyneNiaSwaggerExporter();
		String swaggerData = exporter.generateSwaggerData(cllRestService);
		// Only the Swagger output is post-processed; OpenAPI output is returned exactly as
		// generated.
		swaggerData = modifySwaggerContent(swaggerData);
		return swaggerData;
	} finally {
		closeSession();
	}
}

public String getOpenAPIDocument(Service restService) throws Exception {
	try {
		RESTService cllRestService = getRESTService(restService);
		if (cllRestService == null) {
			return "";
		}		
		SyneNiaExporter exporter = getSession().getSyneNiaOpenAPIExporter();
		String swaggerData = exporter.generateSwaggerData(cllRestService);
		return swaggerData;
	} finally {
		closeSession();
	}
}

private String modifySwaggerContent(String swaggerData) {

	if ((swaggerData != null) && (!swaggerData.isEmpty())){
		// replaceAll reads its first argument as a regex, and this pattern has no special
		// characters, so every literal occurrence is replaced; for example "x-examples" : {}
		// becomes "examples" : {}.
		swaggerData = swaggerData.replaceAll("\"x-examples\" :", "\"examples\" :");
	}
	return swaggerData;
}

public String getSwaggerDocument(Service restService) throws Exception {
	return getSwaggerDocument(restService, null);
}


/**
 * Uses the current session without closing it; the public callers close it in their finally
 * blocks.
 */
private RESTService getRESTService(Service service) throws Exception {
	
	RESTService result = null;
	SyneNiaObjectManager objectManager = getSession().getSyneNiaObjectManager();
	SyneNiaObject obj = objectManager.getObject(service.getKey().getId());
	if (obj instanceof RESTService) {
		result = (RESTService) obj;
	}		
	return result;
}

}
