/*
 * Exposes two static entry points for fetching OAIDs. getHonorOAID runs a generic lookup and an
 * Honor SDK lookup in parallel on the cached pool, waits up to timeoutMillis on a two-count latch,
 * then reports both results in one callback. getOAID picks a provider by manufacturer type, runs
 * it on the single-thread pool and blocks its caller up to timeoutMillis. Both read the timeout
 * set by setTimeout; the Honor path also shares the static provider hub with its task classes.
 */
package com.qihoo360.ld.sdk.oaid;

import android.content.Context;

import com.qihoo360.ld.sdk.oaid.core.HonorCallbackWrapper;
import com.qihoo360.ld.sdk.oaid.core.OAIDCallbackWrapper;
import com.qihoo360.ld.sdk.oaid.core.OAIDException;
import com.qihoo360.ld.sdk.oaid.core.OAIDProviderFactory;
import com.qihoo360.ld.sdk.oaid.core.ProviderCallback;
import com.qihoo360.ld.sdk.oaid.support.DeviceInfo2;
import com.qihoo360.ld.sdk.oaid.support.OAIDLog;
import com.qihoo360.ld.sdk.oaid.support.SafeTask;
import com.qihoo360.ld.sdk.oaid.support.ThreadUtils;
import com.qihoo360.ld.sdk.oaid.provider.OAIDProviderHub;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class OAIDManager {
    /**
     * The value is read at each wait, so setTimeout affects only calls made afterwards.
     */
    private static long timeoutMillis = 3000L;
    static String logTag = "OAIDManager";

    /**
     * With zero core threads and at most one, getOAID tasks queue without bound and run one at a
     * time; the thread ends after 60 ms idle.
     */
    private static final ExecutorService serialExecutor = new ThreadPoolExecutor(
            0, 1, 60L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadUtils.DaemonThreadFactory());

    /**
     * A SynchronousQueue with an unbounded maximum gives each submit an idle or new thread, so the
     * two Honor tasks run concurrently; idle threads end after 60 s.
     */
    private static final ExecutorService cachedExecutor = new ThreadPoolExecutor(
            0, Integer.MAX_VALUE, 60L,
            TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new ThreadUtils.DaemonThreadFactory());

    /**
     * The hub is created from the first context given to getHonorOAID and reused afterwards; the
     * task classes read it directly.
     */
    static OAIDProviderHub provider;

    public static void getHonorOAID(final Context context, HonorOAIDInfoCallback callback) {
        OAIDLog.info(logTag, "getHonorOAID");
        final HonorOAIDInfoCallback wrapped = new HonorCallbackWrapper(callback, cachedExecutor);
        if (!DeviceInfo2.isHonor()) {
            wrapped.onOAIDGetError(false, 102, new Exception("不是honor设备"));
            return;
        }

        // The latch holds two counts, one for each submitted task.
        final CountDownLatch latch = new CountDownLatch(2);

        try {
            final boolean[] gotOaid = {false};
            final boolean[] gotHonor = {false};
            final String[] oaidValue = {null};
            final String[] honorValue = {null};
            if (provider == null) {
                provider = new OAIDProviderHub(context);
            }

            cachedExecutor.submit(new GenericOAIDTask(gotOaid, latch, oaidValue));
            cachedExecutor.submit(new HonorOAIDTask(gotHonor, latch, honorValue));
            // The await result is ignored, so whatever arrived before the timeout is reported; for
            // example, a generic success with Honor unsupported gives (true, oaid, false, null).
            latch.await(timeoutMillis, TimeUnit.MILLISECONDS);
            wrapped.onOAIDGetComplete(gotOaid[0], oaidValue[0], gotHonor[0], honorValue[0]);
        } catch (Exception e) {
            // Code 101 goes directly to the caller's callback.
            callback.onOAIDGetError(false, 101, e);
        }
    }

    public static void getOAID(final Context context, OAIDInfoCallback oaidInfoCallback) {
        final OAIDInfoCallback wrapped = new OAIDCallbackWrapper(oaidInfoCallback, serialExecutor);
        try {
            serialExecutor.submit(new SafeTask() {
                @Override
                public void doWork() throws IOException {
                    String manufacturerType = DeviceInfo2.getManufacturerType();
                    OAIDLog.info(logTag, "manufacturerType ==> " + manufacturerType);
                    // Both success and error reach the caller through wrapped.
                    OAIDProviderFactory.create(context, manufacturerType)
                            .getOAID(new ProviderCallback() {
                                @Override
                                public void onSuccess(String oaid) {
                                    wrapped.onOAIDGetComplete(true, oaid);
                                }

                                @Override
                                public void onError(int errorCode, Exception e) {
                                    wrapped.onOAIDGetError(false, errorCode, e);
                                }
                            });
                }

                // This is the SafeTask hook; here it logs the throwable and reports code 101 with
                // its message.
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    OAIDLog.error(logTag, "getOAID", e);
                    wrapped.onOAIDGetError(false,
                            101, new OAIDException(e.getMessage()));
                }
            }).get(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException e) {
            // Code 101 goes directly to the caller's callback.
            oaidInfoCallback.onOAIDGetError(false, 101, e);
        } catch (TimeoutException e) {
            // Future.get timed out but did not cancel the task, so the provider may still answer
            // later.
            OAIDLog.info(logTag, "getOAID timeout e " + e);
            wrapped.onOAIDGetError(false,
                    104, new OAIDException("getOAID timeout"));
        }
    }

    public static void setTimeout(long millis) {
        // Zero or negative values are ignored and the previous timeout stays; for example,
        // setTimeout(0) keeps 3000.
        if (millis <= 0) {
            OAIDLog.warn(logTag, "timeout must > 0");
            return;
        }
        timeoutMillis = millis;
    }

    public static void setLogEnable(boolean logEnable) {
        OAIDLog.enabled = logEnable;
    }

}
