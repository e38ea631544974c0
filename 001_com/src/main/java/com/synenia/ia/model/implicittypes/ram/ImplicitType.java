package com.synenia.ia.model.implicittypes.ram;

/**
 * The <code>ImplicitType</code> interface is the parent interface for All
 * implicit types defined in the AISC.
 */
public interface ImplicitType {
	
	public String getId();

	public String getDisplayValue();
	
	/**
	 * Only the follow and display flags have setters; the id and display value are read-only here.
	 */
	public boolean isFollow();
	
	public boolean isDisplay();

	public void setFollow(boolean follow);
	
	public void setDisplay(boolean display);
        
}
