package app.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.qihoo.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ForbidAreaTipsDialogTest {

    private View show(FragmentActivity activity, String model, int mop, int mopBanArea) {
        ForbidAreaTipsDialog dialog = new ForbidAreaTipsDialog();
        Bundle args = new Bundle();
        args.putString("model", model);
        args.putInt("mop", mop);
        args.putInt("mopBanArea", mopBanArea);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "tips" + mop + mopBanArea);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getView();
    }

    @Test
    public void theTipsFollowTheModelAndWhetherTheRobotMops() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        View s6 = show(activity, "S6", 0, 0);
        assertEquals(activity.getString(R.string.sweep_mop_forbid_area_tips_s6),
                ((TextView) s6.findViewById(R.id.text_sweep_forbid_area_tips)).getText().toString());
        assertEquals(View.GONE, s6.findViewById(R.id.layout_item_2).getVisibility());

        View mopping = show(activity, "X100", 1, 1);
        assertEquals(activity.getString(R.string.sweep_mop_forbid_area_tips),
                ((TextView) mopping.findViewById(R.id.text_sweep_forbid_area_tips)).getText().toString());
        assertEquals(View.VISIBLE, mopping.findViewById(R.id.layout_item_2).getVisibility());
    }
}
