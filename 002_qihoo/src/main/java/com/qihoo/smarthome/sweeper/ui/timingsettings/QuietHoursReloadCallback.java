/*
 * Retry callback for a StateView; each retry calls resetViews on the QuietHoursFragment it was
 * created with. The private constructor makes create the only way to build one.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.qihoo.smarthome.sweeper.ui.controls.StateView;

final class QuietHoursReloadCallback implements StateView.RetryCallback {
    private final QuietHoursFragment fragment;

    private QuietHoursReloadCallback(QuietHoursFragment fragment) {
        this.fragment = fragment;
    }

    public static StateView.RetryCallback create(QuietHoursFragment fragment) {
        return new QuietHoursReloadCallback(fragment);
    }

    @Override
    public void onRetry() {
        fragment.resetViews();
    }
}
