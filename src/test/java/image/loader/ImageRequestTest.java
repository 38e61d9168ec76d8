package image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageRequestTest {

    private static byte[] png(int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void await(ImageView view) throws InterruptedException {
        for (int i = 0; i < 2000 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadsOnceThenServesTheSameUrlFromTheCache() throws Exception {
        final byte[] body = png(40);
        final AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/avatar.png", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/avatar.png";
        try {
            ImageView first = new ImageView(RuntimeEnvironment.getApplication());
            new ImageRequest.Builder(RuntimeEnvironment.getApplication()).url(url).useCache(true).into(first).build().load();
            await(first);
            assertNotNull(first.getDrawable());
            assertEquals(1, requests.get());

            // The second view gets the cached bitmap at once, without another request.
            ImageView second = new ImageView(RuntimeEnvironment.getApplication());
            new ImageRequest.Builder(RuntimeEnvironment.getApplication()).url(url).useCache(true).into(second).build().load();
            assertNotNull(second.getDrawable());
            assertEquals(((BitmapDrawable) first.getDrawable()).getBitmap(), ((BitmapDrawable) second.getDrawable()).getBitmap());
            assertEquals(1, requests.get());
        } finally {
            server.stop(0);
        }
    }
}
