/*
 * Builds a graph-node view of a permission from its id, display name, description and JAXR
 * associations. Every edge starts at this adapter and ends at a new ROAdapter over the association
 * target. A permission node therefore leads only to registry-object nodes, never to role, group or
 * user adapters. Failures while reading are logged and yield a shorter list rather than an
 * exception.
 */
package com.synenia.ia.adapter.ram;

import com.synenia.ia.adapter.ROAdapter;
import com.synenia.ia.model.graph.IAAssociation;
import com.synenia.ia.model.graph.IAObject;
import com.synenia.ia.model.graph.IAType;
import com.synenia.jaxr.infomodel.SyneNiaInternationalString;
import com.synenia.resourceaccess.managers.ResourceAccessManager;
import com.synenia.resourceaccess.resources.SyneNiaPermission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;

import org.apache.log4j.Logger;

/**
 * Presents a SyneNiaPermission as an IAObject. Unlike roles and users, it yields only its JAXR
 * associations.
 */
public class RAMPermissionAdapter implements IAObject, RAMAdapter {

	private static final Logger logger = Logger.getLogger(RAMPermissionAdapter.class);

	private SyneNiaPermission csPermission;
	private Locale locale;
	
	public RAMPermissionAdapter(SyneNiaPermission csPermission, ResourceAccessManager ram, Locale locale) {
		this.csPermission = csPermission;
		this.locale = locale;
	}

	@Override
	public String getID() {
		// Returned as stored, with colons kept.
		return this.csPermission.getId();
	}
	
	@Override
	public String getDisplayValue() {
		String dvalue=null;
		
		try {
			dvalue=this.csPermission.getDisplayName().getValue();
		} catch (JAXRException jaxre) {
		    // A JAXRException yields the literal text {not_found} rather than null.
		    return "{not_found}";
		}
		return dvalue;
	}

	@Override
	public IAType getType() {
		// Fixed per class: id com.synenia.resourceaccess.resources.SyneNiaPermission, display
		// value SyneNiaPermission.
		return new IAType(SyneNiaPermission.class.getName(), SyneNiaPermission.class.getSimpleName());
	}

	@Override
	public Collection<IAAssociation> getAssociations() {
		Collection<IAAssociation> assocs = new ArrayList<IAAssociation>();
		
		try{
			//add normal associations
			Collection<Association> jaxrAssocs = this.csPermission.getAssociations();
			for(Association assoc:jaxrAssocs){
				// The association's own key with colons removed, so a:b:c becomes abc.
				String assocID = assoc.getKey().getId().replaceAll(":","");
				// The type name is resolved for this adapter's locale.
				String assocDisplayValue = ((SyneNiaInternationalString)assoc.getAssociationType().getName()).getLocalStringValue(locale);
				IAObject assocSourceObj = this;
				IAObject assocTargetObj = new ROAdapter(assoc.getTargetObject(),locale);
				assocs.add(new IAAssociation(assocID,assocDisplayValue,assocSourceObj,assocTargetObj));
			}			
		}catch(Exception jaxre){
			// Any exception, including a failed cast of the type name, ends the loop. Edges read
			// before it are kept and the rest are dropped after this warning.
			logger.warn("Could not read all associations of permission " + getID(), jaxre);
		}
		return assocs;
	}

	@Override
	public String getDescription() {
		try {
			// Returns null on a JAXRException, unlike the {not_found} fallback of getDisplayValue.
			return this.csPermission.getDescription().getValue();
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
