package com.qihoo.smarthome.sweeper.ui.binddev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two-step binding guide: power on, then reset the robot's Wi-Fi, then the Wi-Fi page. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDeviceReadyFragmentV2Test {

    @Test
    public void eachStepNeedsItsBoxTickedAndTheSecondOpensTheWifiPageForTheModel() {
        ConfirmDeviceReadyFragmentV2 page = new ConfirmDeviceReadyFragmentV2();
        Bundle args = new Bundle();
        args.putString("model", "S6");
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.getView();
        TextView subTitle = root.findViewById(R.id.text_sub_title);
        CheckBox box = root.findViewById(R.id.check_box);
        View confirm = root.findViewById(R.id.btn_confirm);

        assertEquals(page.getString(R.string.power_on), subTitle.getText().toString());
        assertFalse(confirm.isEnabled());
        box.performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        // The same views now show the Wi-Fi reset step, unticked again.
        assertEquals(page.getString(R.string.reset_wifi), subTitle.getText().toString());
        assertFalse(box.isChecked());
        assertFalse(confirm.isEnabled());
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_no_light).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        box.performClick();
        confirm.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("select_wifi", next.getStringExtra(FragmentsActivity.EXTRA_TYPE));
        assertEquals("S6", next.getStringExtra("model"));
    }

    @Test
    public void aBindBroadcastClosesTheGuide() {
        ConfirmDeviceReadyFragmentV2 page = new ConfirmDeviceReadyFragmentV2();
        Bundle args = new Bundle();
        args.putString("model", "C60");
        page.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.sendBroadcast(
                com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(activity),
                new Intent("com.qihoo.smarthome.sweeper.SWEEPER_BIND"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
