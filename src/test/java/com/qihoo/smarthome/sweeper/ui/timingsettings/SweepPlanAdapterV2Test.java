package com.qihoo.smarthome.sweeper.ui.timingsettings;

import static org.junit.Assert.assertSame;

import android.app.Application;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.FrameLayout;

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
public class SweepPlanAdapterV2Test {

    @Test
    public void togglingAPlanReportsThePlanOfThatRow() {
        SweepPlanAdapterV2 adapter = new SweepPlanAdapterV2(RuntimeEnvironment.getApplication());
        SweepStrategy plan = new SweepStrategy();
        plan.setStartTime(30600);
        adapter.addStrategies(Collections.singletonList(plan));
        final SweepStrategy[] reported = new SweepStrategy[1];
        adapter.setOnItemCheckedListener((isChecked, position, strategy) -> reported[0] = strategy);

        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        ((CheckBox) holder.itemView.findViewById(R.id.check_box)).setChecked(true);

        assertSame(plan, reported[0]);
    }
}
