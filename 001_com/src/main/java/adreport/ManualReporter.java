/*
 * Reporter for the manual statistic type: trigger queues an upload on every call without
 * throttling, and the public context must be set first.
 */
package adreport;

import android.content.Context;

import com.qihoo.adsdk.report.model.StatType;

public final class ManualReporter extends ActiveReporter {
    public Context context;

    @Override
    public final Context getContext() {
        return this.context;
    }

    @Override
    public final StatType getStatType() {
        return StatType.Manual;
    }

    @Override
    public final void trigger() {
        uploadActive();
    }
}
