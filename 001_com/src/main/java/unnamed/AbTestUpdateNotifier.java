/*
 * Turns an A/B test update callback into an in-app TEST_UPDATED broadcast carrying the appKey.
 * AbTestRegistry's receiver routes that broadcast back to the listener registered for the key.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.qihoo.adsdk.report.util.CommonUtil;
import com.qihoo.adsdk.report.abtest.TestsUpdateListener;
import com.qihoo.adsdk.report.abtest.ABTestLog;

/**
 * 收到测试更新回调后，在应用内发送 TEST_UPDATED 广播
 */
public final class AbTestUpdateNotifier implements TestsUpdateListener {

    public final Context context;
    public final String appKey;

    public AbTestUpdateNotifier(Context context, String appKey) {
        // Only the application context is kept, so the notifier does not hold on to the Activity
        // or Service passed in. A null context throws NullPointerException here.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
    }

    @Override
    public final void onTestsUpdated() {
        String action = AbTestRegistry.buildAction(this.context, ".TEST_UPDATED");
        Intent intent = new Intent(action);
        intent.putExtra("appKey", appKey);
        String testPermission = this.context.getPackageName() + ".QDAS_MESSAGE";
        ABTestLog.debug("sending intent:" + intent.toString() + ",perm:" + testPermission);
        CommonUtil.sendBroadcast(context, intent);
    }
}
