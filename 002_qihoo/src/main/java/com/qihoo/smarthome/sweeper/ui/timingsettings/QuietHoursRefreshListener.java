package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.qihoo.smarthome.sweeper.ui.controls.StateView;

/**
 * Retry callback for the state view; holds the fragment and rebuilds its views when the user asks
 * to retry.
 */
final /* synthetic */ class QuietHoursRefreshListener implements StateView.RetryCallback {
    private final QuietHoursFragmentV2 arg$1;

    private QuietHoursRefreshListener(QuietHoursFragmentV2 quietHoursFragmentV2) {
        this.arg$1 = quietHoursFragmentV2;
    }

    public static StateView.RetryCallback lambdaFactory$(QuietHoursFragmentV2 quietHoursFragmentV2) {
        return new QuietHoursRefreshListener(quietHoursFragmentV2);
    }

    @Override // com.qihoo.smarthome.sweeper.ui.controls.StateView.RetryCallback
    public void onRetry() {
        // A retry reruns the same view reset used elsewhere, so that reset must be safe to call
        // more than once.
        this.arg$1.resetViews();
    }
}
