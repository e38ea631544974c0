/*
 * Static query helpers for the web service registry code. They join an object's localized
 * descriptions, find and count objects linked by "Uses" associations, search classified external
 * links by name, and collect the "Uses" targets of a file object's top object. Each helper makes
 * its queries through the query manager or accessor it is given and keeps no state.
 */
package com.synenia.jaxr.webservice;

import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.common.AssociationSetter;
import com.synenia.jaxr.common.JAXRBasics;

import java.util.Collection;
import java.util.List;

import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.LocalizedString;
import javax.xml.registry.infomodel.RegistryObject;

public final class WebServiceJAXRBasics
{
	/**
	 * Object type keys for external links and concepts, used as query filters.
	 */
	public static final String OBJECT_TYPE_EXTERNAL_LINK = "{http://namespaces.SyneNia.com/Schema/jaxr}externalLink";
	public static final String OBJECT_TYPE_CONCEPT = "{http://namespaces.SyneNia.com/Schema/jaxr}concept";

	static String getDescription(RegistryObject regObj) throws JAXRException
	{
		// Two localized values "A" and "B" give "A / B"; no localized strings give an empty
		// string.
		StringBuffer descriptionText = new StringBuffer();

		InternationalString interString = regObj.getDescription();
		Collection<LocalizedString> locStrings = interString.getLocalizedStrings();
		for (LocalizedString locString : locStrings) {
			if (descriptionText.length() > 0) {
				descriptionText.append(" / ");
			}

			descriptionText.append(locString.getValue());
		}

		return descriptionText.toString();
	}

	static Collection getSourceElinkAssociations(BusinessQueryManager qMgr,
												 RegistryObject targetObject,
												 String objectType) throws JAXRException
	{
		return JAXRBasics.findSourceAssociations(
			qMgr,
			targetObject,
			objectType,
			"Uses");
	}

	/**
	 * Counts the external links plus XMLSchema objects that are sources of "Uses" associations to
	 * the target; for example, two links and one schema give 3.
	 */
	static int getFileSourceObjectsCount(BusinessQueryManager qMgr,
										 RegistryObject targetObject) throws JAXRException
	{
		int sourceObjectCount = 0;
		Collection sourceObjects = JAXRBasics.findSourceObjects(
			qMgr,
			targetObject,
			OBJECT_TYPE_EXTERNAL_LINK,
			"Uses");

		sourceObjectCount += sourceObjects.size();

		Collection sourceObjects2 = JAXRBasics.findSourceObjects(
			qMgr,
			targetObject,
			"{http://namespaces.SyneNia.com/Schema}XMLSchema",
			"Uses");

		sourceObjectCount += sourceObjects2.size();

		return sourceObjectCount;
	}

	static Collection getClassifiedElinks(BusinessQueryManager qMgr,
										  String localName,
										  List classificationList) throws JAXRException
	{
		// Searches only external-link objects with the given local name, matched against the
		// classification list by JAXRBasics.findClassifiedObjectsAllMatched.
		return JAXRBasics.findClassifiedObjectsAllMatched(
			qMgr,
			OBJECT_TYPE_EXTERNAL_LINK,
			localName,
			classificationList);
	}

	public static Collection<RegistryObject> getUsesTargets(JAXRAccessor jaxr,
															WebServiceWebDAVFileObject fileObject)
			throws JAXRException
	{

		RegistryObject topObject = fileObject.getTopObject();

		AssociationSetter as = new AssociationSetter(jaxr);

		// Uses the AssociationSetter overload, which filters only by the "Uses" association type
		// and not by object type.
		Collection<RegistryObject> targets = JAXRBasics.findSourceObjects(
			as,
			topObject,
			"Uses");

		return targets;
	}
}
