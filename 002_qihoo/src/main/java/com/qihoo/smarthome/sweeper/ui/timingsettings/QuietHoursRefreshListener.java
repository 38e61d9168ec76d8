/*
 * Forwards a StateView retry to the quiet-hours fragment so that its views are reset, holding that
 * fragment from create onward.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.qihoo.smarthome.sweeper.ui.controls.StateView;

final class QuietHoursRefreshListener implements StateView.RetryCallback {
    private final QuietHoursFragmentV2 fragment;

    private QuietHoursRefreshListener(QuietHoursFragmentV2 quietHoursFragmentV2) {
        this.fragment = quietHoursFragmentV2;
    }

    public static StateView.RetryCallback create(QuietHoursFragmentV2 quietHoursFragmentV2) {
        return new QuietHoursRefreshListener(quietHoursFragmentV2);
    }

    @Override
    public void onRetry() {
        // Each retry leads to exactly one resetViews call, and the callback takes no arguments.
        this.fragment.resetViews();
    }
}
