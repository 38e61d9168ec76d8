package v4;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.ble.scan.connection.BleConnection;
import com.qihoo.ble.scan.data.BleDevice;
import com.qihoo.ble.scan.data.BleWriteTask;
import com.qihoo.ble.scan.data.ScanData;
import com.qihoo.ble.scan.exception.BleException;
import com.qihoo.ble.scan.exception.BleTimeoutException;
import com.qihoo.ble.scan.exception.GattException;
import com.qihoo.ble.scan.exception.GenericException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

import app.ble.write.SplitWriter;
import ble.callback.BleNotifyTask;
import ble.callback.WriteCallback;

/**
 * Writes BleWriteTasks to a connected device one at a time and reads each answer from the
 * device's notifications. A split task goes out through app.ble.write.SplitWriter, in its packets
 * of ConfigManager's BLE length; an unsplit one is written as it is, in one write. The answer
 * comes back in packets of SplitWriter's layout; its payload, up to the last packet, is the
 * response text.
 */
public class BasePresenter extends BluetoothGattCallback {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Queue<BleWriteTask> tasks = new LinkedList<>();
    private final ByteArrayOutputStream answer = new ByteArrayOutputStream();
    private BleDevice device;
    private BleWriteTask current;
    private BleNotifyTask notifyCallback;
    /** The write in flight, completed from onCharacteristicWrite. */
    private WriteCallback writing;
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
        current = null;
        writing = null;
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
        answer.reset();
        BluetoothGattCharacteristic characteristic = GattUtil.findWriteCharacteristic(device);
        if (characteristic == null) {
            fail(new GenericException("device not connected"));
            return;
        }
        String service = characteristic.getService().getUuid().toString();
        String uuid = characteristic.getUuid().toString();
        ScanData payload = new ScanData();
        payload.type = current.cmd;
        payload.data = current.data == null ? new byte[0] : current.data;
        TaskWriter writer = new TaskWriter(current);
        handler.postDelayed(timeout, current.timeout);
        if (current.split) {
            new SplitWriter().write(writer, service, uuid, payload, writer);
        } else {
            writer.withUuids(service, uuid).write(payload.data, writer, uuid);
        }
    }

    private void fail(BleException exception) {
        BleWriteTask task = current;
        handler.removeCallbacks(timeout);
        current = null;
        writing = null;
        if (task != null && task.writeCallback != null) {
            task.writeCallback.onFailure(exception);
        }
        next();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        WriteCallback callback = writing;
        writing = null;
        if (callback == null) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            callback.onDevice(new GattException(status));
        } else {
            callback.onResult(1, 1, characteristic.getValue());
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

    /**
     * One task's writes: the connection its packets are written through, while the task is
     * current, and the callback that hears their progress.
     */
    private class TaskWriter extends WriteCallback implements BleConnection, BleConnection.Connector {
        private final BleWriteTask task;
        private String serviceUuid;
        private String characteristicUuid;

        TaskWriter(BleWriteTask task) {
            this.task = task;
        }

        @Override
        public Connector createConnector() {
            return this;
        }

        @Override
        public Connector withUuids(String serviceUuid, String characteristicUuid) {
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
            return this;
        }

        @Override
        public void write(byte[] data, WriteCallback callback, String uuid) {
            BluetoothGatt gatt = task == current ? ConfigManager.getInstance().getGatt(device) : null;
            BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
            BluetoothGattCharacteristic characteristic = service == null ? null
                    : service.getCharacteristic(UUID.fromString(characteristicUuid));
            if (characteristic == null) {
                callback.onDevice(new GenericException("device not connected"));
                return;
            }
            writing = callback;
            characteristic.setValue(data);
            if (!gatt.writeCharacteristic(characteristic)) {
                writing = null;
                callback.onDevice(new GenericException("write characteristic failed"));
            }
        }

        @Override
        public void onResult(int sent, int total, byte[] data) {
            if (task == current && sent == total && task.sendCallback != null) {
                task.sendCallback.onSent();
            }
        }

        @Override
        public void onDevice(BleException exception) {
            if (task == current) {
                fail(exception);
            }
        }
    }
}
