package com.synenia.util;

import com.synenia.jaxr.infomodel.SyneNiaRegistryObject;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.DatatypeConverter;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.RegistryObject;

public class TimestampUtil {
	/**
	 * A value starting with P is read as an xs:duration reaching back from now; anything else is
	 * parsed as an xs:dateTime. A null value throws NullPointerException.
	 */
	public static Timestamp getTimestamp(String timeSpec) throws DatatypeConfigurationException {
		// Check if this is a duration
		if (timeSpec.startsWith("P")) {
			DatatypeFactory df = DatatypeFactory.newInstance();
			Duration duration = df.newDuration(timeSpec);
			// Calculate the date
			long curr = System.currentTimeMillis();
			// Months and years vary in length, so the duration is measured from a start instant.
			// For example, "PT2H" gives 7,200,000 ms, so the result is two hours ago.
			long msec = duration.getTimeInMillis(new Date());
			return new Timestamp(curr - msec);
		}
		
		Calendar c = DatatypeConverter.parseDateTime(timeSpec);
		long msec = c.getTimeInMillis();
		return new Timestamp(msec);
	}
	
	public static boolean isModifiedSince(RegistryObject ro, Timestamp timestamp) throws JAXRException {
		// If no timestamp is specified always accept
		if (timestamp == null)
			return true;
		// Check if the object was last modified after the given timestamp
		Timestamp lastModified = ((SyneNiaRegistryObject) ro).getLastModificationDate();
		// The comparison is strictly later, so a modification at exactly the given instant does
		// not count.
		return lastModified.after(timestamp);
	}
	
	/**
	 * Expects the java.sql.Timestamp text form, so "yyyy-mm-dd hh:mm:ss.f" becomes
	 * "yyyy-mm-ddThh:mm:ss".
	 */
	public static String convertTimestamp(Date timestamp) {
		String dateTime = timestamp.toString();
		// Replace the space between date & time with a T
		dateTime = dateTime.replaceFirst(" ", "T");
		// Strip off the MS
		int off = dateTime.indexOf('.');
		if (off > 0)
			dateTime = dateTime.substring(0, off);
		return dateTime;
	}
	
	public static String convertTimestampWithTimezone(Date timestamp) {
		// Add the timezone off to the timestamp
		String dateTime = timestamp.toString();
		// Replace the space between date & time with a T
		dateTime = dateTime.replaceFirst(" ", "T");
		// Check for a negative or positive time zone
		int off = dateTime.indexOf('T');
		if (off > 0) {
			// Only the text from the T on is searched, so the hyphens of the date do not count as
			// a zone sign.
			String checkDate = dateTime.substring(off);
			if (checkDate.indexOf('-') < 0 && checkDate.indexOf('+') < 0) {
				dateTime += getTimezoneOffset();
			}
		}
		return dateTime;
	}
	
	public static String getTimezoneOffset() {
		// Integer division keeps whole hours. Daylight saving is judged for the current moment,
		// not for the timestamp being formatted.
		int hours = TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
		if (TimeZone.getDefault().inDaylightTime(new Date()))
			hours++;
		return getTimezoneOffset(hours);
	}
	
	public static String getTimezoneOffset(int hours) {
		StringBuffer offStr = new StringBuffer(6);
		// Zero gives an empty string; 5 gives "+05:00" and -11 gives "-11:00".
		if (hours != 0) {
			if (hours > 0)
				offStr.append('+');
			else {
				offStr.append('-');
				hours *= -1;
			}
			offStr.append((hours <= 9) ? "0" : "");
			offStr.append(Integer.toString(hours));
			offStr.append(":00");
		}
		return offStr.toString();
	}
}
