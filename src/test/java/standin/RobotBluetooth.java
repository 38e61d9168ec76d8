package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import standin.cloud.CloudServer;
import standin.robot.RobotHotspot;

import static org.robolectric.Shadows.shadowOf;

/**
 * A robot in pairing mode near the phone over Bluetooth, for the start command and the tests: the
 * robot stand-in (RobotHotspot's commands: version, key exchange, the Wi-Fi settings with the code)
 * behind a GATT peripheral that the phone's BLE scans see under the network-configuration SDK's
 * name. It takes the app's commands in numbered packets (the last flagged 0x80) on its write
 * characteristic and answers each in packets of the same layout on its notify characteristic. Its
 * product hands a robot the Wi-Fi over Bluetooth. Started beside RobotNearby, whose home Wi-Fi it reaches.
 */
public final class RobotBluetooth {
    public static final String PRODUCT_KEY = "0067b1e00200";
    public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int PACKET = 20;

    private RobotBluetooth() {
    }

    public static RobotHotspot start(CloudServer cloud, String sn) throws IOException, JSONException {
        cloud.netConfig().addProduct(new JSONObject().put("product_key", PRODUCT_KEY).put("product_name", "B200")
                .put("connect_method", "wifi").put("extra", new JSONObject().put("wifi_config",
                        new JSONObject().put("method", new JSONArray().put(2)).put("freq", "2.4G"))));
        RobotHotspot robot = RobotHotspot.start(sn, "2.0.0");
        robot.router("Home", "home-pass");
        robot.cloud(cloud, PRODUCT_KEY, "B200");
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        adapter.enable();
        BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:00:" + sn.substring(sn.length() - 4, sn.length() - 2)
                + ":" + sn.substring(sn.length() - 2));
        shadowOf(device).setGattConnectionInterceptor(gatt -> new Handler(Looper.getMainLooper()).post(() -> connect(robot, gatt)));
        byte[] name = name(sn).getBytes(StandardCharsets.UTF_8);
        byte[] advertisement = new byte[name.length + 2];
        advertisement[0] = (byte) (name.length + 1);
        advertisement[1] = 0x09; // complete local name
        System.arraycopy(name, 0, advertisement, 2, name.length);
        ScanResult advert = new ScanResult(device, ScanRecord.parseFromBytes(advertisement), -50, 0);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() { // it advertises each second; the phone's scans running then hear it
                for (ScanCallback scan : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
                    scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert);
                }
                main.postDelayed(this, 1000);
            }
        });
        return robot;
    }

    /** The name the robot advertises, as the network-configuration SDK finds it (code, product key, serial). */
    public static String name(String sn) {
        return "FC01-" + PRODUCT_KEY + "-" + sn.substring(sn.length() - 4);
    }

    /** The robot's GATT service: a write characteristic for the app's commands, a notify one for its answers. */
    public static BluetoothGattService service() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        return service;
    }

    /** The robot takes the phone's connection: it offers its service and hears the app's writes. */
    private static void connect(RobotHotspot robot, BluetoothGatt gatt) {
        BluetoothGattService service = service();
        BluetoothGattCharacteristic notify = service.getCharacteristics().get(1);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).setGattCallback(new Link(robot, shadowOf(gatt).getGattCallback(), notify));
        shadowOf(gatt).notifyConnection(gatt.getDevice().getAddress());
    }

    /** Hands the app's callback what the platform tells it, and the robot each packet the app wrote. */
    private static final class Link extends BluetoothGattCallback {
        private final RobotHotspot robot;
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic notify;
        private final ByteArrayOutputStream command = new ByteArrayOutputStream();

        Link(RobotHotspot robot, BluetoothGattCallback app, BluetoothGattCharacteristic notify) {
            this.robot = robot;
            this.app = app;
            this.notify = notify;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // the phone's Bluetooth stack reports a change a little later, as the platform does
            new Handler(Looper.getMainLooper()).postDelayed(() -> app.onConnectionStateChange(gatt, status, newState), 100);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] packet = characteristic.getValue();
            app.onCharacteristicWrite(gatt, characteristic, status);
            if (status != BluetoothGatt.GATT_SUCCESS || packet.length < 2) {
                return;
            }
            command.write(packet, 2, packet.length - 2);
            if ((packet[0] & 0x80) != 0) {
                String request = command.toString(StandardCharsets.UTF_8);
                command.reset();
                for (String answer : robot.answer(request)) {
                    reply(gatt, packet[0], answer.getBytes(StandardCharsets.UTF_8));
                }
            }
        }

        /** One answer in packets: the command's type (0x80 on the last), the packet's number, the bytes. */
        private void reply(BluetoothGatt gatt, byte type, byte[] answer) {
            for (int start = 0, seq = 1; start < answer.length; start += PACKET - 2, seq++) {
                byte[] part = Arrays.copyOfRange(answer, start, Math.min(answer.length, start + PACKET - 2));
                byte[] packet = new byte[part.length + 2];
                packet[0] = (byte) (start + PACKET - 2 >= answer.length ? type | 0x80 : type & 0x7f);
                packet[1] = (byte) seq;
                System.arraycopy(part, 0, packet, 2, part.length);
                new Handler(Looper.getMainLooper()).post(() -> app.onCharacteristicChanged(gatt, notify, packet));
            }
        }
    }
}
