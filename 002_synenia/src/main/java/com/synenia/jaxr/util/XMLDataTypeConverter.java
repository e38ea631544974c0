package com.synenia.jaxr.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Converts between xs:dateTime, xs:date and xs:time strings and Date or Timestamp values. The
 * calendar and formatters are shared statics, so every use holds a lock.
 */
public class XMLDataTypeConverter
{
	public static final String rcs_id =
		"@(#)$Id: XMLDataTypeConverter.java,v 1.1.1.1 2009/04/24 03:59:59 jdoe Exp $";
	
	/*
	 * Logger
	 */
	private static Logger s_logger = Logger.getLogger(XMLDataTypeConverter.class);

	/*
	 * convenient calendar instance
	 */
	private static Calendar s_calendar = Calendar.getInstance();
	
	/*
	 * Patterns for xs:dateTime, xs:date and xs:time; the last group holds the
	 * optional time zone offset
	 */
	private static Pattern m_xsDateTimePattern = Pattern.compile(
		"(-?\\d{4,})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d*))?(?:(?:Z)|([+-]\\d{2}:\\d{2}))?");
	private static Pattern m_xsDatePattern = Pattern.compile(
		"(-?\\d{4,})-(\\d{2})-(\\d{2})(?:\\.(\\d*))?(?:(?:Z)|([+-]\\d{2}:\\d{2}))?");
	private static Pattern m_xsTimePattern = Pattern.compile(
		"(:?\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d*))?(?:(?:Z)|([+-]\\d{2}:\\d{2}))?");
	private static SimpleDateFormat m_xsDateTimeFormat = new SimpleDateFormat(
		"yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
	private static SimpleDateFormat m_xsDateFormat = new SimpleDateFormat(
		"yyyy-MM-ddZ", Locale.US);
	
	/**
	 * Splits out an xs:dateTime string into its GMT parts.
	 * @param s the xs:dateTime string
	 * @param c receives date, time and associated GMT TimeZone, with milliseconds set to 0
	 * @param zeroes padding that also gives the number of fraction digits returned
	 * @return the fractional seconds, scaled to the length of zeroes
	 */
	private static int decompose_xsDateTime(String s, Calendar c, String zeroes)
	{
		Matcher m = m_xsDateTimePattern.matcher(s.trim());
		if (!m.matches())
			throw new IllegalArgumentException(s);
		
		// A "Z" or a missing offset leaves this group null, so the ID becomes "GMTnull", which
		// TimeZone resolves to GMT; "+05:30" becomes "GMT+05:30".
		c.setTimeZone(TimeZone.getTimeZone("GMT" + m.group(8)));
		// Calendar months are zero-based, hence the minus one.
		c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1,
			Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)), 
			Integer.parseInt(m.group(5)), Integer.parseInt(m.group(6)));
		c.set(Calendar.MILLISECOND, 0);
		// Digits are truncated, not rounded. Example with "000": ".5" gives 500, ".123456" gives
		// 123, and a bare "." gives 0.
		String fraction = m.group(7);
		return
			fraction == null ?
			0 :
			Integer.parseInt((fraction + zeroes).substring(0, zeroes.length()));
	}
	
	private static int decompose_xsDate(String s, Calendar c, String zeroes)
	{
		Matcher m = m_xsDatePattern.matcher(s.trim());
		if (!m.matches())
			throw new IllegalArgumentException(s);
		// Clearing first stops time fields from an earlier call leaking in, so the result is
		// midnight.
		c.clear();		
		c.setTimeZone(TimeZone.getTimeZone("GMT" + m.group(5)));
		c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1,
			Integer.parseInt(m.group(3)));
		c.set(Calendar.MILLISECOND, 0);
		String fraction = m.group(4);
		return
			fraction == null ?
			0 :
			Integer.parseInt((fraction + zeroes).substring(0, zeroes.length()));
	}
	
	private static int decompose_xsTime(String s, Calendar c, String zeroes)
	{
		Matcher m = m_xsTimePattern.matcher(s.trim());
		if (!m.matches())
			throw new IllegalArgumentException(s);
		// After clearing, the date part falls back to 1970-01-01.
		c.clear();		
		c.setTimeZone(TimeZone.getTimeZone("GMT" + m.group(5)));
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(1)));
		c.set(Calendar.MINUTE, Integer.parseInt(m.group(2)));
		c.set(Calendar.SECOND, Integer.parseInt(m.group(3)));
		c.set(Calendar.MILLISECOND, 0);
		String fraction = m.group(4);
		return
			fraction == null ?
			0 :
			Integer.parseInt((fraction + zeroes).substring(0, zeroes.length()));
	}
	
	/**
	 * Converts the given formatted XML Datetime string into a Date.
	 * @param s a formatted XML Datetime string
	 * @return Date equivalent to XML formatted date
	 */
	public static Date toDate(String s)
	{
		if (s_logger.isDebugEnabled())
			s_logger.debug("XMLDataTypeConverter.toDate()");
		
		// The shared calendar is not thread-safe, so the parse and the time read must stay inside
		// one lock.
		synchronized(s_calendar)
		{
			int fraction = decompose_xsDateTime(s, s_calendar, "000");
			return new Date(s_calendar.getTimeInMillis() + fraction);
		}
	}
	
	public static Date getDateFromDate(String s)
	{
		if (s_logger.isDebugEnabled())
			s_logger.debug("XMLDataTypeConverter.getDateFromDate()");
		
		synchronized(s_calendar)
		{
			int fraction = decompose_xsDate(s, s_calendar, "000");
			return new Date(s_calendar.getTimeInMillis() + fraction);
		}
	}
	
	public static Date getDateFromTime(String s)
	{
		if (s_logger.isDebugEnabled())
			s_logger.debug("XMLDataTypeConverter.getDateFromTime()");
		
		synchronized(s_calendar)
		{
			int fraction = decompose_xsTime(s, s_calendar, "000");
			return new Date(s_calendar.getTimeInMillis() + fraction);
		}
	}
	
	/**
	 * Converts the given formatted XML Datetime string into a Timestamp.
	 * @param s a formatted XML Datetime string
	 * @return Timestamp equivalent to XML formatted date
	 */
	public static Timestamp toTimestamp(String s)
	{
		if (s_logger.isDebugEnabled())
			s_logger.debug("XMLDataTypeConverter.toTimestamp()");
		
		synchronized(s_calendar)
		{
			// Nine digits give nanosecond precision. The milliseconds were zeroed, so setNanos
			// carries the whole fraction.
			int fraction = decompose_xsDateTime(s, s_calendar, "000000000");
			Timestamp t = new Timestamp(s_calendar.getTimeInMillis());
			t.setNanos(fraction);
			return t;
		}
	}
	
	private static String toXMLFormat(Date d, String fraction)
	{
		// drop trailing zeros of the fraction; an all-zero fraction is dropped entirely
		fraction = fraction.replace('0', ' ').trim();
		// Example: ".500" becomes ".5", and ".000" leaves only ".", which is dropped.
		fraction = fraction.length() == 1 ? "" : fraction.replace(' ', '0');
		
		String s = "";
		// SimpleDateFormat is not thread-safe. Both formatters share the class lock, which is
		// separate from the calendar lock.
		synchronized(XMLDataTypeConverter.class)
		{
			s = m_xsDateTimeFormat.format(d);
		}
		/*
		 * insert the fraction before the zone offset and turn "+hhmm" into "+hh:mm"
		 */
		int tzOffset = s.length() - 5;
		// The 'Z' pattern always ends in five characters, as in "2009-04-03T17:51:00-0400", which
		// becomes "2009-04-03T17:51:00.02-04:00".
		return
			s.substring(0, tzOffset) +
			fraction +
			s.substring(tzOffset, tzOffset + 3) + ":" +
			s.substring(tzOffset + 3);	
	}
	
	/**
	 * Converts a Timestamp to an XML format date.
	 * <tt>2009-04-03T17:51:00.02-04:00</tt>
	 * @param t
	 * @return XML formatted date; empty if t is null
	 */
	public static String toXMLFormat(Timestamp t)
	{
		if (s_logger.isDebugEnabled())
			s_logger.debug("XMLDataTypeConverter.toXMLFormat(Timestamp)");
		
		// A null Timestamp gives an empty string, unlike the Date overload.
		if (t == null)
			return "";
		
		String nanos = Integer.toString(t.getNanos());
		// Left-pads to nine digits: 20000000 nanos gives ".020000000".
		nanos = "." + "000000000".substring(nanos.length()) + nanos;
		return toXMLFormat(new Date(t.getTime()), nanos);
	}
	
	/**
	 * Converts a Date to an XML format date.
	 * <tt>2009-04-03T17:51:00.02-04:00</tt>
	 * @param d
	 * @return XML formatted date
	 */
	public static String toXMLFormat(Date d)
	{
		if (s_logger.isDebugEnabled())
			s_logger.debug("XMLDataTypeConverter.toXMLFormat(Date)");
		
		String millis = Long.toString(((d.getTime() % 1000) + 1000) % 1000);
		// Left-pads to three digits: 5 ms gives ".005".
		millis = "." + "000".substring(millis.length()) + millis;
		return toXMLFormat(d, millis);
	}
	
	/**
	 * Converts the Date to a Date in XML format.
	 * <tt>2009-04-03-04:00</tt>
	 * @param d
	 * @return XML formatted date
	 */
	public static String toXMLDateFormat(Date d)
	{
		if (s_logger.isDebugEnabled())
			s_logger.debug("XMLDataTypeConverter.toXMLDateFormat(Date)");
		
		String s = "";
		synchronized(XMLDataTypeConverter.class)
		{
			s = m_xsDateFormat.format(d);
		}
		/*
		 * turn the zone offset "+hhmm" into "+hh:mm"
		 */
		int tzOffset = s.length() - 5;
		// Example: "2009-04-03-0400" becomes "2009-04-03-04:00".
		return
			s.substring(0, tzOffset) +
			s.substring(tzOffset, tzOffset + 3) + ":" +
			s.substring(tzOffset + 3);	
	}
}
