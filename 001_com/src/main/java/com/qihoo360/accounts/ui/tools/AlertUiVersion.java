/*
 * Adds a UI-version marker and caller-supplied Bundle values to the request parameters of the
 * shared ClientAuthKey. It does this by wrapping the key's current parameter extension in one that
 * first asks the wrapped extension and then adds its own keys.
 */
package com.qihoo360.accounts.ui.tools;

import android.os.Bundle;

import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.IParamsExtension;

import java.util.HashMap;
import java.util.Map;

/** 标记采用不同UI方案 */
public class AlertUiVersion {

    /** 设置UI方案 */
    public static void setAlertUiVersion(Bundle args) {
        final ClientAuthKey authKey = ClientAuthKey.getInstance();
        final IParamsExtension extension = authKey.getParamsExtension();
        // 扩展接口，把参数附上
        if (!(extension instanceof VersionParamsExtension)) {
            // The instanceof check wraps only once, so a later call with a different Bundle leaves
            // the first Bundle in place.
            authKey.setParamsExtension(new VersionParamsExtension(extension, args));
        }
    }

    /**
     * 标记UI版本的参数扩展接口类
     */
    static class VersionParamsExtension implements IParamsExtension {
        private IParamsExtension mOriginalExtension;
        private Bundle mBundle;

        public VersionParamsExtension(IParamsExtension extension, Bundle args) {
            mOriginalExtension = extension;
            mBundle = args;
        }

        @Override
        public Map<String, String> getExtensions(final String tag) {
            Map<String, String> extensions = null;
            // 先执行原有的扩展
            if (mOriginalExtension != null) {
                extensions = mOriginalExtension.getExtensions(tag);
            }
            // With no wrapped extension, or a null result from it, the work starts from an empty
            // map.
            if (extensions == null) {
                extensions = new HashMap<>();
            }
            // 标记UI版本
            extensions.put("ui_ver", "3.2.30-alert-ui");
            // 各种扩展标记
            if (mBundle != null) {
                // Bundle keys are put after ui_ver, so a Bundle key of that name replaces it, and
                // any key also returned by the wrapped extension is overwritten.
                for (String k : mBundle.keySet()) {
                    try {
                        extensions.put(k, mBundle.getString(k));
                    } catch (Exception e) {
                    }
                }
            }
            return extensions;
        }
    }
}
