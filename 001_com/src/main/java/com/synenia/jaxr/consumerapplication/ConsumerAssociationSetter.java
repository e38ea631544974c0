package com.synenia.jaxr.consumerapplication;

import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.AssociationSetter;
import com.synenia.jaxr.common.CommandLineParameters;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.webservice.WebServiceRegistrator;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Service;

public class ConsumerAssociationSetter {

	public enum Action {
		SET("Set"), REMOVE("Remove"), REASSIGN("Reassign");
		
		private final String action;
		
		Action(String action) { this.action = action; }
		
		public String toString() { return action; }
	};
	
	private JAXRAccessor jaxr;
	private SyneNiaQueryManager qm;
	/**
	 * An empty string means "no error". Validator.isError reads this shared field, so execute must
	 * clear it before any check runs.
	 */
	private String errorReason = "";
	private Action action = Action.SET;
	
	public ConsumerAssociationSetter(JAXRAccessor jaxr) {
		this.jaxr = jaxr;
		this.qm = (SyneNiaQueryManager) jaxr.getQMgr();
	}
	
	/**
	 * Set the action.
	 * @param action The action (SET, REMOVE, or REASSIGN)
	 */
	public void setAction(Action action) { this.action = action; }
	
	/**
	 * Set the error text (if an error occurred).
	 * @param errorText The error text
	 */
	private void setError(String errorText) { errorReason = errorText; }
	
	/**
	 * Retrieve the error text.
	 * @return The error text
	 */
	public String getErrorReason() { return errorReason; }
	
    /**
     * Run the ConsumerAssociationSetter
     * @param appKeyOrName	The application key or name
     * @param srvKeyOrNames	The virtual service key(s) or name(s)
     * @return true if everything is ok (else false)
     * @throws JAXRException
     */
	public boolean execute(String appKeyOrName, Collection<String> srvKeyOrNames) throws JAXRException {
		  
		// init something
		setError("");
		
		SyneNiaRegistryObject application = null;
		Collection<SyneNiaRegistryObject> virtualServices = new ArrayList<SyneNiaRegistryObject>();
		
		// get the application
		if (appKeyOrName.startsWith("uddi:"))
			application = (SyneNiaRegistryObject) qm.getRegistryObject(appKeyOrName);
		else
			application = getSingleNameObject(
					appKeyOrName, "uddi:66719c77-ec2c-11dc-ae08-fff47bb18770");
		if (application == null) {
			// This replaces the "not found" or "ambiguous" text that getSingleNameObject may have
			// set.
			setError("No valid application given");
			return false;	// error occurred
		}
		
		// get virtual services
		for (String srvKeyOrName : srvKeyOrNames) {
			SyneNiaRegistryObject virtualService;
			if (srvKeyOrName.startsWith("uddi:"))
				virtualService = (SyneNiaRegistryObject) qm.getRegistryObject(srvKeyOrName);
			else
				virtualService = getSingleNameObject( 
						srvKeyOrName, "uddi:cd906138-59f5-4d7f-4f5f-6115adfa8d9c");
			// get the virtual service
			if (virtualService == null) {
				setError("No valid virtual service given");
				return false;	// error occurred
			}
			virtualServices.add(virtualService);
		} 
		
		// maintain the Consumes-relationship
		if (action.equals(Action.SET) || action.equals(Action.REMOVE))
			return maintainConsumedRelationship(application, virtualServices);
		else if (action.equals(Action.REASSIGN))
			return reassignConsumedRelationship(application, virtualServices);

		setError("No appropriate action");
		return false;
	}

    /**
     * Set or remove the Consumes-relationship between application and virtual service 
     * @param application		The application to set the relationship to
     * @param virtualServices	The virtual service which is consumed
     * @return	true = success
     * @throws JAXRException
     */
	boolean maintainConsumedRelationship(
			SyneNiaRegistryObject application, Collection<SyneNiaRegistryObject> virtualServices) throws JAXRException {
		
		// must be one VS
		if (virtualServices.size() != 1) {
			setError("Exact one service permitted");
			return false;
		}
		SyneNiaRegistryObject virtualService = virtualServices.iterator().next();
		Validator validator = new Validator(application, virtualServices);
		if (!validator.isError()) {
			// API-key and OAuth2 applications are refused here; only reassign handles them.
			if (validator.isAPIK) {
				setError("API Key / OAUTH2 token not supported");
			} else if (action.equals(Action.REMOVE)) {
				Collection<Association> assocs = JAXRBasics.getTypedAssociations(
						application, "uddi:0beb7510-ef73-11dc-9c78-d34e61e9dd5d");
				Collection<Association> removeAssocs = new ArrayList<Association>();
				for (Association assoc : assocs) {
					// Only consumes-typed associations targeting this service are removed.
					if (virtualService.equals(assoc.getTargetObject()))
						removeAssocs.add(assoc);
				}
				if (!removeAssocs.isEmpty()) {
					application.removeAssociations(removeAssocs);
					saveApplication(application);
					return true;
				}
				setError("Consumes association not given");
			} else if (!application.getAssociatedObjects().contains(virtualService)) {
				// put an association to this service
				ConsumerAssociation ca = new ConsumerAssociation(jaxr, application);
				ca.setConsumedByAssociation((Service) virtualService);
				saveApplication(application);
				return true;
			} else {
				setError("Consumes association already set");
			}
		}
		return false;
	}
	
