package com.qihoo.smarthome.app.features.valritor.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.app.push.pushevent.ReceivedDeviceShareEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.event.EventBus;
import app.storage.SmartHomePrefs;

/**
 * The sharing page: my shares and received shares as two tabs, and the tip of a new share. The
 * start's set-up (SweeperApplication) gives SmartHomePrefs its context.
 */
@RunWith(RobolectricTestRunner.class)
public class ValriTorMainPageActivityTest {

    @Before
    public void setUp() {
        // Nothing listens there, so the lists' cloud calls fail fast.
        System.setProperty("smarthome.app.host", "127.0.0.1:9");
    }

    @Test
    public void openingTheReceivedTabClearsTheNewShareTip() {
        SmartHomePrefs.setReceiveShareDevice(true);
        ValriTorMainPageActivity activity = Robolectric.buildActivity(ValriTorMainPageActivity.class).setup().get();
        View tip = activity.findViewById(R.id.share_tip);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(activity.findViewById(R.id.btn_myshare).isSelected());

        activity.findViewById(R.id.btn_myreceive).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, pager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.btn_myreceive).isSelected());
        assertEquals(View.GONE, tip.getVisibility());
        assertFalse(SmartHomePrefs.isReceiveShareDevice());
    }

    @Test
    public void aSharePushedWhileOpenShowsTheTip() {
        SmartHomePrefs.setReceiveShareDevice(false);
        ValriTorMainPageActivity activity = Robolectric.buildActivity(ValriTorMainPageActivity.class).setup().get();
        View tip = activity.findViewById(R.id.share_tip);
        assertEquals(View.GONE, tip.getVisibility());

        EventBus.getInstance().post(new ReceivedDeviceShareEvent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, tip.getVisibility());
    }

    @Test
    public void reopeningThePageWithATabShowsThatTab() {
        SmartHomePrefs.setReceiveShareDevice(false);
        ActivityController<ValriTorMainPageActivity> page = Robolectric.buildActivity(ValriTorMainPageActivity.class).setup();
        ViewPager pager = page.get().findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());

        page.newIntent(new Intent(page.get(), ValriTorMainPageActivity.class).putExtra("selected", 1));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, pager.getCurrentItem());
        assertTrue(page.get().findViewById(R.id.btn_myreceive).isSelected());
    }
}
