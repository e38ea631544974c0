package com.synenia.jaxr;

import com.synenia.jaxr.security.InstanceLevelPermissionSet;
import com.synenia.jaxr.security.InstanceLevelPrivilege;
import com.synenia.jaxr.type.SyneNiaBaseTypeDescription;
import com.synenia.jaxr.type.SyneNiaTypeDescription;
import com.synenia.jaxr.type.SyneNiaVirtualTypeDescription;

import java.util.Arrays;
import java.util.Collection;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.FindQualifier;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.User;

/**
 * Business query manager with SyneNia finders, type descriptions, WebDAV permission lookups and
 * query builders.
 */
public interface SyneNiaQueryManager extends BusinessQueryManager {

	/**
	 * These shared lists come from Arrays.asList and have a fixed size. add or remove throws
	 * UnsupportedOperationException, but set would change the constant for every caller, so pass
	 * them only where they are read.
	 */
	public final static Collection<String> EXACT_NAME_QUALIFIER = Arrays.asList( new String[]{FindQualifier.EXACT_NAME_MATCH} );
	/**
	 * Exact name match with both implicit sorts switched off, so results are not sorted implicitly
	 * by name or date.
	 */
	public final static Collection<String> EXACT_NAME_NO_SORT_QUALIFIER = Arrays.asList( new String[]{
			FindQualifier.EXACT_NAME_MATCH, SyneNiaFindQualifier.NO_IMPLICIT_SORT_BY_NAME,
			SyneNiaFindQualifier.NO_IMPLICIT_SORT_BY_DATE} );
	public final static Collection<String> NO_SORT_QUALIFIER = Arrays.asList( new String[]{
			SyneNiaFindQualifier.NO_IMPLICIT_SORT_BY_NAME, SyneNiaFindQualifier.NO_IMPLICIT_SORT_BY_DATE} );
	/**
	 * A single "%" pattern, the JAXR name wildcard. Passing it as the name pattern matches every
	 * name of the given types.
	 */
	public final static Collection<String> ANY_NAME_PATTERN = Arrays.asList( new String[]{"%"} );

	public BulkResponse findObjects( Collection classificationSchemes, Collection classificationValues, Collection qualifiers ) throws JAXRException;

	/**
	 * These two overloads differ only in taking one name pattern or a collection of patterns.
	 */
	public BulkResponse findObjects( Collection objectTypes, String namePattern, Collection classifications, Collection specifications, Collection externalLinks, Collection qualifiers, Collection slotFilters ) throws JAXRException;

	public BulkResponse findObjects( Collection objectTypes, Collection namePattern, Collection classifications, Collection specifications, Collection externalLinks, Collection qualifiers, Collection slotFilters ) throws JAXRException;

	/**
	 * Here the qualifiers are one String plus a comment String, not a Collection as in the
	 * overloads above.
	 */
	public BulkResponse findObjects( Collection objectTypes, String namePattern, String comment, String qualifiers ) throws JAXRException;

	public BulkResponse findObjects( Collection objectTypes, Collection namePatterns, String comment, String qualifiers ) throws JAXRException;

	public BulkResponse findObjectsByAssociation( Collection associationTypes, String associatedObject, String direction, Collection qualifiers ) throws JAXRException;

	/**
	 * Typed variant: direction is a collection and qualifiers are Concepts. In the overload above,
	 * direction is a single String.
	 */
	public BulkResponse findObjectsByAssociation( Collection<String> associationTypes, String associatedObject, Collection<String> direction, Collection<Concept> qualifiers ) throws JAXRException;

	public BulkResponse findUsers( Key key ) throws JAXRException;

	public BulkResponse findUsers( Collection namePatterns, Collection qualifiers ) throws JAXRException;

	public Collection getSlotNames( String type ) throws JAXRException;

	/**
	 * Return the slot description objects of a type including the derived ones.
	 * The return value is a collection of <code>Description</code> objects.
	 * @param type Name, key or namespace URI of the type.
	 * @return A collection of descriptions for each slot.
	 * @throws JAXRException Error during request to Registry
	 */
	public Collection getSlotDescriptions( String type ) throws JAXRException;

	/**
	 * Return the type description of a type.
	 * Virtual TypeDescriptions are also returned. In this case the returned object is a
	 * VirtualTypeDescription instead of TypeDescription.
	 * @param typeNameOrKey Type name, namespace URI or type key.
	 * @return TypeDescription or VirtualTypeDescription TypeDescription of TypeDescription being returned
	 * @throws JAXRException Error during request to Registry
	 */
	public SyneNiaTypeDescription getTypeDescription( String typeNameOrKey ) throws JAXRException;

	/**
	 * Return all typedescription objects of any type which extend the SyneNiaRegistryObject.
	 * The return value is a collection of TypeDescription.
	 * @return All TypeDescriptions of SyneNia Registry
	 * @throws JAXRException Error during request to Registry
	 */
	public Collection<SyneNiaTypeDescription> getAllTypeDescriptions() throws JAXRException;

	/**
	 * Return all basetypedescription objects of any type which extend the SyneNiaRegistryObject.
	 * The return value is a collection of BaseTypeDescription.
	 * @return All BaseTypeDescriptions of SyneNia Registry
	 * @throws JAXRException Error during request to Registry
	 */
	public Collection<SyneNiaBaseTypeDescription> getAllBaseTypeDescriptions() throws JAXRException;

	/**
	 * Return all virtualtypedescription objects of any type which extend the SyneNiaRegistryObject.
	 * The return value is a collection of VirtualTypeDescription.
	 * @return All VirtualTypeDescriptions of SyneNia Registry
	 * @throws JAXRException Error during request to Registry
	 */
	public Collection<SyneNiaVirtualTypeDescription> getAllVirtualTypeDescriptions() throws JAXRException;

	public String getTypeName( String key ) throws JAXRException;

	public InstanceLevelPermissionSet getWebdavPermissions( String webdavPath ) throws JAXRException;

	public InstanceLevelPrivilege getWebdavCurrentUserPrivilege( String webdavPath ) throws JAXRException;

	/**
	 * Two entry points for the query builder: one starts from object types, the other from a query
	 * name. Both take find qualifiers.
	 */
	public SyneNiaBusinessQuery createSyneNiaBusinessQuery( Collection objectTypes, Collection findQualifiers ) throws JAXRException;

	public SyneNiaBusinessQuery createSyneNiaBusinessQuery( String queryname, Collection findQualifiers ) throws JAXRException;

	public BulkResponse getRegistryObjects( User user ) throws JAXRException;

	public BulkResponse findUserAssets( Collection qualifiers, User user ) throws JAXRException;

	public BulkResponse findClassifyingConcepts( Collection qualifiers, Collection conceptKeys, String queryString ) throws JAXRException;

	public BulkResponse findServicesByClassificationFilename( Collection<String> servicesPath, ClassificationScheme sourceScheme, String classificationValue, String specificationTitle ) throws JAXRException;

	public String getQualifiedUserid( String userName ) throws JAXRException;
}
