/*
 * Builds a graph-node view of a user and gathers its outgoing edges in four fixed steps. The steps
 * are: JAXR associations to ROAdapter targets, Has Role edges, In Group edges and Has Permission
 * edges. Every edge starts at this adapter. The role, group and permission targets receive the
 * same manager and locale, so they can expand in turn. Because targets are only built and not
 * expanded, paths such as user to group to user create no recursion until a caller walks them.
 */
package com.synenia.ia.adapter.ram;

import com.synenia.ia.adapter.ROAdapter;
import com.synenia.ia.model.graph.IAAssociation;
import com.synenia.ia.model.graph.IAObject;
import com.synenia.ia.model.graph.IAType;
import com.synenia.jaxr.infomodel.SyneNiaInternationalString;
import com.synenia.resourceaccess.managers.ResourceAccessManager;
import com.synenia.resourceaccess.resources.SyneNiaGroup;
import com.synenia.resourceaccess.resources.SyneNiaPermission;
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
 * Presents a SyneNiaUser as an IAObject. It is the only adapter that asks the manager for
 * related objects.
 */
public class RAMUserAdapter implements IAObject, RAMAdapter{

	private static final Logger logger = Logger.getLogger(RAMUserAdapter.class);

	private SyneNiaUser csUser;
	private ResourceAccessManager ram;
	private Locale locale;
	
	public RAMUserAdapter(SyneNiaUser csu, ResourceAccessManager ram, Locale locale) {
		this.csUser = csu;
		this.ram = ram;
		this.locale = locale;
	}
	
	public String getID() {
		return this.csUser.getId().replace("\\", "");
	}

	public String getDisplayValue() {
		String dvalue=null;
		
		try {
			dvalue=this.csUser.getDisplayName().getValue();
		} catch (JAXRException jaxre) {
		    // A JAXRException yields the literal text {not_found} rather than null.
		    return "{not_found}";
		}
		return dvalue;
	}

	public IAType getType() {
		// Fixed per class: id com.synenia.resourceaccess.resources.SyneNiaUser, display value
		// SyneNiaUser.
		return new IAType(SyneNiaUser.class.getName(), SyneNiaUser.class.getSimpleName());
	}

	public Collection<IAAssociation> getAssociations() {
		Collection<IAAssociation> assocs = new ArrayList<IAAssociation>();
		
		try{
			//add normal associations
			Collection<Association> jaxrAssocs = this.csUser.getAssociations();
			for(Association assoc:jaxrAssocs){
				// Unlike the group, role and permission adapters, the id comes from the
				// association type's key, with colons removed.
				String assocID = assoc.getAssociationType().getKey().getId().replaceAll(":","");
				// The type name is resolved for this adapter's locale.
				String assocDisplayValue = ((SyneNiaInternationalString)assoc.getAssociationType().getName()).getLocalStringValue(locale);
				IAObject assocSourceObj = this;
				IAObject assocTargetObj = new ROAdapter(assoc.getTargetObject(),locale);
				assocs.add(new IAAssociation(assocID,assocDisplayValue,assocSourceObj,assocTargetObj));
			}						
			
			//add roles association
			Collection<SyneNiaRole> rolesAssocs = this.csUser.getRoles();
			// Role, group and permission edges use fixed ids and English labels that do not depend
			// on the locale.
			for(SyneNiaRole csr: rolesAssocs){
				IAObject assocSourceObj = this;
				IAObject assocTargetObj = new RAMRoleAdapter(csr, this.ram, locale);
				assocs.add(new IAAssociation("hasrole","Has Role",assocSourceObj,assocTargetObj));
			}			
			
		    //add groups association
			Collection<SyneNiaGroup> groupsAssocs = this.ram.getGroupManager().getGroups(this.csUser);
			// Groups are found by asking the group manager about this user. The group adapters
			// built here can lead back to users through their Has User edges, but only when their
			// own associations are read.
			for(SyneNiaGroup csg: groupsAssocs){
				IAObject assocSourceObj = this;
				IAObject assocTargetObj = new RAMGroupAdapter(csg, this.ram, locale);
				assocs.add(new IAAssociation("ingroup","In Group",assocSourceObj,assocTargetObj));
			}	
			
		    //add permissions association
			Collection<SyneNiaPermission> permissionsAssocs = this.csUser.getPermissions();
			for(SyneNiaPermission csp: permissionsAssocs){
				IAObject assocSourceObj = this;
				IAObject assocTargetObj = new RAMPermissionAdapter(csp, this.ram, locale);
				assocs.add(new IAAssociation("haspermission","Has Permission",assocSourceObj,assocTargetObj));
			}				
			
		}catch(JAXRException jaxre){
			// A failure ends collection at that step while earlier edges stay. If the group lookup
			// throws, the list keeps the JAXR and role edges but has no group or permission edges.
			logger.warn("Could not read all associations of user " + getID(), jaxre);
		} catch (SagGeneralSecurityException sgse) {
			logger.warn("Could not read all associations of user " + getID(), sgse);
		}
		return assocs;
	}

	@Override
	public String getDescription() {
		try {
			// Returns null on a JAXRException, not {not_found}.
			return this.csUser.getDescription().getValue();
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
