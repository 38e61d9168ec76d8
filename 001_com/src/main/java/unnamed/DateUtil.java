package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers of the ad SDK: day keys for the show counters and the ad plans' start/end times.
 */
public class DateUtil {

    public static String format(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timeMillis));
    }

    /**
     * Parses a plan time "yyyy-MM-dd HH:mm:ss" (or a plain number of milliseconds); 0 when empty or
     * unreadable.
     */
    public static long parseTime(String time) {
        if (time == null || time.trim().isEmpty()) {
            return 0;
        }
        String value = time.trim();
        if (value.matches("\\d+")) {
            return Long.parseLong(value);
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(value).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
