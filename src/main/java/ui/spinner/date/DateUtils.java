/*
 * Converts between date strings and epoch milliseconds using SimpleDateFormat with Locale.CHINA.
 * The WithFlag variants pick a date-only or a date-and-minute pattern through getDatePattern.
 */
package ui.spinner.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    // Returns 0 when the date cannot be parsed.
    public static long parseDate(String date, String pattern) {
        // Because Throwable is caught, a null date or pattern and an invalid pattern also give 0,
        // the same value as the epoch itself.
        long dateLong = 0;
        try {
            // No time zone is set, so the device's default zone decides the result.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            Date time = sdf.parse(date);
            dateLong = time.getTime();
        } catch (Throwable e) {
        }
        return dateLong;
    }

    public static long parseDateWithFlag(String date,boolean isDateTime){
        return parseDate(date,getDatePattern(isDateTime));
    }


    /**
     * Nothing is caught here, so an invalid pattern throws to the caller.
     */
    public static String formatDate(long timeMillis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        Date data = new Date(timeMillis);
        String dateString = format.format(data);
        return dateString;
    }

    public static String formatDateWithFlag(long timeMillis,boolean isDateTime){
        return formatDate(timeMillis,getDatePattern(isDateTime));
    }

    public static String getDatePattern(boolean isDateTime) {
        String pattern;
        if (isDateTime) {
            // This pattern has minutes only: formatting then parsing drops seconds, so a time 59
            // seconds past a minute comes back 59000 ms earlier.
            pattern = "yyyy-MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd";
        }
        return pattern;
    }
}
