// Stand-in for the wallet plug-in host's upgrade screen (PluginUpgradeActivity): the plug-in host is an
// outside service; this plain activity only takes the calls of the upgrade dialog's listeners and runnables.
package com.qihoo.wallet.plugin;

import android.app.Activity;

import com.qihoo.wallet.plugin.core.DownloadTask;
import com.qihoo.wallet.plugin.core.PluginUpgradeTask;

public class PluginUpgradeActivity extends Activity {
    boolean isUpgradePlugin;
    String mPluginName;

    void showDownloadingDialog(long total, long downloaded) {
    }

    void onDownloadStartUi(DownloadTask task, long totalSize) {
    }

    void onPostProgressUi(DownloadTask task, long downloaded, long total) {
    }

    void onDownloadEndUi(DownloadTask task) {
    }

    void onCancelledUi(DownloadTask task) {
    }

    void onErrorUi(DownloadTask task) {
    }

    void onNetworkErrorUi(PluginUpgradeTask task) {
    }
}
