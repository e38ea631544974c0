package com.synenia.jaxr.infomodel;

import java.util.Collection;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Slot;

/**
 *
 * This is the corresponding interface to the JAXR Slot.
 *
 */
public interface SyneNiaSlot extends Slot {
    /**
     * For local slots this method returns a collection of objects with the appropriate
     * types. Depending on the datatype this will be a collection of either Strings, Dates/Times,
     * RegistryObjects, AddressSpaceFiles or RichTexts.
     * @return a collection of typed objects
     */
    public Collection getTypedValues() throws JAXRException;
}
