package com.synenia.jaxr.assettype;

import com.synenia.jaxr.type.SyneNiaClassificationAttribute;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;

/**
 * ClassificationAttribute captures XML schema information about a classification attribute.<br><br>
 * ClassificationAttribute instances can be created using the {@link AssetTypeUpdater} class.<br> <br>
 * <p/>
 * In order to retrieve ClassificationAttribute instances from an existing AssetType use the {@link AssetType#getAttributesByDataType AssetType.getAttributesByDataType} method
 * passing in <code>DATA_TYPE_CLASSIFICATION</code> as the <code>dataTypes</code> parameter.<br> <br>
 * <p/>
 * In order to retrieve ClassificationAttribute instances from an asset use the {@link Asset#getAttributeValues Asset.getAttributeValues}<br> and
 * specify <code>DATA_TYPE_CLASSIFICATION</code> as the <code>dataTypes</code> parameter.<br> <br>
 * <p/>
 */

public class ClassificationAttribute extends AssociationAttribute {

    /**
     * Used only by getNativeAttribute to fetch the attribute's Association by its key.
     */
    private BusinessQueryManager m_bqm = null;

    private String attributeKey = null;
    private SyneNiaClassificationAttribute syneNiaClassificationAttribute = null;

    /**
     * Constructs a new ClassificationAttribute using the specified Association.
     *
     * @param classificationAttribute a Native Association instance.
     * @param conn                    an existing SyneNia Connection object.
     */

    public ClassificationAttribute(Association classificationAttribute, Connection conn) {

        // The Association-based form leaves attributeKey and syneNiaClassificationAttribute
        // null, so getNativeAttribute returns null and isUsed returns false. The default value and
        // taxonomy accessors need an instance built from a SyneNiaClassificationAttribute.
        super(classificationAttribute, conn);
        // If the query manager cannot be obtained, the trace is printed, construction still
        // succeeds and m_bqm stays null.
        try {
            m_bqm = conn.getRegistryService().getBusinessQueryManager();
        } catch (JAXRException e) {
            e.printStackTrace();
        }

    }

    /**
     * Constructs a new ClassificationAttribute using the syneNiaClassificationAttribute classification attribute.
     *
     * @param classificationAttribute a syneNia ClassificationAttribute instance.
     * @param conn                    existing SyneNia Connection object.
     */
    public ClassificationAttribute(SyneNiaClassificationAttribute classificationAttribute, Connection conn)
            throws JAXRException {
        // Unlike the Association form, a failure to get the query manager is thrown to the caller
        // here.
        super(classificationAttribute, conn);

        m_bqm = conn.getRegistryService().getBusinessQueryManager();
        attributeKey = classificationAttribute.getAttributeKey();
        this.syneNiaClassificationAttribute = classificationAttribute;
    }

    /**
     * Returns that data type of this ClassificationAttribute.
     * This method returns <code>"Classification"</code>.
     */

    public String getDataType() {
        return "Classification";
    }

    /**
     * Sets the default value of this attribute.
     */

    public void setDefaultValue(Object value) throws Exception {

        syneNiaClassificationAttribute.setDefaultValue(value);
    }

    /**
     * Gets the default value of this attribute.
     */
    public Object getDefaultValue() throws JAXRException {

        return syneNiaClassificationAttribute.getDefaultValue();
    }

    /**
     * Gets the classification scheme associated with this attribute.
     */
    public ClassificationScheme getClassificationScheme() throws JAXRException {
        return syneNiaClassificationAttribute.getTaxonomy();
    }

    /**
     * Sets the classification scheme associated with this attribute.
     */

    public void setClassificationScheme(ClassificationScheme taxonomy) throws JAXRException {
        syneNiaClassificationAttribute.setTaxonomy(taxonomy);
    }

    /**
     * Reports false when there is no SyneNia attribute or it has no key; only a keyed attribute
     * asks the registry.
     */
    public boolean isUsed() throws JAXRException {
        boolean isUsed;
        if (syneNiaClassificationAttribute != null) {
            // an attribute without a key is not in use
            isUsed = syneNiaClassificationAttribute.getAttributeKey() == null ? false
                    : syneNiaClassificationAttribute.isUsed();
        } else {
            isUsed = false;
        }
        return isUsed;
    }

    /**
     * Gets native Association
     */
    public Object getNativeAttribute() throws JAXRException {
        Object object = null;
        // Without a key there is nothing to look up, so null is returned.
        if (attributeKey != null) {
            object = (Association) m_bqm.getRegistryObject(attributeKey, "Association");
        }
        return object;
    }


    /**
     * Gets syneNiaClassificationAttribute object
     */
    public Object getSyneNiaAttribute() {
        return syneNiaClassificationAttribute;
    }


    /**
     * Collects the asset's classifications whose attributeKey slot names this attribute's
     * Association id. Classifications without the slot are skipped; an asset with none yields an
     * empty list. The Association is fetched again for every classification carrying the slot, and
     * an instance without a key cannot match any.
     */
    public Collection<Classification> getAttributeValues(RegistryObject asset) throws JAXRException {

        Collection<Classification> result = new ArrayList<Classification>();
        for (Classification cl : (Collection<Classification>) asset.getClassifications()) {
            Slot slot = cl.getSlot("{http://namespaces.SyneNia.com/Schema}attributeKey");
            if (slot != null) {
                // Only the first slot value is compared; a slot with no values throws
                // NoSuchElementException.
                String attributeKey = (String) slot.getValues().iterator().next();
                Association nativeAttribute = (Association) getNativeAttribute();
                if (nativeAttribute != null && nativeAttribute.getKey().getId().equals(attributeKey)) {
                    result.add(cl);
                }

            }


        }
        return result;
    }

    public boolean isSystemDefined() throws JAXRException {
        return false;
    }

    /**
     * Equality and hashing both come from AssociationAttribute; the identity test only
     * short-circuits.
     */
    public boolean equals(Object other) {
        if (this == other)
            return true;

        return super.equals(other);
    }

    public int hashCode() {
        return super.hashCode();
    }

}
