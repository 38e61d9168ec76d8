/*
 * Reads and writes the app's small persisted settings through SharedPreferences, spread over three
 * files: the default local file, "novice_guidance" and "smart_home_sweeper". Most values are per
 * user or device, with the qid, model or device id folded into the key string. Structured values
 * such as maps and lists are stored as Gson JSON strings and parsed back with a TypeToken. Writers
 * use apply, so a value is visible in memory at once and reaches disk later. Readers supply a
 * default when a key is absent, and a null Context falls back to the application instance.
 */
package com.qihoo.smarthome.sweeper.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.AdMainInfo;
import com.qihoo.smarthome.sweeper.entity.DevImgInfo;
import com.qihoo.smarthome.sweeper.entity.GudieInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * SharedPreferences辅助类
 */
public class PrefsHelper {

    /**
     * Almost every helper here uses this file; guide info and the message-service, red-dot,
     * unread-count and DoH values live in other files.
     */
    public static SharedPreferences getDefaultPrefs(Context context) {
        return getPrefs(context, "sweeper_local_shared_preferences");
    }

    /**
     * A null context falls back to SweeperApplication's instance, which must have passed
     * onCreate's assignment by then; every file is opened MODE_PRIVATE.
     */
    public static SharedPreferences getPrefs(Context context, String filename) {
        Context appContext;
        if (context == null) {
            appContext = SweeperApplication.getInstance().getApplicationContext();
        } else {
            appContext = context;
        }
        return appContext.getSharedPreferences(filename, Context.MODE_PRIVATE);
    }

    /**
     * @return 开关返回true
     */
    public static boolean isMsgSwitchOn(Context context, String qid) {
        // Keyed per user, so qid "123" gives "msg_switch_123"; the switch counts as on when
        // nothing is stored.
        return getDefaultPrefs(context).getBoolean("msg_switch_" + qid, true);
    }

    public static void setMsgSwitch(Context context, String qid, boolean isOn) {
        getDefaultPrefs(context).edit().putBoolean("msg_switch_" + qid, isOn).apply();
    }

    public static String getQid(Context context) {
        return getDefaultPrefs(context).getString("qid", "");
    }

    public static void setQid(Context context, String qid) {
        getDefaultPrefs(context).edit().putString("qid", qid).apply();
    }

    /**
     * Gson writes the Integer keys as JSON strings, so {1="x"} becomes {"1":"x"}; the TypeToken in
     * getErrorList turns them back into Integers.
     */
    public static void saveErrorList(Context context, Map<Integer, String> errorList) {
        Gson gson = new Gson();
        String json = gson.toJson(errorList, new TypeToken<Map<Integer, String>>() {}.getType());
        getDefaultPrefs(context).edit().putString("sweeper_error_list", json).apply();
    }

    /**
     * Returns null when no list was ever saved, so callers must handle null.
     */
    public static Map<Integer, String> getErrorList(Context context) {
        String json = getDefaultPrefs(context).getString("sweeper_error_list", "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<Map<Integer, String>>() {}.getType());
    }

    /**
     * The key is the caller's key plus a suffix, so "fw" is stored under "fw_force_update".
     */
    public static void setForceUpdate(Context context, String key, boolean forceUpdate) {
        getDefaultPrefs(context).edit().putBoolean(key + "_force_update", forceUpdate).apply();
    }

    public static void setHasUpdate(Context context, String key, boolean hasUpdate) {
        getDefaultPrefs(context).edit().putBoolean(key + "_has_update", hasUpdate).apply();
    }

    /**
     * Stays false until setHasUpdate stores true under the same key.
     */
    public static boolean hasUpdate(Context context, String key) {
        SharedPreferences sh = getDefaultPrefs(context);
        return sh.getBoolean(key + "_has_update", false);
    }

    /**
     * Stores one int per key, device and index; ("map", 7, 2) gives the key "map_7_2".
     * getIndexedInt returns 0 for a combination never written.
     */
    public static void putIndexedInt(Context context, String key, int deviceId,
                                     int index, int value) {
        getDefaultPrefs(context).edit().putInt(key + "_"
                + deviceId + "_" + index, value).apply();
    }

    public static int getIndexedInt(Context context, String key, int deviceId, int index) {
        return getDefaultPrefs(context).getInt(key + "_"
                + deviceId + "_" + index, 0);
    }

    /**
     * A null list is ignored and leaves the stored guide info unchanged; an empty list is stored
     * as "[]".
     */
    public static void saveGuideInfo(Context context, List<GudieInfo> guideInfoList) {
        if (guideInfoList != null) {
            Gson gson = new Gson();
            String json = gson.toJson(guideInfoList);

            getPrefs(context, "novice_guidance").edit().putString(
                    "key_gudie_info", json)
                    .apply();
        }
    }

    /**
     * Reads from the "novice_guidance" file; returns null when nothing has been saved.
     */
    public static List<GudieInfo> getGuideInfo(Context context) {
        String jsonString = getPrefs(context, "novice_guidance").getString("key_gudie_info", "");
        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson = new Gson();
            return gson.fromJson(jsonString, new TypeToken<List<GudieInfo>>() {}.getType());
        }
        return null;
    }


