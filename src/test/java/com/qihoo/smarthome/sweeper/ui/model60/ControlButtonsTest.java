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

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.widget.LoadingView;
import com.qihoo.smarthome.sweeper.entity.Sweeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The control bar of the C60 main page (MainC60Fragment): robot state and mode drive its three buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControlButtonsTest {
    private Context context;
    private View root;
    private ControlButtons buttons;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        FrameLayout frame = new FrameLayout(context);
        for (int id : new int[]{R.id.layout_battery_charging, R.id.layout_sweep, R.id.layout_silence}) {
            LinearLayout item = new LinearLayout(context);
            item.setId(id);
            ImageView icon = new ImageView(context);
            icon.setId(R.id.image_button);
            TextView title = new TextView(context);
            title.setId(R.id.text_title);
            LoadingView loading = new LoadingView(context);
            loading.setId(R.id.view_loading);
            loading.setVisibility(View.GONE);
            item.addView(icon);
            item.addView(title);
            item.addView(loading);
            frame.addView(item);
        }
        root = frame;
        buttons = new ControlButtons(root, (view, selected) -> { });
    }

    private String title(int id) {
        return ((TextView) root.findViewById(id).findViewById(R.id.text_title)).getText().toString();
    }

    @Test
    public void mopStatusTurnsTheModeButtonIntoWaterVolume() {
        Sweeper sweeper = new Sweeper();
        sweeper.setMopStatus(0);
        sweeper.setSweepMode(1);
        buttons.updateSweepMode(sweeper);
        assertEquals(context.getString(R.string.mode_quiet), title(R.id.layout_silence));

        sweeper.setMopStatus(1);
        sweeper.setSweepMode(0);
        buttons.updateSweepMode(sweeper);
        assertEquals(context.getString(R.string.title_water_volume_middle), title(R.id.layout_silence));
    }

    @Test
    public void fullBatteryDisablesChargingAndMoppingShowsMopLabel() {
        Sweeper sweeper = new Sweeper();
        sweeper.setState(9);
        sweeper.setMopStatus(1);
        buttons.updateState(sweeper);
        assertEquals(context.getString(R.string.full_charge), title(R.id.layout_battery_charging));
        assertFalse(root.findViewById(R.id.layout_battery_charging).findViewById(R.id.image_button).isEnabled());
        assertEquals(context.getString(R.string.to_mop), title(R.id.layout_sweep));
        assertTrue(root.findViewById(R.id.layout_sweep).findViewById(R.id.image_button).isEnabled());
    }
}
