package com.qihoo360.accounts.ui.base.v;

import android.content.Context;

/**
 * The host app's own way of showing a message; returning true means it was shown.
 */
public interface IToast {
    boolean showToast(Context context, CharSequence message);
}
