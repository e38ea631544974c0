/*
 * Restricts results to registry objects that have an association to a chosen registry object whose
 * attributeKey instance slot equals one of the chosen keys. Attribute keys and related types are
 * each stored as one ';'-joined string property and split again when read. addTo turns the
 * registry object's key and the attribute keys into one path predicate string on the business
 * query.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.xml.namespace.QName;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

public class RelationshipAttributePredicate extends AbstractPredicate
{
	public final static String INTERNAL_TYPE = "RelationshipAttributePredicate";

	/**
	 * Property names under which the values are kept with setProperty and read with getProperty.
	 */
	private final static String PROP_REG_OBJ 		= "registryObj";
	private final static String PROP_ATTR 			= "attributeObj";
	private final static String PROP_RELATED_TYPE	= "relatedType";
	private final static String PROP_ATTR_NAME		= "attributeName";

	public void addTo(SyneNiaBusinessQuery bq) throws JAXRException
	{

		// Only the namespace URI of the qualified name is used, to ask the query for the prefix
		// bound to it.
		String nameSpace = QName.valueOf("{http://namespaces.SyneNia.com/Schema}attributeKey").getNamespaceURI();
		String attrSlotPrefix = bq.getPrefixForNamespaceUri(nameSpace, false);

		// Associations to the registry object carrying one of the attribute keys
		StringBuffer predicateSB = new StringBuffer(140);
		// With key id "K1", prefix "p" and keys a and b, the result is
		// $ro/cs:associations/cs:association[cs:targetObject = "K1" and
		// cs:instanceSlots/p:attributeKey = ("a","b")].
		predicateSB.append("$ro/cs:associations/cs:association[cs:targetObject = \"");
		// The key id is placed between double quotes without escaping; attribute keys have
		// their double quotes doubled.
		predicateSB.append(this.getRegistryObject().getKey().getId());
		predicateSB.append("\" and cs:instanceSlots/");
		predicateSB.append(attrSlotPrefix);
		predicateSB.append(":attributeKey = ");
		predicateSB.append(buildAttributeKeysForQuery());
		predicateSB.append(']');
		bq.addPredicate(predicateSB.toString());
		
	}

	public String getDisplayString() throws Exception
	{
		return null;
	}

	public String getInternalType()
	{
		return INTERNAL_TYPE;
	}

	public void validate() throws InvalidPredicateException
	{
		// The null check comes first so that short-circuiting keeps getAttributes from tokenizing
		// a null string; an empty stored string gives zero keys and also fails.
		if (this.getProperty(PROP_ATTR) == null || this.getAttributes().size() == 0 || this.getRegistryObject()==null)// TODO check if it's possible to have a null Value attribute
		{
			String msg = getMessage().getLocalizedMsg("INMJU_NO_VALUE_GIVEN");
			throw new InvalidPredicateException(msg);
		}
	}

	public void setRegistryObject(RegistryObject ro)
	{
		this.setProperty(PROP_REG_OBJ, ro);
	}

	public RegistryObject getRegistryObject()
	{
		return (RegistryObject)this.getProperty(PROP_REG_OBJ);
	}

	/**
	 * Keys are joined with ';', so [x, y] is stored as "x;y"; a key containing ';' comes back as
	 * two keys.
	 */
	public void setAttributes(Collection attributeKeys)
	{
		StringBuffer sb = new StringBuffer();

		Iterator typesKeyIter = attributeKeys.iterator();
		while (typesKeyIter.hasNext())
		{
			sb.append(typesKeyIter.next());
			if (typesKeyIter.hasNext())
				sb.append(';');
		}

		this.setProperty(PROP_ATTR, sb.toString());
	}

	public Collection getAttributes()
	{
		ArrayList result = new ArrayList();

		String separatedTypes = (String) this.getProperty(PROP_ATTR);
		// StringTokenizer skips empty tokens, so "x;;y" yields two keys and an empty string yields
		// none.
		StringTokenizer st = new StringTokenizer(separatedTypes, ";");
		while (st.hasMoreTokens())
		{
			result.add(st.nextToken());
		}
		return result;
	}

	public void setRelatedTypes(Collection relTypes)
	{
		StringBuffer sb = new StringBuffer();

		Iterator typesKeyIter = relTypes.iterator();
		while (typesKeyIter.hasNext())
		{
			sb.append(typesKeyIter.next());
			if (typesKeyIter.hasNext())
				sb.append(';');
		}

		this.setProperty(PROP_RELATED_TYPE, sb.toString());
	}

	/**
	 * Each stored token becomes a Key through the lifecycle manager, which is looked up from the
	 * registry object before the tokens are read.
	 */
	public Collection getRelatedTypes() throws JAXRException
	{
		BusinessLifeCycleManager businessLifeCycleManager 
			= getBusinessLifeCycleManager(this.getRegistryObject());
		
		ArrayList result = new ArrayList();

		String separatedTypes = (String) this.getProperty(PROP_RELATED_TYPE);
		StringTokenizer st = new StringTokenizer(separatedTypes, ";");
		while (st.hasMoreTokens())
		{
			result.add(businessLifeCycleManager.createKey(st.nextToken()));
		}

		return result;
	}

	public void setAttributeName(String name)
	{
		this.setProperty(PROP_ATTR_NAME, name);
	}

	public String getAttributeName()
	{
		// Concatenation turns an unset name into the text "null" rather than a null reference.
		return this.getProperty(PROP_ATTR_NAME)+"";
	}

	/**
	 * Wraps each key in double quotes, doubling any quote inside it, and joins them with commas in
	 * parentheses: keys a and b"c give ("a","b""c").
	 */
	private String buildAttributeKeysForQuery()
	{
		StringBuffer sb = new StringBuffer();
		sb.append('(');

		Iterator keysIter = this.getAttributes().iterator();
		while (keysIter.hasNext())
		{
			sb.append('"');
			String key = String.valueOf(keysIter.next());
			for (int i = 0; i < key.length(); i++)
			{
				char c = key.charAt(i);
				if (c == '"')
					sb.append('"');
				sb.append(c);
			}
			sb.append('"');
			if (keysIter.hasNext())
				sb.append(',');
		}
		sb.append(')');
		return sb.toString();
	}

}
