package com.synenia.jaxr.organization;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.common.JAXRBasics;
import com.synenia.util.TimestampUtil;

import java.sql.Timestamp;
import java.util.Collection;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;

import org.apache.log4j.Logger;

/**
 * Helper class to get information about the assets of an organization.
 */
public class OrganizationAssets
{
	// Instance of Log4j Category for organization assets
	private static final Logger  logger  = Logger.getLogger(OrganizationAssets.class);
	/**
	 * Read once at class load, so changing the log level later does not switch this class's debug
	 * output.
	 */
	private static final boolean logDebug = logger.isDebugEnabled();
	
	// Constants of several SyneNia objects
	private static final String OBJECT_TYPE_OI = "{http://namespaces.SyneNia.com/Schema/jaxr}objectInfo";
	private static final String OBJECT_TYPE_RP = "{http://namespaces.SyneNia.com/Schema/jaxr}registryPackage";
	private static final String OBJECT_TYPE_S =  "{http://namespaces.SyneNia.com/Schema/jaxr}service";
	
	// Instance data
	private BusinessQueryManager qMgr; // the query manager to use
	private Organization         org;  // the organization to process

	/*
	 * Constructor with the query manager and organization
	 */
	public OrganizationAssets(BusinessQueryManager qMgr, Organization org)
	{
		this.qMgr = qMgr;
		this.org  = org ;
	}

	/**
	 * Use a XQuery for finding assets of any of the given types that
	 * were modified after the given timestamp.
	 * 
	 * @param assetTypes is a collection of RegistryObject type names.
	 * If no asset type is specified, all asset types except the
	 * embedded types are searched.
	 * 
	 * @param modifiedSince is an optional java.sql.Timestamp object.
	 * If given, only objects that were modified <i>after</i> this
	 * timestamp are returned (System timezone is assumed).
	 */
	public Collection<RegistryObject> findAssets(Collection<String> assetTypes, Timestamp modifiedSince) 
		throws JAXRException
	{
		if (logDebug)
			logger.debug("findAssets() types: " + assetTypes + 
					 ", modifiedSince: " + modifiedSince);

		// Define a SyneNiaBusinessQuery on objectInfo objects
		SyneNiaQueryManager cqm = (SyneNiaQueryManager)qMgr;
		SyneNiaBusinessQuery cbq = 
			cqm.createSyneNiaBusinessQuery(OBJECT_TYPE_OI,
			  								  JAXRBasics.getDefaultFindQualifier());
		
		// XQuery function mapping a concept value to an object type name. "Package" becomes the
		// registryPackage type. Predefined JAXR types get the jaxr namespace with a lower-case
		// first letter, e.g. "Service" becomes "{...jaxr}service". Other values are kept as they
		// are.
		String prolog = "declare function local:doctype-name($object-type)\n" +
						"{\n" +
						"  if ($object-type = \"Package\") then\n" +
						"    \"" + OBJECT_TYPE_RP + "\"\n" +
						"  else if (cs:is-predefined-jaxr-type($object-type)) then\n" +
						"    concat (\"{http://namespaces.SyneNia.com/Schema/jaxr}\", " + 
						           "    lower-case(substring($object-type, 1, 1)), substring($object-type, 2))\n" + 
						"  else\n" +
						"    $object-type\n" +
						"};";
		
		// If a collection of asset types is given (argument 'assetTypes'), add an
		// 'or'-separated condition for the instances in the collection.
		// If no collection of asset types is given, we use the concepts classified
		// with uddi:08933f6f-eab5-11dc-97f4-ab77596395f9.
		// Additionally, we remove embedded types.
		String comparePredicate;
		// A null collection and an empty one both mean all asset types.
		if ((assetTypes == null) || (assetTypes.isEmpty())) 
		{
			comparePredicate = "$c/cs:classifications/cs:classification/cs:concept = " +
							   "\"uddi:08933f6f-eab5-11dc-97f4-ab77596395f9\" and\n" +
							   getIgnoreEmbeddedTypes();
		}
		else
		{
			StringBuffer sb = new StringBuffer();
			sb.append('(');
			for (String assetType : assetTypes)
			{
				sb.append("$c/cs:value = \"");
				// Full registryPackage and service type names are mapped back to the concept
				// values "Package" and "Service" that doctype-name expects. Other names are
				// compared unchanged.
				if (assetType.equals(OBJECT_TYPE_RP))
					sb.append("Package");
				else if (assetType.equals(OBJECT_TYPE_S))
					sb.append("Service");
				else
					// double quotes are escaped inside the XQuery string literal
					sb.append(assetType.replace("\"", "\"\""));
				sb.append("\" or ");
			}
			// Every entry ends with "\" or ", so the last "or" is always the trailing one. Cutting
			// there keeps the closing quote and a space. For types A and B the result is
			// ($c/cs:value = "A" or $c/cs:value = "B" ).
			int loff = sb.lastIndexOf("or");
			comparePredicate = sb.substring(0, loff) + ")";
		}
		
		// The query returns objects with the given asset types whose
		// submitting organization is the given organization.
		String prefix = "let $asset-type-names :=\n" +
						"    for $c in collection(\"SyneNia\")/cs:concept\n" +
						"    where $c/cs:classifications/cs:classification/cs:concept = " + 
						"\"uddi:0890ce6f-eab5-11dc-97f4-a62991caebeb\" and\n" +
						"          " + comparePredicate + "\n" +
						"    return local:doctype-name($c/cs:value)";
		cbq.setPrologExtension(prolog);
		cbq.setQueryBodyPrefix(prefix);
		
		// $asset-type-names is bound only by the prefix set above, so the prefix and this
		// predicate must stay in step.
		String predicate = "$ro/@objecttype = $asset-type-names and " +
							   "$ro/cs:submittingOrganization = \"" +
							   org.getKey().getId() + "\"" + getModifiedPredicate(modifiedSince);
		cbq.addPredicate(predicate);
		
		// Send query to the registry
		if (logDebug)
			logger.debug("findAssets() execute with prefix:\n" + prefix + "\npredicate:\n" + predicate);
		BulkResponse br = cbq.execute();

		return br.getCollection();
	}

