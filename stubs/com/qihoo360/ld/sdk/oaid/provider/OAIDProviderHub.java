// Stand-in for the OAID SDK's OAIDProviderHub (com.qihoo360.ld.sdk.oaid.provider): the provider for this phone.
package com.qihoo360.ld.sdk.oaid.provider;

import android.content.Context;

import com.qihoo360.ld.sdk.oaid.core.OAIDProviderFactory;
import com.qihoo360.ld.sdk.oaid.core.ProviderCallback;
import com.qihoo360.ld.sdk.oaid.provider.impl.BaseProvider;
import com.qihoo360.ld.sdk.oaid.support.DeviceInfo2;

public class OAIDProviderHub {
    public final String tag = "OAIDProviderHub";
    public final Context context;
    public final BaseProvider provider;
    public BaseProvider honorProvider;

    public OAIDProviderHub(Context context) {
        this.context = context;
        this.provider = OAIDProviderFactory.create(context, DeviceInfo2.getManufacturerType());
    }

    public boolean isSupported() {
        return provider.isSupported(context);
    }

    public void getOAID(ProviderCallback callback) {
        provider.getOAID(callback);
    }
}
