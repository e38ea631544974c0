/* Replacement for the maker's library com.webmethods.sc (WmSecureString): a secret (password) held as bytes. */
package com.webmethods.sc;

import java.util.Arrays;

/**
 * A secret held as bytes. The bytes are copied in and out, so a caller cannot change the held
 * value, and toString never shows it.
 */
public class WmSecureString {

	private final byte[] value;

	/** Holds a copy of the given bytes (null is taken as no bytes). */
	public WmSecureString(byte[] value) {
		this.value = value == null ? new byte[0] : value.clone();
	}

	/** A copy of the held bytes. */
	public byte[] toByteArray() {
		return value.clone();
	}

	public boolean equals(Object o) {
		return o instanceof WmSecureString && Arrays.equals(value, ((WmSecureString) o).value);
	}

	public int hashCode() {
		return Arrays.hashCode(value);
	}

	public String toString() {
		return "WmSecureString[" + value.length + " bytes]";
	}
}
