package app.valritor;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.features.valritor.sharetypeselect.ShareSelectTypeActivity;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.SignedInOwner;
import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The owner shares a robot from its general settings: the invite list is asked of the cloud, then
 * the share page opens; its QR row opens the QR page with the cloud's share code.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFromSettingsTest {

    private CloudServer cloud;
    private Application app;

    @Before
    public void startCloud() throws IOException {
        app = RuntimeEnvironment.getApplication();
        cloud = SignedInOwner.startWithRobot(app, "SN-S1");
    }

    @After
    public void stopCloud() {
        cloud.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 700 && !condition.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void shareRowOpensTheSharePage() throws Exception {
        Intent page = new Intent(app, FragmentsActivity.class)
                .putExtra(FragmentsActivity.EXTRA_TYPE, "general_setting").putExtra("sn", "SN-S1");
        FragmentsActivity activity = Robolectric.buildActivity(FragmentsActivity.class, page).setup().get();
        View share = activity.findViewById(R.id.layout_share_device);
        waitFor(() -> share.getVisibility() == View.VISIBLE);

        share.performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && ShareSelectTypeActivity.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        assertEquals("SN-S1", started[0].getStringExtra("sn"));
        assertEquals(3, started[0].getIntExtra("devtype", 0));
        assertEquals(app.getString(R.string.not_share), started[0].getStringExtra("shareText"));
    }

    @Test
    public void qrRowOpensTheQrPageThatDrawsTheCloudsShareCode() throws Exception {
        ShareSelectTypeActivity.start(app, "", "SN-S1", 3, false, "Hall", "S7");
        ShareSelectTypeActivity share = Robolectric.buildActivity(ShareSelectTypeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        share.findViewById(R.id.ly_qr_code_invite).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent qr = shadowOf(app).getNextStartedActivity();
        assertEquals("my_qr_code", qr.getStringExtra(FragmentsActivity.EXTRA_TYPE));
        FragmentsActivity page = Robolectric.buildActivity(FragmentsActivity.class, qr).setup().get();
        ImageView image = page.findViewById(R.id.image_qr_code);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        String code = CleanClient.getCleanApi().getInviteCode("SN-S1").blockingFirst().getData().getInviteCode();
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Drawn at the image's size (one pixel per module before layout); the reader wants 200 px or more.
        int scale = Math.max(1, 200 / shown.getWidth() + 1);
        Bitmap bitmap = Bitmap.createScaledBitmap(shown, shown.getWidth() * scale, shown.getHeight() * scale, false);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        assertEquals(code + "&360sweeper", read);
    }
}
