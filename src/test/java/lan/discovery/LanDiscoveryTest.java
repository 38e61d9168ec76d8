package lan.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.qihoo.lan.model.bean.LanGetDev;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LanDiscoveryTest {

    private static byte[] frame(String json) throws Exception {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ByteBuffer.allocate(4).putInt(body.length + 4).array());
        out.write(new byte[]{(byte) 0xf2, 0, 0, 0});
        out.write(body);
        return out.toByteArray();
    }

    @Test
    public void initRegistersGroupAndCodecWhoseRequestIsLengthPrefixedJson() throws Exception {
        new LanDiscovery().init(null, null);
        assertEquals("224.0.0.136", LanDiscovery.Companion.getSocketConfig().group);
        assertEquals(12360, LanDiscovery.Companion.getSocketConfig().port);

        byte[] request = LanDiscovery.Companion.getCodec().encodeRequest();
        ByteBuffer buffer = ByteBuffer.wrap(request);
        assertEquals(request.length - 4, buffer.getInt());
        assertEquals((byte) 0xf2, buffer.get());
        byte[] body = new byte[request.length - 8];
        buffer.position(8);
        buffer.get(body);
        JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
        assertEquals("lan_get_dev", json.getString("directive"));
        assertEquals("camera", json.getJSONObject("data").getString("findmode"));
    }

    @Test
    public void decodeReadsDeviceNameAndProductKeyOfAnOkAnswer() throws Exception {
        byte[] answer = frame("{\"errcode\":0,\"data\":{\"event\":\"lan_get_dev\",\"dn\":\"robot-1\",\"pk\":\"pk42\"}}");
        LanGetDev dev = new LanDiscovery.LanGetDevCodec().decode(answer, answer.length);
        assertNotNull(dev);
        assertEquals("robot-1", dev.getDn());
        assertEquals("pk42", dev.getPk());
    }

    @Test
    public void decodeDropsAnAnswerWithAnErrorCode() throws Exception {
        byte[] answer = frame("{\"errcode\":3,\"data\":{\"event\":\"lan_get_dev\",\"dn\":\"x\",\"pk\":\"y\"}}");
        assertNull(new LanDiscovery.LanGetDevCodec().decode(answer, answer.length));
    }
}
