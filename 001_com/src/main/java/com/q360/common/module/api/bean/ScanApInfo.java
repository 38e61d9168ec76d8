/*
 * Holds the SSID and capability string of one scanned access point so they can be passed as a
 * Parcel.
 */
package com.q360.common.module.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * 热点信息封装类
 */
@Keep
public class ScanApInfo implements Parcelable {
    public String SSID;
    public String capabilities;

    public int describeContents() {
        return 0;
    }

    /**
     * Writes SSID, then capabilities, and the Parcel constructor reads them back in that order.
     * Either value may be null, and it comes back as null.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(SSID);
        parcel.writeString(capabilities);
    }

    public ScanApInfo() {

    }

    protected ScanApInfo(Parcel parcel) {
        this.SSID = parcel.readString();
        this.capabilities = parcel.readString();
    }

    public static final Creator<ScanApInfo> CREATOR = new Creator<ScanApInfo>() {
        public ScanApInfo createFromParcel(Parcel source) {
            return new ScanApInfo(source);
        }

        public ScanApInfo[] newArray(int size) {
            return new ScanApInfo[size];
        }
    };

}
