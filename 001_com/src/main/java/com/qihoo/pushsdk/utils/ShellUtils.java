/*
 * Runs one command as a separate process and returns its standard output as text, with a wait
 * limit on the first output only.
 */
package com.qihoo.pushsdk.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Shell命令操作工具类.
 */
public class ShellUtils {
    /**
     * 通过shell获取输出命令
     *
     * @param command
     * @param checkOutput 为true时丢弃命令输出的数据(不保存)
     * @param timeout     超时时间(毫秒)，超时返回timeout
     * @throws IOException
     */
    public static String runShellCommand(String command, boolean checkOutput, long timeout) throws IOException {
        Process process = Runtime.getRuntime().exec(command);
        BufferedReader reader = null;
        InputStream in = null;

        try {
            in = process.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder buffer = new StringBuilder();
            String line;

            long booten = System.currentTimeMillis();

            // Polls once per second until output is ready. With timeout 500, the first check sees
            // about 0 ms elapsed, sleeps 1000 ms, and the second check returns timeout, so the
            // wait rounds up to whole seconds. A command that writes nothing also ends here as
            // timeout.
            while (!reader.ready()) {
                if (((System.currentTimeMillis() - booten) > timeout)
                        || (booten > System.currentTimeMillis())) {//系统时间回拨也按超时处理
                    return "timeout";
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }
            }

            // Once output starts, reading runs to end of stream with no time limit; with
            // checkOutput true, lines are drained but not kept, giving an empty string.
            while ((line = reader.readLine()) != null) {
                if (!checkOutput) {
                    buffer.append(line).append("\n");
                }
            }
            return buffer.toString();
        } finally {
            FileUtils.closeQuietly(reader);
            FileUtils.closeQuietly(in);
        }
    }
}
