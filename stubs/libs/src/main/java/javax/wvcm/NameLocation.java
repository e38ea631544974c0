/*
 * Replacement for the WebDAV client API javax.wvcm (JSR-147): a location that is only a name
 * (special principals, predefined privileges).
 */
package javax.wvcm;

/** A location that names something but has no resource behind it. */
final class NameLocation implements Location {
	private final String name;

	NameLocation(String name) {
		this.name = name;
	}

	public String string() {
		return name;
	}

	private UnsupportedOperationException noResource() {
		return new UnsupportedOperationException("no resource at " + name);
	}

	public Resource resource() {
		throw noResource();
	}

	public ControllableResource controllableResource() {
		throw noResource();
	}

	public Folder folder() {
		throw noResource();
	}

	public ControllableFolder controllableFolder() {
		throw noResource();
	}

	public boolean equals(Object o) {
		return o instanceof Location && name.equals(((Location) o).string());
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
