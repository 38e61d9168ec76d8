// Stand-in for the wallet plug-in host's PluginUpgradeTask: records the user's answer to an upgrade offer.
package com.qihoo.wallet.plugin.core;

public class PluginUpgradeTask {
    private Boolean confirmed;

    public void confirmUpgrade(boolean confirm) {
        confirmed = confirm;
    }
}
