/*
 * Connects a StateView retry callback to a view reset on the quiet-hours fragment passed to
 * create.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.qihoo.smarthome.sweeper.ui.controls.StateView;

final class QuietHoursResetListener implements StateView.RetryCallback {
    private final QuietHoursFragmentV2 fragment;

    private QuietHoursResetListener(QuietHoursFragmentV2 quietHoursFragmentV2) {
        this.fragment = quietHoursFragmentV2;
    }

    public static StateView.RetryCallback create(QuietHoursFragmentV2 quietHoursFragmentV2) {
        return new QuietHoursResetListener(quietHoursFragmentV2);
    }

    @Override
    public void onRetry() {
        // The call runs on every retry with no check, so the fragment decides what a reset means.
        this.fragment.resetViews();
    }
}
