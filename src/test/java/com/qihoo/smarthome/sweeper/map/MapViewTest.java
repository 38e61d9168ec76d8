package com.qihoo.smarthome.sweeper.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.qihoo.smarthome.sweeper.map.layer.ShapeLayer;
import com.qihoo.smarthome.sweeper.map.layer.SweeperLayer;
import com.qihoo.smarthome.sweeper.map.overlay.DimensionRectShape;
import com.qihoo.smarthome.sweeper.map.overlay.PolygonShape;
import com.qihoo.smarthome.sweeper.map.shape.MapShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The map view's model: layers in a MapManager, shapes edited by touch, the robot's trail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewTest {

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** A manager fitting a 1000 x 1000 map unit area into a 500 x 500 view (scale 0.5). */
    private static MapManager managerWith(ShapeLayer layer) {
        MapManager manager = new MapManager();
        manager.addLayer(layer);
        manager.setViewSize(500, 500);
        manager.updateContentRect();
        manager.computeMinScale();
        manager.fitCenterNoMargin(500, 500);
        return manager;
    }

    @Test
    public void draggingAnEditableZoneMovesItAndReportsTheRelease() {
        ShapeLayer layer = new ShapeLayer();
        DimensionRectShape zone = new DimensionRectShape(new RectF(0, 0, 1000, 1000));
        layer.addShape(zone);
        MapManager manager = managerWith(layer);
        List<MapShape> released = new ArrayList<>();
        layer.setChangeListener((l, shape) -> released.add(shape));

        // Not editable yet: the touch goes through.
        assertFalse(manager.dispatchTouch(null, touch(MotionEvent.ACTION_DOWN, 250, 250)));

        layer.setEditMode(true);
        assertTrue(manager.dispatchTouch(null, touch(MotionEvent.ACTION_DOWN, 250, 250)));
        assertTrue(manager.dispatchTouch(null, touch(MotionEvent.ACTION_MOVE, 300, 275)));
        assertTrue(manager.dispatchTouch(null, touch(MotionEvent.ACTION_UP, 300, 275)));

        // 50 x 25 view pixels at scale 0.5 are 100 x 50 map units.
        assertEquals(new RectF(100, 50, 1100, 1050), zone.getRect());
        assertEquals(Arrays.asList((MapShape) zone), released);

        // Drawn where it now is: from (50, 25) in the view.
        Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        manager.drawLayers(new Canvas(bitmap));
        assertTrue(bitmap.getPixel(100, 100) != 0);
        assertEquals(0, bitmap.getPixel(20, 10));
    }

    @Test
    public void draggingACornerResizesTheZone() {
        ShapeLayer layer = new ShapeLayer();
        DimensionRectShape zone = new DimensionRectShape(new RectF(0, 0, 1000, 1000));
        layer.addShape(zone);
        MapManager manager = managerWith(layer);
        layer.setEditMode(true);

        manager.dispatchTouch(null, touch(MotionEvent.ACTION_DOWN, 500, 500));
        manager.dispatchTouch(null, touch(MotionEvent.ACTION_MOVE, 400, 450));
        manager.dispatchTouch(null, touch(MotionEvent.ACTION_UP, 400, 450));

        assertEquals(new RectF(0, 0, 800, 900), zone.getRect());
    }

    @Test
    public void tappingARoomReportsItToTheEditListener() {
        ShapeLayer layer = new ShapeLayer();
        Paint paint = new Paint();
        PolygonShape room = new PolygonShape(Arrays.asList(new PointF(0, 0), new PointF(1000, 0),
                new PointF(1000, 1000), new PointF(0, 1000)), "Kitchen", paint);
        layer.addShape(room);
        MapManager manager = managerWith(layer);
        List<MapShape> edited = new ArrayList<>();
        layer.setSelectListener((l, shape) -> edited.add(shape));

        manager.dispatchTouch(null, touch(MotionEvent.ACTION_DOWN, 100, 100));
        manager.dispatchTouch(null, touch(MotionEvent.ACTION_UP, 101, 101));
        assertEquals(1, edited.size());
        assertSame(room, edited.get(0));

        // A touch outside the room is not taken as a tap on it.
        manager.dispatchTouch(null, touch(MotionEvent.ACTION_DOWN, 600, 100));
        manager.dispatchTouch(null, touch(MotionEvent.ACTION_UP, 600, 100));
        assertEquals(1, edited.size());
    }

    @Test
    public void zoomStaysWithinTheLimitsSetFromTheFittedScale() {
        ShapeLayer layer = new ShapeLayer();
        layer.addShape(new DimensionRectShape(new RectF(0, 0, 1000, 1000)));
        MapManager manager = managerWith(layer);

        assertTrue(manager.scaleAt(100f, 250, 250));
        assertEquals(5f, manager.getScale(), 0.001f); // 10 x the fitted 0.5
        assertFalse(manager.scaleAt(2f, 250, 250));
        manager.scaleAt(0.001f, 250, 250);
        assertEquals(0.25f, manager.getScale(), 0.001f);
    }

    @Test
    public void aMapPannedOffTheViewIsPulledBack() {
        MapGestureHandler.BoundsHelper bounds = new MapGestureHandler.BoundsHelper();
        // Wider than the view and dragged 100 px right: pull back left.
        assertTrue(bounds.isOutOfBounds(new RectF(100, 0, 900, 500), 0, 500, 0, 500));
        assertEquals(-100f, bounds.getOffsetX(), 0f);
        assertEquals(0f, bounds.getOffsetY(), 0f);
        // Narrower than the view: centre it.
        assertTrue(bounds.isOutOfBounds(new RectF(0, 0, 200, 500), 0, 500, 0, 500));
        assertEquals(150f, bounds.getOffsetX(), 0f);
        assertFalse(bounds.isOutOfBounds(new RectF(-10, -10, 510, 510), 0, 500, 0, 500));
    }

    @Test
    public void theRobotTrailSkipsPointsCloserThanTheMinimumButKeepsTheLast() {
        SweeperLayer layer = new SweeperLayer();
        layer.loadResources(RuntimeEnvironment.getApplication());
        layer.loadPath(Arrays.asList(new float[]{0, 0}, new float[]{3, 4}, new float[]{20, 0},
                new float[]{22, 0}));
        // (3,4) lies 5 from the start and is left out, so the trail is the straight line to 22.
        PointF middle = layer.getPathPointAt(0.5f);
        assertEquals(11f, middle.x, 0.01f);
        assertEquals(0f, middle.y, 0.01f);

        Path path = NativeHelper.buildPath(Arrays.asList(new float[]{0, 0}, new float[]{5, 0}), 10f);
        RectF box = new RectF();
        path.computeBounds(box, true);
        assertEquals(5f, box.right, 0f);

        layer.setSweeperPos(10, 10);
        assertNotNull(layer.getSweeperDotPos());
    }
}
