/*
 * RxJava Action that holds a List given at creation. When run, it passes that same list to the
 * static SweeperEntryFragmentV3.saveGuideInfoList.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import io.reactivex.functions.Action;

import java.util.List;

final class ListUpdateAction implements Action {
    private final List list;

    private ListUpdateAction(final List list) {
        this.list = list;
    }

    public static Action create(final List list) {
        return new ListUpdateAction(list);
    }

    @Override
    public void run() {
        SweeperEntryFragmentV3.saveGuideInfoList(list);
    }
}
