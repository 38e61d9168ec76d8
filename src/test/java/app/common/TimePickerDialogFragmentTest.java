package app.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.common.widget.NumberPickerView;
import com.qihoo.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TimePickerDialogFragmentTest {

    @Test
    public void okHandsTheClampedPickedTimeToTheListenerAndCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TimePickerDialogFragment dialog = new TimePickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt("hour", 25);
        args.putInt("minute", 30);
        dialog.setArguments(args);
        final int[] picked = new int[2];
        dialog.setOnTimeSetListener((d, hour, minute) -> {
            picked[0] = hour;
            picked[1] = minute;
        });
        dialog.show(activity.getSupportFragmentManager(), "time");
        shadowOf(Looper.getMainLooper()).idle();

        View view = dialog.getView();
        ((NumberPickerView) view.findViewById(R.id.picker_minute)).setValue(45);
        view.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new int[]{23, 45}, picked);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("time"));
    }
}
