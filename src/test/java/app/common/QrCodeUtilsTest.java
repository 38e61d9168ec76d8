package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QrCodeUtilsTest {

    @Test
    public void drawsDarkAndLightModulesAndCroppingRemovesTheQuietZone() {
        Bitmap full = QrCodeUtils.createQrBitmap("smarthome://sweeper/share?sn=ABC123", 200, 200, false);
        Bitmap cropped = QrCodeUtils.createQrBitmap("smarthome://sweeper/share?sn=ABC123", 200, 200, true);

        assertNotNull(full);
        assertEquals(200, full.getWidth());
        assertTrue(cropped.getWidth() < full.getWidth());
        // The cropped code starts with a finder pattern: its corner is dark.
        assertEquals(0xff000000, cropped.getPixel(0, 0));
        // The uncropped code keeps its one-module margin: its corner is light.
        assertEquals(0xffffffff, full.getPixel(0, 0));
    }

    @Test
    public void anEmptyTextGivesNoBitmap() {
        assertNull(QrCodeUtils.createQrBitmap("", 100, 100, true));
    }
}
