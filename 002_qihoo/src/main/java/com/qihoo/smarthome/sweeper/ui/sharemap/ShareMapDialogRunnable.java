/*
 * Wraps a ShareMapDialogFragment in a Runnable so that the fragment's runDeferredTask can be
 * posted or scheduled; each create call builds a new wrapper holding the given fragment.
 */
package com.qihoo.smarthome.sweeper.ui.sharemap;

final class ShareMapDialogRunnable implements Runnable {
    private final ShareMapDialogFragment fragment;

    private ShareMapDialogRunnable(ShareMapDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static Runnable create(ShareMapDialogFragment fragment) {
        return new ShareMapDialogRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.runDeferredTask();
    }
}