    /**
     * The key joins url and model, as in "device_icon_<urlAddress>_<model>", so one model can have
     * a different icon per url.
     */
    public static void setDeviceIcon(Context context, String urlAddress,
                                     String model, String iconUrl) {
        getDefaultPrefs(context).edit().putString("device_icon_" + urlAddress + "_" 
                + model, iconUrl).apply();
    }

    public static String getDeviceIcon(Context context, String urlAddress,
                                       String model) {
        return getDefaultPrefs(context).getString("device_icon_" + urlAddress + "_" 
                + model, "");
    }

    public static void setSweepFinished(Context context, String qid, boolean sweepFinished) {
        getDefaultPrefs(context).edit().putBoolean("sweep_finish_" + qid, sweepFinished)
                .apply();
    }

    public static boolean isSweepFinished(Context context, String qid) {
        return getDefaultPrefs(context).getBoolean("sweep_finish_" + qid, false);
    }

    public static int getSweepFinishCount(Context context, String qid) {
        return getDefaultPrefs(context).getInt("sweep_finish_count_" + qid, 0);
    }

    /**
     * Read, increment, write: a stored 2 becomes 3, and a qid with no count starts from 0 and
     * stores 1.
     */
    public static void incrementSweepFinishCount(Context context, String qid) {
        SharedPreferences prefs = getDefaultPrefs(context);
        int count = prefs.getInt("sweep_finish_count_" + qid, 0);
        prefs.edit().putInt("sweep_finish_count_" + qid, ++count).apply();
    }

    public static long getUserRatingTime(Context context) {
        return getDefaultPrefs(context).getLong("show_user_rating_time", 0);
    }

    public static void setUserRatingTime(Context context, long time) {
        getDefaultPrefs(context).edit().putLong("show_user_rating_time", time)
                .apply();
    }

    /**
     * True until setShowSplitAreaGuide stores false.
     */
    public static boolean isShowSplitAreaGuide(Context context) {
        return getDefaultPrefs(context).getBoolean("show_split_area_guide", true);
    }

    public static void setShowSplitAreaGuide(Context context, boolean showGuide) {
        getDefaultPrefs(context).edit().putBoolean("show_split_area_guide", showGuide)
                .apply();
    }

    public static int getAppReviewConfig(Context context) {
        return getDefaultPrefs(context).getInt("config_features_app_review", 0);
    }

    public static void setAppReviewConfig(Context context, int config) {
        getDefaultPrefs(context).edit().putInt("config_features_app_review", config)
                .apply();
    }

    public static int getShowTaskButton(Context context) {
        return getDefaultPrefs(context).getInt("config_show_task_button", 0);
    }

    public static void setShowTaskButton(Context context, int show) {
        getDefaultPrefs(context).edit().putInt("config_show_task_button", show)
                .apply();
    }

    public static void setSweepStrategyGuideShown(Context context, String qid,
            String model, boolean show) {
        getDefaultPrefs(context).edit().putBoolean(
                "is_show_sweep_strategy_guide_" + qid + "_" + model, show).apply();
    }

    /**
     * Defaults to true when nothing was stored for this qid and model pair.
     */
    public static boolean isSweepStrategyGuideShown(Context context, String qid, String model) {
        return getDefaultPrefs(context).getBoolean(
                "is_show_sweep_strategy_guide_" + qid + "_" + model, true);
    }

    public static void setSmartForbidAreaId(Context context, String qid, int id) {
        getDefaultPrefs(context).edit().putInt("smart_forbid_area_id_" + qid, id).apply();
    }

