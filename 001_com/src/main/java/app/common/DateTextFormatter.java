package app.common;

import java.util.Calendar;
import java.util.Locale;

/**
 * Formats a time for the sweep record list from a format string and the month names of the
 * current language.
 */
public class DateTextFormatter {

    /**
     * The format gets, in this order: month name, day of month, hour (0-23) and minute, for example
     * "%1$s %2$d %3$02d:%4$02d" gives "Mar 5 08:07".
     */
    public static String formatDateTime(long timeMillis, String format, String[] monthNames) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return String.format(Locale.getDefault(), format,
                monthNames[calendar.get(Calendar.MONTH)],
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));
    }
}
