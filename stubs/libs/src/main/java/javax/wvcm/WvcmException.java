/*
 * Replacement for the WebDAV client API javax.wvcm (JSR-147): the exception every WVCM call throws.
 */
package javax.wvcm;

/**
 * A failed WVCM operation: a reason code, the location it concerns and optional nested causes.
 */
public class WvcmException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String location;
	private final ReasonCode reasonCode;
	private final Throwable[] nestedExceptions;

	public WvcmException(String message, String location, ReasonCode reasonCode, Throwable[] nestedExceptions) {
		super(message, nestedExceptions != null && nestedExceptions.length > 0 ? nestedExceptions[0] : null);
		this.location = location;
		this.reasonCode = reasonCode;
		this.nestedExceptions = nestedExceptions == null ? new Throwable[0] : nestedExceptions;
	}

	/** The reason of the failure. */
	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	/** The location of the resource the failure concerns. */
	public String getLocation() {
		return location;
	}

	public Throwable[] getNestedExceptions() {
		return nestedExceptions;
	}

	public String toString() {
		return getClass().getName() + ": " + reasonCode + " at " + location
				+ (getMessage() == null || getMessage().length() == 0 ? "" : ": " + getMessage());
	}

	/** Why an operation failed. */
	public static final class ReasonCode {
		private final String name;

		private ReasonCode(String name) {
			this.name = name;
		}

		public static final ReasonCode BAD_ARGUMENT_TYPE = new ReasonCode("BAD_ARGUMENT_TYPE");
		public static final ReasonCode CANNOT_CREATE_AT_THIS_LOCATION = new ReasonCode("CANNOT_CREATE_AT_THIS_LOCATION");
		public static final ReasonCode CANNOT_MODIFY_VERSION_CONTROLLED_CONTENT = new ReasonCode("CANNOT_MODIFY_VERSION_CONTROLLED_CONTENT");
		public static final ReasonCode CANNOT_OVERWRITE = new ReasonCode("CANNOT_OVERWRITE");
		public static final ReasonCode CONFLICT = new ReasonCode("CONFLICT");
		public static final ReasonCode FORBIDDEN = new ReasonCode("FORBIDDEN");
		public static final ReasonCode METHOD_NOT_SUPPORTED = new ReasonCode("METHOD_NOT_SUPPORTED");
		public static final ReasonCode NOT_FOUND = new ReasonCode("NOT_FOUND");
		public static final ReasonCode PROPERTY_NOT_REQUESTED = new ReasonCode("PROPERTY_NOT_REQUESTED");
		public static final ReasonCode RESOURCE_ALREADY_EXISTS_AT_LOCATION = new ReasonCode("RESOURCE_ALREADY_EXISTS_AT_LOCATION");
		public static final ReasonCode UNAUTHORIZED = new ReasonCode("UNAUTHORIZED");
		public static final ReasonCode READ_FAILED = new ReasonCode("READ_FAILED");
		public static final ReasonCode WRITE_FAILED = new ReasonCode("WRITE_FAILED");

		public String toString() {
			return name;
		}
	}
}
