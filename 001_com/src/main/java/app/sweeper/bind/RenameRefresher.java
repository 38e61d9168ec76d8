/*
 * Completes a successful rename on the main thread. In order, it stores the new title through the
 * fragment, broadcasts the bind action, records bind success, shows the guide or tip and finishes
 * the activity.
 */
package app.sweeper.bind;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

class RenameRefresher implements Runnable {
    final RenameCallback callback;

    @Override
    public void run() {
        callback.fragment.saveDeviceName(callback.name);
        LocalBroadcastManager.getInstance(callback.fragment.getContext()).sendBroadcast(new Intent("com.qihoo.smarthome.sweeper.SWEEPER_BIND"));
        callback.fragment.reportBindSuccess();
        callback.fragment.showNoviceGuidance();
        callback.fragment.finishActivity();
    }

    RenameRefresher(RenameCallback callback) {
        this.callback = callback;
    }
}
