/*
 * Turns a click on any view it is attached to into a checkLocationPermission call on the captured
 * app.home.VideoFragment. The clicked view itself is ignored, so every attached view behaves the
 * same.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.view.View;

final class SweeperEmptyClickListener implements View.OnClickListener {
    private final app.home.VideoFragment activity;

    private SweeperEmptyClickListener(app.home.VideoFragment sweeperEmptyFragmentV2) {
        this.activity = sweeperEmptyFragmentV2;
    }

    public static View.OnClickListener create(app.home.VideoFragment activity) {
        return new SweeperEmptyClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.checkLocationPermission();
    }
}
