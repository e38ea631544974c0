/*
 * Carries an optional user version and organization into a versioning request and collects the new
 * versions created while the request runs; the user version and the organization may each be null.
 */
package com.synenia.jaxr.common;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.RegistryObject;

public class VersioningContext {

	private String userVersion;
	
	private Organization organization;
	/**
	 * Every constructor creates this list empty, and the getter returns the list itself, so
	 * callers see and can change the same list.
	 */
	private Collection<RegistryObject> createdNewVersions;
	
	
	public VersioningContext(String userVersion, Organization organization) {
		this.userVersion = userVersion;
		this.organization = organization;
		this.createdNewVersions = new ArrayList<RegistryObject>();
	}
	
	public VersioningContext(String userVersion) {
		this(userVersion, null);
	}
	
	public VersioningContext() {
		this(null, null);
	}

	public Collection<RegistryObject> getCreatedNewVersions() {
		return createdNewVersions;
	}
	
	public void addCreatedNewVersion(RegistryObject createdNewVersion) {
		// Null results are skipped, so the list holds only real objects.
		if (createdNewVersion != null)
			createdNewVersions.add(createdNewVersion);
	}
	
	public String getUserVersion() {
		return userVersion;
	}

	public Organization getOrganization() {
		return organization;
	}

	public String toString() {
		return "userVersion: " + userVersion + ", org: " + organization;
	}
	
}
