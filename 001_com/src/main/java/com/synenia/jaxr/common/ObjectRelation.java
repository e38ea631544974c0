/*
 * Holds three strings set once in the constructor: a source object type, a target object type and
 * an association type, describing one kind of link between objects. There are no setters and no
 * checks, so nulls are kept as given.
 */
package com.synenia.jaxr.common;

/**
 * ObjectRelation are used to identify relation between Source object and TargetOBject
 *
 */
public class ObjectRelation 
{
	private String sourceObjectType;
	private String targetObjectType;
	private String associationType;

	public ObjectRelation(String sourceObjectType, String targetObjectType, String associationType) 
	{
		this.sourceObjectType = sourceObjectType;
		this.targetObjectType = targetObjectType;
		this.associationType = associationType;
	}

	public String getAssociationType() 
	{
		return associationType;
	}
	
	public String getSourceObjectType() 
	{
		return sourceObjectType;
	}

	public String getTargetObjectType() 
	{
		return targetObjectType;
	}
	
}
