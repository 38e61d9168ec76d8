/*
 * Carries a count plus a list of DeviceConfInfo2 entries and flattens both into an Android Parcel;
 * CREATOR rebuilds an instance through the protected Parcel constructor.
 */
package com.q360.lannonex.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.q360.common.module.api.bean.DeviceConfInfo2;

import java.util.List;

public class DeviceConfInfoWrap implements Parcelable {

    public  int         total_count;

    public List<DeviceConfInfo2> data;

    public DeviceConfInfoWrap() {

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first and the list second, and the Parcel constructor reads in this same
        // order, so any new field must be added at the same position on both sides.
        dest.writeInt(this.total_count);
        dest.writeTypedList(this.data);
    }

    protected DeviceConfInfoWrap(Parcel in) {
        this.total_count = in.readInt();
        this.data = in.createTypedArrayList(DeviceConfInfo2.CREATOR);
    }

    public static final Creator<DeviceConfInfoWrap> CREATOR = new Creator<DeviceConfInfoWrap>() {
        @Override
        public DeviceConfInfoWrap createFromParcel(Parcel source) {
            return new DeviceConfInfoWrap(source);
        }

        @Override
        public DeviceConfInfoWrap[] newArray(int size) {
            return new DeviceConfInfoWrap[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
