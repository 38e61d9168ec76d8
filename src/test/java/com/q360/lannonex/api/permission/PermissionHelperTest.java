package com.q360.lannonex.api.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests of the network-configuration flow: granted at once, granted by
 * the user, refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionHelperTest {
    private static final String[] LOCATION = {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private final List<String> answers = new ArrayList<>();
    private final PermissionHelper.PermissionResultListener listener = new PermissionHelper.PermissionResultListener() {
        @Override
        public void onGranted() {
            answers.add("granted");
        }

        @Override
        public void onDenied(boolean neverAsk) {
            answers.add("denied");
        }
    };

    private FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void permissionsAlreadyHeldAreGrantedWithoutAsking() {
        FragmentActivity activity = activity();
        shadowOf(activity.getApplication()).grantPermissions(LOCATION);

        new PermissionHelper().requestPermissions(activity, listener, LOCATION);

        assertEquals("[granted]", answers.toString());
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void missingPermissionsAreAskedAndTheAnswerPassedOn() {
        FragmentActivity activity = activity();

        new PermissionHelper().requestPermissions(activity, listener, LOCATION);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment request = activity.getSupportFragmentManager().findFragmentByTag("LannoNexPermissionFragment");
        request.onRequestPermissionsResult(0x51, LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[denied]", answers.toString());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("LannoNexPermissionFragment"));
    }

    @Test
    public void allGrantedByTheUserIsGranted() {
        FragmentActivity activity = activity();

        new PermissionHelper().requestPermissions(activity, listener, LOCATION);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment request = activity.getSupportFragmentManager().findFragmentByTag("LannoNexPermissionFragment");
        request.onRequestPermissionsResult(0x51, LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals("[granted]", answers.toString());
    }
}
