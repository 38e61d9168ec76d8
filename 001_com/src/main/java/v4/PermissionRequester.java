package v4;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.qihoo.ble.scan.scanner.ScanResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ble.scan.callback.ScanCallback;

/**
 * Asks for the permissions a BLE scan needs, and runs BLE scans on the adapter that ConfigManager
 * gives, one platform callback per ScanCallback.
 */
public class PermissionRequester {

    private static final String TAG = "LannoNexBlePermission";
    private static final int REQUEST_CODE = 0x53;
    private static final PermissionRequester INSTANCE = new PermissionRequester();

    private final Map<ScanCallback, android.bluetooth.le.ScanCallback> scans = new HashMap<>();

    public interface BooleanCallback {
        void onResult(boolean granted);
    }

    public static PermissionRequester getInstance() {
        return INSTANCE;
    }

    static String[] scanPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.ACCESS_FINE_LOCATION};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    /** Reports at once when every permission is held; otherwise asks the user and reports the answer. */
    public void request(FragmentActivity activity, BooleanCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : scanPermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onResult(true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = missing.toArray(new String[0]);
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public synchronized void startScan(final ScanCallback callback) {
        BluetoothAdapter adapter = ConfigManager.getInstance().getBluetoothAdapter();
        BluetoothLeScanner scanner = adapter != null ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            callback.onScanFailed(android.bluetooth.le.ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            return;
        }
        android.bluetooth.le.ScanCallback platform = new android.bluetooth.le.ScanCallback() {
            @Override
            public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                callback.onScanResult(callbackType, ScanResult.from(result));
            }

            @Override
            public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
                List<ScanResult> converted = new ArrayList<>();
                for (android.bluetooth.le.ScanResult result : results) {
                    converted.add(ScanResult.from(result));
                }
                callback.onBatchScanResults(converted);
            }

            @Override
            public void onScanFailed(int errorCode) {
                synchronized (PermissionRequester.this) {
                    scans.remove(callback);
                }
                callback.onScanFailed(errorCode);
            }
        };
        scans.put(callback, platform);
        scanner.startScan(platform);
    }

    public synchronized void stopScan(ScanCallback callback) {
        android.bluetooth.le.ScanCallback platform = scans.remove(callback);
        BluetoothAdapter adapter = ConfigManager.getInstance().getBluetoothAdapter();
        if (platform != null && adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(platform);
        }
    }

    public synchronized boolean isScanning() {
        return !scans.isEmpty();
    }

    public static class RequestFragment extends Fragment {
        BooleanCallback callback;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (callback != null) {
                callback.onResult(granted);
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
