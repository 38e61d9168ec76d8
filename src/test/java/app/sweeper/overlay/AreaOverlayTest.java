package app.sweeper.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.qihoo.smarthome.sweeper.entity.SweepArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The carpet/clip layers' overlay rules: area markers, the clip rectangle's dimming, path measuring. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AreaOverlayTest {

    @Test
    public void markerSitsAtAreaCentreWithAreaId() {
        SweepArea area = new SweepArea();
        area.setId(7);
        RectAreaOverlay overlay = new RectAreaOverlay(new RectF(100, 200, 300, 600), area, null);
        PointIconShape marker = overlay.getMarker();
        assertEquals(7, marker.getId());
        assertEquals(200f, marker.getX(), 0.01f);
        assertEquals(400f, marker.getY(), 0.01f);
        // The same marker follows the rectangle when it moves.
        overlay.getTransformedRect().offset(100, 0);
        assertEquals(marker, overlay.getMarker());
        assertEquals(300f, marker.getX(), 0.01f);
    }

    @Test
    public void clipRectangleDimsOnlyOutsideWhenClipEnabled() {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RectAreaOverlay overlay = new RectAreaOverlay(new RectF(100, 100, 300, 300), new SweepArea(), null);
        overlay.setFillColor(Color.TRANSPARENT);
        overlay.setStrokeColor(Color.TRANSPARENT);
        overlay.setClipMode(true);
        overlay.draw(canvas);
        assertEquals(0, Color.alpha(bitmap.getPixel(20, 20)));

        overlay.setClipEnabled(true);
        overlay.draw(canvas);
        assertTrue(Color.alpha(bitmap.getPixel(20, 20)) > 0);
        assertEquals(0, Color.alpha(bitmap.getPixel(200, 200)));
    }

    @Test
    public void closedTrailCountsTheClosingSegment() {
        Path square = new Path();
        square.moveTo(0, 0);
        square.lineTo(100, 0);
        square.lineTo(100, 100);
        square.lineTo(0, 100);
        PathTrailShape trail = new PathTrailShape();
        trail.setPath(square);
        assertEquals(300f, trail.getLength(), 0.5f);
        trail.setClosed(true);
        assertEquals(400f, trail.getLength(), 0.5f);
    }
}
