/* Stand-in for the registry server's client API (com.zallador.synenia.api.csom): which service types are XML/REST/OData and virtual. */
package com.zallador.synenia.api.csom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

/**
 * The service types, given by the keys of their virtual type concepts. An asset type may be given
 * as the key or as the type's name.
 */
public final class ServiceUtil {

	static final List<String> NATIVE_XML_REST_KEYS = Collections.unmodifiableList(Arrays.asList(
			CsomSupport.VTYPE_KEY_XML_SERVICE, CsomSupport.VTYPE_KEY_REST_SERVICE, CsomSupport.VTYPE_KEY_ODATA_SERVICE));

	static final List<String> VIRTUAL_XML_REST_KEYS = Collections.unmodifiableList(Arrays.asList(
			CsomSupport.VTYPE_KEY_VIRTUAL_XML_SERVICE, CsomSupport.VTYPE_KEY_VIRTUAL_REST_SERVICE,
			CsomSupport.VTYPE_KEY_VIRTUAL_ODATA_SERVICE));

	static final List<String> VIRTUAL_KEYS = Collections.unmodifiableList(Arrays.asList(
			CsomSupport.VTYPE_KEY_VIRTUAL_SERVICE, CsomSupport.VTYPE_KEY_VIRTUAL_XML_SERVICE,
			CsomSupport.VTYPE_KEY_VIRTUAL_REST_SERVICE, CsomSupport.VTYPE_KEY_VIRTUAL_ODATA_SERVICE));

	/** All XML/REST/OData service types, native and virtual. */
	static final List<String> SERVICE_TYPE_KEYS;

	static {
		List<String> all = new ArrayList<String>(NATIVE_XML_REST_KEYS);
		all.addAll(VIRTUAL_XML_REST_KEYS);
		SERVICE_TYPE_KEYS = Collections.unmodifiableList(all);
	}

	/** Type names, in the order of VIRTUAL_KEYS and NATIVE_XML_REST_KEYS. */
	private static final List<String> VIRTUAL_NAMES = Arrays.asList(
			"Virtual service", "VirtualXMLService", "Virtual REST service", "Virtual OData service");
	private static final List<String> NATIVE_XML_REST_NAMES = Arrays.asList(
			"XMLService", "REST service", "OData service");

	private ServiceUtil() {
	}

	/** The keys of all virtual service types. */
	public static Collection<String> getAllVirtualServiceIds() {
		return new ArrayList<String>(VIRTUAL_KEYS);
	}

	/** The keys of the native XML, REST and OData service types. */
	public static Collection<String> getNativeXmlRestServiceIds() {
		return new ArrayList<String>(NATIVE_XML_REST_KEYS);
	}

	/** The keys of the virtual XML, REST and OData service types. */
	public static Collection<String> getVirtualXmlRestServiceIds() {
		return new ArrayList<String>(VIRTUAL_XML_REST_KEYS);
	}

	public static boolean isAnyVirtualService(String assetType) {
		return matches(assetType, VIRTUAL_KEYS, VIRTUAL_NAMES);
	}

	public static boolean isAnyVirtualService(RegistryObject regObj) throws JAXRException {
		return hasAnyType(regObj, VIRTUAL_KEYS);
	}

	public static boolean isXmlRestService(String assetType) {
		return matches(assetType, NATIVE_XML_REST_KEYS, NATIVE_XML_REST_NAMES);
	}

	/** True for native XML, REST and OData services. */
	public static boolean isXmlRestService(RegistryObject regObj) throws JAXRException {
		return hasAnyType(regObj, NATIVE_XML_REST_KEYS);
	}

	/** True for virtual XML, REST and OData services. */
	public static boolean isVirtualXmlRestService(RegistryObject regObj) throws JAXRException {
		return hasAnyType(regObj, VIRTUAL_XML_REST_KEYS);
	}

	public static boolean isAnyODataService(RegistryObject regObj) throws JAXRException {
		return hasAnyType(regObj, Arrays.asList(CsomSupport.VTYPE_KEY_ODATA_SERVICE, CsomSupport.VTYPE_KEY_VIRTUAL_ODATA_SERVICE));
	}

	private static boolean matches(String assetType, List<String> keys, List<String> names) {
		if (assetType == null) {
			return false;
		}
		if (keys.contains(assetType)) {
			return true;
		}
		for (String name : names) {
			if (name.equalsIgnoreCase(assetType)) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasAnyType(RegistryObject regObj, List<String> keys) throws JAXRException {
		if (regObj == null) {
			return false;
		}
		for (String key : keys) {
			if (CsomSupport.hasType(regObj, key)) {
				return true;
			}
		}
		return false;
	}
}
