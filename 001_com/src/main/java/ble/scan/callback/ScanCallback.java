/*
 * Base for BLE scan listeners; all three callbacks are empty, so subclasses override only what
 * they need.
 */
package ble.scan.callback;

import com.qihoo.ble.scan.scanner.ScanResult;

import java.util.List;

public abstract class ScanCallback {
    public void onScanResult(int type, ScanResult result) {}

    public void onBatchScanResults(List<ScanResult> results) {}

    public void onScanFailed(int errorCode) {}
}
