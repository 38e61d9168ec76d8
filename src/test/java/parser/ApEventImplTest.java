package parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.q360.common.module.sender.bean.FCResNetLog;
import com.q360.common.module.socket.DeviceResult;
import com.q360.common.module.socket.TaskInfo;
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

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.robot.RobotHotspot;
import task.TaskManager;

/**
 * The robot's answers on the hotspot socket find the task that waits for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApEventImplTest {
    private final List<DeviceResult> results = new ArrayList<>();

    @After
    public void clearTasks() {
        TaskManager.getInstance().clear();
    }

    private void waitFor(Object taskId) {
        TaskInfo task = new TaskInfo();
        task.id = taskId;
        task.callback = results::add;
        TaskManager.getInstance().addTask(taskId, task);
    }

    @Test
    public void robotAnswerReachesTheTaskWaitingForIt() throws Exception {
        RobotHotspot robot = RobotHotspot.start("SN-7", "3.0.2");
        SocketClient client = new SocketClient("127.0.0.1", robot.port(), 3000, 1, 3);
        ApEventImpl parser = new ApEventImpl();
        client.setListener(new SocketClient.SocketListener() {
            @Override
            public void onSendResult(Connection connection, String reason, ResponseMessage response) {
                parser.parse(response.getBody());
            }

            @Override
            public void onResponse(Connection connection, ControlMessage msg) {
            }

            @Override
            public void onConnected(Connection connection, String reason) {
            }

            @Override
            public void onError(Connection connection, String reason, Exception error) {
            }

            @Override
            public void onSent(Connection connection, String reason, ErrorInfo2 errorInfo) {
            }

            @Override
            public void onFailure(Connection connection, String reason, Exception error) {
            }
        });
        try {
            waitFor("dev_info");
            client.close();
            long end = System.currentTimeMillis() + 20000;
            while (!client.isConnected() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            client.sendMessage("{\"directive\":\"get_dev_info\",\"data\":{\"fc_ver\":\"1.0\"}}");
            while (results.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } finally {
            client.release();
            robot.stop();
        }

        assertEquals(1, results.size());
        assertEquals(0, results.get(0).errcode);
        assertTrue(String.valueOf(results.get(0).data).contains("\"sn\":\"SN-7\""));
        assertNull("the answered task is done", TaskManager.getInstance().peekTask("dev_info"));
    }

    @Test
    public void logChunksKeepTheTaskUntilTheLastOne() {
        waitFor(205);
        ApEventImpl parser = new ApEventImpl();

        parser.parse(("{\"errcode\":0,\"data\":{\"event\":\"log\",\"seq\":1,\"last\":0}}").getBytes(StandardCharsets.UTF_8));
        assertEquals(1, results.size());
        assertEquals(1, ((FCResNetLog) results.get(0).data).getSeq());

        parser.parse(("{\"errcode\":0,\"data\":{\"event\":\"log\",\"seq\":2,\"last\":1}}").getBytes(StandardCharsets.UTF_8));
        assertEquals(2, results.size());
        assertNull(TaskManager.getInstance().peekTask(205));
    }
}
