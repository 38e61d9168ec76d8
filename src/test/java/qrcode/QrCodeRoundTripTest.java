package qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** A code written by QrCodeWriter reads back through QrCodeReader, by sampling a pure code and by the detector. */
public class QrCodeRoundTripTest {

    private static BinaryBitmap toBitmap(BitMatrix m) {
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                pixels[y * m.getWidth() + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(m.getWidth(), m.getHeight(), pixels)));
    }

    @Test
    public void writtenCodeReadsBack() throws Exception {
        String text = "360sweeper:SN01&360sweeper";
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix matrix = new QrCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200, hints);
        assertTrue(matrix.getWidth() >= 200);

        assertEquals(text, new QrCodeReader().decode(toBitmap(matrix)).getText());

        Map<DecodeHintType, Object> pure = new HashMap<>();
        pure.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
        assertEquals(text, new QrCodeReader().decode(toBitmap(matrix), pure).getText());
    }

    @Test(expected = IllegalArgumentException.class)
    public void onlyQrCodeIsWritten() throws Exception {
        new QrCodeWriter().encode("x", BarcodeFormat.EAN_13, 10, 10);
    }
}
