package app.push.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.message.PushPayload;
import app.message.SweeperMessage;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushStackParserTest {

    private static ByteBuffer copy(byte[] frame, int from, int to) {
        ByteBuffer in = ByteBuffer.allocate(to - from);
        in.put(frame, from, to - from);
        return in;
    }

    @Test
    public void frameSplitAcrossReadsIsDecodedOnceComplete() {
        SweeperMessage sent = new SweeperMessage((short) 5, (short) 3);
        sent.putProperty("ack", "7");
        sent.addPayload(new PushPayload(7L, 1, "hello".getBytes(StandardCharsets.UTF_8)));
        ByteBuffer encoded = sent.toByteBuffer();
        byte[] frame = new byte[encoded.remaining()];
        encoded.get(frame);

        PushStackParser parser = new PushStackParser();
        parser.reset();
        int half = frame.length / 2;
        assertTrue(parser.decode(copy(frame, 0, half), half).isEmpty());
        List<SweeperMessage> messages = parser.decode(copy(frame, half, frame.length), frame.length - half);

        assertEquals(1, messages.size());
        SweeperMessage got = messages.get(0);
        assertEquals(3, got.getOpCode());
        assertEquals("7", got.getProperty("ack"));
        assertEquals("hello", new String(got.getPayloads().get(0).getContent(), StandardCharsets.UTF_8));
    }

    @Test
    public void messageFollowedByPartOfTheNextIsDeliveredOnce() {
        ByteBuffer both = ByteBuffer.allocate(200);
        for (String ack : new String[]{"1", "2"}) {
            SweeperMessage sent = new SweeperMessage((short) 5, (short) 3);
            sent.putProperty("ack", ack);
            sent.addPayload(new PushPayload(1L, 1, ack.getBytes(StandardCharsets.UTF_8)));
            both.put(sent.toByteBuffer());
        }
        byte[] stream = new byte[both.position()];
        both.flip();
        both.get(stream);

        PushStackParser parser = new PushStackParser();
        parser.reset();
        int cut = stream.length - 5;
        assertEquals(1, parser.decode(copy(stream, 0, cut), cut).size());
        List<SweeperMessage> rest = parser.decode(copy(stream, cut, stream.length), stream.length - cut);

        assertEquals(1, rest.size());
        assertEquals("2", rest.get(0).getProperty("ack"));
    }

    @Test
    public void pongAndBindAckInOneReadGiveTwoMessages() {
        SweeperMessage ack = new SweeperMessage((short) 5, (short) 6);
        ack.putProperty("id", "u1");
        ByteBuffer pong = new SweeperMessage((short) 5, (short) 1).toByteBuffer();
        ByteBuffer bindAck = ack.toByteBuffer();
        ByteBuffer both = ByteBuffer.allocate(pong.remaining() + bindAck.remaining());
        int length = both.capacity();
        both.put(pong).put(bindAck);

        PushStackParser parser = new PushStackParser();
        parser.reset();
        List<SweeperMessage> messages = parser.decode(both, length);

        assertEquals(2, messages.size());
        assertEquals(1, messages.get(0).getOpCode());
        assertEquals(6, messages.get(1).getOpCode());
        assertEquals("u1", messages.get(1).getProperty("id"));
    }
}
