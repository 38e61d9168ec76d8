package net.valroza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo.middle.lib.config.Connection;
import com.qihoo.middle.lib.exception.ChannelException;
import com.qihoo.middle.lib.payload.ResponseMessage;
import com.qihoo.middle.lib.protocol.ControlMessage;
import com.qihoo.middle.lib.protocol.ErrorInfo2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import packet.Packet;
import standin.robot.RobotHotspot;

/**
 * The robot socket client against the robot stand-in on 127.0.0.1: connect, text and binary
 * commands and their answers, a dropped link, an unreachable robot and a disconnect on purpose.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SocketClientTest {
    private RobotHotspot robot;
    private SocketClient client;
    private final Recorder events = new Recorder();

    @Before
    public void startRobot() throws Exception {
        robot = RobotHotspot.start("SN-0001", "2.4.1");
        client = new SocketClient("127.0.0.1", robot.port(), 3000, 5, 3);
        client.setListener(events);
    }

    @After
    public void stopRobot() {
        client.release();
        robot.stop();
    }

    @Test
    public void textCommandIsAnsweredByTheRobot() {
        connect();

        client.sendMessage("{\"directive\":\"get_dev_info\",\"data\":{\"fc_ver\":\"1.0\"}}");
        await(() -> events.answer.get() != null);

        String body = new String(events.answer.get().getBody(), StandardCharsets.UTF_8);
        assertTrue(body, body.contains("\"event\":\"dev_info\""));
        assertTrue(body, body.contains("\"sn\":\"SN-0001\""));
        assertEquals(Collections.singletonList("get_dev_info"), robot.directives());
        assertNotNull("the written message is reported", events.sent.get());
    }

    @Test
    public void binaryPacketKeepsItsHeaderInTheAnswer() {
        connect();
        Packet packet = new Packet();
        packet.type = 2;
        packet.flags = 1;
        packet.length = 7;
        packet.data = "{\"directive\":\"ap\"}".getBytes(StandardCharsets.UTF_8);

        client.send(packet);
        await(() -> events.answer.get() != null);

        byte[] body = events.answer.get().getBody();
        assertEquals("[2, 1, 0, 7]", Arrays.toString(Arrays.copyOf(body, 4)));
        String json = new String(body, 4, body.length - 4, StandardCharsets.UTF_8);
        assertTrue(json, json.contains("\"event\":\"ap\""));
    }

    @Test
    public void nothingIsSentBeforeTheClientIsConnected() throws Exception {
        client.sendMessage("{\"directive\":\"get_dev_info\"}");
        Thread.sleep(200);
        idle();

        assertFalse(client.isConnected());
        assertTrue(robot.directives().isEmpty());
    }

    @Test
    public void droppedLinkIsReportedAndClientIsNoLongerConnected() {
        connect();
        // The client may be connected before the robot's accepting thread has taken its socket.
        await(robot::hasClient);

        robot.dropClients();
        await(() -> events.lost.get() != null);

        assertFalse(client.isConnected());
        assertFalse("a lost link is not a disconnect on purpose",
                events.lost.get() instanceof ChannelException);
    }

    @Test
    public void unreachableRobotIsReportedAsConnectFailure() throws IOException {
        // A closed port below the system's source ports: connecting to a freed port of that range
        // may take it as the socket's own source port and connect the socket to itself.
        client.release();
        client = new SocketClient("127.0.0.1", closedPort(), 3000, 5, 3);
        client.setListener(events);

        client.close();
        await(() -> events.failure.get() != null);

        assertFalse(client.isConnected());
    }

    @Test
    public void pauseDisconnectsOnPurpose() {
        connect();

        client.pause();
        await(() -> events.lost.get() != null);

        assertFalse(client.isConnected());
        assertTrue(events.lost.get() instanceof ChannelException);
        await(() -> !robot.hasClient());
    }

    private void connect() {
        // SocketClient.close() opens the connection when none is open.
        client.close();
        await(() -> events.connected.get() != null);
        assertTrue(client.isConnected());
    }

    private static int closedPort() throws IOException {
        for (int port = 20000; ; port++) {
            try (ServerSocket probe = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
                return port;
            } catch (IOException taken) {
                // in use: try the next
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("condition not met in 20 s");
    }

    private static class Recorder implements SocketClient.SocketListener {
        final AtomicReference<String> connected = new AtomicReference<>();
        final AtomicReference<ResponseMessage> answer = new AtomicReference<>();
        final AtomicReference<ErrorInfo2> sent = new AtomicReference<>();
        final AtomicReference<Exception> lost = new AtomicReference<>();
        final AtomicReference<Exception> failure = new AtomicReference<>();

        @Override
        public void onResponse(Connection connection, ControlMessage msg) {
        }

        @Override
        public void onConnected(Connection connection, String reason) {
            connected.set(reason);
        }

        @Override
        public void onError(Connection connection, String reason, Exception error) {
            lost.set(error == null ? new Exception(reason) : error);
        }

        @Override
        public void onSendResult(Connection connection, String reason, ResponseMessage response) {
            answer.set(response);
        }

        @Override
        public void onSent(Connection connection, String reason, ErrorInfo2 errorInfo) {
            sent.set(errorInfo);
        }

        @Override
        public void onFailure(Connection connection, String reason, Exception error) {
            failure.set(error == null ? new Exception(reason) : error);
        }
    }
}
