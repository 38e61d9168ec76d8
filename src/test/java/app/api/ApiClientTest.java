package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qihoo.smarthome.sweeper.entity.DevTypeInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;

/**
 * The configuration files fetched through ApiClient's ConfigApi, from a local file server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiClientTest {
    private HttpServer server;
    private final List<String> requested = new ArrayList<>();

    @Before
    public void startFileServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            byte[] body;
            int status;
            if (path.equals("/clean_dev/list_en_us.json")) {
                body = "[{\"devType\":1,\"model\":\"S6\",\"name\":\"S6\",\"longName\":\"Sweeper S6\"},{\"devType\":2,\"model\":\"X90\",\"name\":\"X90\"}]"
                        .getBytes(StandardCharsets.UTF_8);
                status = 200;
            } else {
                body = "not found".getBytes(StandardCharsets.UTF_8);
                status = 404;
            }
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ApiClient.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopFileServer() {
        server.stop(0);
    }

    @Test
    public void deviceTypesAreReadFromTheLanguageFile() {
        List<DevTypeInfo> types = ApiClient.createService(ConfigApi.class).getDevTypes("_en_us").blockingFirst();

        assertEquals(2, types.size());
        assertEquals("S6", types.get(0).getModel());
        assertEquals("Sweeper S6", types.get(0).getLongName());
        assertEquals(1, types.get(0).getDevType());
        assertEquals("/clean_dev/list_en_us.json", requested.get(0));
    }

    @Test
    public void missingLanguageFileFailsWithItsHttpStatus() {
        try {
            ApiClient.createService(ConfigApi.class).getDevTypes("_xx").blockingFirst();
            throw new AssertionError("a missing file must fail");
        } catch (HttpException e) {
            assertEquals(404, e.code());
        }
        assertTrue(requested.contains("/clean_dev/list_xx.json"));
    }
}
