/*
 * Creates predicate instances by name from a map of type keys to classes. The map is filled with
 * the built-in predicates when the factory is built and can be extended through registerPredicate.
 * newPredicate instantiates the mapped class with its no-argument constructor, so each call gives
 * a new, unconfigured predicate. The locale is used for the unknown-type message and is handed to
 * loaded predicates by PredicatePersistentQuery.
 */
package com.synenia.jaxr.query.predicates;

import com.zallador.util.messages.I18NString;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PredicateFactory
{
	public final static String rcs_id = "@(#)$Id: PredicateFactory.java,v 1.1.1.1 2009/04/24 03:59:57 devuser Exp $"; 

	/**
	 * Keys are the names seen in stored XML; a later put with the same key replaces the earlier
	 * class.
	 */
	private Map<String, Class<? extends Predicate>> 	m_predicateMap = new HashMap<String, Class<? extends Predicate>>();
	private Locale 										m_locale;

	public PredicateFactory(Locale locale)
	{
		m_locale = locale;

		initPredefinedPredicates();
	}

	/**
	 * Lookup goes by key only, and a key need not equal its class name, e.g.
	 * "FilterAttributePredicate" maps to FileAttributePredicate.
	 */
	private void initPredefinedPredicates()
	{
		m_predicateMap.put("LogicalOperationORPredicate", LogicalOperationORPredicate.class);
		m_predicateMap.put("ChildOrganizationPredicate", ChildOrganizationPredicate.class);
		m_predicateMap.put("InternalClassificationAttributePredicate", InternalClassificationAttributePredicate.class);
		m_predicateMap.put("ExternalClassificationAttributePredicate", ExternalClassificationAttributePredicate.class);
		m_predicateMap.put("BooleanAttributePredicate", BooleanAttributePredicate.class);
		m_predicateMap.put("NumberAttributePredicate", NumberAttributePredicate.class);
		m_predicateMap.put("StringAttributePredicate", StringAttributePredicate.class);
		// Using the class constant keeps the key equal to what getInternalType returns, so
		// registerPredicate for such an instance replaces this same entry.
		m_predicateMap.put(RelationshipAttributePredicate.INTERNAL_TYPE, RelationshipAttributePredicate.class);
		m_predicateMap.put("FilterAttributePredicate", FileAttributePredicate.class);
		m_predicateMap.put(IpAddressAttributePredicate.INTERNAL_TYPE, IpAddressAttributePredicate.class);
		m_predicateMap.put("ObjectType", ObjectTypePredicate.class);
		m_predicateMap.put("Name", NamePredicate.class);
		m_predicateMap.put("Description", DescriptionPredicate.class);
		m_predicateMap.put("InternalClassification", InternalClassificationPredicate.class);
		m_predicateMap.put("ExternalClassification", ExternalClassificationPredicate.class);		
		m_predicateMap.put("Owner", OwnerPredicate.class);
		m_predicateMap.put("Key", KeyPredicate.class);
		m_predicateMap.put("Modified", ModifiedPredicate.class);
		m_predicateMap.put("Created", CreatedPredicate.class);
		m_predicateMap.put("ObjectSpecificProperty", ObjectSpecificPropertyPredicate.class);
		m_predicateMap.put("TypeSpecificProperty", TypeSpecificPropertyPredicate.class);
		m_predicateMap.put(RecentVersionPredicate.INTERNAL_TYPE, RecentVersionPredicate.class);
		m_predicateMap.put(ShowAllVersionsPredicate.INTERNAL_TYPE, ShowAllVersionsPredicate.class);
		m_predicateMap.put(VersionPredicate.INTERNAL_TYPE, VersionPredicate.class);
		m_predicateMap.put("ServiceOperation", ServiceOperationPredicate.class);
		m_predicateMap.put("ServiceInterface", ServiceInterfacePredicate.class);
		m_predicateMap.put("ServiceProvider", ServiceProviderPredicate.class);
		m_predicateMap.put("Value", ConceptValuePredicate.class);		
		m_predicateMap.put("Taxonomy", ConceptTaxonomyPredicate.class);
		m_predicateMap.put("CustomConditionPredicate", CustomConditionPredicate.class);
		m_predicateMap.put(EmailAttributePredicate.INTERNAL_TYPE, EmailAttributePredicate.class);
		m_predicateMap.put(DateTimeAttributePredicate.INTERNAL_TYPE, DateTimeAttributePredicate.class);
		m_predicateMap.put("AssociationPredicate", AssociationPredicate.class);
		m_predicateMap.put("URLAttributePredicate", URLAttributePredicate.class);
		m_predicateMap.put("LcmStatePredicate", LcmStatePredicate.class);
				
	}

	/**
	 * The key is the instance's internal type and only its class is kept; newPredicate later
	 * builds fresh instances and never returns this one.
	 */
	public void registerPredicate(Predicate predicate)
	{
		m_predicateMap.put(predicate.getInternalType(), predicate.getClass());
	}

	public Predicate newPredicate(String internalType)
		throws InvalidPredicateException, InstantiationException, IllegalAccessException
	{
		Predicate p;
		Class<? extends Predicate> predicateClass = 
			m_predicateMap.get(internalType);
		// An unknown type becomes an InvalidPredicateException whose text is the localized message
		// for the factory locale, with the type as its argument.
		if (predicateClass == null)
		{
			String msg =
				new I18NString("INMJU_UNKNOWN_PREDICATE", new Object[] { internalType })
					.getMessage(getLocale());
			throw new InvalidPredicateException(msg);
		}
		// The class needs an accessible no-argument constructor; otherwise InstantiationException
		// or IllegalAccessException is thrown.
		p = predicateClass.newInstance();
		return p;
	}

	public Locale getLocale()
	{
		return m_locale;
	}
}
