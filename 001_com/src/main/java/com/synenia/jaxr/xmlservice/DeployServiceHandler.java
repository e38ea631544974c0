/*
 * Reads deployment settings through the SyneNia DeploymentManager and caches each in its own
 * field, so only the first call for a setting opens a session, queries the server and closes the
 * session again. Each getter stores a default before querying, so on any exception the error is
 * logged and that default is kept and returned for the life of this handler, with no retry. The
 * setters overwrite a cached value, after which the server is no longer asked.
 * isDeployedToAPIGateway queries on every call and leaves its session open.
 */
package com.synenia.jaxr.xmlservice;

import com.synenia.jaxr.SyneNiaConnection;
import com.zallador.synenia.api.csom.SyneNiaRegistryObject;
import com.zallador.synenia.api.runtime.DeploymentConfig;
import com.zallador.synenia.api.runtime.DeploymentManager;
import com.zallador.synenia.api.runtime.DeploymentSuppressInfo;

import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

public class DeployServiceHandler extends CLLSessionHandler {
	
	public enum SuppressInfo { NO, YES, RELATED };

	private static final Logger logger = Logger.getLogger(DeployServiceHandler.class);

	/**
	 * For each setting field, null means not read yet; any non-null value is treated as cached.
	 */
	private Boolean suppressDeploymentPermission_old    = null;
	private SuppressInfo suppressInfo                   = null;
	private Boolean removeWssPolicies                   = null;
	private Boolean overwriteRuntimeConfiguration       = null;
	
	public DeployServiceHandler(SyneNiaConnection connection) {
		super(connection);
	}
	
	@SuppressWarnings("deprecation")
	public boolean isSuppressDeploymentPermission() {
		if (suppressDeploymentPermission_old == null) {
			// Storing false before the query means a failed query returns false, and later calls
			// do not retry.
			suppressDeploymentPermission_old = false;
			try {
				DeploymentManager deploymentManager = getSession().getDeploymentManager();
				suppressDeploymentPermission_old = deploymentManager.isSuppressDeploymentPermission();
			} catch (Exception e) {
				logger.error("unexpected exception: " + e);
			} finally {
				// Closing in finally keeps no session open between settings; the next getter that
				// needs one opens a new session through getSession.
				closeSession();
			}
		}
		return suppressDeploymentPermission_old.booleanValue();
	}	
	
	public SuppressInfo getSuppressDeploymentPermission() {
		if (suppressInfo == null) {
			// RELATED is the value kept if the deployment manager cannot be reached or throws.
			suppressInfo = SuppressInfo.RELATED;
			try {
				DeploymentManager deploymentManager = getSession().getDeploymentManager();
				DeploymentSuppressInfo dsi = deploymentManager.getSuppressDeploymentPermission();
				if (dsi.equals(DeploymentSuppressInfo.NO));
				// Maps the runtime enum to this class's own enum, constant by constant.
				switch (dsi) {
				case NO:
					suppressInfo = SuppressInfo.NO;
					break;
				case YES:
					suppressInfo = SuppressInfo.YES;
					break;
				case RELATED:
					suppressInfo = SuppressInfo.RELATED;
					break;					
				}
			} catch (Exception e) {
				logger.error("unexpected exception: " + e);
			} finally {	
				closeSession();
			}
		}
		return suppressInfo;
	}
	
	public boolean isRemoveWssPolicies() {
		if (removeWssPolicies == null) {
			removeWssPolicies = false;
			try {
				DeploymentManager deploymentManager = getSession().getDeploymentManager();
				DeploymentConfig config = deploymentManager.getDeploymentConfig();
				removeWssPolicies = config.isRemoveWssPolicies();
			} catch (Exception e) {
				logger.error("unexpected exception: " + e);
			} finally {	
				closeSession();
			}
		}
		return removeWssPolicies;
	}
	
	/**
	 * Once set, isRemoveWssPolicies returns this value without contacting the server.
	 */
	public void setRemoveWssPolicies(boolean removeWssPolicies) {
		this.removeWssPolicies = removeWssPolicies;
	}

	public boolean isOverwriteRuntimeConfiguration() {
		if (overwriteRuntimeConfiguration == null) {
			overwriteRuntimeConfiguration = false;
			try {
				DeploymentManager deploymentManager = getSession().getDeploymentManager();
				DeploymentConfig config = deploymentManager.getDeploymentConfig();
				overwriteRuntimeConfiguration = config.isOverwriteRuntimeConfiguration();
			} catch (Exception e) {
				logger.error("unexpected exception: " + e);
			} finally {	
				closeSession();
			}
		}
		return overwriteRuntimeConfiguration;
	}	
	
	/**
	 * Once set, isOverwriteRuntimeConfiguration returns this value without contacting the server.
	 */
	public void setOverwriteRuntimeConfiguration(boolean overwriteRuntimeConfiguration) {
		this.overwriteRuntimeConfiguration = overwriteRuntimeConfiguration;
	}
	
	public boolean isDeployedToAPIGateway(RegistryObject virtualService) {
		try {
			// The same lazily opened session serves both the key lookup and the deployment query.
			// Any exception, including a JAXRException from the conversion, makes the method
			// return false.
			SyneNiaRegistryObject csomObject = convertToCLLObject(getSession(), virtualService);
			DeploymentManager deploymentManager = getSession().getDeploymentManager();
			return deploymentManager.isServiceDeployedToApiGateway(csomObject);
		} catch (Exception e) {
			logger.error("unexpected exception: " + e);
			return false;
		}
	}

}
