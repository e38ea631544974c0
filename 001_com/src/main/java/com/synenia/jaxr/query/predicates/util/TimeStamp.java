package com.synenia.jaxr.query.predicates.util;

import com.zallador.cst.util.base.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * This class represents a time stamp held as a yyyyMMddHHmmssMMM string.
 *
 */
public class TimeStamp
{
  public static final String rcs_id = "@(#)$Id: TimeStamp.java,v 1.1.1.1 2009/04/24 03:59:57 devuser Exp $";
   /*
    * Date format used for the formatted date and time
    */
   private SimpleDateFormat dateFormat_ = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   
   /**
    * holds the string representation of yyyyMMddHHmmssMMM time stamp
    */
   private String m_YYYYMMDDHHMMSSMMM;

   /**
    * Constructor
    * 
    * @param sYYYYMMDDHHMMSSMMM the time stamp string in yyyyMMddHHmmssMMM form
    */
   public TimeStamp(String sYYYYMMDDHHMMSSMMM)
   {
      // The string is stored unchecked, so null or short values are accepted here. They fail only
      // later, in toXMLSchemaString, compareTo or createFromXMLSchemaString, where fixed offsets
      // are cut.
      m_YYYYMMDDHHMMSSMMM = sYYYYMMDDHHMMSSMMM;
   }
   /**
    * Returns the XML Schema dateTime representation of this time stamp.
    * 
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
     return toXMLSchemaString();
   }

   /**
    * returns the string of the time stamp 
    * @return the yyyyMMddHHmmssMMM string
    */
   public String getYYYYMMDDHHMMSSMMM()
   {
      return m_YYYYMMDDHHMMSSMMM;
   }
   /**
    * returns the formatted Date and Time in string
    * Format : 2007-05-10 14:53:21
    * 
    * @return the formated string value of the Date and time
    */
   public String getFormatedDateTime()
   {
     String result = getYYYYMMDDHHMMSSMMM();
     // Any failure is swallowed, including a null or shorter-than-14-character string. The raw
     // stored value, possibly null, is then returned.
     try {
       StringBuffer s = new StringBuffer();
       // CCYY
       s.append(m_YYYYMMDDHHMMSSMMM.substring(0, 4));
       s.append('-');
       // MM
       s.append(m_YYYYMMDDHHMMSSMMM.substring(4, 6));
       s.append('-');
       // DD
       s.append(m_YYYYMMDDHHMMSSMMM.substring(6, 8));
       s.append(' ');
       // hh
       s.append(m_YYYYMMDDHHMMSSMMM.substring(8, 10));
       s.append(':');
       // mm
       s.append(m_YYYYMMDDHHMMSSMMM.substring(10, 12));
       s.append(':');
       // ss
       s.append(m_YYYYMMDDHHMMSSMMM.substring(12, 14));
       // Parsing and re-formatting normalises the fields. Default SimpleDateFormat parsing is
       // lenient, so "2007-13-01 00:00:00" comes back as "2008-01-01 00:00:00". Milliseconds are
       // dropped: "20070510145321123" gives "2007-05-10 14:53:21".
       Date date = dateFormat_.parse(s.toString());
       result = dateFormat_.format(date);
    }
    catch (Exception e) {
      // not in the expected form; the raw time stamp string is returned
    }
    return result;
    }


