/*
 * Limits a search to objects owned by one registry User, stored in the inherited property store
 * under the key "name". validate requires an owner to be set. addTo compares cs:owner with that
 * owner's key id, so it depends on an owner having been set.
 */
package com.synenia.jaxr.query.predicates;

import com.synenia.jaxr.SyneNiaBusinessQuery;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.User;

public class OwnerPredicate extends AbstractPredicate {
	public static final String INTERNAL_TYPE = "Owner";
	private static final String PROP_OWNER = "name";
	public static final String rcs_id = "@(#)$Id: OwnerPredicate.java,v 1.1.1.1 2009/04/24 03:59:57 builder Exp $";
	
	/* @see com.synenia.jaxr.query.predicates.Predicate#getDisplayString() */
	public String getDisplayString() {
		String s = getMessage().getLocalizedMsg("INMJU_OWNER_IS", getOwnerName());
		return s;
	}
	
	/**
	 * Gets the name of the selected owner.
	 */
	public String getOwnerName() {
		try {
			User owner = getOwner();
			// getLocalNameOrUnknown is inherited, and its JAXRException is wrapped in a
			// RuntimeException so the display path has no checked exception.
			String ownerName = getLocalNameOrUnknown(owner);
			return ownerName;
		}
		catch (JAXRException e) {
			throw new RuntimeException(e);
		}
	}
	
	public String getInternalType() {
		return INTERNAL_TYPE;
	}
	
	/* @see com.synenia.jaxr.query.predicates.Predicate#addTo(com.synenia.jaxr.SyneNiaBusinessQuery) */
	public void addTo(SyneNiaBusinessQuery bq) throws JAXRException {
		User owner = getOwner();
		// The query compares the owner's key id, not the display name.
		String key = owner.getKey().getId();
		bq.addComparison("cs:owner", key);
	}

	/**
	 * Gets the owner.
	 */
	public User getOwner() {
		return (User) getProperty(PROP_OWNER);
	}

	/**
	 * Sets the owner.
	 */
	public void setOwner(User value) {
		setProperty(PROP_OWNER, value);
	}

	/**
	 * @see com.synenia.jaxr.query.predicates.Predicate#validate()
	 */
	public void validate() throws InvalidPredicateException {
		User owner = getOwner();
		if  (owner == null) {
			throw new InvalidPredicateException(getMessage().getLocalizedMsg("INMJU_NO_OWNER_SELECTED"));
		}
	}
}
