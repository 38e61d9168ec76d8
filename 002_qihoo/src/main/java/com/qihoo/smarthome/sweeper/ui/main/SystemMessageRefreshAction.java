/*
 * RxJava Action that calls refreshEmptyView on the captured SystemMessageFragment each time it
 * runs. An Action receives no value, so it fits callbacks that fire on completion rather than per
 * item.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class SystemMessageRefreshAction implements io.reactivex.functions.Action {
    private final SystemMessageFragment fragment;

    private SystemMessageRefreshAction(SystemMessageFragment systemMessageFragment) {
        this.fragment = systemMessageFragment;
    }

    public static io.reactivex.functions.Action create(SystemMessageFragment fragment) {
        return new SystemMessageRefreshAction(fragment);
    }

    @Override
    public void run() {
        fragment.refreshEmptyView();
    }
}
