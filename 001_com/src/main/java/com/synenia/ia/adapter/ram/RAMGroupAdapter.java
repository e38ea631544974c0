/*
 * Builds a graph-node view of a group. The simple accessors read the group's id, display name and
 * description, and getAssociations assembles its outgoing edges. Edges come in a fixed order: the
 * group's JAXR associations, then one Has Role edge per role, then one Has User edge per user.
 * Every edge has this adapter as its source. Each target is a new adapter that is built but not
 * expanded, so its own edges are read only when a caller asks for them.
 */
package com.synenia.ia.adapter.ram;

import com.synenia.ia.adapter.ROAdapter;
import com.synenia.ia.model.graph.IAAssociation;
import com.synenia.ia.model.graph.IAObject;
import com.synenia.ia.model.graph.IAType;
import com.synenia.jaxr.infomodel.SyneNiaInternationalString;
import com.synenia.resourceaccess.managers.ResourceAccessManager;
import com.synenia.resourceaccess.resources.SyneNiaGroup;
import com.synenia.resourceaccess.resources.SyneNiaRole;
import com.synenia.resourceaccess.resources.SyneNiaUser;
import com.zallador.security.jaas.principals.SagGeneralSecurityException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;

import org.apache.log4j.Logger;

/**
 * Presents a SyneNiaGroup as an IAObject. The manager is handed on to the role and user
 * adapters built for its edges.
 */
public class RAMGroupAdapter implements IAObject, RAMAdapter {

	private static final Logger logger = Logger.getLogger(RAMGroupAdapter.class);

	private SyneNiaGroup csGroup;
	private ResourceAccessManager ram;
	private Locale locale;
	
	public RAMGroupAdapter(SyneNiaGroup csGroup, ResourceAccessManager ram, Locale locale) {
		this.csGroup = csGroup;
		this.ram = ram;
		this.locale = locale;
	}
	
	/**
	 * Falls back to the literal text {not_found} when the display name cannot be read, unlike
	 * getDescription, which yields null.
	 */
	public String getDisplayValue() {
		String dvalue=null;
		
		try {
			dvalue=this.csGroup.getDisplayName().getValue();
		} catch (JAXRException jaxre) {
		    return "{not_found}";
		}
		return dvalue;
	}

	@Override
	public String getID() {
		// Returned as stored, with colons kept, unlike the association ids.
		return this.csGroup.getId();
	}

	@Override
	public IAType getType() {
		// Fixed per class and independent of the wrapped group: for example, id
		// com.synenia.resourceaccess.resources.SyneNiaGroup with display value SyneNiaGroup.
		return new IAType(SyneNiaGroup.class.getName(), SyneNiaGroup.class.getSimpleName());
	}

	@Override
	public Collection<IAAssociation> getAssociations() {
		Collection<IAAssociation> assocs = new ArrayList<IAAssociation>();
		
		try{
			//add normal associations
			Collection<Association> jaxrAssocs = this.csGroup.getAssociations();
			for(Association assoc:jaxrAssocs){
				// The id is the association's own key with colons removed, so a:b:c becomes abc.
				// The user adapter uses the association type's key instead.
				String assocID = assoc.getKey().getId().replaceAll(":","");
				// The type name is resolved for this adapter's locale. A name that is not a
				// SyneNiaInternationalString raises ClassCastException, which neither catch below
				// handles.
				String assocDisplayValue = ((SyneNiaInternationalString)assoc.getAssociationType().getName()).getLocalStringValue(locale);
				IAObject assocSourceObj = this;
				IAObject assocTargetObj = new ROAdapter(assoc.getTargetObject(),locale);
				assocs.add(new IAAssociation(assocID,assocDisplayValue,assocSourceObj,assocTargetObj));
			}						
			
		    //add roles associations
			Collection<SyneNiaRole> rolesAssocs = this.csGroup.getRoles();
			// Role and user edges carry fixed ids and English labels that do not depend on the
			// locale.
			for(SyneNiaRole csr: rolesAssocs){
				IAObject assocSourceObj = this;
				IAObject assocTargetObj = new RAMRoleAdapter(csr, this.ram, locale);
				assocs.add(new IAAssociation("hasrole","Has Role",assocSourceObj,assocTargetObj));
			}						
			
			//add user association
			Collection<SyneNiaUser> usersAssocs = this.csGroup.getUsers();
			for(SyneNiaUser csu: usersAssocs) {
				IAObject assocSourceObj = this;
				IAObject assocTargetObj = new RAMUserAdapter(csu, this.ram, locale);
				assocs.add(new IAAssociation("hasuser","Has User",assocSourceObj,assocTargetObj));
			}						
			
		}catch(JAXRException jaxre){
			// A failure ends collection at that step, but edges added earlier stay. If reading the
			// roles fails, the list holds only the JAXR edges and no role or user edges.
			logger.warn("Could not read all associations of group " + getID(), jaxre);
		} catch (SagGeneralSecurityException sgse) {
			logger.warn("Could not read all associations of group " + getID(), sgse);
		}
		return assocs;
	}

	@Override
	public String getDescription() {
		try {
			// Returns null on a JAXRException, not the {not_found} text used for the display name.
			return this.csGroup.getDescription().getValue();
		} catch (JAXRException e) {
			return null;
		}
	}	
	
	@Override
	public String getVersion() {
		//nothing to do
		return "";
	}
	
	@Override
	public String getOwner() {
		//nothing to do
		return "";
	}
	
	@Override
	public String getImageURL() {
		return "";
	}

	@Override
	public String getDecorationURL() {
		return "";
	}
	
}
