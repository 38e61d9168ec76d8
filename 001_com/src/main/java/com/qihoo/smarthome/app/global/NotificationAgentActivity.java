package com.qihoo.smarthome.app.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.smarthome.sweeper.ui.main.MainEntryActivityV2;

/**
 * Where a tapped robot notification lands (SweeperErrorHandler.getIntentForHost): hands the
 * notification's extras (notification_from, notification_hub_activity, type, sn) on to the main
 * screen, which opens the robot's page or the Messages tab, and closes.
 */
public class NotificationAgentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent main = new Intent(this, MainEntryActivityV2.class);
        if (getIntent().getExtras() != null) {
            main.putExtras(getIntent().getExtras());
        }
        // A main screen that is already open takes the extras in onNewIntent.
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(main);
        finish();
    }
}