    /**
     * Returns -1 when no id was stored for this user.
     */
    public static int getSmartForbidAreaId(Context context, String qid) {
        return getDefaultPrefs(context).getInt("smart_forbid_area_id_" + qid, -1);
    }

    /**
     * The qid comes first in this key, as in "123_new_function_flag_X", unlike most keys here.
     */
    public static void setNewFunctionFlag(Context context, String qid, String model,
            boolean show) {
        getDefaultPrefs(context).edit().putBoolean(qid + "_new_function_flag_" + model, show)
                .apply();
    }

    public static boolean isNewFunctionFlag(Context context, String qid, String model) {
        return getDefaultPrefs(context).getBoolean(qid + "_new_function_flag_" + model, true);
    }

    public static void saveDevImgInfo(Context context, Map<String, DevImgInfo> map) {
        getDefaultPrefs(context).edit().putString("dev_img_info", new Gson().toJson(map)).apply();
    }

    /**
     * An absent value is read as "", which Gson parses to null, so this returns null when nothing
     * was saved or when the model is not in the map.
     */
    public static DevImgInfo getDevImgInfo(Context context, String model) {
        String json = getDefaultPrefs(context).getString("dev_img_info", "");
        Map<String, DevImgInfo> map = new Gson().fromJson(json,
                new TypeToken<Map<String, DevImgInfo>>() {}.getType());
        if (map == null) return null;
        return map.get(model);
    }

    public static void setDialogUpdateTimestamp(Context context, long timestamp) {
        getDefaultPrefs(context).edit().putLong("dialog_update_timestamp", timestamp).apply();
    }

    public static long getDialogUpdateTimestamp(Context context) {
        return getDefaultPrefs(context).getLong("dialog_update_timestamp", 0);
    }

    public static void saveWifiPasswords(Context context, Map<String, String> map) {
        getDefaultPrefs(context).edit().putString("map_wifi_ssid_password", new Gson().toJson(map))
                .apply();
    }

    /**
     * Returns null when nothing was saved, because Gson parses "" to null; otherwise it returns
     * the stored map.
     */
    public static Map<String, String> getWifiPasswords(Context context) {
        String json = getDefaultPrefs(context).getString("map_wifi_ssid_password", "");
        return new Gson().fromJson(json,
                new TypeToken<Map<String, String>>() {}.getType());
    }

    public static void setEditAreaTipsShown(Context context, int deviceId, boolean show) {
        getDefaultPrefs(context).edit().putBoolean("show_edit_area_tips_" + deviceId, show)
                .apply();
    }

    public static boolean isEditAreaTipsShown(Context context, int deviceId) {
        return getDefaultPrefs(context).getBoolean("show_edit_area_tips_" + deviceId, true);
    }

    public static void saveBannerAdList(Context context, List<AdMainInfo> biddingBannerInfo) {
        getDefaultPrefs(context).edit().putString("banner_ad_info_list",
                new Gson().toJson(biddingBannerInfo)).apply();
    }

    /**
     * Like getWifiPasswords, this returns null when nothing was saved.
     */
    public static List<AdMainInfo> getBannerAdList(Context context) {
        String json = getDefaultPrefs(context).getString("banner_ad_info_list", "");
        return new Gson().fromJson(json, new TypeToken<List<AdMainInfo>>() {}.getType());
    }

    public static boolean isFirstShowSmartAreaGuide(Context context, String qid) {
        return getDefaultPrefs(context).getBoolean("first_show_smart_area_guide_" + qid, true);
    }

    public static void setFirstShowSmartAreaGuide(Context context, String qid,
            boolean showGuide) {
        getDefaultPrefs(context).edit().putBoolean("first_show_smart_area_guide_" + qid, showGuide)
                .apply();
    }

    public static int getUnitIndex(Context context) {
        return getDefaultPrefs(context).getInt("key_unit_index", 0);
    }

    public static void setUnitIndex(Context context, int index) {
        getDefaultPrefs(context).edit().putInt("key_unit_index", index).apply();
    }

    /**
     * Falls back to an empty set; callers must not modify a set returned by getStringSet.
     */
    public static Set<String> getH5EntryUrls(Context context) {
        return getDefaultPrefs(context).getStringSet("h5_entry_url_local_cache",
                new HashSet<String>());
    }

    /**
     * Unlike the other writers this uses commit, which writes to disk before returning; each save
     * also stores a fresh random int next to the set.
     */
    public static void saveH5EntryUrls(Context context, Set<String> urlSet) {
        getDefaultPrefs(context)
                .edit()
                .putInt("h5_entry_url_local_cache_random", new Random().nextInt())
                .putStringSet("h5_entry_url_local_cache", urlSet)
                .commit();
    }

