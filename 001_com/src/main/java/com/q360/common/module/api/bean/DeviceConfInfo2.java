package com.q360.common.module.api.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A product's network-configuration record from the cloud: its key, name, icon, connect
 * method, supported configuration modes and feature flags.
 */
public class DeviceConfInfo2 implements Parcelable {
    private String product_key;
    private String product_name;
    private String icon;
    private String connect_method;
    private String prefix;
    private String app_name;
    private String template_url;
    private String android_url;
    private String android_package;
    private int upload_ota_flag;
    private int upload_log_flag;
    private int category_id;
    private Extra extra;

    public DeviceConfInfo2() {
    }

    protected DeviceConfInfo2(Parcel in) {
        product_key = in.readString();
        product_name = in.readString();
        icon = in.readString();
        connect_method = in.readString();
        prefix = in.readString();
        app_name = in.readString();
        template_url = in.readString();
        android_url = in.readString();
        android_package = in.readString();
        upload_ota_flag = in.readInt();
        upload_log_flag = in.readInt();
        category_id = in.readInt();
        extra = (Extra) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(product_key);
        dest.writeString(product_name);
        dest.writeString(icon);
        dest.writeString(connect_method);
        dest.writeString(prefix);
        dest.writeString(app_name);
        dest.writeString(template_url);
        dest.writeString(android_url);
        dest.writeString(android_package);
        dest.writeInt(upload_ota_flag);
        dest.writeInt(upload_log_flag);
        dest.writeInt(category_id);
        dest.writeSerializable(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeviceConfInfo2> CREATOR = new Creator<DeviceConfInfo2>() {
        @Override
        public DeviceConfInfo2 createFromParcel(Parcel source) {
            return new DeviceConfInfo2(source);
        }

        @Override
        public DeviceConfInfo2[] newArray(int size) {
            return new DeviceConfInfo2[size];
        }
    };

    /**
     * A frequency setting supports 5 GHz when it names 5G ("5G", "2.4G/5G", ...).
     */
    public static boolean isSupport5G(String freq) {
        return !TextUtils.isEmpty(freq) && freq.toUpperCase().contains("5G");
    }

    public String getProduct_key() {
        return product_key;
    }

    public void setProduct_key(String product_key) {
        this.product_key = product_key;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getIcon() {
        return icon;
    }

    public String getConnect_method() {
        return connect_method;
    }

    public void setConnect_method(String connect_method) {
        this.connect_method = connect_method;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getTemplate_url() {
        return template_url;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public String getAndroid_package() {
        return android_package;
    }

    public int getUpload_ota_flag() {
        return upload_ota_flag;
    }

    public int getUpload_log_flag() {
        return upload_log_flag;
    }

    public int getCategory_id() {
        return category_id;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "DeviceConfInfo2{product_key=" + product_key + ", product_name=" + product_name
                + ", connect_method=" + connect_method + "}";
    }

    public static class Extra implements java.io.Serializable {
        private WifiConfig wifi_config;

        public WifiConfig getWifi_config() {
            return wifi_config;
        }

        public void setWifi_config(WifiConfig wifi_config) {
            this.wifi_config = wifi_config;
        }
    }

    public static class WifiConfig implements java.io.Serializable {
        private ArrayList<Integer> method;
        private String freq;

        public List<Integer> getMethod() {
            return method;
        }

        public void setMethod(List<Integer> method) {
            this.method = method == null ? null : new ArrayList<>(method);
        }

        public String getFreq() {
            return freq;
        }
    }
}
