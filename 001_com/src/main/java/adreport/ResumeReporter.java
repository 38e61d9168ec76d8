/*
 * Reporter for the initiative statistic type that uploads only while an activity is resumed. start
 * registers callbacks without uploading at once: a resume sets the flag and uploads, a pause
 * clears it, and network or visibility changes upload only while it is set.
 */
package adreport;

import android.app.Activity;
import android.content.Context;

import com.qihoo.adsdk.report.model.StatType;
import com.qihoo.adsdk.report.util.CommonUtil;

public final class ResumeReporter extends ActiveReporter {
    private Context context;

    /**
     * volatile because lifecycle callbacks write it and trigger may read it from another thread.
     */
    private volatile boolean resumed = false;

    @Override
    public final Context getContext() {
        return this.context;
    }

    @Override
    public final StatType getStatType() {
        return StatType.Initiative;
    }

    @Override
    public final void trigger() {
        // Checked before isThrottled, which records the call time, so a call rejected here does
        // not start a new 30-second window.
        if (!resumed) {
            CommonUtil.logDebug(tag, "current statue is not resume");

            return;
        }

        if (isThrottled()) {
            return;
        }

        uploadActive();
    }

    public final void start(Context context) {
        this.context = context;

        registerCallbacks(context, new Listener() {
            @Override
            public final void onResumed(Activity activity) {
                resumed = true;

                CommonUtil.logDebug(tag, "onActivityResumed: " + activity.getClass().getSimpleName());

                uploadActive();
            }

            @Override
            public final void onPaused() {
                resumed = false;
            }

            @Override
            public final void onNetworkChanged(boolean connected) {
                if (resumed && connected) {
                    uploadActive();
                }
            }

            @Override
            public final void onVisibilityChanged(boolean visible) {
                if (resumed && visible) {
                    uploadActive();
                }
            }
        });
    }
}
