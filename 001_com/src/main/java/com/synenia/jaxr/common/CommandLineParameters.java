/*
 * Pulls the options -user, -password, -h, -p and -dburl with their values out of a copied argument
 * array and keeps every other argument, in order, as the remaining arguments. Parsing is lazy: the
 * first call to getRemainArgs or to any getter runs it and caches the result in remainArgs. When
 * -dburl is absent, the database URL is built from host and port.
 */
package com.synenia.jaxr.common;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Analyze command line parameters.
 * SyneNia specific parameters yet recognized: -dburl, -user, -password, -h, -p
 */
public class CommandLineParameters {
	private String[] args;
	private Collection<String> remainArgs;
	private String user     = "";
	private String password = "";
	private String dbURL	= null;

	public CommandLineParameters(String[] args) {
		this.args = new String[args.length];
		for (int i = 0; i < args.length; i++)
		this.args[i] = args[i];
		remainArgs = null;
	}

	/**
	 * Parses only once, on first successful use. It returns null when an option is the last argument and has
	 * no value, e.g. "-user" alone.
	 */
	public String[] getRemainArgs() {
		if (remainArgs == null)
		{
			Collection<String> parsed = new ArrayList<String>();
	
			int paramCnt = args.length;
			int paramIdx = 0;

			String host = "localhost";
			String port = "53307";

			// paramCnt counts the arguments not yet consumed; an option branch consumes two, any
			// other argument one.
			while (paramCnt > 0) {
				if (args[paramIdx].equals("-user")) {
					// An option read before the failing one keeps its value, e.g. "-user bob -p"
					// sets user to bob and still returns null.
					if (--paramCnt <= 0) return null;
					user = args[++paramIdx];
					paramCnt--;
					paramIdx++;
				}
				else if (args[paramIdx].equals("-password")) {
					if (--paramCnt <= 0) return null;
					password = args[++paramIdx];
					paramCnt--;
					paramIdx++;
				}
				else if (args[paramIdx].equals("-h")) {
					if (--paramCnt <= 0) return null;
					host = args[++paramIdx];
					paramCnt--;
					paramIdx++;
				}
				else if (args[paramIdx].equals("-p")) {
					if (--paramCnt <= 0) return null;
					port = args[++paramIdx];
					paramCnt--;
					paramIdx++;
				}
				else if (args[paramIdx].equals("-dburl")) {
					if (--paramCnt <= 0) return null;
					dbURL = args[++paramIdx];
					paramCnt--;
					paramIdx++;
				}
				else {
					parsed.add(args[paramIdx]);
					paramCnt--;
					paramIdx++;
				}
			}
			remainArgs = parsed;
			if (dbURL == null) {
				dbURL = "http://" + host + ":" + port + "/SyneNia/SyneNia";
			}
		}

		return remainArgs.toArray(new String[0]);
	}

	public String getDbURL() {
		// If parsing returned null, dbURL stays null and so does the result.
		if (dbURL == null) getRemainArgs();
	
		return dbURL;
	}

	public String getUser() {
		if (remainArgs == null) getRemainArgs();
	
		return user;
	}
	
	public String getPassword() {
		if (remainArgs == null) getRemainArgs();
	
		return password;
	}

	public static String getUsage() {
		return  "-h <host>            hostname (default: localhost)\n" +
				"-p <port>            port number (default: 53307)\n" +
				"-dburl <dburl>       full qualified SyneNia URL (overwrites -h and -p)\n" +
				"-user <user>         user for SyneNia access\n" +
				"-password <pwd>      password for SyneNia access";
	}
	
	public static String getShortUsage() {
		return  "[-h <host>] [-p <port>] [-dburl <dburl>] -user <user> -password <pwd>";
	}

}
