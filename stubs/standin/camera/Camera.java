package standin.camera;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The phone's camera, a device that isn't here (plain stand-in): what it sees is the picture (PNG or
 * JPEG) that the setting {@code camera.picture} names.
 */
public final class Camera {

    private Camera() {
    }

    /** The frame the camera sees, as the luminance that a QR reader takes; no picture named or readable is an IOException. */
    public static LuminanceSource frame() throws IOException {
        BufferedImage image = ImageIO.read(new File(System.getProperty("camera.picture", "")));
        if (image == null) {
            throw new IOException("not a picture: " + System.getProperty("camera.picture"));
        }
        int width = image.getWidth();
        int height = image.getHeight();
        return new RGBLuminanceSource(width, height, image.getRGB(0, 0, width, height, null, 0, width));
    }
}
