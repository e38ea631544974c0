package com.synenia.jaxr.bpel;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.assettype.AssetTypeManager;
import com.synenia.jaxr.common.AssociationSetter;
import com.synenia.jaxr.common.JAXRBasics;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * 
 * BPEL Association Setter determines the object type of source object and
 * creates the association accordingly.
 * 
 *  
 */
public class BPELAssociationSetter extends AssociationSetter {
	//	 Get the logger
	private static final Logger logger = Logger
			.getLogger(BPELAssociationSetter.class);
	/**
	 * Captured once when the class loads, so changing the log level at runtime does not affect
	 * these debug guards.
	 */
	private static final boolean LOG_DEBUG = logger.isDebugEnabled();

	/**
	 * Constructor
	 * 
	 * @param jaxr
	 *            JAXRAccessor
	 */
	public BPELAssociationSetter(JAXRAccessor jaxr) {
		super(jaxr);
	}

	/**
     * create association
     * of the type Uses between to registry objects and sets the attribute.
     *
     * @param sourceObj source object
     * @param targetObj target objects
     * @return the created Association
     * @throws JAXRException
     */
    public Association setUsesAssociationWithAtt(RegistryObject sourceObj,
            RegistryObject targetObj) throws JAXRException {
        // The association must exist before the attribute can be set on it. The attribute is
        // chosen by the source object's type concept, not the target's.
        Association assoc = super.setUsesAssociation(sourceObj, targetObj);
        // set the attribute of the relationship
        Concept typeConcept = sourceObj.getObjectType();
        if (LOG_DEBUG) {
            logger.debug("setUsesAssociationWithAtt: attribute for type concept ["
                    + JAXRBasics.getJAXRObjectName(typeConcept) + "]");
        }
        // A new AssetTypeManager is built on every call, on the accessor's current connection.
        AssetTypeManager atm = new AssetTypeManager(getJAXR().getConnection());
        atm.setRelationshipAttribute(assoc, typeConcept, "uses");
        return assoc;
    }

    /**
	 * create association
	 * of the type HasParent between to registry objects and sets the attribute.
	 *
	 * @param sourceObj source object
	 * @param targetObj target objects
	 * @return the created Association
	 * @throws JAXRException
	 */
	public Association setHasParentAssociationWithAtt(RegistryObject sourceObj,
	        RegistryObject targetObj) throws JAXRException {
	    Association assoc = super.setHasParentAssociation(sourceObj, targetObj);
	    // set the attribute of the relationship
	    Concept typeConcept = sourceObj.getObjectType();
	    if (LOG_DEBUG) {
            logger.debug("setHasParentAssociationWithAtt: attribute for type concept ["
                    + JAXRBasics.getJAXRObjectName(typeConcept) + "]");
        }
	    AssetTypeManager atm = new AssetTypeManager(getJAXR().getConnection());
	    // Same steps as the Uses variant. Only the relationship label differs.
	    atm.setRelationshipAttribute(assoc, typeConcept, "has parent");
	    return assoc;
	}
}
