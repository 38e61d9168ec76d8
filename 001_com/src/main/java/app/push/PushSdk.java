package app.push;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import app.sweeper.Logger;

import com.qihoo.pushsdk.client.b_2;

import java.io.File;

public class PushSdk {

    /**
     * Public and non-final. Whatever value it holds when start5 runs is sent.
     */
    public static String productName = "60009";

    /**
     * The listener is set on the shared delegate before the delegate is passed to b_2.g. Calling
     * init again replaces that listener.
     */
    public static void init(Context context, boolean isDebug, String qid, PushListener listener,
            boolean isHuaweiOpen, Intent pushIntent, int retryMaxCount, String pushRetryExecutor,
            File logPath) {
        long start = SystemClock.elapsedRealtime();
        Logger.error("initSdk -> logPath=" + logPath + "isDebug===" + isDebug);
        PushDelegate.getInstance(context).setListener(listener);
        b_2.e(context);
        b_2.b().h(isDebug).c(isDebug).d(logPath).g(20000L)
                .f(isHuaweiOpen, retryMaxCount, qid, pushRetryExecutor, pushIntent).b();

        b_2.g(PushDelegate.getInstance(context));
        long end = SystemClock.elapsedRealtime();
        // elapsedRealtime is monotonic, so wall-clock changes cannot distort the measured cost.
        Logger.error("initSdk() cost time: " + (end - start));
    }

    public static void setDebug(boolean isDebug) {
        b_2.b().a().a(isDebug);
    }

    public static void start5(Context context, String qid) {
        Logger.debug("push_debug start(productName=" + productName + ", uid=" + qid + ")");
        long start = SystemClock.elapsedRealtime();
        b_2.h(context, productName, qid);
        long end = SystemClock.elapsedRealtime();
        Logger.error("start push service time: " + (end - start) + "ms");
    }

    public static void stop(Context context) {
        Logger.debug("push_debug stop");
        b_2.i(context);
    }

    public static void release(Context context) {
        b_2.j(context);
    }

}
