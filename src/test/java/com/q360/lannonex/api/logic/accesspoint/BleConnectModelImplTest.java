package com.q360.lannonex.api.logic.accesspoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Looper;
import android.util.Base64;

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

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import crypto.EcdhUtil;
import standin.RobotBluetooth;
import v4.ConfigManager;

/** Network configuration over BLE: connect, subscribe, version and key exchange, Wi-Fi data, connect error rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleConnectModelImplTest {

    private BluetoothDevice device;
    private BluetoothGattCharacteristic notify;
    private BleConnectModelImpl model;
    private final List<ModelMsg> messages = new ArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance().init(app);
        ConfigManager.getInstance().setBleLength(20);
        // its own 10 s connect timeout; an earlier test's app start (SdkInitializer) leaves 15 s in the singleton
        ConfigManager.getInstance().setConnectTimeout(10_000L);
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

    private BluetoothGatt connect() {
        BluetoothGattService service = RobotBluetooth.service();
        notify = service.getCharacteristics().get(1);

        model.connectBle();
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).notifyConnection(device.getAddress());
        idle(1000);
        assertEquals(3, last().id);
        return gatt;
    }

    private void answer(BluetoothGatt gatt, String json) {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        byte[] answer = new byte[bytes.length + 2];
        answer[0] = (byte) 0x81;
        answer[1] = 1;
        System.arraycopy(bytes, 0, answer, 2, bytes.length);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, answer);
        idle(1000);
    }

    @Test
    public void versionAnswerSetsPacketLengthAndStartsKeyExchange() {
        BluetoothGatt gatt = connect();
        model.requestDeviceVersion();
        idle(1000);
        byte[] lastPacket = shadowOf(gatt).getLatestWrittenBytes();
        assertEquals((byte) 0x81, lastPacket[0]);
        assertTrue(lastPacket.length <= 20);

        answer(gatt, "{\"errcode\":0,\"data\":{\"ble_len\":64}}");

        assertEquals(64, ConfigManager.getInstance().getBleLength());
        lastPacket = shadowOf(gatt).getLatestWrittenBytes();
        assertEquals((byte) (40 | 0x80), lastPacket[0]);
        assertTrue(lastPacket[1] > 1);
        assertTrue(lastPacket.length <= 64);
    }

    @Test
    public void wifiDataGoesOutInSplitPacketsAndTheAnswerEndsTheConfig() {
        BluetoothGatt gatt = connect();
        model.startKeyExchange(null);
        idle(3000);
        // the robot's public key: x and y, 16 bytes each, behind a 0x01 byte that keeps their zeros
        ECPoint robotKey = ((ECPublicKey) EcdhUtil.generateKeyPair().getPublic()).getW();
        byte[] point = new BigInteger(String.format("1%032x%032x", robotKey.getAffineX(), robotKey.getAffineY()), 16).toByteArray();
        answer(gatt, "{\"errcode\":0,\"data\":{\"code\":\"" + Base64.encodeToString(point, 1, 32, Base64.NO_WRAP) + "\"}}");
        assertEquals(4, last().id);

        int before = messages.size();
        model.sendWifiConfig("home", "secret", "bind-code", 60);
        List<byte[]> packets = new ArrayList<>();
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        byte[] seen = shadowOf(gatt).getLatestWrittenBytes();
        for (int i = 0; i < 500; i++) {
            idle(10);
            byte[] packet = shadowOf(gatt).getLatestWrittenBytes();
            if (packet != seen) {
                packets.add(packet);
                payload.write(packet, 2, packet.length - 2);
                seen = packet;
            }
        }
        assertTrue(packets.size() > 2);
        for (int i = 0; i < packets.size(); i++) {
            boolean end = i == packets.size() - 1;
            assertEquals((byte) (end ? 20 | 0x80 : 20), packets.get(i)[0]);
            assertEquals(i + 1, packets.get(i)[1]);
            assertTrue(packets.get(i).length <= 20);
        }
        assertTrue(payload.toString().startsWith("{\"directive\":\"active\""));
        assertEquals(before + 1, messages.size());
        assertEquals(5, last().id);

        answer(gatt, "{\"errcode\":0}");
        assertEquals(6, last().id);
    }

    @Test
    public void failedPacketStopsThePayloadAndTheCommandStartsAgainWithTheNextOpcode() {
        BluetoothGatt gatt = connect();
        model.startKeyExchange(null);
        idle(60);
        byte[] first = shadowOf(gatt).getLatestWrittenBytes();
        assertEquals(40, first[0]);
        assertEquals(1, first[1]);

        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN);
        idle(200);
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.SUCCESS);
        idle(100);
        byte[] again = shadowOf(gatt).getLatestWrittenBytes();
        assertTrue(again[0] > 40);
        assertEquals(1, again[1]);
    }

    @Test
    public void keyExchangeThatKeepsFailingGivesUpAndClosesTheLink() {
        BluetoothGatt gatt = connect();
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothStatusCodes.ERROR_UNKNOWN);
        model.startKeyExchange(null);
        idle(10_000);

        // it reports 1004 and closes the link; the live data hands on the last of the two posts
        assertEquals(2, last().id);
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
