package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.qihoo.smarthome.sweeper.ui.controls.StateView;

/**
 * Retry callback for the state view that holds the fragment and reruns its view reset.
 */
final /* synthetic */ class QuietHoursResetListener implements StateView.RetryCallback {
    private final QuietHoursFragmentV2 arg$1;

    private QuietHoursResetListener(QuietHoursFragmentV2 quietHoursFragmentV2) {
        this.arg$1 = quietHoursFragmentV2;
    }

    public static StateView.RetryCallback lambdaFactory$(QuietHoursFragmentV2 quietHoursFragmentV2) {
        return new QuietHoursResetListener(quietHoursFragmentV2);
    }

    @Override // com.qihoo.smarthome.sweeper.ui.controls.StateView.RetryCallback
    public void onRetry() {
        // Same target as the other quiet-hours retry callbacks: every retry path ends in
        // resetViews.
        this.arg$1.resetViews();
    }
}
