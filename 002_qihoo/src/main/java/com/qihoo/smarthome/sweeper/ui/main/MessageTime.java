package com.qihoo.smarthome.sweeper.ui.main;

import android.content.Context;
import android.text.format.DateUtils;

import com.qihoo.smarthome.sweeper.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The time label of a message row, as both message tabs show it: times from today show only
 * "HH:mm", times from the previous 24 hours get a "yesterday" prefix, older times show the full
 * date and year.
 */
final class MessageTime {
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private long todayStartMillis;

    MessageTime() {
        updateTodayStart();
    }

    // Now minus the time elapsed since midnight gives the start of today.
    void updateTodayStart() {
        Calendar calendar = Calendar.getInstance();
        int millis = calendar.get(Calendar.MILLISECOND);
        int second = calendar.get(Calendar.SECOND);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // Example: at 14:30:15.250 this is 250 + 15000 + 1800000 + 50400000 = 52215250 ms since
        // midnight.
        millis = millis + second * 1000 + minute * 60 * 1000 + hour * 60 * 60 * 1000;
        todayStartMillis = System.currentTimeMillis() - millis;
    }

    String format(Context context, long timestamp) {
        if (timestamp >= todayStartMillis) {
            return timeFormat.format(timestamp);
        }
        if (timestamp >= todayStartMillis - DateUtils.DAY_IN_MILLIS) {
            return String.format("%s %s", context.getString(R.string.yesterday), timeFormat.format(timestamp));
        }
        return DateUtils.formatDateTime(
                context,
                timestamp,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME
        );
    }
}
