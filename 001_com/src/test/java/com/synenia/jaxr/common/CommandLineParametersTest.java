/*
 * Checks how CommandLineParameters splits an argument array: options it knows are consumed with
 * their values and build the database URL and login, and the rest come back in their original
 * order.
 */
package com.synenia.jaxr.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CommandLineParametersTest {

	@Test
	public void takesStandardOptionsAndPassesTheRestOn() {
		CommandLineParameters params = new CommandLineParameters(new String[] {
				"-w", "a.wsdl", "-h", "host1", "-user", "admin", "-p", "1234", "-password", "pw", "-v" });
		assertArrayEquals(new String[] { "-w", "a.wsdl", "-v" }, params.getRemainArgs());
		assertEquals("http://host1:1234/SyneNia/SyneNia", params.getDbURL());
		assertEquals("admin", params.getUser());
		assertEquals("pw", params.getPassword());
	}

	@Test
	public void dburlOverridesHostAndPort() {
		CommandLineParameters params = new CommandLineParameters(new String[] {
				"-h", "host1", "-dburl", "http://other:1/SyneNia/SyneNia" });
		assertEquals(0, params.getRemainArgs().length);
		assertEquals("http://other:1/SyneNia/SyneNia", params.getDbURL());
	}

	@Test
	public void optionWithoutValueGivesNull() {
		// -user is last with no value after it, so getRemainArgs is null rather than a partial
		// list holding -x.
		assertNull(new CommandLineParameters(new String[] { "-x", "-user" }).getRemainArgs());
	}
}
