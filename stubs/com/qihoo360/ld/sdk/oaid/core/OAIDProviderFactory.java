// Stand-in for the OAID SDK's OAIDProviderFactory (com.qihoo360.ld.sdk.oaid.core): picks the provider by maker.
package com.qihoo360.ld.sdk.oaid.core;

import android.content.Context;

import com.qihoo360.ld.sdk.oaid.provider.impl.BaseProvider;
import com.qihoo360.ld.sdk.oaid.provider.impl.HonorSdkProvider;

public class OAIDProviderFactory {
    public static BaseProvider create(Context context, String manufacturerType) {
        return "HONOR".equals(manufacturerType) ? new HonorSdkProvider() : new BaseProvider();
    }
}
