package com.qihoo.smarthome.sweeper.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The base screen: permission requests with a reason dialog, and the session-expired dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseScreensTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialogFragment dialog(BaseActivity activity, String tag) {
        idle();
        return (AlertDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aMissingPermissionIsAskedForAfterTheReasonAndADenialIsReported() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> results = new ArrayList<>();
        BaseActivity.PermissionCallback callback = new BaseActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                results.add("granted");
            }

            @Override
            public void onDenied() {
                results.add("denied");
            }
        };

        activity.performCodeWithPermission("The map needs your location", callback,
                Manifest.permission.ACCESS_FINE_LOCATION);
        AlertDialogFragment reason = dialog(activity, "alert_check_Permission");
        assertNotNull(reason);
        TextView message = reason.getView().findViewById(R.id.text_message);
        assertEquals("The map needs your location", message.getText().toString());

        reason.getView().findViewById(R.id.btn_confirm).performClick();
        idle();
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, requested[0]);

        activity.onRequestPermissionsResult(88, requested, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("[denied]", results.toString());
        assertEquals(activity.getString(R.string.no_permission_to_run), ShadowToast.getTextOfLatestToast());

        // Once granted, the code runs at once and no dialog is shown.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.performCodeWithPermission("The map needs your location", callback,
                Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("[denied, granted]", results.toString());
    }

    @Test
    public void anExpiredSessionShowsOneDialogAndItsDismissalClosesEveryScreen() {
        ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
        BaseActivity activity = first.get();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);

        broadcasts.sendBroadcast(new Intent("com.qihoo.smarthome.sid.overdue"));
        broadcasts.sendBroadcast(new Intent("com.qihoo.smarthome.unauthorized"));
        AlertDialogFragment overdue = dialog(activity, "alert_overdue_dialog");
        assertNotNull(overdue);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        TextView message = overdue.getView().findViewById(R.id.text_message);
        assertEquals(activity.getString(R.string.invalid_user_info_login_again), message.getText().toString());

        Button confirm = overdue.getView().findViewById(R.id.btn_confirm);
        confirm.performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("alert_overdue_dialog"));
    }
}
