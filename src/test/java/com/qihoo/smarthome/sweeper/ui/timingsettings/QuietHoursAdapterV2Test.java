package com.qihoo.smarthome.sweeper.ui.timingsettings;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuietHoursAdapterV2Test {

    @Test
    public void rowShowsQuietHoursAndReportsSwitchChanges() {
        QuietHoursAdapterV2 adapter = new QuietHoursAdapterV2(RuntimeEnvironment.getApplication());
        SweepStrategy strategy = new SweepStrategy();
        strategy.setStartTime(79200);
        strategy.setEndTime(30600);
        adapter.setStrategies(Collections.singletonList(strategy));
        final boolean[] reported = new boolean[1];
        adapter.setOnUnlockChangedListener((position, checked) -> reported[0] = checked);

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        assertEquals("22:00 - 08:30", ((TextView) holder.itemView.findViewById(R.id.text_time)).getText().toString());
        ((CheckBox) holder.itemView.findViewById(R.id.check_box)).setChecked(true);
        assertEquals(true, reported[0]);
    }
}
