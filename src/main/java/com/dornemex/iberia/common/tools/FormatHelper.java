package com.dornemex.iberia.common.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class FormatHelper {

    /**
     * Returns a formatted date from epoch to the format specified
     *
     * @param epoch         epoch time
     * @param formatForDate the desired format to be used
     * @return the formatted date
     */
    public static String formatDate(int epoch, String formatForDate) {
        // Epoch is taken in seconds and multiplied in long arithmetic, so large values cannot
        // overflow an int.
        Date beginDate = new Date(epoch * 1000L);
        SimpleDateFormat df = new SimpleDateFormat(formatForDate, Locale.getDefault());
        // Formatted in GMT, so the output ignores the device time zone while the locale still sets
        // month and day names.
        df.setTimeZone(TimeZone.getTimeZone("GMT"));

        return df.format(beginDate);
    }

    /**
     * Returns a formatted date from epoch to the format specified
     *
     * @param epoch         epoch time
     * @param formatForDate the desired format to be used
     * @return the formatted date
     */
    public static String formatDate(long epoch, String formatForDate) {
        Date beginDate = new Date(epoch * 1000);
        SimpleDateFormat df = new SimpleDateFormat(formatForDate, Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone("GMT"));

        return df.format(beginDate);
    }

    /**
     * Shifts a Date by the default time zone's offset, including DST when it applies
     *
     * @param date the date to shift
     * @return the shifted Date
     */
    public static Date cvtToGmt(final Date date) {
        TimeZone tz = TimeZone.getDefault();
        Date ret = new Date(date.getTime() + tz.getRawOffset());

        // we don't use the date variable any more...
        if (tz.inDaylightTime(ret)) {
            Date dstDate = new Date(ret.getTime() + tz.getDSTSavings());

            // check to make sure we have not crossed back into standard time
            if (tz.inDaylightTime(dstDate)) {
                ret = dstDate;
            }
        }

        return ret;
    }

    /**
     * Converts a String with HH:mm format to timestamp
     */
    public static int stringToTimestamp(String time) {
        // On a parse failure this returns 0, which callers cannot tell apart from midnight.
        try {
            Date date;
            date = DateFormatter.strToDate("HH:mm", time);
            Long unixTimeStamp = DateFormatter.timestampJavaToUnix(date.getTime());
            return unixTimeStamp.intValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns a formatted time difference from milliseconds
     *
     * @param diff          difference of times
     * @param formatForDate not used
     * @return the formatted date
     */
    public static String formatDiff(int diff, String formatForDate) {

        // Diff is in milliseconds. Example: 5,400,000 gives 1h 30m. Hours do not wrap, and
        // formatForDate is ignored.
        long diff_min = (diff / (60 * 1000)) % 60;
        long diff_h = diff / (60 * 60 * 1000);

        return diff_h + "h " + diff_min + "m";
    }


}
