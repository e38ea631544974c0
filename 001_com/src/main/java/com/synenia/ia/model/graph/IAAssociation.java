package com.synenia.ia.model.graph;

/**
 * The <code>IAAssociation</code> class is an edge of the impact analysis graph: an
 * association id, its display value, and the source and target objects it connects.
 */
public class IAAssociation {

	private String id;
	private String displayValue;
	private IAObject sourceObject;
	private IAObject targetObject;

	public IAAssociation(String id, String displayValue, IAObject sourceObject, IAObject targetObject) {
		this.id = id;
		this.displayValue = displayValue;
		this.sourceObject = sourceObject;
		this.targetObject = targetObject;
	}

	public String getId() {
		return id;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public IAObject getSourceObject() {
		return sourceObject;
	}

	public IAObject getTargetObject() {
		return targetObject;
	}

	@Override
	public String toString() {
		return "IAAssociation[" + id + ": "
			+ (sourceObject == null ? null : sourceObject.getID()) + " -> "
			+ (targetObject == null ? null : targetObject.getID()) + "]";
	}
}
