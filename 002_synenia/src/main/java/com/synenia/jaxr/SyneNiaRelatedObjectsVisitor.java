/*
 * A registry object visitor that also exposes a HashSet of objects through getObjects.
 */
package com.synenia.jaxr;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObjectVisitor;

import java.util.HashSet;

public interface SyneNiaRelatedObjectsVisitor extends SyneNiaRegistryObjectVisitor {

	public HashSet getObjects();
}
