/*
 * Converts dates and times between compact digit strings, Joda-Time DateTime values and display
 * text. Compact forms are day-first (DDMMYYYY, DDMMYYYYHHMMSS) or year-first (YYYYMMDD,
 * YYYYMMDDHHMMSS), and the reverse and unreverse methods swap between them by fixed substring
 * positions. The beautifier methods insert '/' and ':' separators. The three UTC methods parse
 * fields into a DateTime, shift it between UTC and the device's default zone, and rebuild a
 * zero-padded string. The reverse and unreverse converters return an empty string for null or
 * empty input and throw a plain Exception on a wrong length; the UTC converters do the same but
 * return null for empty input.
 */
package com.belsaro.taxiblu.app.utility;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DateUtil {

    /**
     * Private, so the class is used only through its static methods.
     */
    private DateUtil() {
    }

    /**
     * Reversing date from DDMMYYYY format to YYYYMMDD format
     * @param value date in DDMMYYYY format
     * @return date in YYYYMMDD format, empty if value is null or empty
     */
    public static String reverseDate(String value) throws Exception{
        // Example: "25122014" becomes "20141225"; only the length is checked, so non-digit
        // characters pass through unchanged.
        String dateTmp = "";

        if(value==null || value.length()==0){
            // Nothing to do
        }else{
            if(value.length()!=8)
                throw new Exception("Reversing not weel formatted date");

            String day = value.substring(0, 2);
            String month = value.substring(2, 4);
            String year = value.substring(4, 8);
            dateTmp = year + month + day;
        }

        return dateTmp;
    }

    /**
     * Unreversing date from YYYYMMDD format to DDMMYYYY format
     * @param value date in YYYYMMDD format
     * @return date in DDMMYYYY format, empty if value is null or empty
     */
    public static String unreverseDate(String value) throws Exception{
        // Example: "20141225" becomes "25122014", the inverse of reverseDate for any 8-character
        // input.
        String dateTmp = "";

        if(value==null || value.length()==0){
            // Nothing to do
        }else{
            if(value.length()!=8)
                throw new Exception("Unreversing not weel formatted date");

            String year = value.substring(0, 4);
            String month = value.substring(4, 6);
            String day = value.substring(6, 8);
            dateTmp = day + month + year;
        }

        return dateTmp;
    }

    /**
     * Create a string format of date passed as parameters.
     * if particular element has a length less than two,
     * the this method will fill this element with a zero '0' to the left
     * @param day - format dd
     * @param month - format mm
     * @param year - format yyyy
     * @return string format ddmmyyyy
     */
    public static String formatLengthDate(String day, String month, String year) {
        // Only day and month are padded; the year is appended as given, so ("5", "3", "2014")
        // gives "05032014".
        return formatLength(day)+formatLength(month)+year;
    }

    public static String formatLengthHour(String hour, String minute) {
        return formatLength(hour)+formatLength(minute);
    }


    public static String formatLength(String value){
        // Pads to two characters only when the value is shorter: "7" gives "07", an empty string
        // gives "0", and longer values are returned unchanged.
        return value.length() < 2 ? "0" + value : value;
    }

    public static String unformatLength(String value) {
        // Drops one leading zero, so "05" gives "5". A value starting with '0' must have at least
        // two characters, and only its second character is kept, so "012" gives "1".
        return ("0".equals(value.substring(0, 1))) ? value.substring(1, 2) : value ;
    }

    public static int getHour(String time) {
        // Reads HHMM text: "0930" gives 9 here and 30 from getMinute. getHour needs at least 2
        // characters and getMinute at least 4; an empty string gives 0 in both.
        return (time.length() > 0) ? Integer.parseInt(time.substring(0, 2)) : 0;
    }

    public static int getMinute(String time) {
        return (time.length() > 0) ? Integer.parseInt(time.substring(2, 4)) : 0;
    }

    public static String formatfilterData(String from, String to){
        return from + " - " + to;
    }

    public static String beautifierDDMMAAAA(String data) {
        // "25122014" gives "25/12/2014"; any non-empty value shorter than 8 characters throws
        // StringIndexOutOfBoundsException.
        return (data.length() > 0) ? data.substring(0, 2) + "/" + data.substring(2, 4) + "/" + data.substring(4, 8) : "";
    }

    public static String beautifierHHMM(String data) {
        return (data.length() > 0) ? data.substring(0, 2) + ":" + data.substring(2, 4) : "";
    }

    public static String beautifierHHMMSS(String data) {
        // Unlike beautifierHHMM, this checks for exactly 6 characters and returns an empty string
        // otherwise; "093015" gives "09:30:15".
        return (data.length() == 6) ? data.substring(0, 2) + ":" + data.substring(2, 4) + ":" + data.substring(4, 6) : "";
    }

    public static String formatStartEndHour(String start, String end){
        return beautifierHHMM(start) + " - " + beautifierHHMM(end);
    }


    public static String getFormattedDateDDMMYYYYHHMMSS(DateTime value){

        // Fields are read in the DateTime's own zone. The year is not padded, so 5 March 2014
        // 09:07:03 gives "05032014090703", but a year below 1000 gives fewer than 14 characters.
        String dateTmp = formatLength(Integer.toString(value.getDayOfMonth())) +
                formatLength(Integer.toString(value.getMonthOfYear())) +
                Integer.toString(value.getYear()) +
                formatLength(Integer.toString(value.getHourOfDay())) +
                formatLength(Integer.toString(value.getMinuteOfHour())) +
                formatLength(Integer.toString(value.getSecondOfMinute()));
        return dateTmp;
    }

    public static String reverseDateDDMMYYYYHHMMSS(String value) throws Exception{
        String dateTmp = "";

        if(value==null || value.length()==0){
            // Nothing to do
        }else{
            if(value.length()!=14)
                throw new Exception("Reversing date string not well formatted date");

            String day = value.substring(0, 2);
            String month = value.substring(2, 4);
            String year = value.substring(4, 8);
            String hour = value.substring(8, 10);
            String minute = value.substring(10, 12);
            String second = value.substring(12, 14);
            // Example: "25122014093015" becomes "20141225093015".
            dateTmp = year + month + day + hour + minute + second;
        }

        return dateTmp;
    }

    public static String unreverseDateYYYYMMDDHHMMSS(String value) throws Exception{
        String dateTmp = "";

        if(value==null || value.length()==0){
            // Nothing to do
        }else{
            if(value.length()!=14)
                throw new Exception("Unreversing date string not well formatted date");

            // index walks the fixed YYYY MM DD HH MM SS widths and advances after each field.
            int index = 0;
            String year = value.substring(index,index+4); index+=4;
            String month = value.substring(index,index+2); index+=2;
            String day = value.substring(index,index+2); index+=2;
            String hour = value.substring(index,index+2); index+=2;
            String minute = value.substring(index,index+2); index+=2;
            String second = value.substring(index,index+2);

            dateTmp = day + month + year + hour + minute + second;
        }

        return dateTmp;
    }

    /**
     *
     * @param value - YYYYMMDDHHMMSS
     * @return String - formatted date, DD/MM/YYYY HH:MM:SS
     * @throws Exception
     */
    public static String beautifierAndUnreverserYYYYMMDDHHMMSS(String value) throws Exception{
        String result = "";

        if(value.length() == 14){
            // Example: "20141225093015" is reordered to "25122014093015", then split into
            // "25/12/2014" and "09:30:15". Any length other than 14 returns an empty string
            // instead of throwing, and a null value fails on length().
            String tmp = DateUtil.unreverseDateYYYYMMDDHHMMSS(value);

            String date = DateUtil.beautifierDDMMAAAA(tmp.substring(0,8));
            String time = DateUtil.beautifierHHMMSS(tmp.substring(8,14));
            result = date + " " + time;
        }


        return result;
    }

    /**
     *
     * @param value - DDMMYYYYHHMMSS
     * @return DD/MM/YYYY HH:MM:SS
     */
    public static String beautifierDDMMYYYYHHMMSS(String value) throws Exception{
        String result = "";

        // Same layout as above but without reordering; lengths other than 14 give an empty string.
        if(value.length() == 14){
            String date = DateUtil.beautifierDDMMAAAA(value.substring(0,8));
            String time = DateUtil.beautifierHHMMSS(value.substring(8,14));
            result = date + " " + time;
        }

        return result;
    }

    /**
     *
     * @param value - DDMMYYYYHHMMSS
     * @return DD/MM/YYYY HH:MM
     */
    public static String beautifierDDMMYYYYHHMM(String value) throws Exception{
        String result = "";

        if(value.length() == 14){
            String date = DateUtil.beautifierDDMMAAAA(value.substring(0,8));
            // beautifierHHMM reads only the first four of the six time digits, so seconds are
            // dropped: "093015" gives "09:30".
            String time = DateUtil.beautifierHHMM(value.substring(8,14));
            result = date + " " + time;
        }

        return result;
    }

    public static String formatDateDDMMYYYYHHMMSSFromUTCDate(String value) throws Exception{

        String dateString = null;

        if(value==null || value.length()==0){
            // Nothing to do
        }else{
            // Only the length is checked; the separators at positions 4, 7, 10, 13 and 16 are
            // skipped by position and never compared.
            if(value.length()!=19)
                throw new Exception("UTC date format is not correct");

            // Input format
            //   2014-04-11T09:42:00
            //   0123456789012345678
            String year = value.substring(0, 4);
            String month = value.substring(5, 7);
            String day = value.substring(8, 10);
            String hour = value.substring(11, 13);
            String minute = value.substring(14, 16);
            String second = value.substring(17, 19);

            // Parsing field
            int _year = Integer.parseInt(year);
            // Non-digit fields throw NumberFormatException, and out-of-range values such as month
            // 13 are rejected by the DateTime constructor.
            int _month = Integer.parseInt(month);
            int _day = Integer.parseInt(day);
            int _hour = Integer.parseInt(hour);
            int _minute = Integer.parseInt(minute);
            int _second = Integer.parseInt(second);

            // Create UTC date
            DateTime utcDateTime = new DateTime(_year, _month, _day, _hour, _minute, _second, DateTimeZone.UTC);

            // Getting current zone date
            DateTime currentZoneDate = utcDateTime.toDateTime(DateTimeZone.getDefault());
            // Fields are read after the shift, so the calendar day can change:
            // "2014-04-11T23:30:00" with a default zone two hours ahead of UTC gives day 12.
            year = ""+currentZoneDate.getYear();
            month = ""+currentZoneDate.getMonthOfYear();
            day = ""+currentZoneDate.getDayOfMonth();
            hour = ""+currentZoneDate.getHourOfDay();
            minute = ""+currentZoneDate.getMinuteOfHour();
            second = ""+currentZoneDate.getSecondOfMinute();

            // Rebuild standard date
            if(month.length()<2) month = "0"+month;
            if(day.length()<2) day = "0"+day;
            if(hour.length()<2) hour = "0"+hour;
            if(minute.length()<2) minute = "0"+minute;
            if(second.length()<2) second = "0"+second;
            // The result is DDMMYYYYHHMMSS: "2014-04-11T09:42:00" with a default zone of UTC+2
            // gives "11042014114200"; the year is not padded.
            dateString = day + month + year + hour + minute + second;
        }
        return dateString;
    }

    public static String formatDateUTCDateFromDDMMYYYYHHMMSS(String value) throws Exception{

        String dateString = null;

        if(value==null || value.length()==0){
            // Nothing to do
        }else{
            if(value.length()!=14)
                throw new Exception("UTC date format is not correct");

            // Input format
            //   14042014112200
            //   01234567890123
            String day = value.substring(0, 2);
            String month = value.substring(2, 4);
            String year = value.substring(4, 8);
            String hour = value.substring(8, 10);
            String minute = value.substring(10, 12);
            String second = value.substring(12, 14);

            // Parsing field
            int _year = Integer.parseInt(year);
            int _month = Integer.parseInt(month);
            int _day = Integer.parseInt(day);
            int _hour = Integer.parseInt(hour);
            int _minute = Integer.parseInt(minute);
            // The parsed fields are read as device-local time. A local time that falls in a
            // daylight-saving gap does not exist and is rejected by Joda when the DateTime below
            // is built.
            int _second = Integer.parseInt(second);

            // Create date in the default zone
            DateTime utcDateTime = new DateTime(_year, _month, _day, _hour, _minute, _second, DateTimeZone.getDefault());

            // Getting UTC zone date
            DateTime currentZoneDate = utcDateTime.toDateTime(DateTimeZone.UTC);
            year = ""+currentZoneDate.getYear();
            month = ""+currentZoneDate.getMonthOfYear();
            day = ""+currentZoneDate.getDayOfMonth();
            hour = ""+currentZoneDate.getHourOfDay();
            minute = ""+currentZoneDate.getMinuteOfHour();
            second = ""+currentZoneDate.getSecondOfMinute();


            // Rebuild standard date
            if(month.length()<2) month = "0"+month;
            if(day.length()<2) day = "0"+day;
            if(hour.length()<2) hour = "0"+hour;
            if(minute.length()<2) minute = "0"+minute;
            if(second.length()<2) second = "0"+second;
            // ISO-style output: "14042014112200" with a default zone of UTC+2 gives
            // "2014-04-14T09:22:00", the inverse of formatDateDDMMYYYYHHMMSSFromUTCDate.
            dateString = year + "-" + month + "-" + day + "T" + hour + ":" + minute + ":" + second;
        }
        return dateString;
    }

    public static String formatDateUTCYYYYMMDDHHMMSSFromDDMMYYYYHHMMSS(String value) throws Exception{

        String dateString = null;

        if(value==null || value.length()==0){
            // Nothing to do
        }else{
            if(value.length()!=14)
                throw new Exception("UTC date format is not correct");

            // Input format
            //   14042014112200
            //   01234567890123
            String day = value.substring(0, 2);
            String month = value.substring(2, 4);
            String year = value.substring(4, 8);
            String hour = value.substring(8, 10);
            String minute = value.substring(10, 12);
            String second = value.substring(12, 14);

            // Parsing field
            int _year = Integer.parseInt(year);
            int _month = Integer.parseInt(month);
            int _day = Integer.parseInt(day);
            int _hour = Integer.parseInt(hour);
            int _minute = Integer.parseInt(minute);
            int _second = Integer.parseInt(second);

            // Create date in the default zone
            DateTime utcDateTime = new DateTime(_year, _month, _day, _hour, _minute, _second, DateTimeZone.getDefault());

            // Getting UTC zone date
            DateTime currentZoneDate = utcDateTime.toDateTime(DateTimeZone.UTC);
            year = ""+currentZoneDate.getYear();
            month = ""+currentZoneDate.getMonthOfYear();
            day = ""+currentZoneDate.getDayOfMonth();
            hour = ""+currentZoneDate.getHourOfDay();
            minute = ""+currentZoneDate.getMinuteOfHour();
            second = ""+currentZoneDate.getSecondOfMinute();


            // Rebuild standard date
            if(month.length()<2) month = "0"+month;
            if(day.length()<2) day = "0"+day;
            if(hour.length()<2) hour = "0"+hour;
            if(minute.length()<2) minute = "0"+minute;
            if(second.length()<2) second = "0"+second;
            // Same conversion as formatDateUTCDateFromDDMMYYYYHHMMSS but without separators, so
            // the same example gives "20140414092200".
            dateString = year + month + day + hour + minute + second;
        }
        return dateString;
    }


    // Helper-Method: Get accurate formated date yyyymmdd
    public static String reverseDateTime(DateTime value) throws Exception{
        String dateTmp = "";

        if(value!=null) {
            // The day-first string is reversed through reverseDate, which throws unless the year
            // has exactly four digits, since only then is the string 8 characters long.
            dateTmp = formatLength(Integer.toString(value.getDayOfMonth()))+ formatLength(Integer.toString(value.getMonthOfYear()))+ Integer.toString(value.getYear());
            dateTmp = reverseDate(dateTmp);
        }

        return dateTmp;
    }

    public static String reverseDateTimeYYYYMMDD000000(DateTime value) throws Exception{
        // A null value yields only "000000", since reverseDateTime returns an empty string for
        // null.
        String dateTmp = reverseDateTime(value);

        // Aggiungo 000000 di orario
        dateTmp += "000000";

        return dateTmp;
    }


    public static String reverseDateTimeYYYYMMDDHHMMSS(DateTime value) throws Exception{
        String dateTmp = "";

        if(value!=null) {
            dateTmp = formatLength(Integer.toString(value.getDayOfMonth()))+
                    formatLength(Integer.toString(value.getMonthOfYear()))+
                    Integer.toString(value.getYear())+
                    formatLength(Integer.toString(value.getHourOfDay()))+
                    formatLength(Integer.toString(value.getMinuteOfHour()))+
                    formatLength(Integer.toString(value.getSecondOfMinute()));
            // Reordered through reverseDateDDMMYYYYHHMMSS, which needs exactly 14 characters, so a
            // year without four digits throws here.
            dateTmp = reverseDateDDMMYYYYHHMMSS(dateTmp);
        }

        return dateTmp;
    }



    /**
     * Returns the Europe/Rome zone by ID, independent of the device default zone used by the UTC
     * converters above.
     */
    public static DateTimeZone getDateTimeZoneItaly(){
        // "Europe/Rome"
        return DateTimeZone.forID("Europe/Rome");
    }
}
