/*
 * Turns a StateView retry callback into a reset of the quiet-hours fragment's views, using the
 * fragment that was passed to create.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.qihoo.smarthome.sweeper.ui.controls.StateView;

final class QuietHoursCancelListener implements StateView.RetryCallback {
    private final QuietHoursFragmentV2 fragment;

    private QuietHoursCancelListener(QuietHoursFragmentV2 quietHoursFragmentV2) {
        this.fragment = quietHoursFragmentV2;
    }

    public static StateView.RetryCallback create(QuietHoursFragmentV2 quietHoursFragmentV2) {
        return new QuietHoursCancelListener(quietHoursFragmentV2);
    }

    @Override
    public void onRetry() {
        // No state is kept between retries, so each tap calls resetViews again.
        this.fragment.resetViews();
    }
}
