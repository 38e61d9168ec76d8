package app.message;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One frame of the push protocol. Layout, as PushStackParser reads it: version short, opCode
 * short; then, except for ping (0) and pong (1), a property length short and UTF-8 "key:value"
 * lines; then, except for opCodes 4, 6, 7 and 9, a data length int and payload records (message
 * id long, app id int, body length int, body).
 */
public class SweeperMessage {

    private final short version;
    private final short opCode;
    private final Map<String, String> properties = new LinkedHashMap<>();
    private final List<PushPayload> payloads = new ArrayList<>();

    public SweeperMessage(short version, short opCode) {
        this.version = version;
        this.opCode = opCode;
    }

    public int getOpCode() {
        return opCode;
    }

    public void putProperty(String key, String value) {
        properties.put(key, value);
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    public void addPayload(PushPayload payload) {
        payloads.add(payload);
    }

    public List<PushPayload> getPayloads() {
        return payloads;
    }

    /**
     * Encodes the frame; the buffer is flipped, ready to be written.
     */
    public ByteBuffer toByteBuffer() {
        Charset utf8 = Charset.forName("UTF-8");
        StringBuilder props = new StringBuilder();
        for (Map.Entry<String, String> e : properties.entrySet()) {
            props.append(e.getKey()).append(':').append(e.getValue()).append('\n');
        }
        byte[] propBytes = props.toString().getBytes(utf8);
        int dataLen = 0;
        for (PushPayload p : payloads) {
            dataLen += 16 + p.getContent().length;
        }
        ByteBuffer buf = ByteBuffer.allocate(10 + propBytes.length + dataLen);
        buf.putShort(version);
        buf.putShort(opCode);
        if (opCode != 0 && opCode != 1) {
            buf.putShort((short) propBytes.length);
            buf.put(propBytes);
            if (opCode != 4 && opCode != 6 && opCode != 7 && opCode != 9) {
                buf.putInt(dataLen);
                for (PushPayload p : payloads) {
                    buf.putLong(p.getId());
                    buf.putInt(p.getAppId());
                    buf.putInt(p.getContent().length);
                    buf.put(p.getContent());
                }
            }
        }
        buf.flip();
        return buf;
    }

    @Override
    public String toString() {
        return "[SweeperMessage version:" + version + ",opCode:" + opCode + ",properties:" + properties
                + ",payloads:" + payloads.size() + "]";
    }
}
