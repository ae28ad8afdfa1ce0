/*
 * Turns a millisecond epoch timestamp held in a string into year, month, day and time-of-day text
 * in the device's default time zone.
 */
package app.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public  static String formatTime(String time){
        SimpleDateFormat  formatter  =  new  SimpleDateFormat ("yyyy年MM月dd HH:mm:ss");
        // A null time or one that is not a plain decimal long throws NumberFormatException.
        long  timestampLong  =  new Long(time);
        String  sysTime  =  formatter.format(new Date(timestampLong));
        return   sysTime;
    }


}
