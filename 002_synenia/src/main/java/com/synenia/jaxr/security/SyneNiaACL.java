package com.synenia.jaxr.security;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

import java.util.Iterator;
import java.util.List;

/**
 * Extends the raw List, so the untyped List add and remove also exist. The SyneNiaACE overloads
 * are chosen only when the argument's static type is SyneNiaACE.
 */
public interface SyneNiaACL extends List {
	
	// registry object
	public void setOwnerObject(SyneNiaRegistryObject ro);
	
	// adds an ACE for this object
	public boolean add(SyneNiaACE ace);
	
	// removes ACE
	public boolean remove(SyneNiaACE ace);
	
	// returns the number of ACEs
	public int size();
	
	// removes all ACEs
	public void clear();

	// returns true if the list contains no elements
	public boolean isEmpty();
	
	// returns all access control entries
	public Iterator iterator();
	
	// returns only "regular" entries iterator
	public Iterator nonPermissionIterator();
	
	// returns iterator of "regular" entries for external id le
	public Iterator nonPermissionIterator(String externalIdLe);
	
	// compares ACL associated object for identity
	public boolean isSame(SyneNiaACL ace);
	
}
