// Stand-in for the Ubix ad network SDK's privacy switches (com.ubixnow.core.api.UMNPrivacyConfig):
// by default the SDK may read nothing of the phone.
package com.ubixnow.core.api;

import android.location.Location;

import java.util.Collections;
import java.util.List;

public abstract class UMNPrivacyConfig {
    public boolean appList() {
        return false;
    }

    public String getA() {
        return "";
    }

    public List<String> getAppList() {
        return Collections.emptyList();
    }

    public String getDevImei() {
        return "";
    }

    public Location getLocation() {
        return null;
    }

    public String getMacAddress() {
        return "";
    }

    public String getO() {
        return "";
    }

    public boolean isW() {
        return false;
    }

    public boolean isCanUseLocation() {
        return false;
    }

    public boolean isCanUseMacAddress() {
        return false;
    }

    public boolean isCanUsePhoneState() {
        return false;
    }

    public boolean isCanUseWriteExternal() {
        return false;
    }

    public boolean isLimitPersonalAds() {
        return true;
    }

    public boolean isA() {
        return false;
    }

    public boolean isO() {
        return false;
    }

    public boolean isProgrammaticRecommend() {
        return false;
    }
}
