package com.q360.lannonex.api.logic.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.q360.common.module.socket.DeviceResult;
import com.q360.lannonex.api.logic.accesspoint.ApConnectModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import packet.Packet;
import task.ResultCallback2;

/**
 * A firmware file goes to the robot over its hotspot frame by frame, each after the robot
 * acknowledges the one before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirmwareWriterTest {

    @Test
    public void framesThatTheRobotAcknowledgesAtOnceAllGoOut() throws Exception {
        File file = File.createTempFile("firmware", ".bin");
        Files.write(file.toPath(), new byte[1000]);
        List<Short> sent = new CopyOnWriteArrayList<>();
        // A robot on a fast link: the acknowledgement comes back before the writer starts waiting.
        ApConnectModel robot = (ApConnectModel) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ApConnectModel.class}, (proxy, method, args) -> {
                    if (method.getName().equals("connect") && args[3] instanceof ResultCallback2) {
                        Packet frame = (Packet) args[2];
                        sent.add(frame.length);
                        ((ResultCallback2) args[3]).onResult(new DeviceResult(0, frame.length));
                    }
                    return null;
                });
        CountDownLatch done = new CountDownLatch(1);
        UpdateFileInfo info = new UpdateFileInfo();
        info.setFilePath(file.getPath());
        FirmwareWriter writer = new FirmwareWriter(robot);
        writer.startWrite(info, 400, new OtaFileListener() {
            @Override
            public void onProgress(UpdateFileInfo fileInfo, long totalSize, long writeSize) {
            }

            @Override
            public void onSuccess(UpdateFileInfo fileInfo) {
                done.countDown();
            }

            @Override
            public void onFailure(UpdateFileInfo fileInfo, int code) {
            }
        });
        try {
            boolean finished = done.await(5, TimeUnit.SECONDS);
            assertTrue("the transfer stalled after frames " + sent, finished);
            assertEquals(Arrays.asList((short) 1, (short) 2, (short) 3), sent);
        } finally {
            writer.release();
            file.delete();
        }
    }
}