    /**
     * Remove the existing Consumes-relationship between application and virtual service(s)
     * and set a new one to the virtual service(s)
     * @param application		The application to set the relationship to
     * @param virtualServices	The virtual service which is consumed
     * @return	true = success
     * @throws JAXRException
     */
	boolean reassignConsumedRelationship(
			SyneNiaRegistryObject application, Collection<SyneNiaRegistryObject> virtualServices) throws JAXRException {
		
		Validator validator = new Validator(application, virtualServices);
		if (validator.isError())
			return false;
		
		// check application isDeployed
		if (validator.isDeployed) {
			setError("Action not possible because Application is still deployed");
			return false;
		}
		// assign new targetobject(s)
		if (validator.isAPIK) {
			AssociationSetter as = new AssociationSetter(jaxr);
			// All current values are cleared before the new ones are set, so the result holds only
			// the given services.
			as.resetRelationshipAttributeByKey(application, "uddi:94d5c3f9-eeb6-11e2-ae4b-baecf12f5373");
			as.setRelationshipAttributeByKey(application, virtualServices, "uddi:94d5c3f9-eeb6-11e2-ae4b-baecf12f5373");
		}
		else {
			// remove current associations
			Collection<Association> presentAssociations = JAXRBasics.getTypedAssociations(
					application, "uddi:0beb7510-ef73-11dc-9c78-d34e61e9dd5d");
			// Only consumes-typed associations are dropped; other associations stay. An empty
			// service collection leaves the application with none.
			application.removeAssociations(presentAssociations);
			// associate to new object
			for (SyneNiaRegistryObject virtualService : virtualServices) {
				// One new association per service. For example, two services give two
				// associations.
				ConsumerAssociation ca = new ConsumerAssociation(jaxr, application);
				ca.setConsumedByAssociation((Service) virtualService);
			}	
		}
		saveApplication(application);
		return true;
	}
	
	/**
	 * Succeeds only on exactly one match. Zero or several matches record "<name> not found" or
	 * "<name> ambiguous" and return null.
	 */
	private SyneNiaRegistryObject getSingleNameObject(String name, String typeName) throws JAXRException {
		// get concept from tModelKey 
		Concept concept = (Concept) qm.getRegistryObject(typeName);
		// get objects
		Collection<SyneNiaRegistryObject> apps = JAXRBasics.findClassifiedObjects(qm, name, concept);
		// check name ambiguous
		if (apps.size() == 1)
			return apps.iterator().next();
		String errText = apps.isEmpty() ? "not found" : "ambiguous";
		setError(name + " " + errText);
		return null;
	}
	
	/**
	 * Only the application is passed to saveObjects. All association changes are made on it before
	 * this call.
	 */
	private void saveApplication(SyneNiaRegistryObject application) throws JAXRException {
		  ArrayList<SyneNiaRegistryObject> savedObjects = new ArrayList<SyneNiaRegistryObject>();
		  savedObjects.add(application);
		  jaxr.getLCMgr().saveObjects(savedObjects);
	}
	
