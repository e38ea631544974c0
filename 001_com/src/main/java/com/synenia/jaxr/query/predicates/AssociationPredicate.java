/*
 * Adds an association-based filter to a business query, keeping its settings as base-class
 * properties so they survive toXML and setFromDom. addTo picks a sequence number that no earlier
 * variable uses, adds a let clause to the query body prefix, and adds a condition on $ro. With
 * INCOMING, $ro matches when its key is the target of an association of the given type from an
 * object of a source type. Otherwise $ro matches when it has such an association to a target-typed
 * object that is itself the target of one from a source type.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;
import com.zallador.cst.util.base.StringUtil;

import java.util.Collection;
import java.util.Collections;

import javax.xml.namespace.QName;
import javax.xml.registry.JAXRException;

/**
 * A predicate for association matching
 */
public class AssociationPredicate extends AbstractPredicate implements Predicate {
   
    public static final String INTERNAL_TYPE = "AssociationPredicate";
    
    private static final String PROP_ASSOC_TYPE = "assocType";
    private static final String PROP_DIRECTION = "assocDirection";
  	private static final String PROP_SRC_OBJ_TYPES = "srcObjTypes";
  	private static final String PROP_TARGET_OBJ_TYPES = "targetObjTypes";
  	
    public enum Direction { INCOMING, OUTGOING };

    
    public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
    	
    	// Keeps the let variables unique when several association predicates share one query. With
    	// no earlier "$targetObjects" the suffix is empty; with a bare "$targetObjects" it becomes
    	// "2"; after "$targetObjects2" it becomes "3".
    	String sequenceNo = getSequenceNo(bq.getQueryBodyPrefix(), "$targetObjects");
    	// A null type stays null. validate rejects that case, so validate should run before addTo.
    	String assocType = escapeLiteral(getAssociationType());

