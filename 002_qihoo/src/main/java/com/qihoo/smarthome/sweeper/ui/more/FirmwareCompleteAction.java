/*
 * Runs the fragment's onFetchComplete when an RxJava stream finishes normally. The fragment is
 * captured at creation and called on each run.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import io.reactivex.functions.Action;

final class FirmwareCompleteAction implements Action {
    public static Action create(FirmwareUpdateFragment fragment) {
        return new FirmwareCompleteAction(fragment);
    }

    @Override
    public void run() {
        fragment.onFetchComplete();
    }

    private final FirmwareUpdateFragment fragment;

    private FirmwareCompleteAction(FirmwareUpdateFragment fragment) {
        this.fragment = fragment;
    }
}
