/*
 * Builds a graph-node view of a role. Its edges come in a fixed order: first the role's JAXR
 * associations, each ending at a new ROAdapter, then one Has Permission edge per permission, each
 * ending at a new permission adapter. Every edge starts at this adapter. Targets are built but not
 * expanded, so further edges are read only when their own getAssociations is called.
 */
package com.synenia.ia.adapter.ram;

import com.synenia.ia.adapter.ROAdapter;
import com.synenia.ia.model.graph.IAAssociation;
import com.synenia.ia.model.graph.IAObject;
import com.synenia.ia.model.graph.IAType;
import com.synenia.jaxr.infomodel.SyneNiaInternationalString;
import com.synenia.resourceaccess.managers.ResourceAccessManager;
import com.synenia.resourceaccess.resources.SyneNiaPermission;
import com.synenia.resourceaccess.resources.SyneNiaRole;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;

import org.apache.log4j.Logger;

/**
 * Presents a SyneNiaRole as an IAObject. The manager is handed on to the permission adapters
 * built for its edges.
 */
public class RAMRoleAdapter implements IAObject, RAMAdapter {

	private static final Logger logger = Logger.getLogger(RAMRoleAdapter.class);

	private SyneNiaRole csRole;
	private ResourceAccessManager ram;
	private Locale locale;
	
	public RAMRoleAdapter(SyneNiaRole csRole, ResourceAccessManager ram, Locale locale) {
		this.csRole = csRole;
		this.ram = ram;
		this.locale = locale;
	}
	
	@Override
	public String getID() {
		// Returned as stored, with colons kept.
		return this.csRole.getId();
	}

	@Override
	public String getDisplayValue() {
		String dvalue=null;
		
		try {
			dvalue=this.csRole.getDisplayName().getValue();
		} catch (JAXRException jaxre) {
		    // A JAXRException yields the literal text {not_found} rather than null.
		    return "{not_found}";
		}
		return dvalue;
	}

	@Override
	public IAType getType() {
		// Fixed per class: id com.synenia.resourceaccess.resources.SyneNiaRole, display value
		// SyneNiaRole.
		return new IAType(SyneNiaRole.class.getName(), SyneNiaRole.class.getSimpleName());
	}

	@Override
	public Collection<IAAssociation> getAssociations() {
		Collection<IAAssociation> assocs = new ArrayList<IAAssociation>();
		
		try{
			//add normal associations
			Collection<Association> jaxrAssocs = this.csRole.getAssociations();
			for(Association assoc:jaxrAssocs){
				// The association's own key with colons removed, so a:b:c becomes abc.
				String assocID = assoc.getKey().getId().replaceAll(":","");
				// The type name is resolved for this adapter's locale.
				String assocDisplayValue = ((SyneNiaInternationalString)assoc.getAssociationType().getName()).getLocalStringValue(locale);
				IAObject assocSourceObj = this;
				IAObject assocTargetObj = new ROAdapter(assoc.getTargetObject(),locale);
				assocs.add(new IAAssociation(assocID,assocDisplayValue,assocSourceObj,assocTargetObj));
			}						
			
		    //add permissions associations
			Collection<SyneNiaPermission> permissionsAssocs = this.csRole.getPermissions();
			// Permission edges use the fixed id haspermission and an English label that does not
			// depend on the locale.
			for(SyneNiaPermission csp: permissionsAssocs){
				IAObject assocSourceObj = this;
				IAObject assocTargetObj = new RAMPermissionAdapter(csp, this.ram, locale);
				assocs.add(new IAAssociation("haspermission","Has Permission",assocSourceObj,assocTargetObj));
			}						
			
		}catch(Exception jaxre){
			// Any exception ends collection at that point while earlier edges stay. If
			// getPermissions fails, the list holds only the JAXR edges.
			logger.warn("Could not read all associations of role " + getID(), jaxre);
		}

		return assocs;
	}

	@Override
	public String getDescription() {
		try {
			// Returns null on a JAXRException, not {not_found}.
			return this.csRole.getDescription().getValue();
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
