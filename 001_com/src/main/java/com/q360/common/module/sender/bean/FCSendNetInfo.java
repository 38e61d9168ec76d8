/*
 * Carries connection settings for a device: region, three ports, Wi-Fi SSID and key, a code, extra
 * text, time zone, mode and a timestamp. It passes between Android components as a Parcelable, and
 * toContent renders part of it as a JSON string. The Parcel constructor and writeToParcel must
 * keep the same field order. timestamp takes part in neither, so a parceled copy has timestamp 0.
 */
package com.q360.common.module.sender.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class FCSendNetInfo implements Parcelable {

    private String region;
    private int fc_port;
    private int iot_tls_port;
    private int iot_port;
    private String wifi_ssid;
    private String wifi_psk;
    private String code;
    private String extra;
    private int timezone;
    private int mode;
    private long timestamp;

    /**
     * Reads fields in exactly the order writeToParcel writes them. If either side were reordered,
     * values would shift into the wrong fields; for example, fc_port would receive iot_tls_port.
     */
    protected FCSendNetInfo(Parcel in) {
        region = in.readString();
        fc_port = in.readInt();
        iot_tls_port = in.readInt();
        iot_port = in.readInt();
        wifi_ssid = in.readString();
        wifi_psk = in.readString();
        code = in.readString();
        extra = in.readString();
        timezone = in.readInt();
        mode = in.readInt();
    }
    /**
     * Only timezone, iot_port, mode and extra go into the JSON; region, the other ports, Wi-Fi
     * values, code and timestamp are left out. JSONObject.put with a null extra removes the key,
     * so the key is absent rather than null.
     */
    public String toContent() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("timezone", timezone);
            payload.put("iot_port", iot_port);
            payload.put("mode", mode);
            payload.put("extra", extra);

        } catch (JSONException ignored) {
        }
        return payload.toString();
    }

    /**
     * createFromParcel delegates to createInfo and newArray to createArray, so the Parcel
     * constructor is the only read path.
     */
    public static final Creator<FCSendNetInfo> CREATOR = new Parcelable.Creator<FCSendNetInfo>() {
        public FCSendNetInfo createInfo(Parcel parcel) {
            return new FCSendNetInfo(parcel);
        }

        public FCSendNetInfo[] createArray(int size) {
            return new FCSendNetInfo[size];
        }

        @Override
        public FCSendNetInfo createFromParcel(Parcel parcel) {
            return createInfo(parcel);
        }

        @Override
        public FCSendNetInfo[] newArray(int size) {
            return createArray(size);
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(region);
        dest.writeInt(fc_port);
        dest.writeInt(iot_tls_port);
        dest.writeInt(iot_port);
        dest.writeString(wifi_ssid);
        dest.writeString(wifi_psk);
        dest.writeString(code);
        dest.writeString(extra);
        dest.writeInt(timezone);
        dest.writeInt(mode);
    }

    public String getCode() {
        return code;
    }

    public String getExtra() {
        return extra;
    }

    public int getFc_port() {
        return fc_port;
    }

    public int getIot_port() {
        return iot_port;
    }

    public int getIot_tls_port() {
        return iot_tls_port;
    }

    public int getMode() {
        return mode;
    }

    public String getRegion() {
        return region;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getTimezone() {
        return timezone;
    }

    public String getWifi_psk() {
        return wifi_psk;
    }

    public String getWifi_ssid() {
        return wifi_ssid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFc_port(int fc_port) {
        this.fc_port = fc_port;
    }

    public void setIot_port(int iot_port) {
        this.iot_port = iot_port;
    }

    public void setIot_tls_port(int iot_tls_port) {
        this.iot_tls_port = iot_tls_port;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTimeZone(int timezone) {
        this.timezone = timezone;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setWifi_psk(String wifi_psk) {
        this.wifi_psk = wifi_psk;
    }

    public void setWifi_ssid(String wifi_ssid) {
        this.wifi_ssid = wifi_ssid;
    }

    /**
     * The no-arg constructor leaves strings null and numbers 0; Gson also uses it when it builds
     * instances.
     */
    public FCSendNetInfo() {
    }

    @Override
    public String toString() {
        // The text form includes wifi_psk as it is and omits timestamp.
        return "FCSendNetInfo{" +
                "region='" + region + '\'' +
                ", fc_port=" + fc_port +
                ", iot_tls_port=" + iot_tls_port +
                ", iot_port=" + iot_port +
                ", wifi_ssid='" + wifi_ssid + '\'' +
                ", wifi_psk='" + wifi_psk + '\'' +
                ", code='" + code + '\'' +
                ", extra='" + extra + '\'' +
                ", timezone=" + timezone +
                ", mode=" + mode +
                '}';
    }
}
