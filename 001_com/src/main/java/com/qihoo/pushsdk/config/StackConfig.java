/*
 * Holds push connection timeouts, retry delays and dispatcher settings in one process-wide
 * instance, and can copy them across processes as a Parcel. getInstance creates the shared
 * instance on first use, and setters change that object in place. writeToParcel and CREATOR must
 * list the fields in the same order, because a Parcel is read back by position with no field
 * names.
 */
package com.qihoo.pushsdk.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Push connection settings. Those without a setter keep the defaults below unless read from a
 * Parcel.
 */
public class StackConfig implements Parcelable {

	/**
	 * Created lazily by getInstance; a copy built from a Parcel is a separate object and does not
	 * replace it.
	 */
	private static StackConfig instance = null;

	private long connectingTimeOut = 15000;

	private long pongTimeOut = 10000;
	private long bindAckTimeOut = 15000;
	private long unBindAckTimeOut = 15000;
	/**
	 * 86400000 equals 24 × 60 × 60 × 1000.
	 */
	private long dispatcherConfigTimeOut = 86400000;
	private String productName = "zhuomian";
	private String dispatcherUser = "";
	private int dispatcherIPMaxRetry = 3;


	private long wifiRemoteCheckTimeOut = 60 * 1000;
	private long wapRemoteCheckTimeOut = 60 * 1000;
	private long otherRemoteCheckTimeOut = 60 * 1000;
	/**
	 * Defaults grow from 2000 to 10000 to 15000 across these three waits.
	 */
	private long firstRetryPendingTime = 2 * 1000;
	private long secondRetryPendingTime = 10 * 1000;
	private long moreRetryPendingTime = 15 * 1000;

	private long dispatcherFailedNextPending = 5 * 1000;

	/**
	 * The unlocked test skips the lock once the instance exists, and the second test under the
	 * class lock keeps two racing threads from each creating one.
	 */
	public static StackConfig getInstance() {
		if (instance == null) {
			synchronized (StackConfig.class) {
				if (instance == null) {
					instance = new StackConfig();
				}
			}
		}

		return instance;
	}

	@Override
	public String toString() {
		// Builds a multi-line dump, one "name:value" line per field between begin and end markers,
		// starting with a newline; values print as stored, so a null name shows as "null".
		String line = "\n";
		String str0 = "connectingTimeOut:" + this.connectingTimeOut + line;
		String str1 = "pongTimeOut:" + this.pongTimeOut + line;
		String str2 = "bindAckTimeOut:" + this.bindAckTimeOut + line;
		String str3 = "unBindAckTimeOut:" + this.unBindAckTimeOut + line;
		String str4 = "dispatcherConfigTimeOut:" + this.dispatcherConfigTimeOut + line;
		String str5 = "productName:" + this.productName + line;
		String str6 = "dispatcherUser:" + this.dispatcherUser + line;
		String str7 = "dispatcherIPMaxRetry:" + this.dispatcherIPMaxRetry + line;
		String str8 = "wifiRemoteCheckTimeOut:" + this.wifiRemoteCheckTimeOut + line;
		String str9 = "wapRemoteCheckTimeOut:" + this.wapRemoteCheckTimeOut + line;
		String str10 = "otherRemoteCheckTimeOut:" + this.otherRemoteCheckTimeOut + line;
		String str11 = "firsttRetryPendingTime:" + this.firstRetryPendingTime + line;
		String str12 = "secondRetryPendingTime:" + this.secondRetryPendingTime + line;
		String str13 = "moreRetryPendingTime:" +this.moreRetryPendingTime + line;
		String str14 = "mDispatcherFailedNextPending:" + this.dispatcherFailedNextPending + line;
		return line +
				"[====== Push StackConfig print begin ======]" + line +
				str0 +
				str1 +
				str2 +
				str3 +
				str4 +
				str5 +
				str6 +
				str7 +
				str8 +
				str9 +
				str10 +
				str11 +
				str12 +
				str13 +
				str14 +
				"[====== Push StackConfig print end ======]" + line;
	}

	/**
	 * Private, so outside code gets the shared instance or a Parcel copy; the field initializers
	 * supply the defaults.
	 */
	private StackConfig() {
	}

