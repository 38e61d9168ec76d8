/*
 * StateView retry callback that calls resetViews on the QuietHoursFragment given to create, so a
 * retry restarts that fragment's loading; create is its only constructor path.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.qihoo.smarthome.sweeper.ui.controls.StateView;

final class QuietHoursExceptionCallback implements StateView.RetryCallback {
    private final QuietHoursFragment fragment;

    private QuietHoursExceptionCallback(QuietHoursFragment fragment) {
        this.fragment = fragment;
    }

    public static StateView.RetryCallback create(QuietHoursFragment fragment) {
        return new QuietHoursExceptionCallback(fragment);
    }

    @Override
    public void onRetry() {
        fragment.resetViews();
    }
}
