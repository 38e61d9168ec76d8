/*
 * Describes one device found during scanning: an optional Bluetooth record, an access-point
 * record, a DeviceConfInfo2 entry, a product scan name and an integer scan type. Producers fill it
 * through setters and pass it between components as a Parcel. writeToParcel and the Parcel
 * constructor share one field order. Nested objects go through writeParcelable, so each of those
 * types must itself be Parcelable.
 */
package com.q360.common.module.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.qihoo.ble.scan.data.BleDevice;

/**
 * 扫描到的设备信息，包括wifi信息和蓝牙信息
 */
@Keep
public class ScanDeviceInfo implements Parcelable {

    /**
     * The fields have package access, so other classes in this package can read and assign them
     * without the accessors.
     */
    BleDevice bleDevice;

    DeviceConfInfo2 deviceInfo;

    ScanApInfo mScanApInfo;

    String productScanName;

    /**
     * Stored and parceled as a plain int; this class gives its values no meaning of their own.
     */
    int scanType;

    public int describeContents() {
        return 0;
    }

    public BleDevice getBleDevice() {
        return this.bleDevice;
    }

    public DeviceConfInfo2 getDeviceInfo() {
        return this.deviceInfo;
    }

    public String getProductScanName() {
        return this.productScanName;
    }

    public ScanApInfo getScanApInfo() {
        return this.mScanApInfo;
    }

    public int getScanType() {
        return this.scanType;
    }

    public void setBleDevice(BleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }

    public void setDeviceInfo(DeviceConfInfo2 deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setProductScanName(String productScanName) {
        this.productScanName = productScanName;
    }

    public void setScanApInfo(ScanApInfo scanApInfo) {
        this.mScanApInfo = scanApInfo;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public String toString() {
        return "ScanDeviceInfo{productScanName='" + this.productScanName + '\'' + ", scanType=" + this.scanType + ", bleDevice=" + this.bleDevice + ", mScanApInfo=" + this.mScanApInfo + ", deviceInfo=" + this.deviceInfo + '}';
    }

    /**
     * The order here is name, type, Bluetooth record, access point, device info. writeParcelable
     * also records each nested object's class name and accepts null, which reads back as null.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.productScanName);
        parcel.writeInt(this.scanType);
        parcel.writeParcelable(this.bleDevice, flags);
        parcel.writeParcelable(this.mScanApInfo, flags);
        parcel.writeParcelable(this.deviceInfo, flags);
    }

    public ScanDeviceInfo() {
    }

    protected ScanDeviceInfo(Parcel parcel) {
        this.productScanName = parcel.readString();
        this.scanType = parcel.readInt();
        // Each nested read passes the class loader of its own type, so the recorded class name can
        // be resolved when the Parcel is unpacked.
        this.bleDevice = (BleDevice) parcel.readParcelable(BleDevice.class.getClassLoader());
        this.mScanApInfo = (ScanApInfo) parcel.readParcelable(ScanApInfo.class.getClassLoader());
        this.deviceInfo = (DeviceConfInfo2) parcel.readParcelable(DeviceConfInfo2.class.getClassLoader());
    }

    public static final Parcelable.Creator<ScanDeviceInfo> CREATOR = new Parcelable.Creator<ScanDeviceInfo>() {
        public ScanDeviceInfo createFromParcel(Parcel source) {
            return new ScanDeviceInfo(source);
        }

        public ScanDeviceInfo[] newArray(int size) {
            return new ScanDeviceInfo[size];
        }
    };
}
