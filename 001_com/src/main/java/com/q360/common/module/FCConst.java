/*
 * Holds shared integer codes for the network mode and for page view states, plus a lookup that
 * turns bind error codes into localized text. The lookup table is filled from string resources on
 * the first call that has a non-null Context and is then kept in a static field for every later
 * call. Codes missing from the table fall back to a generic service error string.
 */
package com.q360.common.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Keep;

import com.q360.lannonex.R;

public class FCConst {

    /**
     * Marks the active-hotspot network mode, as opposed to WIFI below; the two values must stay
     * distinct.
     */
    @Keep
    public static final int ACTIVE_WIFI = 0;
    @Keep
    public static final int WIFI = 1;

    /**
     * 页面 state
     */
    @Keep
    public static class PageState {
        /**
         * Page states are plain ints, so a new state needs a value not already used in this list.
         */
        public static final int VIEW_STATE_NONE = 0;
        public static final int VIEW_STATE_SCAN_ING = 1;
        public static final int VIEW_STATE_CONNECT_ING = 2;
        public static final int VIEW_STATE_CONNECT_SUCCESS = 3;
        public static final int VIEW_STATE_CONNECT_FAIL = 4;
        public static final int VIEW_STATE_BIND_ING = 5;
        public static final int VIEW_STATE_BIND_SUCCESS = 6;
        public static final int VIEW_STATE_BIND_FAIL = 7;
        public static final int VIEW_STATE_SCAN_BLE_DEVICE_RESULT = 8;
        public static final int VIEW_STATE_SCAN_BLE_EMPTY = 9;
        public static final int VIEW_STATE_RECEIVE_SOUND_SUCCESS = 10;
        public static final int VIEW_STATE_RECEIVE_SOUND_FAIL = 11;
    }

    public static class BindErrorMessages {
        /**
         * Stays null until the first getErrorMessage call with a Context, then is shared by every
         * later call.
         */
        private static SparseArray<String> errorMessages;

        public static String getErrorMessage(Context context, int code) {
            // With no Context there is nothing to resolve text from, so an empty string is
            // returned and the table stays unbuilt.
            if (context == null) {
                return "";
            }
            // The table is built only once, so later calls reuse this text even when they pass a
            // different Context.
            if (errorMessages == null) {
                errorMessages = new SparseArray<>();
                errorMessages.put(1003, context.getString(R.string.BIND_CONNECT_ERROR_CODE));
                errorMessages.put(1001, context.getString(R.string.BIND_WIFI_OTHER_ERROR_CODE));
                errorMessages.put(1004, context.getString(R.string.BIND_WRITE_ERROR_CODE));
                errorMessages.put(1002, context.getString(R.string.BIND_WIFI_PASSWORD_ERROR_CODE));
                errorMessages.put(10001, context.getString(R.string.BIND_FETCH_CODE_ERROR_CODE));
                errorMessages.put(1005, context.getString(R.string.BIND_NOTIFY_ERROR_CODE));
                errorMessages.put(1006, context.getString(R.string.BIND_CONNECT_TIMEOUT_ERROR_CODE));
                errorMessages.put(1007, context.getString(R.string.BIND_WRITE_TIMEOUT_ERROR_CODE));
                errorMessages.put(1008, context.getString(R.string.BIND_BLE_DISCONNECT));

                // Codes 1009, 101002, 2004 and 2006 all resolve to the same timeout text.
                errorMessages.put(1009, context.getString(R.string.AP_BIND_TIME_OUT));
                errorMessages.put(101002, context.getString(R.string.AP_BIND_TIME_OUT));

                errorMessages.put(2001, context.getString(R.string.AP_GET_VERSION_TIMEOUT));
                errorMessages.put(2002, context.getString(R.string.AP_GET_SEND_PUBKEY_TIMEOUT));
                errorMessages.put(2003, context.getString(R.string.AP_GET_SEND_ACTIVE_TIMEOUT));
                errorMessages.put(2004, context.getString(R.string.AP_BIND_TIME_OUT));
                errorMessages.put(2006, context.getString(R.string.AP_BIND_TIME_OUT));
                errorMessages.put(2005, context.getString(R.string.AP_CHANGE_HOTSPOT_UNAVAILABLE));

                // Negative codes share this table with positive ones, since SparseArray accepts
                // any int key.
                errorMessages.put(-16, context.getString(R.string.NOT_FIND_DEVICE_ERROR_CODE));
                errorMessages.put(-17, context.getString(R.string.NOT_FIND_DEVICE_MATCH_MODE));

                errorMessages.put(10000, context.getString(R.string.SERVER_TIMESTAMP_ERROR));
            }
            String msg = errorMessages.get(code);
            // A code with no entry gives null, and isEmpty then picks the generic text; for
            // example, 1003 returns the connect error text, while 9999 returns fc_service_error.
            return TextUtils.isEmpty(msg) ? context.getString(R.string.fc_service_error) : msg;
        }
    }

}
