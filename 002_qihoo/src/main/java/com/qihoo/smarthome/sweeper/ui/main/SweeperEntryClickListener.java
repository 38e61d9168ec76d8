/*
 * Routes a click to onAddDeviceClick on the captured SweeperEntryFragmentV2, passing the clicked
 * view along unchanged. It keeps no state beyond the fragment reference.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.view.View;

final class SweeperEntryClickListener implements View.OnClickListener {
    private final SweeperEntryFragmentV2 activity;

    private SweeperEntryClickListener(SweeperEntryFragmentV2 sweeperEntryFragmentV2) {
        this.activity = sweeperEntryFragmentV2;
    }

    public static View.OnClickListener create(SweeperEntryFragmentV2 activity) {
        return new SweeperEntryClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onAddDeviceClick(view);
    }
}
