package network;

import android.net.Network;

/**
 * Hears whether a requested Wi-Fi network (such as the robot's hotspot) became available.
 */
public interface NetworkCallback {
    void onAvailable(Network network);

    void onUnavailable();
}
