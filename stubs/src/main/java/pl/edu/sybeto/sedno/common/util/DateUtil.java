package pl.edu.sybeto.sedno.common.util;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateFormatUtils;

/**
 * Stand-in for the maker's platform class, written from its callers: date formatting helpers.
 */
public class DateUtil {

    private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * The date as yyyy-MM-dd HH:mm:ss in the default time zone.
     */
    public static String formatTimestamp(Date date) {
        return DateFormatUtils.format(date, TIMESTAMP_FORMAT);
    }

    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }
}
