package com.qihoo.smarthome.app.features.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.smarthome.sweeper.ui.main.MainEntryActivityV2;

/**
 * Opens the main screen (MainEntryActivityV2), after sign-in or an accepted share, with optional extras.
 */
public class MainEntryHelper {

    public static void start(Context context, Bundle extras) {
        Intent intent = new Intent(context, MainEntryActivityV2.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
