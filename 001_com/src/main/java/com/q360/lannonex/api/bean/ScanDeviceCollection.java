/*
 * Process-wide list of scanned devices keyed by productScanName, where a device may be seen over
 * AP (scan type 0), BLE (1) or both (2). Adding a name already in the list merges the missing side
 * onto the existing entry and marks it 2, rather than storing a second entry. The public methods
 * all lock the same monitor object.
 */
package com.q360.lannonex.api.bean;

import com.q360.common.module.api.bean.ScanDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class ScanDeviceCollection {
    private static final int NO_INDEX = -1;
    private volatile List<ScanDeviceInfo> mScanDeviceList = new ArrayList<>();
    /**
     * This monitor is shared by the public methods; addScanDeviceInfo locking it and then calling
     * getScanDeviceInfoIndex, which locks it again, works because Java monitors are reentrant.
     */
    final Object object = new Object();

    /**
     * Returns the position of the first entry with the given name, or NO_INDEX if there is none;
     * the name must be non-null, since equals is called on it.
     */
    private int getScanDeviceInfoIndex(String productScanName) {
        synchronized (object) {
            int index = NO_INDEX;
            for (int i = 0; i < mScanDeviceList.size(); i++) {
                ScanDeviceInfo scanDeviceInfo = mScanDeviceList.get(i);
                if (productScanName.equals(scanDeviceInfo.getProductScanName())) {
                    index = i;
                    break;
                }
            }
            return index;
        }
    }

    /**
     * 是否有这个设备
     */
    private boolean isHasScanDeviceInfo(String productScanName) {
        for (ScanDeviceInfo info : mScanDeviceList) {
            if (productScanName.equals(info.getProductScanName())) {
                return true;
            }
        }
        return false;
    }

    public void addScanDeviceInfo(ScanDeviceInfo scanDeviceInfo) {
        synchronized (object) {
            String productScanName = scanDeviceInfo.getProductScanName();
            int newScanType = scanDeviceInfo.getScanType();
            int replaceIndex = getScanDeviceInfoIndex(productScanName);
            // For a new name, the entry is appended as is and keeps its own scan type.
            if (replaceIndex == NO_INDEX) {
                mScanDeviceList.add(scanDeviceInfo);
            } else {
                ScanDeviceInfo replaceOld = mScanDeviceList.get(replaceIndex);
                int oldScanType = replaceOld.getScanType();

                // 类型相同或已经是双路（2）的状态，就不需要去更新数据了
                if (oldScanType == newScanType || oldScanType == 2) {
                    return;
                }
                //不相同,我们就做合并，合成双路（2）的状态
                if (newScanType == 0) {
                    replaceOld.setScanApInfo(scanDeviceInfo.getScanApInfo());
                } else {
                    replaceOld.setBleDevice(scanDeviceInfo.getBleDevice());
                }
                // The existing object is updated in place, so references handed out earlier by
                // findDeviceInfo also see the merge.
                replaceOld.setScanType(2);

            }
        }
    }


    /**
     * 清除原有的数据
     */
    public void clearScanDeviceList() {
        synchronized (object) {
            mScanDeviceList.clear();

        }
    }

    /**
     * Returns the live entry, not a copy, or null when no name matches.
     */
    public ScanDeviceInfo findDeviceInfo(String productScanName) {
        synchronized (object) {
            for (int i = 0; i < mScanDeviceList.size(); i++) {
                ScanDeviceInfo scanDeviceInfo = mScanDeviceList.get(i);
                if (productScanName.equals(scanDeviceInfo.getProductScanName())) {
                    return scanDeviceInfo;
                }
            }
        }
        return null;
    }

    public List<ScanDeviceInfo> getScanDeviceList(){
        // Returns a copy taken under the lock used by the other methods, so callers
        // iterate a snapshot.
        synchronized (object) {
            return new ArrayList<>(mScanDeviceList);
        }
    }

    public boolean isHasAPScanDevice(String productScanName) {
        synchronized (object) {
            for (int i = 0; i < mScanDeviceList.size(); i++) {
                ScanDeviceInfo deviceInfo = mScanDeviceList.get(i);
                if (productScanName.equals(deviceInfo.getProductScanName())) {
                    // Types 0 and 2 both include an AP result.
                    if (deviceInfo.getScanType() == 0 || deviceInfo.getScanType() == 2) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public boolean isHasBleScanDevice(String productScanName) {
        synchronized (object) {
            for (int i = 0; i < mScanDeviceList.size(); i++) {
                ScanDeviceInfo deviceInfo = mScanDeviceList.get(i);
                // Types 1 and 2 count as BLE, and because of the >= test any value above 2 would
                // count as well.
                if (productScanName.equals(deviceInfo.getProductScanName()) && deviceInfo.getScanType() >= 1) {
                    return true;
                }
            }
            return false;
        }
    }

    private ScanDeviceCollection() {
    }

    /**
     * Holder-class singleton: the instance is created the first time getInstance touches
     * ScanDeviceListInfo, and JVM class initialization runs that creation only once.
     */
    public static ScanDeviceCollection getInstance() {
        return ScanDeviceListInfo.mScanDeviceCollection;
    }

    private static class ScanDeviceListInfo {
        private static final ScanDeviceCollection mScanDeviceCollection = new ScanDeviceCollection();
    }
}
