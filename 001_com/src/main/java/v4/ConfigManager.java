package v4;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.ble.scan.data.BleDevice;
import com.qihoo.ble.scan.exception.BleTimeoutException;
import com.qihoo.ble.scan.exception.ConnectException;
import com.qihoo.ble.scan.exception.GenericException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ble.callback.BleGattCallback;
import bootstrap.AppContextHolder;

/**
 * The phone's Bluetooth for device scans and connections: the adapter and whether it is on, and
 * the GATT connection to each device (by MAC), whose events reach the caller on the main thread.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private Application application;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, GattLink> links = new HashMap<>();
    /** Bytes per packet written to a device; 20 fits the default MTU of 23. */
    private int bleLength = 20;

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

    private int maxConnectCount = 7;
    private int retryCount;
    private long retryInterval;
    private long connectTimeout = 10000L;
    private int operateTimeout = 5000;
    private ble.scan.ScanSettings scanSettings;

    /** How many devices may be connected at once (SdkInitializer sets 18). */
    public ConfigManager setMaxConnectCount(int count) {
        this.maxConnectCount = count;
        return this;
    }

    /** Reconnect attempts after a failed connection, and the wait between them. */
    public ConfigManager setRetry(int count, long intervalMillis) {
        this.retryCount = count;
        this.retryInterval = intervalMillis;
        return this;
    }

    public ConfigManager setConnectTimeout(long timeoutMillis) {
        this.connectTimeout = timeoutMillis;
        return this;
    }

    public ConfigManager setOperateTimeout(int timeoutMillis) {
        this.operateTimeout = timeoutMillis;
        return this;
    }

    public void setScanSettings(ble.scan.ScanSettings settings) {
        this.scanSettings = settings;
    }

    public void setBleLength(int bleLength) {
        this.bleLength = bleLength;
    }

    public int getBleLength() {
        return bleLength;
    }

    /** Payload bytes per packet of app.ble.write.SplitWriter: the BLE length less its 2-byte header. */
    public int getSplitCount() {
        return bleLength - 2;
    }

    /**
     * Connects over LE and discovers the services. The callback hears onDisconnect when the
     * connection starts, onConnectionChange once the services are known, onDeviceNotify on a
     * failure or timeout, and onConnectResult when a connected device drops (active when
     * disconnect asked for it).
     */
    public void connect(BleDevice device, BleGattCallback callback) {
        GattLink old = links.remove(device.getMac());
        if (old != null) {
            old.release();
        }
        Context context = application != null ? application : AppContextHolder.getContext();
        callback.onDisconnect();
        if (device.getDevice() == null || context == null) {
            callback.onDeviceNotify(device, new GenericException("no bluetooth device to connect"));
            return;
        }
        GattLink link = new GattLink(device, callback);
        links.put(device.getMac(), link);
        mainHandler.postDelayed(link.timeout, connectTimeout);
        link.gatt = device.getDevice().connectGatt(context, false, link, BluetoothDevice.TRANSPORT_LE);
    }

    public void disconnect(BleDevice device) {
        GattLink link = links.remove(device.getMac());
        if (link == null) {
            return;
        }
        if (link.connected) {
            // The link closes itself when the platform reports the disconnection.
            link.active = true;
            link.gatt.disconnect();
        } else {
            link.release();
        }
    }

    /** Closes every connection at once, with no callbacks. */
    public void close() {
        for (GattLink link : new ArrayList<>(links.values())) {
            link.release();
        }
        links.clear();
    }

    /** The connected GATT of the device, or null while it is not connected. */
    public BluetoothGatt getGatt(BleDevice device) {
        GattLink link = device == null ? null : links.get(device.getMac());
        return link != null && link.connected ? link.gatt : null;
    }

    /** Hands the device's write, notify and descriptor events to listener (null to stop). */
    public void setGattListener(BleDevice device, BluetoothGattCallback listener) {
        GattLink link = device == null ? null : links.get(device.getMac());
        if (link != null) {
            link.listener = listener;
        }
    }

    private class GattLink extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        BluetoothGatt gatt;
        BluetoothGattCallback listener;
        boolean connected;
        boolean active;
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                fail(new BleTimeoutException("connect " + device.getMac()));
            }
        };

        GattLink(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        void release() {
            mainHandler.removeCallbacks(timeout);
            listener = null;
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
        }

        private void fail(com.qihoo.ble.scan.exception.BleException exception) {
            if (links.get(device.getMac()) == this) {
                links.remove(device.getMac());
            }
            release();
            callback.onDeviceNotify(device, exception);
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        if (!connected) {
                            gatt.discoverServices();
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                        if (connected) {
                            connected = false;
                            if (links.get(device.getMac()) == GattLink.this) {
                                links.remove(device.getMac());
                            }
                            release();
                            callback.onConnectResult(active, device, gatt, status);
                        } else if (links.get(device.getMac()) == GattLink.this) {
                            fail(new ConnectException(gatt, status));
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (links.get(device.getMac()) != GattLink.this) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        mainHandler.removeCallbacks(timeout);
                        connected = true;
                        callback.onConnectionChange(device, gatt, status);
                    } else {
                        fail(new ConnectException(gatt, status));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCharacteristicWrite(gatt, characteristic, status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, byte[] value) {
            final byte[] copy = value == null ? new byte[0] : value.clone();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCharacteristicChanged(gatt, characteristic, copy);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDescriptorWrite(gatt, descriptor, status);
                    }
                }
            });
        }
    }
}
