/*
 * Lazily created singleton that receives PushManager events. Messages pass through a
 * MessageDeduper and then go to the listener, with the handling time logged. Connect and restart
 * events become onConnected and onDisconnected calls. Events that arrive while no listener is set
 * are not forwarded, and onResponseStatus and onConnectError do nothing.
 */
package app.push;

import android.content.Context;
import android.os.SystemClock;

import app.sweeper.Logger;

import com.qihoo.pushsdk.client.PushManager;

/**
 * Process-wide receiver for PushManager client callbacks. It forwards to a single listener after dropping
 * repeated message ids.
 */
public class PushDelegate implements PushManager.PushEventListener {

    private PushListener listener;
    private Context context;
    /**
     * Ids repeated within 120 seconds are dropped, and at most 350 ids are remembered.
     */
    private MessageDeduper deduper = new MessageDeduper(120, 350);

    private static PushDelegate instance;

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore
     * theirs.
     */
    public static PushDelegate getInstance(Context context) {
        if (instance == null) {
            instance = new PushDelegate(context);
        }
        return instance;
    }

    private PushDelegate(Context context) {
        this.context = context;
    }

    @Override
    public void onMessage(String messageId, String jsonStr) {
        int jsonStrLen = jsonStr != null ? jsonStr.length() : 0;
        Logger.debug("PushDelegate",
                "push_debug onMessageArrived(messageid=" + messageId + ", content length=" + jsonStrLen + ")");
        // The id is recorded here even when no listener is set, so a later delivery of the same id
        // is still dropped.
        if (deduper.checkAndAdd(messageId)) {
            Logger.error("PushDelegate", "\u4e22\u6389\u957f\u8054\u53d1\u7684\u91cd\u590d\u6570\u636e messageid=" + messageId);
            return;
        }
        long start = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.onMessage(messageId, jsonStr);
        }
        long end = SystemClock.elapsedRealtime();
        Logger.error("PushDelegate", "pushConsume cost time " + (end - start) + " ms");
    }

    @Override
    public void onRestart() {
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    @Override
    public void onResponseStatus(int code) {

    }

    @Override
    public void onConnected() {
        if (listener != null) {
            listener.onConnected();
        }
    }

    @Override
    public void onConnectError(int code) {
    }

    @Override
    public void onConnectCanceled() {
        Logger.debug("PushDelegate", "push_debug onConnectFailed");
    }

    public void setListener(PushListener listener) {
        this.listener = listener;
    }

}
