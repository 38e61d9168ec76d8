/*
 * Pairs a count with a list of DeviceConfInfo2 entries and writes both to an Android Parcel;
 * CREATOR rebuilds instances through the protected Parcel constructor.
 */
package com.q360.lannonex.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.q360.common.module.api.bean.DeviceConfInfo2;

import java.util.List;

public class IOTConfInfoWrap implements Parcelable {

    public  int         total_count;

    public List<DeviceConfInfo2> list;

    public IOTConfInfoWrap() {

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count precedes the list, matching the read order in the Parcel constructor;
        // total_count is stored as given and is not derived from the list size.
        dest.writeInt(this.total_count);
        dest.writeTypedList(this.list);
    }

    protected IOTConfInfoWrap(Parcel in) {
        this.total_count = in.readInt();
        this.list = in.createTypedArrayList(DeviceConfInfo2.CREATOR);
    }

    public static final Creator<IOTConfInfoWrap> CREATOR = new Creator<IOTConfInfoWrap>() {
        @Override
        public IOTConfInfoWrap createFromParcel(Parcel source) {
            return new IOTConfInfoWrap(source);
        }

        @Override
        public IOTConfInfoWrap[] newArray(int size) {
            return new IOTConfInfoWrap[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
