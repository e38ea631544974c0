/*
 * Replacement for org.apache.wvcm (the WebDAV implementation of the javax.wvcm API, JSR-147): a
 * folder (WebDAV collection): created with MKCOL, listed with PROPFIND.
 */
package org.apache.wvcm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.wvcm.ControllableFolder;
import javax.wvcm.ControllableResource;
import javax.wvcm.Location;
import javax.wvcm.PropertyNameList;
import javax.wvcm.Resource;
import javax.wvcm.WvcmException;

public class ControllableFolderImpl extends ControllableResourceImpl implements ControllableFolder {

	public ControllableFolderImpl(ProviderImpl provider, Location location) {
		super(provider, location);
	}

	/** Creates the folder (MKCOL): RESOURCE_ALREADY_EXISTS_AT_LOCATION if one exists, CONFLICT without parent. */
	public ControllableResource doCreateResource() throws WvcmException {
		ProviderImpl.Response r = provider.execute("MKCOL", location.string(), null, null, null, null);
		if (r.status == 405)
			throw new WvcmException("resource exists", location.string(),
					WvcmException.ReasonCode.RESOURCE_ALREADY_EXISTS_AT_LOCATION, null);
		if (r.status != 201 && r.status != 200)
			throw ProviderImpl.failure("MKCOL", location.string(), r);
		return this;
	}

	public Iterator doReadMemberList(PropertyNameList wantedPropertyList, boolean deep) throws WvcmException {
		List<DavUtil.DavResponse> l = propfind(wantedPropertyList, deep ? "infinity" : "1");
		String self = provider.path(location.string());
		if (self.length() > 1 && self.endsWith("/"))
			self = self.substring(0, self.length() - 1);
		List<Resource> members = new ArrayList<Resource>();
		for (DavUtil.DavResponse d : l) {
			if (d.href.equals(self))
				continue;
			members.add(proxy(provider.location(d.href), d.collection, d.props));
		}
		return members.iterator();
	}
}
