/*
 * Revision handling for registry objects, obtained from SyneNiaRegistryService.getRevisionManager.
 * It reads major and minor versions, sets the minor version, finds the highest version number and
 * reads checkpoint names. It can also restore objects by key and resolve object type names and
 * QNames. Updates go through handleUpdates, with commitUpdates and rollbackUpdates alongside.
 */
package com.synenia.jaxr;

import java.util.Collection;

import javax.xml.namespace.QName;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

public interface SyneNiaRevisionManager {

	/**
	 * Not interchangeable with SyneNiaFindQualifier.REVISION_COLLECTION, which holds the
	 * different value "revisionCollection".
	 */
	public static final String REVISION_COLLECTION = "v.SyneNia";

	public static final String AUTO_VERSION_CONTROL = "tsd:autoVersionControl";

	public boolean isEnabled();

	public boolean getRevisionStatus() throws JAXRException;

	public int getMajorVersion( RegistryObject object ) throws JAXRException;

	public int getMinorVersion( RegistryObject object ) throws JAXRException;

	public void setMinorVersion( RegistryObject object, int minorVersion ) throws JAXRException;

	public int getMaximumVersionNumber( RegistryObject object ) throws JAXRException;

	/**
	 * Finds the highest version from a target key and a type name, for when no RegistryObject
	 * instance is at hand.
	 */
	public int getMaximumVersionNumber( String targetKey, String objectTypeName ) throws JAXRException;

	public String getCheckpointName( RegistryObject object ) throws JAXRException;

	public Collection getObjectsFromQuery( String query ) throws JAXRException;

	public void restoreObjects( Collection keys ) throws JAXRException;

	public void handleUpdates( Collection updates ) throws JAXRException;

	/**
	 * commitUpdates declares any Exception while rollbackUpdates declares none, so callers must
	 * handle the wider failure only when committing.
	 */
	public void commitUpdates() throws Exception;

	public void rollbackUpdates();

	public QName getObjectTypeQName( RegistryObject object ) throws JAXRException;

	public String getObjectTypeName( RegistryObject object ) throws JAXRException;

	public QName getDoctypeName( String namespace ) throws JAXRException;

	public void setCheckpointLabel( Collection<RegistryObject> updates ) throws JAXRException;
}
