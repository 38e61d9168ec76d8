package com.qihoo.smarthome.sweeper.ui.binddev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.smarthome.sweeper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.MainLooper;
import standin.SignedInOwner;
import standin.cloud.CloudServer;

/** The page that names a robot after its bind: Start sends the name to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindingSuccessFragmentTest {

    @Test
    public void aRefusedRenameIsShownOnThePageAndDroppedOnceTheUserHasLeftIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No robot is bound under this sn, so the cloud refuses the name.
        CloudServer cloud = SignedInOwner.start(app);
        try {
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            DeviceBindingSuccessFragment page = new DeviceBindingSuccessFragment();
            Bundle args = new Bundle();
            args.putString("sn", "SN-GONE");
            page.setArguments(args);
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            ((EditText) page.requireView().findViewById(R.id.text_name)).setText("Kitchen");

            page.requireView().findViewById(R.id.btn_start).performClick();
            MainLooper.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Could not rename:device not bound: SN-GONE", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();

            // Tapped again, and the page closed while the cloud's answer waits on the main thread.
            // An exception that reaches the main thread's handler would end the app on a phone.
            page.requireView().findViewById(R.id.btn_start).performClick();
            for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                Thread.sleep(25);
            }
            List<Throwable> crashes = new ArrayList<>();
            Thread.UncaughtExceptionHandler phone = Thread.currentThread().getUncaughtExceptionHandler();
            Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
            try {
                host.pause().stop().destroy();
                for (int i = 0; i < 20; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(25);
                }
            } finally {
                Thread.currentThread().setUncaughtExceptionHandler(phone);
            }
            assertEquals("[]", crashes.toString());
            assertNull(ShadowToast.getLatestToast());
        } finally {
            cloud.stop();
        }
    }
}
