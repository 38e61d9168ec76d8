package app.network;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Large-push download job: the push payload is fetched from an absolute URL (plain stand-in on 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UrlServiceTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/push/data.json", exchange -> {
            byte[] body = "{\"infoType\":21005}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void fetchesAbsoluteUrlIgnoringBaseUrl() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/push/data.json";
        // the body is streamed, so it is read in the chain (as SweeperMessageHandler does), before disposal
        UrlService api = ApiClient.createService(UrlService.class);
        assertEquals("{\"infoType\":21005}", api.fetch(url).map(body -> body.string()).blockingFirst());
    }
}
