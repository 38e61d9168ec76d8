package v4;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.qihoo.ble.scan.data.BleDevice;

import java.util.UUID;

/**
 * Finds the characteristics of a connected device by their properties, outside the standard
 * Generic Access and Generic Attribute services.
 */
public class GattUtil {
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID GENERIC_ACCESS = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    private static final UUID GENERIC_ATTRIBUTE = UUID.fromString("00001801-0000-1000-8000-00805f9b34fb");

    /** Null while the device is not connected or has no writable characteristic. */
    public static BluetoothGattCharacteristic findWriteCharacteristic(BleDevice device) {
        return find(device, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
    }

    static BluetoothGattCharacteristic findNotifyCharacteristic(BleDevice device) {
        return find(device, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE);
    }

    private static BluetoothGattCharacteristic find(BleDevice device, int properties) {
        BluetoothGatt gatt = ConfigManager.getInstance().getGatt(device);
        if (gatt == null) {
            return null;
        }
        for (BluetoothGattService service : gatt.getServices()) {
            if (GENERIC_ACCESS.equals(service.getUuid()) || GENERIC_ATTRIBUTE.equals(service.getUuid())) {
                continue;
            }
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if ((characteristic.getProperties() & properties) != 0) {
                    return characteristic;
                }
            }
        }
        return null;
    }
}
