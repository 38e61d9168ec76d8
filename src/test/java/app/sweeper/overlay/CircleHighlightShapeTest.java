package app.sweeper.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.qihoo.smarthome.sweeper.entity.ShapeCircle;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Editing a circular area by touch: move from inside, resize from the right-edge handle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CircleHighlightShapeTest {

    private final Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
    private CircleHighlightShape circle;
    private final List<MapShape> moves = new ArrayList<>();

    @Before
    public void setUp() {
        circle = new CircleHighlightShape(new ShapeCircle(400, 400, 300));
        circle.setClickListener(moves::add);
        circle.setSelected(true);
        // Identity matrix: screen and map coordinates are the same.
        circle.draw(canvas);
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        try {
            return circle.onTouchEvent(null, event);
        } finally {
            event.recycle();
        }
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void draggingFromInsideMovesTheCentreAndReportsOnce() {
        drag(400, 400, 450, 420);

        PointF centre = circle.getCenter();
        assertEquals(450f, centre.x, 0.01f);
        assertEquals(420f, centre.y, 0.01f);
        assertEquals(300f, circle.getCircle().getRadius(), 0.01f);
        assertEquals(1, moves.size());
    }

    @Test
    public void draggingTheEdgeHandleResizesButNeverBelowTheMinimum() {
        drag(700, 400, 800, 400);
        assertEquals(400f, circle.getRadius(), 0.01f);

        circle.draw(canvas);
        drag(800, 400, 410, 400);
        assertEquals(250f, circle.getRadius(), 0.01f);
        assertEquals(400f, circle.getCenter().x, 0.01f);
        assertEquals(2, moves.size());
    }

    @Test
    public void notEditableUnselectedOrLockedTouchesPassThrough() {
        circle.setEditable(false);
        assertFalse(touch(MotionEvent.ACTION_DOWN, 400, 400));
        circle.setEditable(true);
        circle.setSelected(false);
        assertFalse(touch(MotionEvent.ACTION_DOWN, 400, 400));
        circle.setSelected(true);
        circle.setLocked(true);
        drag(400, 400, 500, 500);

        assertEquals(400f, circle.getCenter().x, 0.01f);
        assertTrue(moves.isEmpty());
    }

    @Test
    public void aPointCountsAsInsideOnlyWithinTheRadius() {
        assertTrue(circle.containsPoint(new PointF(400, 690)));
        assertFalse(circle.containsPoint(new PointF(650, 650)));
        assertFalse(circle.containsPoint(null));
    }
}
