package com.q360.common.module.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Parameters for connecting a device whichever mode the user picks: the network-configuration
 * parameters, the device category to scan for, and the Wi-Fi bands the device takes.
 */
public class AllModeParams implements Parcelable, Serializable {
    private NetConfParams netConfParams;
    private String category;
    private String wifi_freq;

    public AllModeParams() {
    }

    protected AllModeParams(Parcel in) {
        netConfParams = in.readParcelable(NetConfParams.class.getClassLoader());
        category = in.readString();
        wifi_freq = in.readString();
    }

    public NetConfParams getNetConfParams() {
        return netConfParams;
    }

    public void setNetConfParams(NetConfParams netConfParams) {
        this.netConfParams = netConfParams;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getWifi_freq() {
        return wifi_freq;
    }

    public void setWifi_freq(String wifi_freq) {
        this.wifi_freq = wifi_freq;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(netConfParams, flags);
        dest.writeString(category);
        dest.writeString(wifi_freq);
    }

    public static final Creator<AllModeParams> CREATOR = new Creator<AllModeParams>() {
        @Override
        public AllModeParams createFromParcel(Parcel source) {
            return new AllModeParams(source);
        }

        @Override
        public AllModeParams[] newArray(int size) {
            return new AllModeParams[size];
        }
    };
}
