package app.sweeper.bind;

import android.content.Intent;

/**
 * Runs the post-rename steps in order: save the local name, announce the bind, record bind state,
 * show guidance, then close.
 */
class RenameRefresher implements Runnable {
    final RenameCallback callback;

    @Override
    public void run() {
        callback.fragment.saveDeviceName(callback.name);
        r0.a_2.b(callback.fragment.getContext()).d(new Intent("com.qihoo.smarthome.sweeper.SWEEPER_BIND"));
        callback.fragment.reportBindSuccess();
        callback.fragment.showNoviceGuidance2();
        callback.fragment.finish();
    }

    RenameRefresher(RenameCallback callback) {
        this.callback = callback;
    }
}
