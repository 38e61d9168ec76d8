// Stand-in for the wallet plug-in host's PluginVersion: the size of a plug-in version on offer.
package com.qihoo.wallet.plugin.core;

public class PluginVersion {
    private final long size;

    public PluginVersion(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }
}
