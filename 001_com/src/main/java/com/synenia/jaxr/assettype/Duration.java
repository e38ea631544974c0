package com.synenia.jaxr.assettype;

import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * This class provides a convenience method for converting a duration attribute value into a readable
 * string and functions for setting and getting the duration.<br><br>
 *   See {@link DurationAttribute DurationAttribute}
 */

public class Duration {

    private static final String STR_YEAR = "Year";
    private static final String STR_MONTH = "Month";
    private static final String STR_DAY = "Day";
    private static final String STR_HOUR = "Hour";
    private static final String STR_MINUTE = "Minute";
    private static final String STR_AND = " and ";
    private static final String STR_S = "s";

    /**
     * Every part is held as a numeral string. getLong parses them, and getAsReadableString
     * compares them as text with "0" and "1", so "00" counts as nonzero and "01" as plural.
     */
    private String year;
    private String month;
    private String day;
    private String hour;
    private String minute;
    private String second;

    /**
      * Constructs a new instance of this Duration.  Use this constructor in conjunction with the
      * <code>set</code> methods.
     */
     public Duration() { }

    /**
     *  Constructs a new instance of this Duration.
     * @param year the number of years in this Duration.
     * @param month the number of months in this Duration.
     * @param day the number of days in this Duration.
     * @param hour the number of hours in this Duration.
     * @param minute the number of minutes in this Duration.
     * @param second the number of seconds in this Duration.
     */

	 public Duration(String year, String month, String day, String hour, String minute, String second) {
         this.year = year;
         this.month = month;
         this.day = day;
         this.hour = hour;
         this.minute = minute;
         this.second = second;
	}

    /**
     * Sets the number of years in this Duration.
     *@param  year the string representing a numeric value.
     */
    public final void setYear(String year ) {

        this.year = year;
    }

    /**
     * Gets the number of years in this Duration.
     */
    public final String getYear( ) {

        return year;
    }

    /**
     * Sets the number of months in this Duration.
     * @param  month the string representing a numeric value.
     */
    public final void setMonth(String month) {

        this.month = month;
    }

    /**
     * Gets the number of months in this Duration.
     */
    public final String getMonth( ) {

        return month;
    }

    /**
     * Sets the number of days in this Duration.
     * @param  day the string representing a numeric value.
     */
    public final void setDay(String day ) {

        this.day = day;
    }

    /**
     * Gets the number of days in this Duration.
     */
     public final String getDay( ) {

        return day;
    }

    /**
     * Sets the number of hours in this Duration.
     * @param hour the string representing a numeric value.
     */
    public final void setHour(String hour ) {

        this.hour = hour;
    }

    /**
     * Gets the number of hours in this Duration.
     */
    public final String getHour( ) {

        return hour;
    }

    /**
     * Sets the number of minutes value for this Duration.
     * @param minute a string that specifies the minutes value for this Duration.
     */

    public final void setMinute(String minute ) {

        this.minute = minute;
    }

    /**
     * Gets the minutes value for this Duration.
     */
    public final String getMinute( ) {

        return minute;
    }

    /**
     * Sets the second value for this Duration.
     * @param second a string that specifies the second value for this Duration.
     */
    public final void setSecond(String second ) {

        this.second = second;
    }

    /**
     * Gets the second value for this Duration.
     */
    public final String getSecond( ) {

        return second;
    }



    /***
     * Returns the equivalent of this Duration value in milliseconds.
     */
    public final long getLong(){

        // Measures the duration as an offset from 1970-01-01 00:00 GMT. The month is passed
        // unchanged because calendar months start at 0, and one is added to the day because days
        // start at 1. Example: "0","0","1","0","0","0" gives 1970-01-02, which is 86400000 ms.
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        // Clearing drops the current time, including milliseconds, so only the parsed parts count.
        cal.clear();
        // Any part that is null or not an integer makes parseInt throw NumberFormatException.
        cal.set((1970+(Integer.parseInt(getYear()))),(Integer.parseInt(getMonth())),(Integer.parseInt(getDay())+1),(Integer.parseInt(getHour())),(Integer.parseInt(getMinute())),(Integer.parseInt(getSecond())));
        long tInMilliSeconds = cal.getTimeInMillis();
        return tInMilliSeconds;
    }

    /**
     * Returns a readable string version of this Duration value.
    */
    public final String getAsReadableString() {

        StringBuffer buff = new StringBuffer( 64 );

        // Parts equal to "0" are left out. Every printed part ends with a space, and seconds never
        // appear.
        if (year != null && !"0".equals(year)) {
            buff.append(year);
            buff.append(" ");
            buff.append( STR_YEAR );
            checkAppendS(buff,year);
            buff.append(" ");
        }
        if (month != null && !"0".equals(month)) {
            buff.append(month);
            buff.append(" ");
            buff.append( STR_MONTH );
            checkAppendS(buff,month);
            buff.append(" ");
        }
        if (day != null && !"0".equals(day)) {
           buff.append(day);
           buff.append(" ");
           buff.append( STR_DAY );
           checkAppendS(buff,day);
           buff.append(" ");
        }
        if (hour != null && !"0".equals(hour)) {
            buff.append(hour);
            buff.append(" ");
            buff.append( STR_HOUR );
            checkAppendS(buff,hour);
            buff.append(" ");
        }
        if (minute != null && !"0".equals(minute)) {
            // " and " goes before the minutes only when a larger unit was printed. Example: hour
            // "1", minute "30", the rest "0" gives "1 Hour  and 30 Minutes " with a double space.
            if ((year == null || "0".equals(year)) && (month == null || "0".equals(month)) && (day == null || "0".equals(day)) && (hour == null || "0".equals(hour)));
            else buff.append(STR_AND);

            buff.append(minute);
            buff.append(" ");
            buff.append( STR_MINUTE );
            checkAppendS(buff,minute);
            buff.append(" ");
        }
        return buff.toString( );
    }

    /**
     * Any value other than the exact text "1" gets a plural "s".
     */
    private void checkAppendS( StringBuffer buff, String item) {
        if (!"1".equals(item)) {
            buff.append(STR_S);
        }
    }

    /**
     * Return the string representation of this Duration.
     * @see AssetTypeManager#getDurationAsString
     */

    public String toString(){
        // Formatting is left to AssetTypeManager and is separate from getAsReadableString.
        return AssetTypeManager.getDurationAsString(this);
    }

}
