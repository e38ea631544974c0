package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.jaxr.infomodel.SyneNiaInternationalString;
import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;
import com.synenia.jaxr.message.MessageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.Connection;
import javax.xml.registry.JAXRException;
import javax.xml.registry.RegistryService;
import javax.xml.registry.infomodel.InternationalString;
import javax.xml.registry.infomodel.RegistryObject;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 *	Abstract predicate base class. 
 */
public abstract class AbstractPredicate implements Predicate {

	public static final String OPERATOR_EQUALS = "equals";
	public static final String OPERATOR_NOT_EQUALS = "not equals";
	public static final String OPERATOR_CONTAINS = "contains";
	public static final String OPERATOR_CONTAINS_KEYWORDS = "containsKeywords";
	public static final String OPERATOR_STARTS = "starts with";
	
	private static final String TYPE_STRING = "string";
	private static final String TYPE_KEY = "key";
	private static final String ATTR_TYPE = "type";
	
	private Locale locale = null;
	private boolean readOnly = false;
	private HashMap<String, Object> properties = new HashMap<String, Object>();
	
	
	public boolean appliesTo(
			String objectTypeValue, SyneNiaQueryManager qm) 
	{
		// default implementation: applies to all object types
		return true;
	}

	public String getDisplayType() {
		
		// For example, an internal type of AssociationPredicate gives the message id
		// INMJU_PREDICATE_ASSOCIATIONPREDICATE.
		String id = "INMJU_PREDICATE_" + getInternalType().toUpperCase(Locale.ENGLISH);
		return getMessage().getLocalizedMsg(id);
	}
	
