package app.sweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;

/** The web page helpers WebFragment uses: the lang parameter and data: image links. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DensityUtilWebTest {

    @Test
    public void langParamJoinsTheLastQuery() {
        assertEquals("https://h.example/a?lang=en", DensityUtil.addLangParam("https://h.example/a", "en"));
        assertEquals("https://h.example/a?x=1&lang=en", DensityUtil.addLangParam("https://h.example/a?x=1", "en"));
        assertEquals("https://h.example/web/#/get_parts?model=X&lang=zh", DensityUtil.addLangParam("https://h.example/web/#/get_parts?model=X", "zh"));
    }

    @Test
    public void dataUriGivesTheImageOnlyWhenBase64() {
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        String encoded = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);

        Bitmap decoded = DensityUtil.decodeDataUri("data:image/png;base64," + encoded);
        assertNotNull(decoded);
        assertEquals(3, decoded.getWidth());
        assertNull(DensityUtil.decodeDataUri("data:text/plain,hello"));
        assertNull(DensityUtil.decodeDataUri("no comma"));
    }
}
