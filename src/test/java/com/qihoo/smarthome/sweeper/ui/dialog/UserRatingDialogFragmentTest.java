package com.qihoo.smarthome.sweeper.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rating prompt: "no" asks for feedback about this model, and either answer stops the prompt. */
@RunWith(RobolectricTestRunner.class)
public class UserRatingDialogFragmentTest {

    @Test
    public void answeringNoSendsTheModelToFeedbackAndStopsAsking() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Intent> feedback = new ArrayList<>();
        PluginLocalBroadcastManager.registerReceiver(PluginLocalBroadcastManager.getInstance(activity), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                feedback.add(intent);
            }
        }, new IntentFilter("com.qihoo.smarthome.open.feedback.ACTION"));

        UserRatingDialogFragment dialog = new UserRatingDialogFragment();
        Bundle args = new Bundle();
        args.putString("model", "S6");
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "rating");
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getView().findViewById(R.id.text_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, feedback.size());
        assertEquals("S6", feedback.get(0).getStringExtra("model"));
        assertEquals(-1L, PrefsHelper.getUserRatingTime(activity));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("rating"));
    }

    @Test
    public void answeringYesWithNoMarketAppClosesThePromptOfTheRobotPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A phone with no app that opens market links.
        shadowOf(activity.getApplication()).checkActivities(true);
        app.dialog.RatingDialogFragment dialog = new app.dialog.RatingDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "user_rating_dialog");
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getView().findViewById(R.id.text_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("user_rating_dialog"));
    }
}
