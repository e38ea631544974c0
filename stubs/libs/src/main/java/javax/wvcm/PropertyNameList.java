/*
 * Replacement for the WebDAV client API javax.wvcm (JSR-147): the list of property names a read
 * asks for.
 */
package javax.wvcm;

import java.util.Arrays;

/**
 * Names of the properties to read with a resource.
 */
public class PropertyNameList {

	private final PropertyName[] propertyNames;

	public PropertyNameList(PropertyName[] propertyNames) {
		this.propertyNames = propertyNames == null ? new PropertyName[0] : propertyNames.clone();
	}

	public PropertyName[] getPropertyNames() {
		return propertyNames.clone();
	}

	public String toString() {
		return Arrays.toString(propertyNames);
	}

	/**
	 * A property name: namespace and local name. The constants name WebDAV properties (RFC 4918,
	 * RFC 3253); {@link #ALL_ATTRIBUTES} asks for all properties (DAV:allprop).
	 */
	public static class PropertyName {

		public static final String DAV = "DAV:";

		public static final PropertyName DISPLAY_NAME = new PropertyName(DAV, "displayname");
		public static final PropertyName CONTENT_TYPE = new PropertyName(DAV, "getcontenttype");
		public static final PropertyName CONTENT_LENGTH = new PropertyName(DAV, "getcontentlength");
		public static final PropertyName CONTENT_LANGUAGE = new PropertyName(DAV, "getcontentlanguage");
		public static final PropertyName LAST_MODIFIED = new PropertyName(DAV, "getlastmodified");
		public static final PropertyName CREATION_DATE = new PropertyName(DAV, "creationdate");
		public static final PropertyName COMMENT = new PropertyName(DAV, "comment");
		public static final PropertyName OWNER = new PropertyName(DAV, "owner");
		public static final PropertyName RESOURCE_TYPE = new PropertyName(DAV, "resourcetype");
		public static final PropertyName VERSION_NAME = new PropertyName(DAV, "version-name");
		public static final PropertyName VERSION_HISTORY = new PropertyName(DAV, "version-history");
		public static final PropertyName CHECKED_IN = new PropertyName(DAV, "checked-in");
		public static final PropertyName CHECKED_OUT = new PropertyName(DAV, "checked-out");
		public static final PropertyName ACL = new PropertyName(DAV, "acl");
		/** All properties the server has for the resource. */
		public static final PropertyName ALL_ATTRIBUTES = new PropertyName(DAV, "allprop");

		private final String namespace;
		private final String name;

		public PropertyName(String namespace, String name) {
			this.namespace = namespace;
			this.name = name;
		}

		/** A property in the DAV: namespace. */
		public PropertyName(String name) {
			this(DAV, name);
		}

		public String getNamespace() {
			return namespace;
		}

		public String getString() {
			return name;
		}

		public boolean equals(Object o) {
			return o instanceof PropertyName && name.equals(((PropertyName) o).name)
					&& String.valueOf(namespace).equals(String.valueOf(((PropertyName) o).namespace));
		}

		public int hashCode() {
			return name.hashCode();
		}

		public String toString() {
			return "{" + namespace + "}" + name;
		}
	}
}
