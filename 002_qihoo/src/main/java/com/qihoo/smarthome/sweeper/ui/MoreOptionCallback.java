/*
 * Completion listener for MoreOptionFragment that calls the static MainFragmentV3.smartAreaEnabled
 * when an action is done.
 */
package com.qihoo.smarthome.sweeper.ui;

import com.qihoo.smarthome.sweeper.ui.moreoption.MoreOptionFragment;

final class MoreOptionCallback implements MoreOptionFragment.OnActionDoneListener {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    private static final MoreOptionCallback INSTANCE = new MoreOptionCallback();

    private MoreOptionCallback() {
    }

    public static MoreOptionFragment.OnActionDoneListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onActionDone() {
        MainFragmentV3.smartAreaEnabled();
    }
}
