package com.synenia.jaxr.type;

import java.util.Collection;

/**
 * The same trigger methods are also declared directly in SyneNiaSlotDescription and
 * SyneNiaTypeDescription.
 */
public interface SyneNiaTriggerable {

	public void clearTriggers();

	public boolean hasTriggers();
	
	public void addTriggerDescription(SyneNiaTriggerDescription triggerDescription);

	public Collection getTriggerDescriptions();
		
}
