/*
 * Maps sweeper record and mode codes to localized display strings, and reformats message text.
 * Most methods lower-case the code, switch over known values and fall back to a default string, so
 * an unknown code still gives readable text. Empty input gives an empty string for the mode,
 * start-type and sub-mode lookups, but null from highlightText.
 */
package app.common;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.SweeperApplication;

import app.sweeper.Logger;

/**
 * Tools that formatter sweeper parameters to matching text.
 */
public class SweeperTextFormatter {
    public static String getEndTypeText(Context context, String type, int errorcode) {
        String endType = context.getString(R.string.auto_to_charging);
        // Only error code 0 or -2017 reports the end type; any other code gives the work-end text
        // whatever the type is. An empty or unrecognized type keeps the auto-charging default.
        if (errorcode == 0 || errorcode == -2017) {
            if (!TextUtils.isEmpty(type)) {
                // Lower-casing makes the match case-insensitive, so "LeaveCharge" and
                // "leaveCharge" both pick the leave-charge text.
                switch (type.toLowerCase()) {
                    case "key":
                        endType = context.getString(R.string.sweeper_record_end_type_key);
                        break;
                    case "auto":
                        endType = context.getString(R.string.sweeper_record_end_type_auto);
                        break;
                    case "remoter":
                        endType = context.getString(R.string.sweeper_record_end_type_remoter);
                        break;
                    case "leavecharge":
                        endType = context.getString(R.string.sweeper_record_end_type_leaveCharge);
                        break;
                    case "app":
                        endType = context.getString(R.string.sweeper_record_end_type_app);
                        break;
                    case "areaunreachable":
                        endType = context.getString(R.string.sweeper_record_end_type_areaunreachable);
                        break;
                    case "microphone":
                        endType = context.getString(R.string.charge_voice);
                        break;
                    case "aisoundbox":
                        endType = context.getString(R.string.charge_through_speaker);
                        break;
                    case "startpoint":
                        endType = context.getString(R.string.charge_home);
                        break;
                }
            }
        } else {
            endType = context.getString(R.string.work_end);
        }
        return endType;
    }

    /**
     * Turns "((" and "))" markers into opening and closing HTML bold-and-colored tags for later
     * HTML rendering. For example, "Battery ((low))" becomes "Battery <strong><font
     * color=...>low</font></strong>". Each marker is replaced on its own, so an unpaired marker
     * leaves a stray or unclosed tag.
     */
    public static String highlightText(String msgContent) {
        if (TextUtils.isEmpty(msgContent)) return null;
        String match = "((";
        String replace = "<strong><font color=\"#ffa75e\">";
        msgContent = msgContent.replace(match, replace);
        match = "))";
        replace = "</font></strong>";
        msgContent = msgContent.replace(match, replace);
        return msgContent;
    }

    public static String getModeName(Context context, String modeName) {
        if (TextUtils.isEmpty(modeName)) return "";
        // A non-empty mode that no case matches falls back to the sweep text.
        String name = context.getString(R.string.mode_sweep);
        switch (modeName.toLowerCase()) {
            case "sweep":
                name = context.getString(R.string.mode_sweep);
                break;
            case "mop":
                name = context.getString(R.string.mode_mop);
                break;
            case "sweep_mop":
                name = context.getString(R.string.mode_sweep_mop);
                break;
            case "backcharge":
                name = context.getString(R.string.mode_backcharge);
                break;
            case "rfctrl":
                name = context.getString(R.string.mode_rfctrl);
                break;
        }
        return name;
    }

    /**
     * Rewrites a default room name of the form prefix, space, number into the localized title at
     * that position in the room_title array, so "Room 3" becomes the third entry. A name with
     * another prefix, with no space, or with more than two tokens is returned unchanged.
     */
    public static String getRoomName(String name) {
        Logger.debug("roomName==" + name);
        // Any failure is logged and the input name is returned as it is. Failures include a
        // non-numeric suffix, a number of 0 or below that indexes before the array, and a null
        // name.
        try {
            Resources resources = SweeperApplication.getInstance().getResources();
            String[] mRoomTitles = resources.getStringArray(R.array.room_title);
            if (name.startsWith("房间") || name.startsWith("Room")) {
                String[] mName = name.split(" ");
                if (mName.length == 2) {
                    int i = Integer.parseInt(mName[1]);
                    // Room numbers start at 1, so the upper bound is inclusive: with 8 titles,
                    // "Room 8" maps to index 7 and "Room 9" is left alone.
                    if (i <= mRoomTitles.length) {
                        if ((mName[0].equals("房间") || mName[0].equals("Room"))) {
                            name = mRoomTitles[i - 1];
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("e>>" + e);
        }
        return name;
    }

    public static String getStartTypeText(Context context, String startType) {
        if (TextUtils.isEmpty(startType)) return "";
        // A non-empty start type that no case matches falls back to the normal start text.
        String name = context.getString(R.string.sweeper_record_start_type_normal);
        switch (startType.toLowerCase()) {
            case "key":
                name = context.getString(R.string.sweeper_record_start_type_key);
                break;
            case "leavecharge":
                name = context.getString(R.string.sweeper_record_start_type_leavecharge);
                break;
            case "remoter":
                name = context.getString(R.string.sweeper_record_start_type_remoter);
                break;
            case "timer":
                name = context.getString(R.string.sweeper_record_start_type_timer);
                break;
            case "app":
                name = context.getString(R.string.sweeper_record_start_type_app);
                break;
            case "microphone":
                name = context.getString(R.string.sweeper_record_start_type_voice);
                break;
            case "aisoundbox":
                name = context.getString(R.string.sweeper_record_start_type_aisoundbox);
                break;
        }
        return name;
    }

    public static String getSubModeName(Context context, String subMode) {
        if (TextUtils.isEmpty(subMode)) return "";
        // A non-empty sub-mode that no case matches falls back to the total sub-mode text.
        String name = context.getString(R.string.submode_total);
        switch (subMode.toLowerCase()) {
            case "total":
                name = context.getString(R.string.submode_total);
                break;
            case "area":
                name = context.getString(R.string.submode_area);
                break;
            case "point":
                name = context.getString(R.string.submode_point);
                break;
            case "smart":
                name = context.getString(R.string.submode_smart);
        }
        return name;
    }
}
