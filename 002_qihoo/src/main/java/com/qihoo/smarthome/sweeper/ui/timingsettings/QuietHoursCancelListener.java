package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.qihoo.smarthome.sweeper.ui.controls.StateView;

/**
 * Retry callback for the state view that holds the fragment and reruns its view reset.
 */
final /* synthetic */ class QuietHoursCancelListener implements StateView.RetryCallback {
    private final QuietHoursFragmentV2 arg$1;

    private QuietHoursCancelListener(QuietHoursFragmentV2 quietHoursFragmentV2) {
        this.arg$1 = quietHoursFragmentV2;
    }

    public static StateView.RetryCallback lambdaFactory$(QuietHoursFragmentV2 quietHoursFragmentV2) {
        return new QuietHoursCancelListener(quietHoursFragmentV2);
    }

    @Override // com.qihoo.smarthome.sweeper.ui.controls.StateView.RetryCallback
    public void onRetry() {
        // Any change to what resetViews does also changes this retry path.
        this.arg$1.resetViews();
    }
}
