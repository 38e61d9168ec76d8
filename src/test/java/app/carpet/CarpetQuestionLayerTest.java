package app.carpet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;

import com.qihoo.smarthome.sweeper.map.shape.MapShape;
import com.qihoo.smarthome.sweeper.map.shape.RectShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import app.sweeper.overlay.PointIconShape;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CarpetQuestionLayerTest {
    @Test
    public void keepsOnlyIconsOfSelectedAreasAndOtherShapes() {
        Bitmap question = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        PointIconShape room1 = new PointIconShape(1, 10, 10, null);
        PointIconShape room2 = new PointIconShape(2, 20, 20, null);
        RectShape other = new RectShape(new RectF(0, 0, 5, 5), new Paint());

        CarpetQuestionLayer layer = new CarpetQuestionLayer();
        layer.setQuestionBitmap(question);
        layer.setSelectedIds(Arrays.asList(2));
        layer.filterShapes(new ArrayList<MapShape>(Arrays.<MapShape>asList(room1, room2, other)));

        assertEquals(Arrays.<MapShape>asList(room2, other), layer.getShapes());
        assertSame(room2, layer.getShapes().get(0));

        // Without a selection every icon is dropped.
        CarpetQuestionLayer empty = new CarpetQuestionLayer();
        empty.filterShapes(new ArrayList<MapShape>(Arrays.<MapShape>asList(room1, other)));
        assertEquals(Arrays.<MapShape>asList(other), empty.getShapes());
    }
}
