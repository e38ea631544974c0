package com.synenia.jaxr;

import javax.xml.registry.FindQualifier;

/**
 * Supported FindQualifiers of SyneNia
 */
public interface SyneNiaFindQualifier extends FindQualifier {

	public final static String SPAN_CHILDREN_CONCEPTS = "spanChildrenConcepts";

	/**
	 * The two NO_IMPLICIT_SORT values are independent. Switching off all implicit ordering needs
	 * both, as NO_SORT_QUALIFIER in SyneNiaQueryManager does.
	 */
	public final static String NO_IMPLICIT_SORT_BY_NAME = "noImplicitSortByName";
	public final static String NO_IMPLICIT_SORT_BY_DATE = "noImplicitSortByDate";

	public final static String CURRENT_VERSION = "currentVersion";
	public final static String NEVER_VERSIONED = "neverVersioned";
	public final static String REVISION_COLLECTION = "revisionCollection";

	/**
	 * This value starts with a capital letter, unlike the others. String comparisons on it must
	 * match case.
	 */
	public final static String HIDE_OBJECTS = "HideObjects";
}
