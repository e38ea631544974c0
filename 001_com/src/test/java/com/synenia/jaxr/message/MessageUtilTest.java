package com.synenia.jaxr.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

/**
 * MessageUtil fills the parameters into the text of a known message id, and falls back to the
 * bare id (with its parameters) when there is no text for the id.
 */
public class MessageUtilTest {

	@Test
	public void knownIdGetsItsTextWithTheParameter() {
		String msg = MessageUtil.getLocalizedMsg(Locale.ENGLISH, "INMJU_WSDL_NOPARA", "wsdlURI");
		assertTrue(msg, msg.contains("wsdlURI"));
		assertFalse(msg, msg.startsWith("INMJU_WSDL_NOPARA"));
	}

	@Test
	public void knownIdWithoutLocaleUsesTheDefaultLocale() {
		String msg = MessageUtil.getLocalizedMsg((Locale) null, "INMJU_DIR_CREATE_ERROR", "/tmp/x");
		assertTrue(msg, msg.contains("/tmp/x"));
		assertFalse(msg, msg.startsWith("INMJU_DIR_CREATE_ERROR"));
	}

	@Test
	public void unknownIdGivesTheIdAndItsParameters() {
		MessageUtil mu = new MessageUtil(Locale.ENGLISH);
		assertEquals("NO_SUCH_MESSAGE_ID", mu.getLocalizedMsg("NO_SUCH_MESSAGE_ID"));
		assertEquals("NO_SUCH_MESSAGE_ID: a", mu.getLocalizedMsg("NO_SUCH_MESSAGE_ID", "a"));
		assertEquals("NO_SUCH_MESSAGE_ID: a null", mu.getLocalizedMsg("NO_SUCH_MESSAGE_ID", "a", null));
		assertEquals("NO_SUCH_MESSAGE_ID: a b c", mu.getLocalizedMsg("NO_SUCH_MESSAGE_ID", "a", "b", "c"));
	}
}
