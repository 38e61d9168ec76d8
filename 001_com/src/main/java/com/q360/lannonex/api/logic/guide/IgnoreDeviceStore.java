/*
 * Saves and loads a list of IgnoreDevice as a JSON string in app preferences. The account string
 * itself is the preference key, with no suffix. The generic methods forward to the account-named
 * ones.
 */
package com.q360.lannonex.api.logic.guide;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.gson.GsonHelper;
import com.q360.lannonex.api.bean.IgnoreDevice;

import java.lang.reflect.Type;
import java.util.List;

import bootstrap.AppContextHolder;

import util.PrefsUtil;

public class IgnoreDeviceStore implements KeyValueStore<List<IgnoreDevice>> {
    @Override
    public void save(String key, List<IgnoreDevice> value) {
        saveIgnoreDevices(key, value);
    }

    @Override
    public List<IgnoreDevice> load(String key) {
        return loadIgnoreDevices(key);
    }

    public void saveIgnoreDevices(String account, List<IgnoreDevice> ignoreDevices) {
        // A null list is skipped, so the account's earlier list stays stored.
        if (ignoreDevices == null) {
            return;
        }

        PrefsUtil.putPref(AppContextHolder.getApplication(), account, GsonHelper.getInstance().toJson(ignoreDevices));
    }

    public List<IgnoreDevice> loadIgnoreDevices(String account) {
        // An account with nothing saved yields "", and that is what the JSON parser receives.
        String json = (String) PrefsUtil.getPref(AppContextHolder.getApplication(), account, "");
        Type type = new TypeToken<List<IgnoreDevice>>() {
        }.getType();
        return GsonHelper.getInstance().fromJson(json, type);
    }
}
