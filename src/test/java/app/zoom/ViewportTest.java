package app.zoom;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewportTest {
    @Test
    public void clampKeepsScaleAtLeastOneAndTranslationInsideTheBounds() {
        Viewport viewport = new Viewport();
        Matrix m = new Matrix();
        m.setScale(0.5f, 0.5f);
        m.postTranslate(500f, 500f);
        viewport.clampMatrix(m, new RectF(0, 0, 400, 300));
        float[] v = new float[9];
        m.getValues(v);
        assertEquals(1f, v[Matrix.MSCALE_X], 0.001f);
        assertEquals(1f, v[Matrix.MSCALE_Y], 0.001f);
        assertEquals(0f, v[Matrix.MTRANS_X], 0.001f);
        assertEquals(0f, v[Matrix.MTRANS_Y], 0.001f);

        // Zoomed in 3x on a 400 wide area: x may pan at most 800 to the left.
        m.setScale(3f, 3f);
        m.postTranslate(-1000f, 100f);
        viewport.clampMatrix(m, new RectF(0, 0, 400, 300));
        m.getValues(v);
        assertEquals(-800f, v[Matrix.MTRANS_X], 0.001f);
        assertEquals(100f, v[Matrix.MTRANS_Y], 0.001f);
    }
}
