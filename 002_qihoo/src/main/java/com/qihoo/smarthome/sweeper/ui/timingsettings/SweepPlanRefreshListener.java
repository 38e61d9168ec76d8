/*
 * Forwards a StateView retry to the sweep-plan fragment, which resets its views.
 */
package com.qihoo.smarthome.sweeper.ui.timingsettings;

import com.qihoo.smarthome.sweeper.ui.controls.StateView;

final class SweepPlanRefreshListener implements StateView.RetryCallback {
    private final SweepPlanFragmentV2 fragment;

    private SweepPlanRefreshListener(SweepPlanFragmentV2 sweepPlanFragmentV2) {
        this.fragment = sweepPlanFragmentV2;
    }

    public static StateView.RetryCallback create(SweepPlanFragmentV2 sweepPlanFragmentV2) {
        return new SweepPlanRefreshListener(sweepPlanFragmentV2);
    }

    @Override
    public void onRetry() {
        // There are no arguments and no guard, so each retry calls resetViews once.
        this.fragment.resetViews();
    }
}
