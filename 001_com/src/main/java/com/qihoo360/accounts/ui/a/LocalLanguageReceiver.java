/*
 * Reloads the language in the shared resource manager whenever this receiver gets a broadcast; the
 * intent's contents are ignored.
 */
package com.qihoo360.accounts.ui.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.accounts.config.ResourceManager;

public class LocalLanguageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ResourceManager.getImpl().updateLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
