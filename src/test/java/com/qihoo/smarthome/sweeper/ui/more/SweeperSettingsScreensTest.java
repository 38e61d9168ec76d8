package com.qihoo.smarthome.sweeper.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qihoo.common.widget.NumberPickerView;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.SweeperNetworkInfo;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.sweeper3.SweeperDatabase;
import standin.cloud.CloudServer;

/** The robot's device-info and volume screens against the stand-in cloud on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SweeperSettingsScreensTest {
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        SweeperDatabase.getInstance().init(RuntimeEnvironment.getApplication());
        server = CloudServer.start();
        System.setProperty("sweeper.api.url", server.url());
        Field cached = CleanClient.class.getDeclaredField("cleanApi");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static FragmentActivity show(Fragment fragment, String sn) {
        Bundle args = new Bundle();
        args.putString("sn", sn);
        fragment.setArguments(args);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void deviceInfoAsksTheRobotAndShowsItsNetworkReply() throws Exception {
        server.clean().robotOnline("SN-1", "Living room", "S7");
        CleanClient.getCleanApi().bind("1", "qid-1").blockingFirst();
        NetworkInfoFragment fragment = new NetworkInfoFragment();
        show(fragment, "SN-1");

        await(() -> !server.clean().commands("SN-1").isEmpty());
        assertEquals("21019", server.clean().commands("SN-1").get(0).getString("infoType"));
        View root = fragment.getView();
        assertEquals("SN-1", ((TextView) root.findViewById(R.id.text_sn)).getText().toString());

        // The push service hands the robot's answer on as this broadcast.
        SweeperNetworkInfo info = new SweeperNetworkInfo();
        info.setStaIp("192.168.1.23");
        info.setStaId("home-wifi");
        info.setMcuVer("000");
        Intent intent = new Intent("com.qihoo.smarthome.sweeper.FIND_SWEEPER");
        intent.putExtra("sn", "SN-1");
        intent.putExtra("data", info);
        PluginLocalBroadcastManager.sendBroadcast(PluginLocalBroadcastManager.getInstance(fragment.getContext()), intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("192.168.1.23", ((TextView) root.findViewById(R.id.text_ip_addr)).getText().toString());
        assertEquals("home-wifi", ((TextView) root.findViewById(R.id.text_ap_name)).getText().toString());
        // An MCU version of "000" means the robot has none to show.
        assertEquals(View.GONE, root.findViewById(R.id.layout_mcu).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layout_loading).getVisibility());
    }

    @Test
    public void deviceInfoOfARobotTheCloudDoesNotKnowShowsTheRefusal() throws Exception {
        NetworkInfoFragment fragment = new NetworkInfoFragment();
        show(fragment, "SN-UNBOUND");

        await(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.layout_loading).getVisibility());
    }

    @Test
    public void volumeIsSentAndTheScreenClosesOnceTheRobotConfirmsIt() throws Exception {
        server.clean().robotOnline("SN-2", "Bedroom", "S7");
        CleanClient.getCleanApi().bind("1", "qid-1").blockingFirst();
        SetVolumeFragment fragment = new SetVolumeFragment();
        FragmentActivity activity = show(fragment, "SN-2");

        NumberPickerView picker = fragment.getView().findViewById(R.id.picker_volume);
        picker.setValue(7);
        fragment.getView().findViewById(R.id.btn_set_ok).performClick();
        await(() -> !server.clean().commands("SN-2").isEmpty());

        JSONObject sent = server.clean().commands("SN-2").get(0);
        assertEquals("21024", sent.getString("infoType"));
        assertEquals(7, new JSONObject(sent.getString("data")).getInt("vol"));
        assertFalse(activity.isFinishing());

        // The robot's answer to this task closes the screen.
        SweeperManager.getOrCreate("SN-2").notifyTaskUpdated(sent.getString("taskid"), "21024", "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
