/*
 * Bridges a StateView retry to QuietHoursFragment.resetViews on the fragment captured at creation,
 * so pressing retry reloads that screen; instances come only from create.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.qihoo.smarthome.sweeper.ui.controls.StateView;

final class QuietHoursRetryCallback implements StateView.RetryCallback {
    private final QuietHoursFragment fragment;

    private QuietHoursRetryCallback(QuietHoursFragment fragment) {
        this.fragment = fragment;
    }

    public static StateView.RetryCallback create(QuietHoursFragment fragment) {
        return new QuietHoursRetryCallback(fragment);
    }

    @Override
    public void onRetry() {
        fragment.resetViews();
    }
}
