package app.carpet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DragLineShapeTest {

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void draggingTheEndHandleMovesOnlyTheEndPoint() {
        DragLineShape line = new DragLineShape();
        Matrix m = new Matrix();
        m.setScale(2f, 2f);
        line.setMatrix(m);
        line.setPoints(new PointF(10, 10), new PointF(100, 10));
        final List<PointF[]> changes = new ArrayList<>();
        line.setListener((start, end) -> changes.add(new PointF[]{start, end}));

        View view = new View(RuntimeEnvironment.getApplication());
        // The end handle is at (200, 20) on screen.
        line.onTouch(view, event(MotionEvent.ACTION_DOWN, 200, 20));
        line.onTouch(view, event(MotionEvent.ACTION_MOVE, 240, 60));
        line.onTouch(view, event(MotionEvent.ACTION_MOVE, 260, 80));
        line.onTouch(view, event(MotionEvent.ACTION_UP, 260, 80));

        assertTrue(!changes.isEmpty());
        PointF[] last = changes.get(changes.size() - 1);
        assertEquals(10f, last[0].x, 0.01f);
        assertEquals(10f, last[0].y, 0.01f);
        assertEquals(130f, last[1].x, 0.01f);
        assertEquals(40f, last[1].y, 0.01f);
    }
}
