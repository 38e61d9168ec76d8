package com.qihoo.smarthome.app.features.main;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.qihoo.smarthome.app.mvp.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import events.InviteRefreshEvent;
import io.reactivex.disposables.Disposable;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push about a share invite opens InviteDialogActivity with the invite or its result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InviteDialogActivityTest {

    private CloudServer cloud;

    @Before
    public void startCloud() throws IOException {
        cloud = CloudServer.start();
        // The app keeps its cloud clients in static fields; each test's stand-in has its own port.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.qihoo.smarthome.sweeper.net.clean.CleanClient.class, "cleanApi", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(api.SweeperApi.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(org.robolectric.util.ReflectionHelpers.loadClass(getClass().getClassLoader(), "app.api.ApiClient"), "sConfigApi", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.qihoo.smarthome.sweeper.net.api.ConfigApi.class, "service", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(org.robolectric.util.ReflectionHelpers.loadClass(getClass().getClassLoader(), "app.api.ApiClient"), "baseUrl", cloud.url());
        System.setProperty("sweeper.api.url", cloud.url());
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private InviteDialogActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteDialogActivity.class)
                .putExtra("type", type).putExtra("nickname", "Ann").putExtra("sn", "SN9");
        return Robolectric.buildActivity(InviteDialogActivity.class, intent).setup().get();
    }

    @Test
    public void acceptingAnInviteAddsTheSharedRobotAndClosesTheHost() throws InterruptedException {
        cloud.clean().offerShare("SN9", "Living room", "S7");
        InviteDialogActivity activity = open(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Ann"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 400 && !cloud.clean().isBound("SN9"); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cloud.clean().isBound("SN9"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void seeingTheResultAsksTheShareListsToReload() {
        List<Object> events = new ArrayList<>();
        Disposable subscription = RxBus.get().toFlowable().subscribe(events::add);
        InviteDialogActivity activity = open(101);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        subscription.dispose();
        assertTrue(events.get(0) instanceof InviteRefreshEvent);
        assertTrue(activity.isFinishing());
    }
}
