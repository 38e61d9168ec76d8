/*
 * Carries the inputs for one network-configuration run and passes them between components, either
 * as a Parcel or through Java serialization. Callers build it with a constructor or the
 * getNetConfigParams factory, then adjust it with setters. writeToParcel, the Parcel constructor
 * used by CREATOR, and readFromParcel all use one fixed field order, so a new field must go in the
 * same position in all three. Enum fields travel as their ordinal, with -1 standing for null.
 */
package com.q360.common.module.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.q360.common.module.api.ConnectMode;
import com.q360.common.module.api.SupportMode;

import java.io.Serializable;

/**
 * 配网参数封装类
 */
@Keep
public class NetConfParams implements Parcelable, Serializable {
    private String pk;
    private String sn;
    private SupportMode supportMode;
    private ConnectMode connectMode;
    /**
     * Starts at 0 except in the constructors that take it as an argument and in the Parcel paths,
     * which read it from the stream.
     */
    private int actionMode = 0;
    private String thirdPlatformDeviceId;

    /**
     * Sets only pk and supportMode; sn, connectMode and the device id stay null, and actionMode
     * stays 0.
     */
    public static NetConfParams getNetConfigParams(String pk, SupportMode supportMode) {
        NetConfParams netConfParams = new NetConfParams();
        netConfParams.pk = pk;
        netConfParams.supportMode = supportMode;
        return netConfParams;
    }

    public int describeContents() {
        return 0;
    }

    public int getActionMode() {
        return this.actionMode;
    }

    public ConnectMode getConnectMode() {
        return this.connectMode;
    }

    public String getDeviceId() {
        return this.thirdPlatformDeviceId;
    }

    public SupportMode getMode() {
        return this.supportMode;
    }

    public String getPk() {
        return this.pk;
    }

    public String getSn() {
        return this.sn;
    }

    /**
     * Overwrites every field of an existing object in place. It must mirror writeToParcel's order
     * exactly, because a Parcel has no field names and a skipped or reordered read shifts every
     * later value.
     */
    public void readFromParcel(Parcel parcel) {
        pk = parcel.readString();
        sn = parcel.readString();
        int supportModeSelect = parcel.readInt();
        // Maps the written ordinal back through values(), so 2 picks the third constant. Both
        // sides need the same enum constants in the same order, or a different mode comes back, or
        // the index falls outside values() and throws.
        supportMode = supportModeSelect == -1 ? null : SupportMode.values()[supportModeSelect];
        int connectModeSelect = parcel.readInt();
        connectMode = connectModeSelect == -1 ? null : ConnectMode.values()[connectModeSelect];
        actionMode = parcel.readInt();
        thirdPlatformDeviceId = parcel.readString();
    }

    public void setActionMode(int actionMode) {
        this.actionMode = actionMode;
    }

    public void setConnectMode(ConnectMode connectMode) {
        this.connectMode = connectMode;
    }

    public void setDeviceId(String deviceId) {
        this.thirdPlatformDeviceId = deviceId;
    }

    public void setMode(SupportMode supportMode) {
        this.supportMode = supportMode;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(pk);
        parcel.writeString(sn);
        // -1 marks a null enum, and the reading side turns it back into null.
        parcel.writeInt(supportMode == null ? -1 : supportMode.ordinal());
        parcel.writeInt(connectMode == null ? -1 : connectMode.ordinal());
        parcel.writeInt(actionMode);
        parcel.writeString(thirdPlatformDeviceId);
    }

    public NetConfParams() {
        this.actionMode = 0;
    }

    /**
     * Leaves connectMode and the device id null.
     */
    public NetConfParams(String pk, String sn, SupportMode supportMode) {
        this.actionMode = 0;
        this.pk = pk;
        this.sn = sn;
        this.supportMode = supportMode;
    }

    /**
     * Unlike the three-argument form, takes actionMode from the caller; connectMode stays null
     * here.
     */
    public NetConfParams(String pk, String sn, SupportMode supportMode, int actionMode) {
        this.pk = pk;
        this.sn = sn;
        this.supportMode = supportMode;
        this.actionMode = actionMode;
    }

    public NetConfParams(String pk, String sn, SupportMode supportMode, int actionMode, String deviceId) {
        this.pk = pk;
        this.sn = sn;
        this.supportMode = supportMode;
        this.actionMode = actionMode;
        this.thirdPlatformDeviceId = deviceId;
    }

    /**
     * Used by CREATOR. It reads the same sequence as readFromParcel, so the two must change
     * together.
     */
    protected NetConfParams(Parcel parcel) {
        this.actionMode = 0;
        this.pk = parcel.readString();
        this.sn = parcel.readString();
        int supportModeSelect = parcel.readInt();
        this.supportMode = supportModeSelect == -1 ? null : SupportMode.values()[supportModeSelect];
        int connectModeSelect = parcel.readInt();
        this.connectMode = connectModeSelect == -1 ? null : ConnectMode.values()[connectModeSelect];
        this.actionMode = parcel.readInt();
        this.thirdPlatformDeviceId = parcel.readString();
    }

    public static final Creator<NetConfParams> CREATOR = new Creator<NetConfParams>() {
        public NetConfParams createFromParcel(Parcel source) {
            return new NetConfParams(source);
        }

        public NetConfParams[] newArray(int size) {
            return new NetConfParams[size];
        }
    };

}
