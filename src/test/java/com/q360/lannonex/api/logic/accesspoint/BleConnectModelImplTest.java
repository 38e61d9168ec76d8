package com.q360.lannonex.api.logic.accesspoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.lannonex.api.bean.ModelMsg;
import com.qihoo.ble.scan.data.BleDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import v4.ConfigManager;

/** Network configuration over BLE: connect, subscribe, version exchange and the connect error rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleConnectModelImplTest {
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothDevice device;
    private BleConnectModelImpl model;
    private final List<ModelMsg> messages = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance().init(app);
        ConfigManager.getInstance().setBleLength(20);
        device = app.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        ScanDeviceInfo info = new ScanDeviceInfo();
        info.setBleDevice(new BleDevice(device, "robot", -50, null));
        model = new BleConnectModelImpl();
        model.setScanDeviceInfo(info);
        model.getMsgLiveData().observeForever(new Observer() {
            @Override
            public void onChanged(Object msg) {
                messages.add((ModelMsg) msg);
            }
        });
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ModelMsg last() {
        return messages.get(messages.size() - 1);
    }

    @Test
    public void versionAnswerSetsPacketLengthAndStartsKeyExchange() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);

        model.connectBle();
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).notifyConnection(device.getAddress());
        idle(1000);
        assertEquals(3, last().id);

        model.requestDeviceVersion();
        idle(1000);
        byte[] lastPacket = shadowOf(gatt).getLatestWrittenBytes();
        assertEquals((byte) 0x81, lastPacket[0]);
        assertTrue(lastPacket.length <= 20);

        byte[] json = "{\"errcode\":0,\"data\":{\"ble_len\":64}}".getBytes(StandardCharsets.UTF_8);
        byte[] answer = new byte[json.length + 2];
        answer[0] = (byte) 0x81;
        answer[1] = 1;
        System.arraycopy(json, 0, answer, 2, json.length);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, answer);
        idle(1000);

        assertEquals(64, ConfigManager.getInstance().getBleLength());
        lastPacket = shadowOf(gatt).getLatestWrittenBytes();
        assertEquals((byte) (40 | 0x80), lastPacket[0]);
        assertTrue(lastPacket[1] > 1);
        assertTrue(lastPacket.length <= 64);
    }

    @Test
    public void gattErrorIsReportedAtOnceWithoutRetry() {
        model.connectBle();
        shadowOf(device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        idle(10_000);

        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
        assertEquals(-1, last().id);
        assertEquals(1003, last().data);
    }

    @Test
    public void connectTimeoutIsRetriedThreeTimesThenReported() {
        model.connectBle();
        idle(60_000);

        assertEquals(4, shadowOf(device).getBluetoothGatts().size());
        assertEquals(-1, last().id);
        assertEquals(1006, last().data);
    }
}
