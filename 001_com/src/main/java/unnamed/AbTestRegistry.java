/*
 * Keeps one registry that maps appKeys to TestsUpdateListener objects and owns the broadcast
 * receivers that deliver A/B test actions to them. Listeners are added or removed under the
 * instance lock. The first listener lazily registers a shared receiver for the update action, and
 * removing the last one unregisters it. A separate receiver for the completed action is registered
 * at most once, and sendTestUpdateCompleted emits that action with an appKey extra. Action names
 * are the app's package name plus a suffix, so senders and receivers must build them the same way.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.config.HeaderKeys;
import com.qihoo.adsdk.report.util.CommonUtil;
import com.qihoo.adsdk.report.abtest.ABTestProvider;
import com.qihoo.adsdk.report.abtest.TestsUpdateListener;
import com.qihoo.adsdk.report.abtest.ABTestLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AbTestRegistry {

    public Map<String, TestsUpdateListener> listenersByKey = new HashMap<>();
    public List<String> testKeys = new ArrayList<>();
    public BroadcastReceiver testUpdateReceiver;
    public BroadcastReceiver testCompletedReceiver;
    public static final AbTestRegistry INSTANCE = new AbTestRegistry();

    /**
     * Appends the suffix to the package name, so package a.b with ".TEST_UPDATED" gives
     * "a.b.TEST_UPDATED". ABTestListenerReceiver compares incoming actions against this same
     * string.
     */
    public static String buildAction(Context context, String action) {
        return context.getPackageName() + action;
    }

    public static void sendTestUpdateCompleted(Context context, String appKey) {
        ABTestLog.debug("sendTestUpdateCompleted");
        Intent intent = new Intent(buildAction(context, ".TEST_UPDATED_COMPLETED"));
        intent.putExtra("appKey", appKey);
        CommonUtil.sendBroadcast(context, intent);
    }

    public final synchronized void registerCompletedReceiver(Context context) {
        if (context == null) {
            ABTestLog.errorWithThrowable("context is null.", new Throwable());
        } else {
            // This receiver is registered once per registry: later calls see the non-null field
            // and return, and nothing in this class unregisters it.
            if (testCompletedReceiver == null) {
                ABTestListenerReceiver receiver = new ABTestListenerReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(buildAction(context, ".TEST_UPDATED_COMPLETED"));
                testCompletedReceiver = receiver;
                CommonUtil.registerReceiver(context, receiver, filter, HeaderKeys.broadcastPermission);
            }
        }

    }

    public final synchronized void registerListener(String appKey, TestsUpdateListener listener) {
        // The context comes from ABTestProvider.contextHolder, not from a parameter. While it is
        // null, the call only logs and neither adds nor removes the listener.
        Context context = ABTestProvider.contextHolder.value;
        if (context == null) {
            ABTestLog.errorWithThrowable("context is null.", new Throwable());
        } else {
            // A null listener means the appKey is unregistered.
            if (listener == null) {
                listenersByKey.remove(appKey);
                if (testUpdateReceiver != null && listenersByKey.isEmpty()) {
                    // The shared receiver is unregistered once no listener remains, and its field is cleared.
                    // Later registrations then register it again.
                    context.unregisterReceiver(testUpdateReceiver);
                    testUpdateReceiver = null;
                }
            } else {
                if (testUpdateReceiver == null) {
                    ABTestListenerReceiver receiver = new ABTestListenerReceiver();
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(buildAction(context, ".TEST_UPDATED"));
                    testUpdateReceiver = receiver;
                    CommonUtil.registerReceiver(context, receiver, filter, HeaderKeys.broadcastPermission);
                }

                listenersByKey.put(appKey, listener);
            }

        }
    }
}
