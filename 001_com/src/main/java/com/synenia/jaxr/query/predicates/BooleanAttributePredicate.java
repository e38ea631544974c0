package com.synenia.jaxr.query.predicates;

import com.zallador.cst.util.base.StringUtil;

public class BooleanAttributePredicate extends SlotAttributePredicate {

	public static final String INTERNAL_TYPE = "BooleanAttributePredicate";
	
	/**
	 * @return The Internal Type of this predicate.
	 */
	public String getInternalType() {
		return INTERNAL_TYPE;
	}

	/**
	 * Validate that a name and a value has been given.
	 * @throws InvalidPredicateException If no name/value has been given.
	 */
	public void validate() throws InvalidPredicateException {
		if (StringUtil.isNullOrEmpty(getAttributeName())
			|| StringUtil.isNullOrEmpty(getAttributeValue())) {
			throw new InvalidPredicateException("empty name or value");
		}
	}
	
	/** 
	 *For BooleanAttribute always = is selected and will not change
	 */
	public String getOperatorValue() {
		return "=";
	}
	
	/** 
	 *The operator is fixed, so there is nothing to set.
	 */
	public void setOperatorValue() {
		
	}
	

}
