package com.synenia.impactanalysis;

/**
 * Callback interface for asynchronous loading of references
 */
public interface AsynchDataLoaderListener {

	/**
	 * Receives a single reference per call rather than the full set.
	 */
	public void updateReferences(Reference reference);
	
	public boolean  isDataLoaded() ;
	public void setDataLoaded(boolean dataLoaded) ;
	
}
