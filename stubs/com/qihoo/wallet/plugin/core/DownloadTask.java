// Stand-in for the wallet plug-in host's DownloadTask (com.qihoo.wallet.plugin.core): one plug-in download.
package com.qihoo.wallet.plugin.core;

public class DownloadTask {
}
