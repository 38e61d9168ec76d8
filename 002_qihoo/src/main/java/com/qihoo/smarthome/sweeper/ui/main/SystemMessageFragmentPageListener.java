/*
 * Implements TabSelectListener by passing the selected tab index straight to
 * SystemMessageFragment.onTitleSelected. The index is not range-checked or translated, so tab
 * index and title index must match.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class SystemMessageFragmentPageListener implements com.qihoo.smarthome.sweeper.ui.main.listener.TabSelectListener {
    private final SystemMessageFragment fragment;

    private SystemMessageFragmentPageListener(SystemMessageFragment systemMessageFragment) {
        this.fragment = systemMessageFragment;
    }

    public static com.qihoo.smarthome.sweeper.ui.main.listener.TabSelectListener create(SystemMessageFragment fragment) {
        return new SystemMessageFragmentPageListener(fragment);
    }

    @Override
    public void onTabSelected(int index) {
        fragment.onTitleSelected(index);
    }
}
