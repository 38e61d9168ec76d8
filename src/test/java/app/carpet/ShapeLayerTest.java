package app.carpet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.map.shape.RectShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShapeLayerTest {

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void touchGoesToTheTopmostVisibleShapeAndIsReportedWithItsLayer() {
        RectShape bottom = new RectShape(new RectF(0, 0, 100, 100), new Paint());
        RectShape top = new RectShape(new RectF(50, 50, 150, 150), new Paint());
        ShapeListLayer layer = new ShapeListLayer();
        final int[] refreshes = {0};
        layer.setListener(() -> refreshes[0]++);
        layer.setShapes(Arrays.<MapShape>asList(bottom, top));
        layer.setMatrix(new Matrix());
        layer.setEditable(true);
        assertEquals(new RectF(0, 0, 150, 150), layer.getBounds());

        final List<MapShape> touched = new ArrayList<>();
        final List<MapLayer> layers = new ArrayList<>();
        layer.setAListener((l, s) -> {
            layers.add(l);
            touched.add(s);
        });

        View view = new View(RuntimeEnvironment.getApplication());
        assertTrue(layer.onTouch(view, event(MotionEvent.ACTION_DOWN, 75, 75)));
        assertTrue(layer.onTouch(view, event(MotionEvent.ACTION_UP, 75, 75)));
        assertEquals(Arrays.<MapShape>asList(top), touched);
        assertSame(layer, layers.get(0));
        assertTrue(refreshes[0] > 0);

        // Hidden shapes get no touches; the one beneath takes it.
        top.setVisible(false);
        touched.clear();
        layer.onTouch(view, event(MotionEvent.ACTION_DOWN, 75, 75));
        layer.onTouch(view, event(MotionEvent.ACTION_UP, 75, 75));
        assertEquals(Arrays.<MapShape>asList(bottom), touched);

        // Outside every shape nothing takes the touch.
        assertFalse(layer.onTouch(view, event(MotionEvent.ACTION_DOWN, 400, 400)));
    }

    @Test
    public void raisedShapeMovesToTheTopOnlyWithASelector() {
        RectShape a = new RectShape(new RectF(0, 0, 10, 10), new Paint());
        RectShape b = new RectShape(new RectF(20, 0, 30, 10), new Paint());
        ChargerLayer layer = new ChargerLayer();
        layer.setShapes(new ArrayList<MapShape>(Arrays.<MapShape>asList(a, b)));

        a.fireSelect(a);
        assertSame(a, layer.getShapes().get(0));

        final List<MapShape> raised = new ArrayList<>();
        layer.setDListener((l, s) -> raised.add(s));
        a.fireSelect(a);
        assertSame(a, layer.getShapes().get(1));
        assertEquals(Arrays.<MapShape>asList(a), raised);

        layer.selectLastOnly();
        assertTrue(a.isSelected());
        assertFalse(b.isSelected());

        // A removed shape no longer reports to the layer.
        assertTrue(layer.removeShape(a));
        a.fireSelect(a);
        assertEquals(1, raised.size());
    }
}