    	if (getDirection() == Direction.INCOMING) {
    		
	      	Collection<String> srcObjTypes = getSourceObjectTypes();
	      	String srcInClause = this.constructInClause(bq, srcObjTypes);

	    	String bodyPrefix = 
    			"let $targetObjects" + sequenceNo + " := distinct-values(for $a in " + srcInClause 
					+ "/cs:associations/cs:association where $a/cs:associationType = \"" + assocType 
					+ "\" return $a/cs:targetObject)";

    		bq.addQueryBodyPrefix(bodyPrefix);
	    	bq.addPredicate("$ro/cs:key = $targetObjects" + sequenceNo);
    	} else {
    		
    		Collection<String> srcObjTypes = getSourceObjectTypes();
    		String srcInClause = this.constructInClause(bq, srcObjTypes);
    	
    		Collection<String> targetObjTypes = getTargetObjectTypes();
    		String targetInClause = this.constructInClause(bq, targetObjTypes);

    		// The first let gathers the targets of matching associations from source-typed
    		// objects. The second keeps only the keys of target-typed objects among them.
    		String bodyPrefix = 
    			"let $targetObjects" + sequenceNo + " := distinct-values(for $a in " + srcInClause 
    										+ "/cs:associations/cs:association where $a/cs:associationType = \"" + assocType 
    										+ "\" return $a/cs:targetObject)\n"
    										+ "let $targetTypeObjects" + sequenceNo + " := distinct-values(for $b in " + targetInClause
    										+ " where $b/cs:key = $targetObjects" + sequenceNo + " return $b/cs:key)";
    	
	      	String predicate = 
	      			"$ro/cs:associations/cs:association[cs:associationType = \"" + assocType + "\""
	      			+ " and cs:targetObject = $targetTypeObjects" + sequenceNo + "]";
	      	
	      	bq.addQueryBodyPrefix(bodyPrefix);
	        bq.addPredicate(predicate);
    	}
    }
    
    private String constructInClause(SyneNiaBusinessQuery bq, Collection<String> objectTypes) {
		StringBuilder in = new StringBuilder();
	
		// For example, two types A and B in prefix p give (collection("SyneNia")/p:A,
		// collection("SyneNia")/p:B).
		if (objectTypes.size() > 1) {
			in.append('(');
			for (String objType : objectTypes) {
		  		createNode(in, objType, bq);
		  		in.append(", ");
			}
			// Removes the trailing ", " left by the last loop pass.
			in.delete(in.length() - 2, in.length());
			in.append(')');
		} else if (objectTypes.size() == 1) {
			createNode(in, objectTypes.iterator().next(), bq);
		} else {
			throw new IllegalStateException();
		}
		
		return in.toString();
  	}

    /**
     * Escape a value for use inside a double-quoted XQuery string literal.
     */
    private static String escapeLiteral(String value) {
		if (value == null)
			return null;
		return value.replace("&", "&amp;").replace("\"", "\"\"");
    }

    /**
     * Creates an XQuery node corresponding to the given object type.
     */
    private void createNode(StringBuilder in, String objectType, SyneNiaBusinessQuery bq) {

		in.append("collection(\"SyneNia\")/");
		// The namespace prefix comes from the query itself, so the node path uses the prefixes
		// that query declares.
		QName qName = bq.getDoctypeQName(objectType);
  		String typePrefix = bq.getPrefixForNamespaceUri(qName.getNamespaceURI(), false);
  		
		in.append(typePrefix);
		in.append(':');
		in.append(qName.getLocalPart());
    }

    public String getInternalType() {
        return INTERNAL_TYPE;
    }

    public String getDisplayString() throws Exception {
        return "Association predicate";
    }

    public void validate() throws InvalidPredicateException {
	    // Target types are required only for OUTGOING, because only the OUTGOING branch of addTo
	    // reads them.
	    if (StringUtil.isNullOrEmpty(getAssociationType()) || getDirection() == null || getSourceObjectTypes() == null ||
	    		(getDirection() == Direction.OUTGOING && getTargetObjectTypes() == null)) 
	    {
				throw new InvalidPredicateException("Empty association type, direction, source object types or target object types.");
	    }
    }
    
    public void setAssociationType(String aType) {
    	setProperty(PROP_ASSOC_TYPE, aType);
    }
    
    public String getAssociationType() {
    	return (String) getProperty(PROP_ASSOC_TYPE);
    }

    public void setDirection(Direction direction) {
    	setProperty(PROP_DIRECTION, direction);
    }
    
    public Direction getDirection() {
    	Object property = getProperty(PROP_DIRECTION);
    	// Compares by name so that a direction read back from XML as the string "INCOMING" or
    	// "OUTGOING" still maps to the enum.
    	if(property != null && Direction.INCOMING.toString().equals(property.toString())) {
    		return Direction.INCOMING;
    	} else if(property != null && Direction.OUTGOING.toString().equals(property.toString())) {
    		return Direction.OUTGOING;
    	}
    	// Reached when the property is null, which gives null. Any other value that does not name
    	// a constant makes the cast throw.
    	return (Direction) getProperty(PROP_DIRECTION);
    }

    
	public void setSourceObjectTypes(Collection<String> sourceObjectTypes) {
    	setProperty(PROP_SRC_OBJ_TYPES, sourceObjectTypes);
    }
    
    @SuppressWarnings("unchecked")
    public Collection<String> getSourceObjectTypes() {
    	// toXML writes a one-element list as a plain string, and setFromDom reads it back as a
    	// String, so the value is wrapped again here. Lists of other sizes are not written by
    	// toXML.
    	if(getProperty(PROP_SRC_OBJ_TYPES) instanceof String){
    		return Collections.singletonList((String) getProperty(PROP_SRC_OBJ_TYPES));
    	}
    	return (Collection<String>)getProperty(PROP_SRC_OBJ_TYPES);
    }
    
	public void setTargetObjectTypes(Collection<String> targetObjectTypes) {
    	setProperty(PROP_TARGET_OBJ_TYPES, targetObjectTypes);
    }
    
    @SuppressWarnings("unchecked")
    public Collection<String> getTargetObjectTypes() {
    	if(getProperty(PROP_TARGET_OBJ_TYPES) instanceof String){
    		return Collections.singletonList((String) getProperty(PROP_TARGET_OBJ_TYPES));
    	}
    	return (Collection<String>)getProperty(PROP_TARGET_OBJ_TYPES);
    }
}
