package com.synenia.jaxr.assettype;

import com.synenia.jaxr.type.SyneNiaFileAttribute;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Association;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;

/**
 * FileAttribute is a class that captures XML schema information about file attribute that is
 * stored on the registry server file system.<br><br>
 *   FileAttribute instances can be created using the {@link AssetTypeUpdater} class.<br><br>
 *   To retrieve FileAttribute instances from an AssetType
 * use the {@link AssetType#getAttributesByDataType AssetType.getAttributesByDataType}
 * method passing in <code>DATA_TYPE_FILE</code> as the <code>dataTypes</code> parameter.<br><br>
 *   To retrieve FileAttribute instances from an Asset use the {@link Asset#getAttributeValues Asset.getAttributeValues}
 * method and specify <code>DATA_TYPE_FILE</code> as the <code>dataTypes</code> parameter.<br><br>
 */

public class FileAttribute extends AssociationAttribute {

    private BusinessQueryManager m_bqm = null;

    private String attributeKey = null;

    private SyneNiaFileAttribute syneNiaFileAttribute = null;

    /**
     * Constructs a new FileAttribute using the specified Association.
     * @param  fileAttribute an Association instance.
     * @param conn an existing SyneNia Connection object
     */

    public FileAttribute(Association fileAttribute, Connection conn) {
        // The Association form leaves attributeKey and syneNiaFileAttribute null, so
        // getNativeAttribute returns null and isUsed returns false.
        super(fileAttribute, conn);
        // A failure here only prints the trace; the object is built with m_bqm null.
        try {
            m_bqm = conn.getRegistryService().getBusinessQueryManager();
        } catch (JAXRException e) {
            e.printStackTrace();
        }

    }

    /**
     * Constructs a new FileAttribute using the syneNiaFileAttribute file attribute.
     * @param  fileAttribute a SyneNia FileAttribute instance.
     * @param conn an existing SyneNia Connection object
     */
    public FileAttribute(SyneNiaFileAttribute fileAttribute, Connection conn)  throws JAXRException {
        // Here a failure to get the query manager is thrown to the caller.
        super(fileAttribute, conn);
        m_bqm = conn.getRegistryService().getBusinessQueryManager();

        attributeKey = fileAttribute.getAttributeKey();
        this.syneNiaFileAttribute = fileAttribute;
    }

    /**
     * Gets the data type of this attribute.  This method returns <code>"File"</code>.
     */
    public String getDataType() {
        return "File";
    }

    /**
     * returns true if this FileAttribute is in use, false otherwise.
     */

    public  boolean isUsed() throws JAXRException {
        boolean isUsed;
        if (syneNiaFileAttribute != null) {
            // an attribute without a key is not in use
            isUsed = syneNiaFileAttribute.getAttributeKey() == null ? false
                    : syneNiaFileAttribute.isUsed();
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
        if (attributeKey != null) {
            // Without a key no registry lookup happens and null is returned.
            object = (Association) m_bqm.getRegistryObject(attributeKey, "Association");
        }
        return object;
    }


    /**
     * Gets SyneNiaFileAttribute
     * @return : SyneNiaFileAttribute object
     */
    public Object getSyneNiaAttribute() {
        return syneNiaFileAttribute;
    }


    /**
     * Collects the asset's external links whose attributeKey slot equals this attribute's key. The
     * key is compared directly, with no registry lookup per link, so a link carrying the slot
     * matches only when attributeKey is non-null. An asset with no matching links yields an empty list.
     */
    public Collection<ExternalLink> getAttributeValues(RegistryObject asset) throws JAXRException {

        Collection<ExternalLink> result = new ArrayList<ExternalLink>();
        for (ExternalLink el : (Collection<ExternalLink>) asset.getExternalLinks()) {
            Slot slot = el.getSlot("{http://namespaces.SyneNia.com/Schema}attributeKey");

            if (slot != null) {
                // Only the first slot value counts; an empty slot throws NoSuchElementException.
                String attributeKey = (String)slot.getValues().iterator().next();
                if (this.attributeKey != null && this.attributeKey.equals(attributeKey)) {
                    result.add(el);
                }
            }

        }
        return result;
    }

    public boolean isSystemDefined() throws JAXRException {
        return false;
    }

    /**
     * Equality and hashing are left to AssociationAttribute.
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
