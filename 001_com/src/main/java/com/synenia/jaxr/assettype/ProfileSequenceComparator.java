/*
 * Sorts profile sequence numbers in ascending numeric order through one shared comparator
 * instance.
 */
package com.synenia.jaxr.assettype;

import java.util.Comparator;

public final  class ProfileSequenceComparator implements  Comparator {
	
	private static ProfileSequenceComparator PROFILE_SEQ_COMPARATOR = new ProfileSequenceComparator();
	
	private ProfileSequenceComparator(){
		
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		// Both arguments must be Integer: other types throw ClassCastException, and null throws
		// NullPointerException.
		return ((Integer)obj1).compareTo((Integer)obj2);
	}
	
	public static ProfileSequenceComparator getInstance(){
		return PROFILE_SEQ_COMPARATOR;
	}

}
