package wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.contrarywind.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.picker.NumericWheelAdapter;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelScrollTest {

    private final List<Integer> selections = new ArrayList<>();

    private WheelView minuteWheel(boolean cyclic, int current) {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setItemsVisible(5);
        wheel.setCyclic(cyclic);
        wheel.setAdapter(new NumericWheelAdapter(1));
        wheel.setCurrentItem(current);
        wheel.setOnItemSelectedListener(selections::add);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 200, 300);
        return wheel;
    }

    private void awaitSelection() throws InterruptedException {
        for (int i = 0; i < 2000 && selections.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void releasedDragSnapsToTheNearestMinuteAndReportsIt() throws InterruptedException {
        WheelView wheel = minuteWheel(false, 10);
        // 100 px is 1.67 items of 60 px: the scroll task carries the rest of the way to item 12.
        wheel.setTotalScrollY(100);
        wheel.smoothScroll(WheelView.ACTION.DAGGLE);
        awaitSelection();
        // The scroll task ends within a pixel of the item.
        assertEquals(120, wheel.getTotalScrollY(), 1);
        assertEquals(List.of(12), selections);
    }

    @Test
    public void flingStopsAtTheFirstItemOfANonCyclicWheel() throws InterruptedException {
        WheelView wheel = minuteWheel(false, 1);
        // A downward fling moves towards earlier items and is held at the top limit.
        wheel.scrollBy(3000);
        awaitSelection();
        assertEquals(-60, wheel.getTotalScrollY(), 1);
        assertEquals(List.of(0), selections);
    }

    @Test
    public void cyclicWheelWrapsPastTheLastMinute() throws InterruptedException {
        WheelView wheel = minuteWheel(true, 59);
        wheel.setTotalScrollY(70);
        wheel.smoothScroll(WheelView.ACTION.DAGGLE);
        awaitSelection();
        assertEquals(List.of(0), selections);
    }
}
