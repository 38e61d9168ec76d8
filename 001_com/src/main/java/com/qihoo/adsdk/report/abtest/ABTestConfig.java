/*
 * Holds the settings for A/B test initialization and flattens them into a Parcel so they can cross
 * a process boundary, as ABTestProviderClient does when it sends the config under "key_config".
 * writeToParcel and the Parcel constructor must write and read the fields in the same order. The
 * listener is never written, so a copy rebuilt from a Parcel has a null listener.
 */
package com.qihoo.adsdk.report.abtest;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ABTestConfig implements Parcelable {
	/**
	 * extras starts as an empty Bundle so callers can add entries straight away; customLabels
	 * stays null until set.
	 */
	public ABTestConfig() {
		extras = new Bundle();
		enableMultiProcess = false;
		enableIntegrateMode = false;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// A null destination writes nothing.
		if (dest == null)
			return;
		// Each boolean is written as one byte, 1 or 0, and read back as "not 0".
		dest.writeByte((byte) (enableMultiProcess ? 1 : 0));
		dest.writeByte((byte) (enableIntegrateMode ? 1 : 0));
		dest.writeString(appKey);
		dest.writeString(channel);
		dest.writeString(userId);
		dest.writeBundle(extras);
		dest.writeBundle(customLabels);
		dest.writeByte((byte) (dryRun ? 1 : 0));
	}

	/**
	 * The Parcelable framework uses CREATOR to rebuild instances and arrays on the receiving side.
	 */
	public static final Creator<ABTestConfig> CREATOR = new Creator<ABTestConfig>() {
		public ABTestConfig createFromParcel(Parcel in) {
			return new ABTestConfig(in);
		}

		public ABTestConfig[] newArray(int size) {
			return new ABTestConfig[size];
		}

	};

	public TestsUpdateListener listener;
	public boolean enableMultiProcess;
	public boolean enableIntegrateMode;
	public String appKey;
	public String channel;
	public String userId;
	public Bundle extras;
	public Bundle customLabels;
	/** A dry run opens the update connection but neither counts nor stores the update. */
	public boolean dryRun;

	public ABTestConfig(Parcel in) {
		enableMultiProcess = in.readByte() != 0;
		enableIntegrateMode = in.readByte() != 0;
		appKey = in.readString();
		channel = in.readString();
		userId = in.readString();
		// The class loader lets the Bundle resolve Parcelable values of this package's classes
		// when it is unpacked.
		extras = in.readBundle(getClass().getClassLoader());
		customLabels =in.readBundle(getClass().getClassLoader());
		dryRun = in.readByte() != 0;
	}
}
