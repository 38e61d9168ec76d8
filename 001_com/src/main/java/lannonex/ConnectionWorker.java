/*
 * Runs delayed callbacks on one background HandlerThread named ConnectionThread. The thread and
 * its Handler are created on the first postDelayed and reused afterwards.
 */
package lannonex;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class ConnectionWorker {

    private HandlerThread handlerThread;
    private Handler handler;

    private void ensureHandler() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("ConnectionThread");
            handlerThread.start();
        }
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            };
        }
    }

    /**
     * Before any postDelayed there is no handler and nothing pending, so this does nothing.
     */
    public void cancel(Runnable callback) {
        if (handler != null) {
            handler.removeCallbacks(callback);
        }
    }

    public void postDelayed(Runnable callback, long delayMs) {
        ensureHandler();
        handler.postDelayed(callback, delayMs);
    }
}
