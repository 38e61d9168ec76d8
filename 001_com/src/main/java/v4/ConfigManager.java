package v4;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import bootstrap.AppContextHolder;

/**
 * The phone's Bluetooth for device scans and connections: the adapter and whether it is on.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private Application application;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        Context context = application != null ? application : AppContextHolder.getContext();
        if (context == null) {
            return null;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Bluetooth is on, so Bluetooth devices can be found. */
    public boolean isEnabled() {
        return isBluetoothEnabled();
    }

    public boolean isBleEnabled() {
        return isBluetoothEnabled();
    }
}
