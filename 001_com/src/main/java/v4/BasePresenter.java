package v4;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.ble.scan.data.BleDevice;
import com.qihoo.ble.scan.data.BleWriteTask;
import com.qihoo.ble.scan.exception.BleException;
import com.qihoo.ble.scan.exception.BleTimeoutException;
import com.qihoo.ble.scan.exception.GattException;
import com.qihoo.ble.scan.exception.GenericException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Queue;

import ble.callback.BleNotifyTask;

/**
 * Writes BleWriteTasks to a connected device one at a time and reads each answer from the
 * device's notifications. A packet is laid out as app.ble.write.SplitWriter lays it out: the
 * command byte (top bit set on the last packet), a sequence number from 1, then the payload, in
 * packets of ConfigManager's BLE length when the task is split. The answer comes back in packets
 * of the same layout; its payload, up to the last packet, is the response text.
 */
public class BasePresenter extends BluetoothGattCallback {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Queue<BleWriteTask> tasks = new LinkedList<>();
    private final Queue<byte[]> packets = new LinkedList<>();
    private final ByteArrayOutputStream answer = new ByteArrayOutputStream();
    private BleDevice device;
    private BleWriteTask current;
    private BleNotifyTask notifyCallback;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            fail(new BleTimeoutException("write cmd " + (current == null ? "" : current.cmd)));
        }
    };

    public void write(BleDevice device, BleWriteTask task) {
        this.device = device;
        ConfigManager.getInstance().setGattListener(device, this);
        tasks.offer(task);
        if (current == null) {
            next();
        }
    }

    /** Subscribes to the device's notify characteristic; notifyCallback hears the result and the data. */
    public void enableNotify(BleDevice device, BleNotifyTask notifyCallback) {
        this.device = device;
        this.notifyCallback = notifyCallback;
        ConfigManager.getInstance().setGattListener(device, this);
        BluetoothGatt gatt = ConfigManager.getInstance().getGatt(device);
        BluetoothGattCharacteristic characteristic = GattUtil.findNotifyCharacteristic(device);
        if (gatt == null || characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
            notifyCallback.onDevice(new GenericException("no notify characteristic"));
            return;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(GattUtil.CLIENT_CONFIG);
        if (descriptor == null) {
            notifyCallback.onComplete();
            return;
        }
        boolean notify = (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
        descriptor.setValue(notify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        if (!gatt.writeDescriptor(descriptor)) {
            notifyCallback.onDevice(new GenericException("write notify descriptor failed"));
        }
    }

    /** Drops the queued tasks and every callback; nothing is reported afterwards. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        tasks.clear();
        packets.clear();
        current = null;
        notifyCallback = null;
        if (device != null) {
            ConfigManager.getInstance().setGattListener(device, null);
        }
    }

    private void next() {
        current = tasks.poll();
        if (current == null) {
            return;
        }
        packets.clear();
        answer.reset();
        byte[] data = current.data == null ? new byte[0] : current.data;
        int size = current.split ? Math.max(1, ConfigManager.getInstance().getBleLength() - 2) : Math.max(1, data.length);
        byte sequence = 1;
        int offset = 0;
        do {
            int length = Math.min(size, data.length - offset);
            byte[] packet = new byte[length + 2];
            packet[0] = offset + length >= data.length ? (byte) (current.cmd | 0x80) : current.cmd;
            packet[1] = sequence++;
            System.arraycopy(data, offset, packet, 2, length);
            packets.offer(packet);
            offset += length;
        } while (offset < data.length);
        handler.postDelayed(timeout, current.timeout);
        writePacket();
    }

    private void writePacket() {
        BluetoothGatt gatt = ConfigManager.getInstance().getGatt(device);
        BluetoothGattCharacteristic characteristic = GattUtil.findWriteCharacteristic(device);
        if (gatt == null || characteristic == null) {
            fail(new GenericException("device not connected"));
            return;
        }
        characteristic.setValue(packets.peek());
        if (!gatt.writeCharacteristic(characteristic)) {
            fail(new GenericException("write characteristic failed"));
        }
    }

    private void fail(BleException exception) {
        BleWriteTask task = current;
        handler.removeCallbacks(timeout);
        current = null;
        if (task != null && task.writeCallback != null) {
            task.writeCallback.onFailure(exception);
        }
        next();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (current == null || packets.isEmpty()) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            fail(new GattException(status));
            return;
        }
        packets.poll();
        if (!packets.isEmpty()) {
            writePacket();
        } else if (current.sendCallback != null) {
            current.sendCallback.onSent();
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (notifyCallback != null) {
            notifyCallback.onData(value);
        }
        if (current == null || value.length < 2) {
            return;
        }
        answer.write(value, 2, value.length - 2);
        if ((value[0] & 0x80) != 0) {
            BleWriteTask task = current;
            handler.removeCallbacks(timeout);
            current = null;
            if (task.writeCallback != null) {
                task.writeCallback.onResponse(new String(answer.toByteArray(), StandardCharsets.UTF_8));
            }
            next();
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (notifyCallback == null || !GattUtil.CLIENT_CONFIG.equals(descriptor.getUuid())) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            notifyCallback.onComplete();
        } else {
            notifyCallback.onDevice(new GattException(status));
        }
    }
}
