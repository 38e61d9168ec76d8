/*
 * Relays A/B test update notices to a weakly held listener on the main thread, then records
 * completion. onTestsUpdated posts a task that calls the listener first. Unless listenerOnly is
 * set, and while the context is alive, the task then either notifies AbTestRegistry when
 * directUpdate is set or sets the KEY_ABTEST_UPDATE_IS_COMPLETED preference under key.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.adsdk.report.abtest.TestsUpdateListener;

import java.lang.ref.WeakReference;

import app.task.UploadTask;

public final class TestUpdateListener implements TestsUpdateListener {
    public final Handler handler;
    public final WeakReference<Context> contextRef;
    public final String key;
    public final boolean directUpdate;
    public final boolean listenerOnly;
    /**
     * Null when no listener was given; the weak references let the listener and context be
     * collected, which ends the task early.
     */
    public final WeakReference<TestsUpdateListener> listenerRef;

    public TestUpdateListener(Context context, String authorize, boolean direct, boolean listenerOnly, TestsUpdateListener listener) {
        this.key = authorize;
        this.listenerOnly = listenerOnly;
        this.directUpdate = direct;
        this.contextRef = new WeakReference<>(context);
        this.listenerRef = listener == null ? null : new WeakReference<>(listener);
        // Bound to the main looper at construction, so the posted work runs there whichever thread
        // reports the update.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onTestsUpdated() {
        handler.post(new UploadTask(false) {
            @Override
            public void runTask() {
                final TestsUpdateListener listener = listenerRef == null ? null : listenerRef.get();
                // A missing or collected listener ends the task, so neither the registry notice
                // nor the completion flag happens.
                if (listener == null) {
                    return;
                } else {
                    listener.onTestsUpdated();
                }
                if (listenerOnly) {
                    return;
                }

                if (contextRef.get() == null) {
                    return;
                }

                if (directUpdate) {
                    AbTestRegistry.sendTestUpdateCompleted(contextRef.get(), key);
                    return;
                }
                // 标记更新已完成
                if (!AbTestSpUtil.getBoolean(contextRef.get(), key, "KEY_ABTEST_UPDATE_IS_COMPLETED", false)) {
                    AbTestSpUtil.put(contextRef.get(), key, "KEY_ABTEST_UPDATE_IS_COMPLETED", true);
                }
            }
        });
    }
}