	/**
	 * Setters store the value as given, with no range check.
	 */
	public void setOtherRemoteCheckTimeOut(long otherRemoteCheckTimeOut) {
		this.otherRemoteCheckTimeOut = otherRemoteCheckTimeOut;
	}

	public void setConnectingTimeOut(long connectingTimeOut) {
		this.connectingTimeOut = connectingTimeOut;
	}

	public void setBindAckTimeOut(long bindAckTimeOut) {
		this.bindAckTimeOut = bindAckTimeOut;
	}

	public void setPongTimeOut(long pongTimeOut) {
		this.pongTimeOut = pongTimeOut;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setWapRemoteCheckTimeOut(long wapRemoteCheckTimeOut) {
		this.wapRemoteCheckTimeOut = wapRemoteCheckTimeOut;
	}

	public void setWifiRemoteCheckTimeOut(long wifiRemoteCheckTimeOut) {
		this.wifiRemoteCheckTimeOut = wifiRemoteCheckTimeOut;
	}

	/**
	 * 0 declares that the parcel contents hold no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public long getBindAckTimeOut() {
		return this.bindAckTimeOut;
	}

	public long getConnectingTimeOut() {
		return this.connectingTimeOut;
	}

	public long getDispatcherConfigTimeOut() {
		return this.dispatcherConfigTimeOut;
	}

	public int getDispatcherIPMaxRetry() {
		return this.dispatcherIPMaxRetry;
	}

	public String getDispatcherUser() {
		return this.dispatcherUser;
	}

	public long getOtherRemoteCheckTimeOut() {
		return this.otherRemoteCheckTimeOut;
	}

	public long getPongTimeOut() {
		return this.pongTimeOut;
	}

	public String getProductName() {
		return this.productName;
	}

	public long getWapRemoteCheckTimeOut() {
		return this.wapRemoteCheckTimeOut;
	}

	public long getWifiRemoteCheckTimeOut() {
		return this.wifiRemoteCheckTimeOut;
	}

	/**
	 * Writes 15 values in a fixed order: five longs, two strings, one int, then seven longs;
	 * createFromParcel reads them in exactly this order.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(this.connectingTimeOut);
		parcel.writeLong(this.pongTimeOut);
		parcel.writeLong(this.bindAckTimeOut);
		parcel.writeLong(this.unBindAckTimeOut);
		parcel.writeLong(this.dispatcherConfigTimeOut);
		parcel.writeString(this.productName);
		parcel.writeString(this.dispatcherUser);
		parcel.writeInt(this.dispatcherIPMaxRetry);
		parcel.writeLong(this.wifiRemoteCheckTimeOut);
		parcel.writeLong(this.wapRemoteCheckTimeOut);
		parcel.writeLong(this.otherRemoteCheckTimeOut);
		parcel.writeLong(this.firstRetryPendingTime);
		parcel.writeLong(this.secondRetryPendingTime);
		parcel.writeLong(this.moreRetryPendingTime);
		parcel.writeLong(this.dispatcherFailedNextPending);
	}

    public static final Creator<StackConfig> CREATOR = new Creator<StackConfig>() {

        public StackConfig createFromParcel(Parcel parcel) {
            // Starts from a fresh object, not the shared instance, then overwrites every field, so
            // no default survives into the copy.
            StackConfig config = new StackConfig();
            config.connectingTimeOut = parcel.readLong();
            config.pongTimeOut = parcel.readLong();
            config.bindAckTimeOut = parcel.readLong();
            config.unBindAckTimeOut = parcel.readLong();
            config.dispatcherConfigTimeOut = parcel.readLong();
            // readString gives back null when null was written, so the copy can hold a null name
            // or user.
            config.productName = parcel.readString();
            config.dispatcherUser = parcel.readString();
            config.dispatcherIPMaxRetry = parcel.readInt();
            config.wifiRemoteCheckTimeOut = parcel.readLong();
            config.wapRemoteCheckTimeOut = parcel.readLong();
            config.otherRemoteCheckTimeOut = parcel.readLong();
			config.firstRetryPendingTime = parcel.readLong();
			config.secondRetryPendingTime = parcel.readLong();
			config.moreRetryPendingTime = parcel.readLong();
			config.dispatcherFailedNextPending = parcel.readLong();
            return config;
        }

        public StackConfig[] newArray(int size) {
            return new StackConfig[size];
        }
    };
}
