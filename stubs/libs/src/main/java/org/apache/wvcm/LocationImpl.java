/*
 * Replacement for org.apache.wvcm (the WebDAV implementation of the javax.wvcm API, JSR-147): a
 * location of the provider.
 */
package org.apache.wvcm;

import javax.wvcm.ControllableFolder;
import javax.wvcm.ControllableResource;
import javax.wvcm.Folder;
import javax.wvcm.Location;
import javax.wvcm.Resource;

public class LocationImpl implements Location {

	private final ProviderImpl provider;
	private final String string;

	public LocationImpl(ProviderImpl provider, String string) {
		this.provider = provider;
		this.string = string;
	}

	public String string() {
		return string;
	}

	public ProviderImpl provider() {
		return provider;
	}

	public Resource resource() {
		return new ResourceImpl(provider, this);
	}

	public ControllableResource controllableResource() {
		return new ControllableResourceImpl(provider, this);
	}

	public Folder folder() {
		return new ControllableFolderImpl(provider, this);
	}

	public ControllableFolder controllableFolder() {
		return new ControllableFolderImpl(provider, this);
	}

	public boolean equals(Object o) {
		return o instanceof Location && string.equals(((Location) o).string());
	}

	public int hashCode() {
		return string.hashCode();
	}

	public String toString() {
		return string;
	}
}