   /**
    * returns the XML Schema dateType representation of yyyyMMddHHmmssMMM time stamp
    * 
    * Format is yyyy-MM-ddTHH:mm:ss.SSS
    * 
    * @return string The Date in XML Schema dateTime format
    */
   public String toXMLSchemaString()
   {
      // Unlike getFormatedDateTime, nothing is caught here. A null string throws
      // NullPointerException, and fewer than 14 characters throws StringIndexOutOfBoundsException.
      // For example, "20070510145321123" gives "2007-05-10T14:53:21.123". With exactly 14
      // characters the result ends in "." with no fraction.
      StringBuffer s = new StringBuffer();
      // CCYY 
      s.append (m_YYYYMMDDHHMMSSMMM.substring(0,4));
      s.append ('-');
      // MM
      s.append (m_YYYYMMDDHHMMSSMMM.substring(4,6));
      s.append ('-');
      // DD
      s.append (m_YYYYMMDDHHMMSSMMM.substring(6,8));
      s.append ('T');
      // hh
      s.append (m_YYYYMMDDHHMMSSMMM.substring(8,10));
      s.append (':');
      // mm
      s.append (m_YYYYMMDDHHMMSSMMM.substring(10,12));
      s.append (':');
      // ss
      s.append (m_YYYYMMDDHHMMSSMMM.substring(12,14));
      s.append ('.');
      // SSS
      s.append (m_YYYYMMDDHHMMSSMMM.substring(14));
      String schemaString = s.toString();
      return schemaString;
   }
   /**
    * creates a TimeStamp object from a string in the XML Schema dateType format.
    * 
    * Format is yyyy-MM-ddTHH:mm:ss.SSS
    * 
    * @return a TimeStamp whose time stamp string is the yyyyMMddHHmmssMMM form of the argument
    */
   public static TimeStamp createFromXMLSchemaString(String schemaString)
   {
      // Fixed offsets assume one separator at 4, 7, 10, 13, 16 and 19, and those characters are
      // skipped without checking. For example, "2007-05-10T14:53:21.123" gives
      // "20070510145321123". Anything after position 20, such as a zone suffix, is kept in the
      // fraction. Input shorter than 20 characters throws.
      StringBuffer s = new StringBuffer();
      // yyyy-MM-ddTHH:mm:ss.SSS  -> yyyyMMddHHmmssMMM

      s.append (schemaString.substring(  0,  4)); // from yyyy
      s.append (schemaString.substring(  5,  7)); // from MM
      s.append (schemaString.substring(  8, 10)); // from dd 
      s.append (schemaString.substring( 11, 13)); // from HH
      s.append (schemaString.substring( 14, 16)); // from mm
      s.append (schemaString.substring( 17, 19)); // from ss
      s.append (schemaString.substring( 20));     // from SSS
      return new TimeStamp(s.toString());
   }
   /**
    * Compares two instances lexicographically (ascending numeric sequence on YYYYMMDDHHMMSSMMM).
    * 
    * @return  int The value 0 if the argument is this TimeStamp; a value less than
    *          0 if this TimeStamp is less than the argument ts; and a
    *          value greater than 0 if this TimeStamp is greater than the
    *          ts argument.
    */
   public int compareTo(TimeStamp other)
   {
      // String order equals time order only when both values have the same fixed width. A null
      // other or null own value throws NullPointerException.
      int result = m_YYYYMMDDHHMMSSMMM.compareTo(other.m_YYYYMMDDHHMMSSMMM);
      return result;
   }
   /** 
    * Indicates whether some other object is "equal to" this one
    * based on the TimeStamp string representation (YYYYMMDDHHMMSSMMM).
    * 
    * @return  boolean true if this object has a non-empty YYYYMMDDHHMMSSMMM value
    *          equal to that of the obj argument; false otherwise. 
    */
   @Override
   public boolean equals(Object obj) 
   {
      if (obj == null) {
         return false;
      }
      if ((obj instanceof TimeStamp) == false) {
         return false;
      }
      // An instance with a null or empty value is never equal to anything, itself included.
      if (StringUtil.isNullOrEmpty(m_YYYYMMDDHHMMSSMMM)) {
         return false;
      }
      return m_YYYYMMDDHHMMSSMMM.equals(((TimeStamp)obj).m_YYYYMMDDHHMMSSMMM);
   }
   /** 
    * Returns a hash code based on the YYYYMMDDHHMMSSMMM time stamp string
    * 
    * @return  int a hash code based on the YYYYMMDDHHMMSSMMM time stamp string.
    */
   @Override
   public int hashCode() 
   {
      // A null value falls back to the identity hash. This stays consistent with equals, which
      // never matches such an instance.
      return m_YYYYMMDDHHMMSSMMM != null ? m_YYYYMMDDHHMMSSMMM.hashCode() : super.hashCode();  
   }
}
