package com.qihoo.smarthome.sweeper.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.common.widget.NumberPickerView;
import com.qihoo.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The time picker dialog used for schedules and quiet hours. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickerDialogsTest {

    @Test
    public void theTimePickerStartsAtTheGivenTimeWithinRangeAndReportsThePick() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TimePickerDialogFragment dialog = new TimePickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("hour", 25);
        args.putInt("minute", 30);
        dialog.setArguments(args);
        List<String> picks = new ArrayList<>();
        dialog.setListener((d, hour, minute) -> picks.add(hour + ":" + minute));
        dialog.show(activity.getSupportFragmentManager(), "time");
        shadowOf(Looper.getMainLooper()).idle();

        NumberPickerView minutes = dialog.getView().findViewById(R.id.picker_minute);
        minutes.setValue(45);
        dialog.getView().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[23:45]", picks.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("time"));
    }
}