	/**
	 * Find assets by a collection of asset types. See
	 * {@link #findAssets(Collection, Timestamp) findAssets(Collection, Timestamp)}
	 * for details.
	 */
	public Collection<RegistryObject> findAssets(Collection<String> assetTypes) 
		throws JAXRException
	{
		return findAssets(assetTypes, null);
	}

	/*
	 * Returns a predicate that addresses all RegistryObject instances that have
	 * a LastModified attribute that is newer than the specified
	 * modification time stamp (object.lastModified > modifiedSince).
	 */
	private String getModifiedPredicate(Timestamp modifiedSince)
	{
		// With no timestamp the result is empty and adds no condition. Otherwise it starts with "
		// and " so it can be appended to the existing predicate.
		if (modifiedSince == null)
			return "";
 
		// Format modification timestamp value for a XQuery xs:dateTime value.
		String dateTime = TimestampUtil.convertTimestamp(modifiedSince) + 
						  TimestampUtil.getTimezoneOffset(); 
			
		return " and cs:getLastModified($ro) > xs:dateTime('" + dateTime + "')";
	}

	/*
	 * Returns a predicate that excludes the embedded types from the
	 * asset types.
	 * 
	 * NOTE: The Boolean expression occurring in the returned string is
	 *       prefixed by an expression that reduces the data set (search
	 *       field '$c' declared as
	 *       
	 *       for $c in collection("SyneNia")/cs:concept).
	 */ 
	private String getIgnoreEmbeddedTypes()
	{
		return "($c/cs:key != \"uddi:c3830350-f245-11db-bd96-fab24e5fdb8b\" and\n" + // XML schema
			   "$c/cs:key != \"uddi:7a2f2d60-c67f-11db-9389-a277beba6281\" and\n" + // XML document
			   "$c/cs:key != \"uddi:7a2cbc60-c67f-11db-9389-f18c4b9d8917\")";      // embedded type
	}

} // OrganizationAssets
