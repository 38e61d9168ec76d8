package com.qihoo.smarthome.sweeper.ui.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The main screen's water-volume panel: a tap on a new level reports it, a tap on the chosen one only closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WaterVolumeSelectorTest {

    private static View row(Context context, int id) {
        LinearLayout row = new LinearLayout(context);
        row.setId(id);
        RadioButton radio = new RadioButton(context);
        radio.setId(R.id.radio_button);
        TextView title = new TextView(context);
        title.setId(R.id.text_title);
        TextView desc = new TextView(context);
        desc.setId(R.id.text_desc);
        row.addView(radio);
        row.addView(title);
        row.addView(desc);
        return row;
    }

    @Test
    public void aNewLevelIsReportedAndTheChosenLevelIsNotReportedAgain() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout root = new FrameLayout(context);
        LinearLayout panel = new LinearLayout(context);
        panel.setId(R.id.layout_panel);
        View low = row(context, R.id.layout_water_volume_low);
        View middle = row(context, R.id.layout_water_volume_middle);
        View high = row(context, R.id.layout_water_volume_high);
        panel.addView(low);
        panel.addView(middle);
        panel.addView(high);
        root.addView(panel);
        List<ButtonHolder> selected = new ArrayList<>();

        WaterVolumeSelector selector = new WaterVolumeSelector(root, selected::add);
        assertEquals(1, selector.getLevel());

        high.performClick();
        assertEquals(3, selector.getLevel());
        assertEquals(1, selected.size());
        assertTrue(((RadioButton) high.findViewById(R.id.radio_button)).isChecked());
        assertFalse(((RadioButton) low.findViewById(R.id.radio_button)).isChecked());

        high.performClick();
        assertEquals(1, selected.size());
    }
}
