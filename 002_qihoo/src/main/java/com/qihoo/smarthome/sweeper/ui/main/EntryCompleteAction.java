/*
 * Stateless RxJava Action kept as one shared instance. Its run only calls
 * SweeperEntryFragmentV3.logMaterialStatusComplete.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.functions.Action;

final class EntryCompleteAction implements Action {
    private static final EntryCompleteAction INSTANCE = new EntryCompleteAction();

    private EntryCompleteAction() {
    }

    public static Action getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        SweeperEntryFragmentV3.logMaterialStatusComplete();
    }
}
