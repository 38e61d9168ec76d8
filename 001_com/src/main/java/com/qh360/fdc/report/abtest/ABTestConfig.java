/*
 * Carries one A/B test configuration entry across components as a Parcelable: a key, value and
 * source string, two flags and two extra bundles. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order, and CREATOR is what Android uses to rebuild an
 * instance from that stream.
 */
package com.qh360.fdc.report.abtest;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ABTestConfig implements Parcelable {
    /**
     * Never written to the parcel, so an instance rebuilt through CREATOR has this field null.
     */
    public ABTestSettings config;
    String configKey;
    public String configValue;
    public String configSource;
    boolean isEnabled = false;
    public boolean isRandomized = false;

    Bundle extras = new Bundle();
    Bundle extraData;

    public ABTestConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing instead of throwing.
        if (dest != null) {
            dest.writeByte((byte) (this.isEnabled ? 1 : 0));
            dest.writeByte((byte) (this.isRandomized ? 1 : 0));
            dest.writeString(configKey);
            dest.writeString(this.configValue);
            dest.writeString(this.configSource);
            dest.writeBundle(extras);
            dest.writeBundle(extraData);
        }
    }

    /**
     * Reads the two flag bytes (non-zero means true), then the three strings, then the two
     * bundles, in write order; the bundles are read with this class's loader.
     */
    protected ABTestConfig(Parcel in) {
        this.isEnabled = in.readByte() != 0;
        this.isRandomized = in.readByte() != 0;
        this.configKey = in.readString();
        this.configValue = in.readString();
        this.configSource = in.readString();
        this.extras = in.readBundle(getClass().getClassLoader());
        this.extraData = in.readBundle(getClass().getClassLoader());
    }

    public static final Creator<ABTestConfig> CREATOR = new Creator<ABTestConfig>() {
        @Override
        public ABTestConfig createFromParcel(Parcel source) {
            return new ABTestConfig(source);
        }

        @Override
        public ABTestConfig[] newArray(int size) {
            return new ABTestConfig[size];
        }
    };
}