	/**
	 * A message util instance.
	 */
	public MessageUtil getMessage() {
		// A new instance per call, so a later setLocale takes effect at once; the locale may still
		// be null.
		return new MessageUtil(this.getLocale());
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Get a localized form of the name of a given registry object.
	 */
	protected String getLocalNameOrUnknown(RegistryObject ro) throws JAXRException {
	
		String name;
		
		if (ro == null)
			name = "***unknown***";
		else {
			InternationalString is = ro.getName();
			// Requires the name to be a SyneNiaInternationalString, otherwise this cast throws.
			name = ((SyneNiaInternationalString)is).getLocalStringValue(null);
		}
		
		return name;
	}

  /**
   * Read predicate data from the DOM element containing the predicate.
   */
  public void setFromDom(Element predicateEement, Connection connection) throws JAXRException {
  
  	// Properties are added to those already present; call reset first to start from an empty
  	// predicate.
  	List<Element> propElements = predicateEement.getChildren();
  	for (Element propElement : propElements) {
  		
  		String propertyName = propElement.getName();
  		Attribute typeAttr = propElement.getAttribute(ATTR_TYPE);
  		// Every child element must have a type attribute; without one typeAttr is null and this
  		// line throws NullPointerException.
  		String type = typeAttr.getValue();
  		String value = propElement.getValue();
  		
  		// Children with a type other than string or key are skipped.
  		if (TYPE_STRING.equals(type))
  			setProperty(propertyName, value);
  		else if (TYPE_KEY.equals(type)) {
	    	RegistryService registryService = connection.getRegistryService();
	    	BusinessQueryManager bqm = registryService.getBusinessQueryManager();
	    	// A key value is resolved to the registry object at read time, one lookup per key
	    	// property.
	    	RegistryObject ro = bqm.getRegistryObject(value);
  			setProperty(propertyName, ro);
  		}
		}
  }

  
  /**
   * Get an XML representation of the predicate.
   */
  public String toXML()
	{
  	StringBuffer s = new StringBuffer();
  	HashMap<String,String> attrs = new HashMap<String,String>();
  	
		startTag(s, getInternalType(), null);
    
		// Properties come out in HashMap order, so the element order is not fixed.
		for (String key : properties.keySet()) {
			
			String type = null;
			Object value = properties.get(key);
			
	    if (value instanceof String)
	    	type = TYPE_STRING;
			else if (value instanceof RegistryObject) {
				RegistryObject ro = (RegistryObject)value;
				try {
					// toXML declares no checked exception, so a failing key lookup surfaces as a
					// RuntimeException.
					value = ro.getKey().getId();
					type = TYPE_KEY;
				} catch (JAXRException e) {
					throw new RuntimeException(e);
				}
			}
	    else if (value instanceof List) {
	    	List objectList = (List)value;
	    	// Only a one-element list is written, as a plain string; other list sizes and unknown
	    	// value types are left out, so they are lost after a round trip through setFromDom.
	    	if (objectList.size() == 1) {
	    		type = TYPE_STRING;
	        value = objectList.get(0);
	    	}
	    } else if (value instanceof Enum) {
	    	// The enum is written through its toString and read back by setFromDom as a String,
	    	// which is why getters compare by toString.
	    	type = TYPE_STRING;
	    }
			
			if (type != null) {
				// The single attribute map is reused; each property overwrites the type entry
				// before its tag is written.
				attrs.put(ATTR_TYPE, type);
				startTag(s, key, attrs);
				s.append(escapeText(String.valueOf(value)));
				endTag(s, key);
			}
		}
		
		endTag(s, getInternalType());
    
    String result = s.toString();
    return result;
	}
  
  private void startTag(StringBuffer s, String tag, HashMap<String,String> attributes) {
		s.append('<');
		s.append(tag);
    if (attributes != null) {
      Set<Map.Entry<String,String>> entrySet = attributes.entrySet();
      for(Map.Entry<String,String> entry : entrySet) {
        s.append(' ');
        s.append(entry.getKey());
        s.append("='");
        s.append(entry.getValue());
        s.append("'");
      }
    }
    s.append('>');
  }
  
  private static String escapeText(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  private void endTag(StringBuffer s, String tag) {
    s.append("</");
    s.append(tag);
    s.append('>');
  }

	/**
	 * Set a property. Used by inheriting classes. Property values can be
	 * strings, registry objects, enums or lists.
	 */
	protected void setProperty(String key, Object value) {
		
		// A read-only predicate rejects every change through this method with a RuntimeException.
		if (isReadOnly())
			throw new RuntimeException("Internal error: must not modify a read-only predicate");
		
		properties.put(key, value);
	}

	/**
	 * Get a property. Used by inheriting classes.
	 */
	protected Object getProperty(String key) {
		
		Object property = properties.get(key);
		return property;
	}

	/**
	 * Set or unset the read-only state of this predicate. 
	 */
	public void setReadOnly(boolean flag) {
		readOnly = flag;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Reset an object to its initial state.
	 */
	public void reset() {
		properties.clear();
	}
	
	/**
	 * Create a copy of the predicate. The properties map is copied shallowly.
	 */
	public Object clone() throws CloneNotSupportedException {
		// Fields such as locale and readOnly come over through super.clone; the map is then
		// replaced by a copy.
		AbstractPredicate p = (AbstractPredicate) super.clone();
		copyData(this, p);
		return p;
	}

	/**
	 * Set the data of the target predicate to the data of the source predicate.
	 */
	public static void copyData(Predicate source, Predicate target) {
		((AbstractPredicate)target).properties = (HashMap<String, Object>) ((AbstractPredicate)source).properties.clone();
	}

  public boolean requiresEnterpriseLicense() {
    return true;
  }
  
  /**
   * Convenience method for inheriting classes.
   */
  public static BusinessLifeCycleManager getBusinessLifeCycleManager(RegistryObject ro) 
  	throws JAXRException 
  {
  	return ((SyneNiaRegistryObject)ro).getRegistryService().getBusinessLifeCycleManager();
  }
  
	/**
	 * By default, a predicate does not restrict another predicate, except
	 * by being equal.
	 */
  public boolean restricts(Predicate p) {

  	// p has static type Predicate here, so this calls the equals(Predicate) overload below, not
  	// Object.equals.
  	return this.equals(p);
  }
  
	/**
	 * Return true if this predicate is the same as the given predicate.
	 * We use a heuristic (same class, property count and XML rep).
	 */
  public boolean equals(Predicate p) {

  	boolean isEquals = false;
  	// Class names and XML are compared without regard to case.
  	if (p !=null && this.getClass().getName().equalsIgnoreCase(p.getClass().getName())
  		&& this.properties.size() == ((AbstractPredicate)p).properties.size()
  		&& this.toXML().equalsIgnoreCase(p.toXML())) {
    	isEquals = true;		
  	}
  	return isEquals;
  }
  
	/**
	 * If a predicate has generated one or more variables in the query body,
	 * this method determines a new sequence number to keep the generated
	 * variables unique.
	 */
	protected String getSequenceNo(String queryPart, String fragment) throws JAXRException {

		// For example, when the last $targetObjects in the query is followed by a space, the
		// result is 2; after $targetObjects2 it is 3; with no match it is empty, so the first
		// predicate's variables get no suffix.
		String sequenceNo = "";
		if (queryPart != null) {
			int lastVarIndex = queryPart.lastIndexOf(fragment);
			if (lastVarIndex >= 0) {
				String lastSequenceNo = queryPart.substring(lastVarIndex + fragment.length());
				lastSequenceNo = lastSequenceNo.replaceFirst("(?s)[^0-9].*$", "");
				// A digit run too large for an int makes parseInt throw NumberFormatException.
				sequenceNo = lastSequenceNo.equals("") ? "2" : Integer.toString(Integer.parseInt(lastSequenceNo) + 1);
			}
		}
		return sequenceNo;
	}  
  
}