	/**
	 * Records problems through the outer setError. isError is true for any error text present,
	 * including text set before construction.
	 */
	class Validator {
		boolean isAPIK;
		boolean isDeployed;
		Validator(SyneNiaRegistryObject application, Collection<SyneNiaRegistryObject> virtualServices) throws JAXRException {
			// check app type
			if (application == null || !application.isClassifiedWith(
					"uddi:66719c77-ec2c-11dc-ae08-fff47bb18770")) {
				setError("No valid application given (" + application + ")");
				// An early return leaves isAPIK and isDeployed false.
				return;
			}
			isAPIK = (application.isClassifiedWith("uddi:ae1bec2b-e3a5-11e2-9d48-a5d6853b3425") || // CCE API-Key aspect id
			 		application.isClassifiedWith("uddi:cb7b53f7-3a18-11e3-b3b9-c5dec021d1c7")); // CCE OAuth2 token aspect id
			// check deployment relationship (to servers)
			Collection<Association> associations = JAXRBasics.getTypedAssociations(
					application, "uddi:7dc955c0-0f80-11dd-9334-d5944079e387");
			if (!associations.isEmpty())
				isDeployed = true;
			// Every service is checked; when several are invalid, the last one's message remains.
			for (SyneNiaRegistryObject virtualService : virtualServices) {
				if (!(virtualService instanceof Service) || 
						!WebServiceRegistrator.isVirtualService((Service) virtualService))
					setError("No valid virtual service given (" + virtualService + ")");
			}
		}
		public boolean isError() {
			return (getErrorReason().length() > 0);
		}
	}
	
	/**
	 * Get the result message.
	 * @param success
	 * @return The result message
	 */
	public String getResultMessage(boolean success) {
		if (success)
			return action.toString()+" function successfully completed";
		else
			return action.toString()+" function failed, reason: "+getErrorReason();
	}

	/**
	 * Main.
	 * @param args Command line arguments.
	 */
	public static void main(String[] args) throws Exception {
		Collection<String> services = new ArrayList<String>();
		String app = null;
		Action action = Action.SET;
		  
		// read the additional arguments
		CommandLineParameters cmdLine = new CommandLineParameters( args );
		args = cmdLine.getRemainArgs();
		if ( args == null ) {
			invalidUsage();
			return;
		}
		int paramCnt = args.length;
		int paramIdx = 0;
		// paramCnt counts the arguments still unread. A later -app overrides an earlier one, -srv
		// may repeat, and the last action flag wins. For example, "-app A -srv S1 -srv S2
		// -reassign" gives app A, services [S1, S2] and REASSIGN.
		while ( paramCnt > 0 ) {
			if ( args[paramIdx].equals( "-app" )) {
				// A value must follow the option; the pre-decrement consumes the option itself.
				if ( --paramCnt <= 0 ) {
					invalidUsage();
					return; 
				}
				app = args[++paramIdx];
				--paramCnt;
				++paramIdx;
			}
			else if ( args[paramIdx].equals( "-srv" )) {
				if ( --paramCnt <= 0 ) {
					invalidUsage();
					return;
				}
				services.add(args[++paramIdx]);
				--paramCnt;
				++paramIdx;
			}
			else if ( args[paramIdx].equals( "-remove" )) {
				--paramCnt;
				++paramIdx;
				action = Action.REMOVE;
			}
			else if ( args[paramIdx].equals( "-set" )) {
				--paramCnt;
				++paramIdx;
				action = Action.SET;
			}
			else if ( args[paramIdx].equals( "-reassign" )) {
				--paramCnt;
				++paramIdx;
				action = Action.REASSIGN;
			}
			else {                                     /* Invalid argument  */
				invalidUsage();
				return;
			}                                          /* Next argument     */
		}                                              /* While arg loop    */

		String dbURL = cmdLine.getDbURL();
		String user = cmdLine.getUser();
		String password = cmdLine.getPassword();

		// Only user is required here; dbURL and password may stay null.
		if (app == null || services.size() == 0 || user == null) {
			invalidUsage();
			return;
		}
		else { // execute the process
			JAXRAccessor jaxr = new JAXRAccessor(dbURL, user, password);
			try {
				ConsumerAssociationSetter consumerAssociationSetter = new ConsumerAssociationSetter(jaxr);
				consumerAssociationSetter.setAction(action);
				boolean result = consumerAssociationSetter.execute(app, services);
				
				System.out.println(consumerAssociationSetter.getResultMessage(result));
			} catch (Exception ex) {
				ex.printStackTrace();
				System.err.println("Error: Exception during ConsumerAssociationSetter: "+ex);
				// The exception is rethrown after printing; finally still closes the connection.
				throw ex;
			} finally {
				jaxr.close();
			}
		} 
	}

	private static void invalidUsage() {
		System.err.println(
				"\nUsage: MaintainConsumerRelationships action [options]\n"
				+ "action:\n"
				+ "-set                 Set the association (default)\n"
				+ "-remove              Remove the association\n"
				+ "-reassign            Reassign the application to new virtual service\n"
				+ "parameters:\n"
				+ "-app <name or key>   The Application / API-Key / OAuth2-token name or key\n"
				+ "-srv <name or key>   The virtual service name or key (for reassign more than 1 service permitted)\n"
				+ CommandLineParameters.getUsage());
	}
	
}
