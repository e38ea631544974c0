/*
 * String constants that name data types: short XML Schema names, the same names with the xs:
 * prefix, and a group of CS:-prefixed names.
 */
package com.synenia.jaxr.type;

public interface SyneNiaSlotType
 {

 	/**
 	 * Each XS_ constant below joins this prefix to a short name; for example, XS_DATE is xs: plus
 	 * date, which gives xs:date.
 	 */
 	public final static String XS_PREFIX = "xs:";
 	public final static String STRING = "string";
 	/**
 	 * NCName, anyURI and dateTime keep XML Schema's mixed case, so an equals comparison against
 	 * lower-cased text will not match.
 	 */
 	public final static String NCNAME = "NCName";
 	public final static String ANYURI = "anyURI";
 	public final static String INTEGER = "integer";
 	public final static String DOUBLE = "double";
 	public final static String BOOLEAN = "boolean";
 	public final static String DATE = "date";
 	public final static String TIME = "time";
 	public final static String DATETIME = "dateTime";
 	public final static String DURATION = "duration";
 	
 	public final static String XS_STRING = XS_PREFIX + STRING;
 	public final static String XS_NCNAME = XS_PREFIX + NCNAME;
 	public final static String XS_ANYURI = XS_PREFIX + ANYURI;
 	public final static String XS_INTEGER = XS_PREFIX + INTEGER;
 	public final static String XS_DOUBLE = XS_PREFIX + DOUBLE;
 	public final static String XS_BOOLEAN = XS_PREFIX + BOOLEAN;
 	public final static String XS_DATE = XS_PREFIX + DATE;
 	public final static String XS_TIME = XS_PREFIX + TIME;
 	public final static String XS_DATETIME = XS_PREFIX + DATETIME;
 	public final static String XS_DURATION = XS_PREFIX + DURATION;
 	
 	/**
 	 * These constants carry their full CS: prefix as literals and are not built from XS_PREFIX.
 	 */
 	public final static String INTERNATIONALSTRING = "CS:internationalStringType";
 	public final static String RICHTEXT = "CS:richText_type";
 	public final static String INTERNATIONALRICHTEXT = "CS:internationalRichText_type";
 	public final static String IPV4 = "CS:ipv4_type";
 	public final static String IPV6 = "CS:ipv6_type";
 	public final static String EMAILADDRESS = "CS:emailAddress_type";
 }
