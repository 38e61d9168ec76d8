// Stand-in for the LD device-identifier SDK, which no registry serves. It is not rebuilt here:
// the SDK reads the phone's identifiers once the host hands it a context, which this build never
// does, so every identifier is empty and the statistics code reports none.
package com.qihoo360.ld.sdk;

public class LDSdk {
    public static final String SDK_VERSION = "5.0.0";

    public static String getLDId() {
        return "";
    }

    public static String getAndroidId() {
        return "";
    }

    public static String getM2() {
        return "";
    }

    public static String getDeviceId() {
        return "";
    }

    public static String getSerial() {
        return "";
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
