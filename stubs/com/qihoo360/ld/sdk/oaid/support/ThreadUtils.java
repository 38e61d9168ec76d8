// Stand-in for the OAID SDK's ThreadUtils (com.qihoo360.ld.sdk.oaid.support): daemon worker threads.
package com.qihoo360.ld.sdk.oaid.support;

import java.util.concurrent.ThreadFactory;

public class ThreadUtils {
    public static class DaemonThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "oaid-worker");
            thread.setDaemon(true);
            return thread;
        }
    }
}
