package com.qihoo.smarthome.sweeper.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo.smarthome.sweeper.net.upload.LogClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import standin.cloud.CloudServer;

/** Uploading the saved log files to the log server, as the app does at start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileUploaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CloudServer server;

    @Before
    public void startServer() throws Exception {
        server = CloudServer.start();
        LogClient.baseUrl = server.url();
        // LogClient keeps the first client it builds; each test's server has a new port.
        Field cached = LogClient.class.getDeclaredField("logApi");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private File file(String name, int size) throws Exception {
        File file = new File(folder.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    @Test
    public void uploadsEachLogUnder2MibAndDeletesItOnceAccepted() throws Exception {
        File log = file("sweeper_log.txt", 300);
        File empty = file("empty.txt", 0);
        File huge = file("huge.txt", 2 * 1048576);

        FileUploader.startUpload(folder.getRoot().getPath());
        for (int i = 0; i < 400 && log.exists(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(log.exists());
        assertTrue(empty.exists());
        assertTrue(huge.exists());
        List<String> uploads = server.clean().uploads();
        Collections.sort(uploads);
        assertEquals(Collections.singletonList("sweeper_log.txt"), uploads);
    }

    @Test
    public void aMissingFolderUploadsNothing() throws Exception {
        FileUploader.startUpload(new File(folder.getRoot(), "absent").getPath());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.clean().uploads().isEmpty());
    }
}
