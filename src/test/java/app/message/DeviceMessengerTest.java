package app.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.q360.lannonex.api.bean.SocketParams;
import com.q360.lannonex.api.logic.HotspotSocketConfigCache;
import com.qihoo.middle.lib.config.Connection;
import com.qihoo.middle.lib.payload.ResponseMessage;
import com.qihoo.middle.lib.protocol.ControlMessage;
import com.qihoo.middle.lib.protocol.ErrorInfo2;

import net.valroza.SocketClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** The messenger to a robot's socket: start drops the open connection and connects again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceMessengerTest {
    private final List<Socket> accepted = new ArrayList<>();
    private ServerSocket robot;
    private DeviceMessenger messenger;

    @After
    public void tearDown() throws Exception {
        if (messenger != null) {
            messenger.close();
        }
        for (Socket socket : accepted) {
            socket.close();
        }
        robot.close();
    }

    @Test
    public void startOnAnOpenConnectionConnectsAgain() throws Exception {
        robot = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        robot.setSoTimeout(5000);
        SocketParams params = new SocketParams();
        params.ip = "127.0.0.1";
        params.port = robot.getLocalPort();
        HotspotSocketConfigCache.getInstance().savePendingParams(params);
        final List<String> events = new ArrayList<>();
        messenger = new DeviceMessenger();
        messenger.addListener(new SocketClient.SocketListener() {
            @Override public void onResponse(Connection connection, ControlMessage msg) { }
            @Override public void onConnected(Connection connection, String reason) { events.add("connected"); }
            @Override public void onError(Connection connection, String reason, Exception error) { }
            @Override public void onSendResult(Connection connection, String reason, ResponseMessage response) { }
            @Override public void onSent(Connection connection, String reason, ErrorInfo2 errorInfo) { }
            @Override public void onFailure(Connection connection, String reason, Exception error) { }
        });

        messenger.initialize("127.0.0.1");
        accepted.add(robot.accept());
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, events.size());

        messenger.start();
        // the robot sees a second connection; accept times out otherwise
        accepted.add(robot.accept());
    }
}