    public static boolean isDefaultStrategySet(Context context, String qid, String model) {
        return getDefaultPrefs(context).getBoolean("is_set_default_sweep_stratrey_"
                + qid + "_" + model, false);
    }

    /**
     * Only ever writes true, so once set the flag cannot be cleared through this helper.
     */
    public static void setDefaultStrategySet(Context context, String qid, String model) {
        getDefaultPrefs(context).edit().putBoolean("is_set_default_sweep_stratrey_"
                + qid + "_" + model, true).apply();
    }

    public static boolean isChargingPieAlwaysNeedPower(Context context, String qid) {
        return getDefaultPrefs(context).getBoolean("is_show_charging_pie_always_need_power_"
                + qid, true);
    }

    public static void setChargingPieAlwaysNeedPower(Context context, String qid, boolean show) {
        getDefaultPrefs(context).edit().putBoolean("is_show_charging_pie_always_need_power_"
                + qid, show).apply();
    }

    public static void setMopModeTipsShown(Context context, String qid, boolean show) {
        getDefaultPrefs(context).edit().putBoolean("is_show_mop_mode_tips_" + qid, show).apply();
    }

    /**
     * True whenever the caller's ver differs from the one stored for the model, and -1 is read
     * when nothing is stored. So ver 3 needs the guide until setMaterialGuideFlag stores 3. The
     * key holds only the model, not the qid.
     */
    public static boolean isMaterialGuideNeeded(Context context, String qid, String model, int ver) {
        return ver != getDefaultPrefs(context).getInt("is_need_show_material_guide_flag_"
                + model, -1);
    }

    public static void setMaterialGuideFlag(Context context, String qid, String model, int ver) {
        getDefaultPrefs(context).edit().putInt("is_need_show_material_guide_flag_"
                + model, ver).apply();
    }

    public static void setPointSweepGuideFlag(Context context, int deviceId, boolean show) {
        getDefaultPrefs(context).edit().putBoolean("key_point_sweep_guide_flag_"
                + deviceId, show).apply();
    }

    public static boolean isPointSweepGuideFlag(Context context, int deviceId) {
        return getDefaultPrefs(context).getBoolean("key_point_sweep_guide_flag_"
                + deviceId, true);
    }

    public static boolean isRestoreMapFirstShow(Context context) {
        return getDefaultPrefs(context).getBoolean("key_restore_map_first_show", true);
    }

    public static void setRestoreMapFirstShow(Context context, boolean isFirst) {
        getDefaultPrefs(context).edit().putBoolean("key_restore_map_first_show", isFirst).apply();
    }

    public static boolean isFirstStartSweep(Context context) {
        return getDefaultPrefs(context).getBoolean("key_is_first_start_sweep", true);
    }

    public static void setFirstStartSweep(Context context, boolean isFirst) {
        getDefaultPrefs(context).edit().putBoolean("key_is_first_start_sweep", isFirst).apply();
    }

    public static boolean isFirstSetRoomAttribute(Context context) {
        return getDefaultPrefs(context).getBoolean("key_is_first_set_room_attribute", true);
    }

    public static void setFirstSetRoomAttribute(Context context, boolean isFirst) {
        getDefaultPrefs(context).edit().putBoolean("key_is_first_set_room_attribute", isFirst)
                .apply();
    }

    public static boolean isFirstSetSweepMode(Context context) {
        return getDefaultPrefs(context).getBoolean("key_is_first_set_sweep_mode", true);
    }

    public static void setFirstSetSweepMode(Context context, boolean isFirst) {
        getDefaultPrefs(context).edit().putBoolean("key_is_first_set_sweep_mode", isFirst).apply();
    }

    public static boolean isFirstSetWaterVolume(Context context) {
        return getDefaultPrefs(context).getBoolean("key_is_first_set_water_volume", true);
    }

    public static void setFirstSetWaterVolume(Context context, boolean isFirst) {
        getDefaultPrefs(context).edit().putBoolean("key_is_first_set_water_volume", isFirst).apply();
    }

    /**
     * Stored in "smart_home_sweeper"; the reader below defaults to on.
     */
    public static void setMessageServicePermanent(Context context, boolean permanent) {
        getPrefs(context, "smart_home_sweeper").edit().putBoolean(
                "is_message_service_permanent", permanent).apply();
    }

