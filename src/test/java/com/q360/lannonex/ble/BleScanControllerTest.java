package com.q360.lannonex.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.os.Looper;

import com.q360.lannonex.scan.callback.ScanCallback;
import com.qihoo.ble.scan.data.BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import v4.ConfigManager;

/** The BLE scan that the network-configuration SDK runs to find robots in pairing mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleScanControllerTest {

    @Test
    public void aNewScanReplacesTheRunningOne() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance().init(app);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        adapter.enable();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        ScanCallback listener = new ScanCallback() {
            @Override
            public void onDeviceFound(BleDevice bleDevice) {
            }

            @Override
            public void onScanStopped() {
            }

            @Override
            public void onScanFailed(int errorCode) {
            }
        };
        BleScanController controller = new BleScanController();

        controller.startScan(listener);
        controller.startScan(listener);
        assertEquals(1, shadowOf(scanner).getScanCallbacks().size());

        controller.stopScan();
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());
    }

    @Test
    public void aScanStartedAgainRunsItsFullTimeout() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance().init(app);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        adapter.enable();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        int[] stopped = {0};
        ScanCallback listener = new ScanCallback() {
            @Override
            public void onDeviceFound(BleDevice bleDevice) {
            }

            @Override
            public void onScanStopped() {
                stopped[0]++;
            }

            @Override
            public void onScanFailed(int errorCode) {
            }
        };
        BleScanController controller = new BleScanController();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        controller.startScan(listener);
        looper.idleFor(Duration.ofSeconds(20));
        controller.startScan(listener);
        looper.idleFor(Duration.ofSeconds(20));
        assertEquals(0, stopped[0]);
        assertEquals(1, shadowOf(scanner).getScanCallbacks().size());

        looper.idleFor(Duration.ofSeconds(15));
        assertEquals(1, stopped[0]);
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());
    }
}
