/*
 * Receives the package-prefixed A/B test broadcasts and routes each by its appKey extra to the
 * listener held in AbTestRegistry.INSTANCE. An update action calls that listener. A completed
 * action sets a per-appKey flag, stored through AbTestSpUtil. Intents with no appKey, no action or
 * no registered listener are ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.adsdk.report.abtest.TestsUpdateListener;
import com.qihoo.adsdk.report.abtest.ABTestLog;

public final class ABTestListenerReceiver extends BroadcastReceiver {

    public ABTestListenerReceiver() {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            ABTestLog.debug("received intent:" + intent.toString());
            String appKey = intent.getStringExtra("appKey");
            TestsUpdateListener listener = appKey == null ? null : AbTestRegistry.INSTANCE.listenersByKey.get(appKey);
            if (listener != null && intent.getAction() != null) {
                ABTestLog.debug("onReceive: action: " + intent.getAction());
                if (intent.getAction().equals(AbTestRegistry.buildAction(context, ".TEST_UPDATED"))) {
                    listener.onTestsUpdated();
                } else if (intent.getAction().equals(AbTestRegistry.buildAction(context, ".TEST_UPDATED_COMPLETED")) && !AbTestSpUtil.getBoolean(context, appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", false)) {
                    AbTestSpUtil.put(context, appKey, "KEY_ABTEST_UPDATE_IS_COMPLETED", true);
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including a failed preference write, is logged and swallowed, so the
            // broadcast dispatch never sees it.
            ABTestLog.errorWithThrowable("error ABTestListenerBroadcastReceiver onReceive", e);
        }
    }
}
