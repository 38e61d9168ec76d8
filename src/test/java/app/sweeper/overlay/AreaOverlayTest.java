package app.sweeper.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.qihoo.smarthome.sweeper.entity.SweepArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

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

    @Test
    public void retaggingAPolygonAreaChangesTheIconItsMarkerDraws() {
        SweepArea area = new SweepArea();
        area.setId(3);
        area.setTag("tag_carpet");
        PolylineAreaShape shape = new PolylineAreaShape(Arrays.asList(new PointF(0, 0), new PointF(100, 0),
                new PointF(100, 100), new PointF(0, 100)), area, null);
        MarkerShape marker = shape.getShapeInfo();
        Bitmap[] icons = new Bitmap[4];
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < icons.length; i++) {
            icons[i] = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            icons[i].eraseColor(colors[i]);
        }
        marker.setIcons(icons);
        marker.setRadius(20);
        marker.setHighlighted(true);

        shape.setLabel("tag_sofa");
        assertEquals("tag_sofa", shape.getLabel());
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        marker.drawIcon(new Canvas(bitmap), 100, 100);
        // The icon sits right of the check badge, inside the marker's pill.
        assertEquals(Color.BLUE, bitmap.getPixel(120, 100));
    }
}
