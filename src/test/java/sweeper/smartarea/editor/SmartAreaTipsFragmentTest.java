package sweeper.smartarea.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The tips page that the map screens open instead of the smart area editor while no rooms exist. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmartAreaTipsFragmentTest {

    private ActivityController<FragmentActivity> show(Bundle args) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        SmartAreaTipsFragment fragment = new SmartAreaTipsFragment();
        fragment.setArguments(args);
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return controller;
    }

    private String tips(FragmentActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_tips)).getText().toString();
    }

    @Test
    public void emptyMapFromCarpetButtonTalksOfCarpetAndOkCloses() {
        Bundle args = new Bundle();
        args.putString("from", "1");
        FragmentActivity activity = show(args).get();
        assertEquals(activity.getString(R.string.smart_area_tips_carpet), tips(activity));
        activity.findViewById(R.id.button_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noArgumentsAsksForAWholeSweep() {
        FragmentActivity activity = show(null).get();
        assertEquals(activity.getString(R.string.smart_area_tips_no_map), tips(activity));
        activity.findViewById(R.id.image_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
