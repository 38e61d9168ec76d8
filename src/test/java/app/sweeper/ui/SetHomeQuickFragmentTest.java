package app.sweeper.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SignedInOwner;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Home quick" (page "home_quick"): Back leaves, and after a drag it asks first; Cancel leaves unsaved. */
@RunWith(RobolectricTestRunner.class)
public class SetHomeQuickFragmentTest {
    private CloudServer cloud;
    private FragmentsActivity page;

    @Before
    public void openThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.startWithRobot(app, "SN-HQ");
        Intent intent = new Intent(app, FragmentsActivity.class)
                .putExtra(FragmentsActivity.EXTRA_TYPE, "home_quick").putExtra("sn", "SN-HQ");
        page = Robolectric.buildActivity(FragmentsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private void tapBack() {
        page.findViewById(R.id.image_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backWithoutChangesLeaves() {
        tapBack();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backAfterADragAsksAndCancelLeavesUnsaved() {
        page.findViewById(R.id.tv_know).performClick();
        View tile = page.findViewById(R.id.layout_area_three_copy);
        long now = SystemClock.uptimeMillis();
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        tapBack();
        assertFalse(page.isFinishing());

        Fragment quick = page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Fragment ask = quick.getChildFragmentManager().findFragmentByTag("dialog_set_home_quick");
        ask.getView().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
