package com.qihoo.permi.result.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityResultsTest {

    private Result<?> result;
    private Throwable error;

    private final ResultUtils.ResultListener2 listener = new ResultUtils.ResultListener2() {
        @Override
        public void onResult(Result<?> r) {
            result = r;
        }

        @Override
        public void onError(Throwable e) {
            error = e;
        }
    };

    /** The caller's request goes through the holder, and the launched screen's result comes back. */
    @Test
    public void resultOfLaunchedScreenReachesListener() {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent target = ResultUtils.putRequestId(new Intent("android.settings.WIFI_SETTINGS"), "wifi-1");

        ResultUtils.startForResult(caller, target, listener);

        Intent holderIntent = shadowOf(caller).getNextStartedActivity();
        assertEquals(HolderActivity.class.getName(), holderIntent.getComponent().getClassName());
        assertEquals("wifi-1", holderIntent.getStringExtra("activity_request_id"));

        ActivityController<HolderActivity> holder = Robolectric.buildActivity(HolderActivity.class, holderIntent).setup();
        Intent launched = shadowOf(holder.get()).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.WIFI_SETTINGS", launched.getAction());

        shadowOf(holder.get()).receiveResult(launched, Activity.RESULT_OK, null);
        assertTrue(holder.get().isFinishing());
        assertNull(result);
        holder.destroy();

        assertEquals(Activity.RESULT_OK, result.resultCode());
        assertNull(error);
    }

    /** A rotation while the launched screen is open leaves the request to the new holder, which relays the result. */
    @Test
    public void resultAfterHolderRotationReachesListener() {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ResultUtils.startForResult(caller, ResultUtils.putRequestId(new Intent("android.settings.WIFI_SETTINGS"), "wifi-2"), listener);
        ActivityController<HolderActivity> holder = Robolectric.buildActivity(HolderActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        Intent launched = shadowOf(holder.get()).getNextStartedActivityForResult().intent;

        holder.recreate();
        assertNull(result);

        shadowOf(holder.get()).receiveResult(launched, Activity.RESULT_OK, null);
        holder.destroy();
        assertEquals(Activity.RESULT_OK, result.resultCode());
    }

    /** A holder started for an id that was never registered just closes and reports nothing. */
    @Test
    public void unknownRequestIdClosesHolderWithoutCallback() {
        Intent holderIntent = new Intent().putExtra("activity_request_id", "never-registered");
        ActivityController<HolderActivity> holder = Robolectric.buildActivity(HolderActivity.class, holderIntent).setup();

        assertTrue(holder.get().isFinishing());
        assertNull(shadowOf(holder.get()).getNextStartedActivity());
        holder.destroy();
        assertNull(result);
    }

    /** A request that no installed screen can open is reported as an error, and the holder closes. */
    @Test
    public void requestNoScreenCanOpenClosesHolderWithError() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ResultUtils.startForResult(caller, ResultUtils.putRequestId(new Intent("com.example.NO_SUCH_SCREEN"), "none-1"), listener);

        Intent holderIntent = shadowOf(caller).getNextStartedActivity();
        ActivityController<HolderActivity> holder = Robolectric.buildActivity(HolderActivity.class, holderIntent).setup();

        assertTrue(error instanceof ActivityNotFoundException);
        assertTrue(holder.get().isFinishing());
    }
}
