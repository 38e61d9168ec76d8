/*
 * Carries a frequency int and a list of integer method codes, usable as a Parcel or through Java
 * serialization.
 */
package com.q360.common.module.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class WifiConfigBean implements Parcelable,Serializable {

    private int freq;
    private List<Integer> method;

    public WifiConfigBean() {
    }

    public int describeContents() {
        return 0;
    }

    public int getFreq() {
        return this.freq;
    }

    public List<Integer> getMethod() {
        return this.method;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public void setMethod(List<Integer> method) {
        this.method = method;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.freq);
        // writeList stores the element count, or -1 for a null list, followed by each element.
        parcel.writeList(this.method);
    }

    protected WifiConfigBean(Parcel parcel) {
        this.freq = parcel.readInt();
        // The reading side always starts from a new ArrayList, so a null list written here comes
        // back empty rather than null.
        this.method = new ArrayList();
        // Fills the list in place, and the Integer class loader resolves the boxed values.
        parcel.readList(this.method, Integer.class.getClassLoader());
    }

    public static final Creator<WifiConfigBean> CREATOR = new Creator<WifiConfigBean>() {
        public WifiConfigBean createFromParcel(Parcel source) {
            return new WifiConfigBean(source);
        }

        public WifiConfigBean[] newArray(int size) {
            return new WifiConfigBean[size];
        }
    };

}
