package schedule.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.SweepStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QuietHoursAdapterTest {

    private static SweepStrategy quiet(long start, long end, boolean on) {
        SweepStrategy s = new SweepStrategy();
        s.setStartTime(start);
        s.setEndTime(end);
        s.setUnlock(on);
        return s;
    }

    @Test
    public void rowShowsTitleTimeRangeAndReportsToggles() {
        Context context = RuntimeEnvironment.getApplication();
        QuietHoursAdapter adapter = new QuietHoursAdapter(context);
        adapter.setItems(Arrays.asList(quiet(22 * 3600, 8 * 3600 + 30 * 60, true)));
        final List<String> toggles = new ArrayList<>();
        adapter.setToggleListener((position, checked) -> toggles.add(position + ":" + checked));

        FrameLayout parent = new FrameLayout(context);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);

        TextView time = holder.itemView.findViewById(R.id.text_time);
        TextView title = holder.itemView.findViewById(R.id.text_repeat);
        CheckBox box = holder.itemView.findViewById(R.id.check_box);
        assertEquals("22:00 - 08:30", time.getText().toString());
        assertEquals(context.getResources().getStringArray(R.array.quiet_hours_title)[0], title.getText().toString());
        assertTrue(box.isChecked());

        // Rebinding restores the state without firing the listener; a user toggle fires it.
        adapter.onBindViewHolder(holder, 0);
        assertTrue(toggles.isEmpty());
        box.setChecked(false);
        assertEquals(1, toggles.size());
        assertTrue(toggles.get(0).endsWith(":false"));

        // Rows past the title list get an empty title.
        assertEquals("", adapter.getTitle(99));
        assertFalse(adapter.getTitle(0).isEmpty());
    }
}
