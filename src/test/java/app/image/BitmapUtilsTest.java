package app.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Random;

/** Share thumbnails: an image too large for the size limit comes back within it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void aThumbnailOverTheLimitIsCompressedWithinIt() {
        // A photo-like thumbnail with fine detail, whose lossless encoding is far above the limit.
        Bitmap thumb = Bitmap.createBitmap(300, 240, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int y = 0; y < thumb.getHeight(); y++) {
            for (int x = 0; x < thumb.getWidth(); x++) {
                thumb.setPixel(x, y, 0xFF000000 | random.nextInt(0x1000000));
            }
        }
        byte[] bytes = BitmapUtils.compressToSize(thumb, 128 * 1024);
        assertTrue("size " + bytes.length, bytes.length <= 128 * 1024);
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(300, decoded.getWidth());
        assertEquals(240, decoded.getHeight());
    }
}
