package com.qihoo.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The app's log file: lines are written in batches of 20 while file logging is on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogWriterTest {

    private static String readWhenWritten(File file, String expected) throws Exception {
        String text = "";
        for (int i = 0; i < 400 && !text.contains(expected); i++) {
            Thread.sleep(50);
            text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        }
        return text;
    }

    @Test
    public void logLinesReachTheFileOnlyInFullBatches() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 10000 blocks of 4 KB: about 39 MB free, above the 10 MB that the writer keeps.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        Logger.setFileLogEnabled(true);
        // A writer of its own: the app's one also takes the lines that earlier tests' threads still log, and any
        // such line would fill the batch.
        LogWriter writer = new LogWriter();
        writer.setContext(context);
        File file = new File(writer.getLogDir(context), "sweeper_log.txt");

        for (int i = 1; i <= 19; i++) {
            writer.log(context, "line " + i);
        }
        Thread.sleep(200);
        assertFalse(file.exists());

        writer.log(context, "line 20");
        String text = readWhenWritten(file, "line 20");
        // A new file starts with the device's details, then the batch of 20 lines.
        assertTrue(text.indexOf("androidVersionCode") < text.indexOf("line 1\r\n"));
        assertTrue(text.contains("line 20\r\n"));
        assertEquals(20, text.split("\tline ", -1).length - 1);

        // Switched off, nothing more is queued.
        Logger.setFileLogEnabled(false);
        for (int i = 0; i < 20; i++) {
            writer.log(context, "muted");
        }
        Thread.sleep(300);
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("muted"));
        Logger.setFileLogEnabled(true);
    }
}
