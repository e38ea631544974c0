/* Stand-in for the registry server's client API (com.zallador.synenia.api.runtime): deployment settings and the gateway deployment state of services. */
package com.zallador.synenia.api.runtime;

import com.zallador.synenia.api.common.exception.CLLException;
import com.zallador.synenia.api.configurator.RestServiceStack;
import com.zallador.synenia.api.csom.SyneNiaRegistryObject;

import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * Deployment settings of the registry and the deployment state of services.
 * <p>
 * The settings are the stand-in server's configuration, given as system properties:
 * <ul>
 * <li>{@code synenia.deployment.restServiceStack}: WSSTACK (default) or AXISFREE</li>
 * <li>{@code synenia.deployment.suppressPermission}: NO (default), YES or RELATED</li>
 * <li>{@code synenia.deployment.removeWssPolicies}: true or false (default)</li>
 * <li>{@code synenia.deployment.overwriteRuntimeConfiguration}: true or false (default)</li>
 * </ul>
 * A service counts as deployed to an API Gateway when it has an association whose target is an
 * API Gateway object (typed or classified with the API Gateway type).
 */
public class DeploymentManager {

	private static final Logger logger = Logger.getLogger(DeploymentManager.class);

	public static final String PROP_REST_SERVICE_STACK = "synenia.deployment.restServiceStack";
	public static final String PROP_SUPPRESS_PERMISSION = "synenia.deployment.suppressPermission";
	public static final String PROP_REMOVE_WSS_POLICIES = "synenia.deployment.removeWssPolicies";
	public static final String PROP_OVERWRITE_RUNTIME_CONFIGURATION = "synenia.deployment.overwriteRuntimeConfiguration";

	/** Type key of API Gateway objects. */
	private static final String TYPE_KEY_API_GATEWAY = "uddi:2eb37653-2456-11e7-b83d-8e698024ce73";

	public DeploymentManager() {
	}

	public RestServiceStack getRestServiceStack() throws CLLException {
		return parse(RestServiceStack.class, PROP_REST_SERVICE_STACK, RestServiceStack.WSSTACK);
	}

	public DeploymentSuppressInfo getSuppressDeploymentPermission() throws CLLException {
		return parse(DeploymentSuppressInfo.class, PROP_SUPPRESS_PERMISSION, DeploymentSuppressInfo.NO);
	}

	/**
	 * The older yes/no form of {@link #getSuppressDeploymentPermission()}: anything but NO counts
	 * as suppressed.
	 */
	@Deprecated
	public boolean isSuppressDeploymentPermission() throws CLLException {
		return getSuppressDeploymentPermission() != DeploymentSuppressInfo.NO;
	}

	public DeploymentConfig getDeploymentConfig() throws CLLException {
		return new DeploymentConfig(Boolean.getBoolean(PROP_REMOVE_WSS_POLICIES),
				Boolean.getBoolean(PROP_OVERWRITE_RUNTIME_CONFIGURATION));
	}

	/**
	 * True if the service has an association to an API Gateway object.
	 */
	public boolean isServiceDeployedToApiGateway(SyneNiaRegistryObject service) throws CLLException {
		if (service == null) {
			return false;
		}
		try {
			RegistryObject ro = service.getRegistryObject();
			Collection<?> associations = ro.getAssociations();
			if (associations == null) {
				return false;
			}
			for (Object o : associations) {
				RegistryObject target = ((Association) o).getTargetObject();
				if (target != null && isApiGateway(target)) {
					return true;
				}
			}
			return false;
		} catch (JAXRException e) {
			throw new CLLException(e);
		}
	}

	private static boolean isApiGateway(RegistryObject ro) throws JAXRException {
		Concept type = ro.getObjectType();
		if (type != null && type.getKey() != null && TYPE_KEY_API_GATEWAY.equals(type.getKey().getId())) {
			return true;
		}
		Collection<?> classifications = ro.getClassifications();
		if (classifications != null) {
			for (Object o : classifications) {
				Concept c = ((Classification) o).getConcept();
				if (c != null && c.getKey() != null && TYPE_KEY_API_GATEWAY.equals(c.getKey().getId())) {
					return true;
				}
			}
		}
		return false;
	}

	private static <E extends Enum<E>> E parse(Class<E> type, String property, E defaultValue) throws CLLException {
		String value = System.getProperty(property);
		if (value == null || value.trim().isEmpty()) {
			return defaultValue;
		}
		try {
			return Enum.valueOf(type, value.trim().toUpperCase());
		} catch (IllegalArgumentException e) {
			logger.error("Invalid value '" + value + "' of " + property);
			throw new CLLException("Invalid value '" + value + "' of " + property, e);
		}
	}
}
