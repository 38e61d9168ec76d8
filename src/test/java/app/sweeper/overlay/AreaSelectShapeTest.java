package app.sweeper.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tag chooser under a block-clean area: which tap selects which handle, and when taps count. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AreaSelectShapeTest {

    private final Canvas canvas = new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888));
    private MapShape owner;
    private AreaSelectShape chooser;
    private final List<MapShape> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        owner = new CircleHighlightShape(null);
        chooser = new AreaSelectShape(7, "tag_sofa", owner, new PointF(400, 200));
        chooser.setMoveListener(clicks::add);
        chooser.setSelected(true);
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        try {
            return chooser.onTouchEvent(null, event);
        } finally {
            event.recycle();
        }
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void tappingTheChipSelectsTheToggleHandleAndReportsTheClick() {
        chooser.draw(canvas);
        RectF chip = chooser.getBounds();
        assertFalse(chip.isEmpty());

        tap(chip.centerX(), chip.centerY());

        assertEquals(AreaSelectShape.HANDLE_TOGGLE, chooser.getSelectedHandle());
        assertEquals(1, clicks.size());
        assertSame(chooser, clicks.get(0));
        assertSame(owner, chooser.getData());
    }

    @Test
    public void whenExpandedTheFirstAndLastOptionsAreCarpetAndOther() {
        chooser.setExpanded(true);
        chooser.draw(canvas);
        RectF all = chooser.getBounds();

        // The option row is the bottom strip; its leftmost chip is carpet, its rightmost other.
        tap(all.left + 2, all.bottom - 2);
        assertEquals(AreaSelectShape.HANDLE_CARPET, chooser.getSelectedHandle());

        tap(all.right - 2, all.bottom - 2);
        assertEquals(AreaSelectShape.HANDLE_OTHER, chooser.getSelectedHandle());
        assertEquals(2, clicks.size());
    }

    @Test
    public void aDragOffTheChipOrATapOutsideSelectsNothing() {
        chooser.draw(canvas);
        RectF chip = chooser.getBounds();

        touch(MotionEvent.ACTION_DOWN, chip.centerX(), chip.centerY());
        touch(MotionEvent.ACTION_UP, chip.centerX() + 200, chip.centerY() + 200);
        assertFalse(touch(MotionEvent.ACTION_DOWN, 10, 10));

        assertEquals(AreaSelectShape.HANDLE_NONE, chooser.getSelectedHandle());
        assertTrue(clicks.isEmpty());
    }

    @Test
    public void aChooserThatIsNotEditableOrHiddenIgnoresTaps() {
        chooser.draw(canvas);
        RectF chip = chooser.getBounds();

        chooser.setEditable(false);
        tap(chip.centerX(), chip.centerY());
        chooser.setEditable(true);
        chooser.setLabelVisible(false);
        tap(chip.centerX(), chip.centerY());

        assertTrue(clicks.isEmpty());
    }
}
