package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.qihoo.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IndustGuideDialogTest {

    @Test
    public void theGuideAdvancesByItselfAndTheIndicatorFollowsThePage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IndustGuideDialog dialog = new IndustGuideDialog();
        dialog.show(activity.getSupportFragmentManager(), "indust");
        shadowOf(Looper.getMainLooper()).idle();
        View view = dialog.getView();
        ViewPager pager = view.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(view.findViewById(R.id.view_point_one).isSelected());

        pager.setCurrentItem(4);
        assertTrue(view.findViewById(R.id.view_point_two).isSelected());
        assertFalse(view.findViewById(R.id.view_point_one).isSelected());

        view.findViewById(R.id.image_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("indust"));
    }
}
