package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox while a code is awaited: on a change it reads the newest message and hands
 * the first 4 to 8 digit number in it to the listener, which fills the code field.
 */
public class DxInboxContentObserver extends ContentObserver {

    public interface OnFillSmsCodeListener {
        void fillSmsCode(String smsCode);
    }

    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

    private final Context context;
    private final OnFillSmsCodeListener listener;

    public DxInboxContentObserver(Context context, OnFillSmsCodeListener listener) {
        super(new Handler(Looper.getMainLooper()));
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        String code = null;
        try (Cursor cursor = context.getContentResolver().query(INBOX, new String[]{"body"},
                null, null, "date desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                code = findCode(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            // No permission to read messages: the code is typed by hand.
        }
        if (code != null && listener != null) {
            listener.fillSmsCode(code);
        }
    }

    /** The first 4 to 8 digit number of a message, or null. */
    static String findCode(String body) {
        if (body == null) {
            return null;
        }
        Matcher m = CODE.matcher(body);
        return m.find() ? m.group(1) : null;
    }
}