    public static boolean isMessageServicePermanent(Context context) {
        return getPrefs(context, "smart_home_sweeper").getBoolean("is_message_service_permanent",
                true);
    }

    /**
     * One key per current user, so qid "42" gives "show_red_dot_flag42"; SweeperApplication's
     * instance and its user info must exist.
     */
    public static String getRedDotFlagKey() {
        String qid = UserInfoProvider.getInstance(SweeperApplication.getInstance()).getUserInfo().getQid();
        return "show_red_dot_flag" + qid;
    }

    /**
     * Sets bits and keeps the existing ones: a stored 0b01 with showFlag 0b10 becomes 0b11.
     */
    public static void addRedDotFlags(Context context, int showFlag) {
        SharedPreferences prefs = getPrefs(context, "smart_home_sweeper");
        int oldFlags = prefs.getInt(getRedDotFlagKey(), 0);
        int newFlags = oldFlags | showFlag;
        prefs.edit().putInt(getRedDotFlagKey(), newFlags).apply();
    }

    /**
     * Clears only the given bits: a stored 0b11 with flags 0b01 becomes 0b10.
     */
    public static void clearRedDotFlags(Context context, int flags) {
        SharedPreferences prefs = getPrefs(context, "smart_home_sweeper");
        int oldFlags = prefs.getInt(getRedDotFlagKey(), 0);
        int newFlags = oldFlags & ~flags;
        prefs.edit().putInt(getRedDotFlagKey(), newFlags).apply();
    }

    public static int getRedDotFlags(Context context) {
        return getPrefs(context, "smart_home_sweeper").getInt(getRedDotFlagKey(), 0);
    }

    /**
     * Counts are kept per qid in one JSON map; {"a":2} plus 3 for "a" becomes {"a":5}, and a qid
     * not yet in the map starts at msgCount.
     */
    public static void addUnreadMsgCount(Context context, String qid, int msgCount) {
        Gson gson = new Gson();
        SharedPreferences prefs = getPrefs(context, "smart_home_sweeper");
        String json = prefs.getString("sweeper_unread_msg_count", "");
        Map<String, Integer> map = gson.fromJson(json, new TypeToken<Map<String, Integer>>() {}.getType());
        if (map == null) {
            map = new HashMap<String, Integer>();
            map.put(qid, msgCount);
        } else {
            Integer oldCount = map.get(qid);
            if (oldCount == null) {
                map.put(qid, msgCount);
            } else {
                map.put(qid, oldCount + msgCount);
            }
        }
        prefs.edit().putString("sweeper_unread_msg_count", gson.toJson(map)).apply();
    }

    /**
     * The qid's entry is set to 0 rather than removed, so it stays in the map.
     */
    public static void clearUnreadMsgCount(Context context, String qid) {
        Gson gson = new Gson();
        SharedPreferences prefs = getPrefs(context, "smart_home_sweeper");
        String json = prefs.getString("sweeper_unread_msg_count", "");
        Map<String, Integer> map = gson.fromJson(json, new TypeToken<Map<String, Integer>>() {}.getType());
        if (map != null) {
            map.put(qid, 0);
        }
        prefs.edit().putString("sweeper_unread_msg_count", gson.toJson(map)).apply();
    }

    /**
     * Returns null when nothing has been saved.
     */
    public static Map<String, Integer> getUnreadMsgCounts(Context context) {
        String json = getPrefs(context, "smart_home_sweeper").getString("sweeper_unread_msg_count", "");
        return new Gson().fromJson(json, new TypeToken<Map<String, Integer>>() {}.getType());
    }

    /**
     * Defaults to true; SweeperApplication reads it once at startup.
     */
    public static boolean isUseDoh(Context context) {
        return getPrefs(context, "smart_home_sweeper").getBoolean("key_use_doh", true);
    }
    
    /**
     * Listens only to the "smart_home_sweeper" file, so changes in the default file are not
     * reported.
     */
    public static void registerPrefsListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs(context, "smart_home_sweeper").registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterPrefsListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs(context, "smart_home_sweeper").unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * True only when every bit of checkFlag is set: flags 0b110 with checkFlag 0b010 gives true,
     * and with 0b011 gives false. A checkFlag of 0 always gives true.
     */
    public static boolean hasFlag(int flags, int checkFlag) {
        return (flags & checkFlag) == checkFlag;
    }

}
