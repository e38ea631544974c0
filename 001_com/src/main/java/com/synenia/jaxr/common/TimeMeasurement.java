package com.synenia.jaxr.common;

import org.apache.log4j.Logger;

/**
 * time measurement for internal speed checks 
 */
public class TimeMeasurement {
	// fields
	private static final Logger logger = Logger.getLogger(TimeMeasurement.class);
	/**
	 * Read once at class load; a later change of the log level is not seen here.
	 */
	private static boolean logInfo = logger.isInfoEnabled();
	private String function;
	private long timestamp;
	private boolean console;
	private Logger callLogger;
	/**
	 * constructor: setting actual time
	 */
	public TimeMeasurement(String function) {
		this.function = function;
		this.timestamp = System.currentTimeMillis();
		callLogger = null;
		// setConsole is final because the constructor calls it.
		setConsole(false);
	}
	/**  constructor: specifying a callLogger */
	public TimeMeasurement(String function, Logger callLogger) {
		this(function);
		this.callLogger = callLogger;
	}
	/**
	 * set console-flag: If <i>console = true</i>, 
	 * logging is done to console as well.
	 */
	public final void setConsole(boolean console) {
		this.console = console;
	}
	/**
	 * check elapsed time and show as info message (debug message on the callLogger)
	 * NOTE: output is done independent of isDebugEnabled
	 * @param text 
	 */
	public void log(String text) {
		// Nothing is computed when there is no output target.
		if (logInfo || console || callLogger != null) {
			long ts = getTimeStamp() - timestamp;
			// E.g. function "f", text "x" after 12 ms gives "Time: f(x), duration: 12 msec".
			String freeText = text == null ? "" : "("+text+")";			
			String line = "Time: "+function+freeText+", duration: "+ts+" "+getUnit();
			// The class logger takes priority; callLogger is used only when that logger's info
			// level is off.
			if (logInfo) {
				logger.info(line);
			} else if (callLogger != null) {
				callLogger.debug(line);
			}
			if (console) {
				System.out.println(line);
			}
		}
	}
	/**
	 * check elapsed time and show as info message without text
	 * NOTE: output is done independent of isDebugEnabled
	 */
	public void log() {
		log(null);
	}
	/**
	 * set start timestamp
	 */
	public void reset() {
		this.timestamp = getTimeStamp();
	}
	/** get actual splittime time as timestamp */
	protected long getTimeStamp() {
		// Subclasses that override this should override getUnit to match.
		return System.currentTimeMillis(); // msec counting
	}
	protected String getUnit() {
		return "msec";
	}
}
