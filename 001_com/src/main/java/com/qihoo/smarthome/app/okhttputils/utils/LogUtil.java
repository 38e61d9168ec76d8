/*
 * Appends timestamped text to a log file on external storage, doing the file work on the shared
 * TaskExecutor pool. Each entry becomes one queued task that checks the file-logging switch, the
 * storage state and the file size before appending, and rotates the file once it grows past 512
 * KB.
 */
package com.qihoo.smarthome.app.okhttputils.utils;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.qihoo.smarthome.app.log.CLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {

    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private static LogUtil instance = new LogUtil();

    private LogUtil() {
    }

    public static LogUtil getInstance() {
        return instance;
    }

    /**
     * Used for both line timestamps and rotated file names; the pattern has no colons or spaces,
     * so its output fits inside a file name.
     */
    public static final SimpleDateFormat DATE_FORMAT_7 = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS", Locale.getDefault());

    public void saveSomeThing(final String content) {
        TaskExecutor.Execute(new Runnable() {
            public void run() {
                // The timestamp is taken when the task runs on the pool, not when saveSomeThing is
                // called.
                saveLog2File(DATE_FORMAT_7.format(System.currentTimeMillis()) + "\t" + content + "\n\r");
            }
        });
    }

    public void saveException(Exception e) {
        StringWriter stringWriter = new StringWriter();
        // The full stack trace is rendered into a string and then logged like any other entry.
        e.printStackTrace(new PrintWriter(stringWriter));
        saveSomeThing(stringWriter.toString());
    }



    @SuppressLint("SdCardPath")
    private void saveLog2File(String content) {
        if (!CLog.isFileLog()){
            return;
        }
        try {
            // When external storage is not mounted, the entry is dropped without any error.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(Environment.getExternalStorageDirectory(), "/360Log");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // If the directory still does not exist after mkdirs, the entry is dropped.
                if (!dir.exists()) {
                    return;
                }
                File file = new File(dir, "facenow_log.txt");
                if (!file.exists()) {
                    file.createNewFile();
                } else {
                    long size = file.length();
                    // Integer division: 524,288 bytes gives 512 and keeps appending, while 525,312
                    // gives 513 and triggers rotation; the check runs before writing, so the file
                    // can pass the limit by one entry.
                    if ((size / 1024) > 512) {// 512K
                        //文件太大了，先备份，再生成新的文件
                        file.renameTo(new File(dir, "facenow_log_" + LogUtil.DATE_FORMAT_7.format(new Date()) + ".txt"));

                        file = new File(dir, "facenow_log.txt");
                        file.createNewFile();
                    }
                }
                // Opened in append mode, so earlier entries are kept and the content is written as
                // UTF-8 bytes.
                FileOutputStream writer = new FileOutputStream(file, true);
                writer.write(content.getBytes("utf-8"));
                writer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
