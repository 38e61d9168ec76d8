package com.qihoo.smarthome.sweeper.ui.model60;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.widget.LoadingView;
import com.qihoo.smarthome.sweeper.entity.Sweeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The C60 main page's control panel: robot state and command replies drive its three buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SweepControlPanelTest {
    private Context context;
    private View root;
    private SweepControlPanel panel;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        FrameLayout frame = new FrameLayout(context);
        frame.addView(item(R.id.layout_battery_charging));
        frame.addView(item(R.id.layout_sweep));
        frame.addView(item(R.id.layout_silence));
        root = frame;
        panel = new SweepControlPanel(root, (holder, enabled) -> { });
    }

    private View item(int id) {
        LinearLayout layout = new LinearLayout(context);
        layout.setId(id);
        ImageView image = new ImageView(context);
        image.setId(R.id.image_button);
        TextView title = new TextView(context);
        title.setId(R.id.text_title);
        LoadingView loading = new LoadingView(context);
        loading.setId(R.id.view_loading);
        loading.setVisibility(View.GONE);
        layout.addView(image);
        layout.addView(title);
        layout.addView(loading);
        return layout;
    }

    private TextView title(int id) {
        return root.findViewById(id).findViewById(R.id.text_title);
    }

    private boolean iconEnabled(int id) {
        return root.findViewById(id).findViewById(R.id.image_button).isEnabled();
    }

    @Test
    public void chargingRobotDisablesChargeAndSweepingShowsPause() {
        Sweeper sweeper = new Sweeper();
        sweeper.setState(3);
        panel.updateState(sweeper);
        assertEquals(context.getString(R.string.charging), title(R.id.layout_battery_charging).getText().toString());
        assertFalse(iconEnabled(R.id.layout_battery_charging));

        sweeper.setState(1);
        panel.updateState(sweeper);
        assertEquals(context.getString(R.string.pause), title(R.id.layout_sweep).getText().toString());
        assertTrue(iconEnabled(R.id.layout_battery_charging));
    }

    @Test
    public void commandReplyStopsOnlyItsOwnButtonsSpinner() {
        panel.showChargeButton();
        panel.showSweepButton();
        panel.handleCommand("21012");
        assertTrue(iconEnabled(R.id.layout_battery_charging));
        assertFalse(iconEnabled(R.id.layout_sweep));
        panel.handleCommand("30000");
        assertTrue(iconEnabled(R.id.layout_sweep));
    }

    @Test
    public void waterVolumeCodeZeroIsMiddleAndUnknownKeepsTitle() {
        panel.updateWaterVolume(0);
        assertEquals(context.getString(R.string.title_water_volume_middle), title(R.id.layout_silence).getText().toString());
        panel.updateWaterVolume(1);
        assertEquals(context.getString(R.string.title_water_volume_low), title(R.id.layout_silence).getText().toString());
        panel.updateWaterVolume(7);
        assertEquals(context.getString(R.string.title_water_volume_low), title(R.id.layout_silence).getText().toString());
    }
}
