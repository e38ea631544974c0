/*
 * Replacement for org.apache.wvcm (the WebDAV implementation of the javax.wvcm API, JSR-147): a
 * resource that can be created and version controlled (RFC 3253 VERSION-CONTROL, CHECKOUT,
 * CHECKIN).
 */
package org.apache.wvcm;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.wvcm.ControllableResource;
import javax.wvcm.Location;
import javax.wvcm.PropertyNameList;
import javax.wvcm.PropertyNameList.PropertyName;
import javax.wvcm.WvcmException;

public class ControllableResourceImpl extends ResourceImpl implements ControllableResource {

	public ControllableResourceImpl(ProviderImpl provider, Location location) {
		super(provider, location);
	}

	/** Creates an empty file (PUT with If-None-Match: *); RESOURCE_ALREADY_EXISTS_AT_LOCATION if one exists. */
	public ControllableResource doCreateResource() throws WvcmException {
		ProviderImpl.Response r = provider.execute("PUT", location.string(), headers("If-None-Match", "*"), new byte[0],
				"application/octet-stream", null);
		if (r.status == 412)
			throw new WvcmException("resource exists", location.string(),
					WvcmException.ReasonCode.RESOURCE_ALREADY_EXISTS_AT_LOCATION, null);
		if (r.status != 201 && r.status != 204 && r.status != 200)
			throw ProviderImpl.failure("PUT", location.string(), r);
		return this;
	}

	public ControllableResource doControl() throws WvcmException {
		ProviderImpl.Response r = provider.execute("VERSION-CONTROL", location.string(), null, null, null, null);
		if (r.status != 200 && r.status != 201 && r.status != 204)
			throw ProviderImpl.failure("VERSION-CONTROL", location.string(), r);
		return this;
	}

	public ControllableResource doCheckout(boolean forkOK, List activityList, boolean newActivity, boolean unreserved)
			throws WvcmException {
		byte[] body = null;
		if (forkOK || unreserved || newActivity)
			body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><D:checkout xmlns:D=\"DAV:\">"
					+ (forkOK ? "<D:fork-ok/>" : "") + (unreserved ? "<D:unreserved/>" : "")
					+ (newActivity ? "<D:activity-set><D:new/></D:activity-set>" : "") + "</D:checkout>")
					.getBytes(StandardCharsets.UTF_8);
		ProviderImpl.Response r = provider.execute("CHECKOUT", location.string(), null, body,
				body == null ? null : "application/xml; charset=UTF-8", null);
		if (r.status != 200 && r.status != 204)
			throw ProviderImpl.failure("CHECKOUT", location.string(), r);
		properties.remove(PropertyName.CHECKED_IN);
		properties.put(PropertyName.CHECKED_OUT, location.string());
		return this;
	}

	public ControllableResource doCheckin(boolean keepCheckedOut, boolean forkOK) throws WvcmException {
		byte[] body = null;
		if (keepCheckedOut || forkOK)
			body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><D:checkin xmlns:D=\"DAV:\">"
					+ (keepCheckedOut ? "<D:keep-checked-out/>" : "") + (forkOK ? "<D:fork-ok/>" : "") + "</D:checkin>")
					.getBytes(StandardCharsets.UTF_8);
		ProviderImpl.Response r = provider.execute("CHECKIN", location.string(), null, body,
				body == null ? null : "application/xml; charset=UTF-8", null);
		if (r.status != 200 && r.status != 201 && r.status != 204)
			throw ProviderImpl.failure("CHECKIN", location.string(), r);
		if (!keepCheckedOut) {
			properties.remove(PropertyName.CHECKED_OUT);
			properties.put(PropertyName.CHECKED_IN, r.header("Location"));
		}
		return this;
	}

	private void readVersionState() throws WvcmException {
		if (properties.containsKey(PropertyName.CHECKED_IN) || properties.containsKey(PropertyName.CHECKED_OUT))
			return;
		ResourceImpl r = (ResourceImpl) doReadProperties(new PropertyNameList(
				new PropertyName[] { PropertyName.CHECKED_IN, PropertyName.CHECKED_OUT, PropertyName.VERSION_NAME }));
		properties.putAll(r.properties);
		if (!properties.containsKey(PropertyName.CHECKED_IN) && !properties.containsKey(PropertyName.CHECKED_OUT))
			properties.put(PropertyName.CHECKED_IN, null); // not version controlled; remember the answer
	}

	public boolean getIsCheckedOut() throws WvcmException {
		readVersionState();
		return properties.get(PropertyName.CHECKED_OUT) != null;
	}

	public boolean getIsVersionControlled() throws WvcmException {
		readVersionState();
		return properties.get(PropertyName.CHECKED_OUT) != null || properties.get(PropertyName.CHECKED_IN) != null;
	}
}
