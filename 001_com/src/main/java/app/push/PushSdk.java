/*
 * Static entry points for the push client. init points the shared PushDelegate at the listener,
 * configures PushManager and registers the delegate as its client. start then begins push for
 * productName and a user id, stop ends it, and release stops the service. init and start log their
 * elapsed time.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.sweeper.Logger;

import com.qihoo.pushsdk.client.PushManager;

import java.io.File;

public class PushSdk {

    /**
     * Public and non-final. Whatever value it holds when start runs is sent.
     */
    public static String productName = "60009";

    /**
     * The listener is set on the shared delegate before the delegate is passed to PushManager.setClient. Calling
     * init again replaces that listener.
     */
    public static void init(Context context, boolean isDebug, String qid, PushListener listener,
            boolean isHuaweiOpen, Intent pushIntent, int retryMaxCount, String pushRetryExecutor,
            File logPath) {
        long start = SystemClock.elapsedRealtime();
        Logger.error("initSdk -> logPath=" + logPath + "isDebug===" + isDebug);
        PushDelegate.getInstance(context).setListener(listener);
        PushManager.init(context);
        // The same isDebug flag drives both console and file logging. The Huawei switch, retry
        // count, qid, retry executor name and intent are passed together as the service config.
        PushManager.getConfig().withLogging(isDebug).withFileLog(isDebug).withLogDir(logPath).withTimeout(20000L)
                .withServiceConfig(isHuaweiOpen, retryMaxCount, qid, pushRetryExecutor, pushIntent).apply();

        // The delegate is registered only after the configuration chain has run.
        PushManager.setClient(PushDelegate.getInstance(context));
        long end = SystemClock.elapsedRealtime();
        Logger.error("initSdk() cost time: " + (end - start));
    }

    public static void setDebug(boolean isDebug) {
        PushManager.getConfig().build().setEnabled(isDebug);
    }

    public static void start(Context context, String qid) {
        Logger.debug("push_debug start(productName=" + productName + ", uid=" + qid + ")");
        long start = SystemClock.elapsedRealtime();
        // productName is read at call time, so changes made to it after init still apply.
        PushManager.startPush(context, productName, qid);
        long end = SystemClock.elapsedRealtime();
        Logger.error("start push service time: " + (end - start) + "ms");
    }

    public static void stop(Context context) {
        Logger.debug("push_debug stop");
        PushManager.stopPush(context);
    }

    public static void release(Context context) {
        PushManager.stopService(context);
    }

}
