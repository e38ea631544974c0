package com.synenia.jaxr.type;

/**
 * Marker subtype with no members; SyneNiaTypeDescription.getJaxrAttributes returns it.
 */
public interface SyneNiaJaxrAttribute extends SyneNiaAttribute {
}
