/*
 * Reporter for the online statistic type that uploads as soon as start stores the context, then
 * again on each activity resume, network reconnect and change to visible; pauses are ignored. Only
 * trigger goes through isThrottled, so a trigger within 30 seconds of the last accepted one is
 * dropped, while callback uploads are not throttled.
 */
package adreport;

import android.app.Activity;
import android.content.Context;

import com.qihoo.adsdk.report.model.StatType;
import com.qihoo.adsdk.report.util.CommonUtil;

public final class OnlineReporter extends ActiveReporter {
    private Context context;

    @Override
    public final Context getContext() {
        return this.context;
    }

    @Override
    public final StatType getStatType() {
        return StatType.Online;
    }

    @Override
    public final void trigger() {
        if (isThrottled()) {
            return;
        }

        uploadActive();
    }

    public final void start(Context context) {
        // Set before uploadActive, whose task reads the context through getContext.
        this.context = context;

        uploadActive();

        registerCallbacks(context, new Listener() {
            @Override
            public final void onResumed(Activity activity) {
                CommonUtil.logDebug(tag, "onActivityResumed: " + activity.getClass().getSimpleName());

                uploadActive();
            }

            @Override
            public final void onPaused() {}

            @Override
            public final void onNetworkChanged(boolean connected) {
                if (connected) {
                    uploadActive();
                }
            }

            @Override
            public final void onVisibilityChanged(boolean visible) {
                if (visible) {
                    uploadActive();
                }
            }
        });
    }
}
