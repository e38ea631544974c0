package com.synenia.jaxr.common;

/**
 * time measurement with additional console output
 * at every log() activation.
 */
public class TimeMeasurementConsole extends TimeMeasurement {

	/**
	 * @param function the identifying string used in output
	 */
	public TimeMeasurementConsole(String function) {
		super(function);
		// Set after the super constructor, which resets console to false.
		setConsole(true);
	}
}
