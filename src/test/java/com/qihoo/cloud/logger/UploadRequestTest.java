package com.qihoo.cloud.logger;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okio.Buffer;

/** The body of a cloud log upload streams the log file into the request. */
public class UploadRequestTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aLogFileGoneBeforeItIsSentFailsTheUpload() throws Exception {
        File log = folder.newFile("sweeper_log.zip");
        Files.write(log.toPath(), new byte[5000]);
        UploadRequestBody body = new UploadRequestBody(new UploadRequest(log, null), "application/octet-stream");
        assertTrue(log.delete());
        assertThrows(IOException.class, () -> body.writeTo(new Buffer()));
    }
}
