/*
 * Reads and writes app and per-device settings as static calls over Android SharedPreferences; the
 * class keeps no state of its own. Most keys live in the "sweeper_local_shared_preferences" store.
 * Others live in "smart_home_sweeper", the only store that registerPrefsListener watches, or in
 * "novice_guidance". A key is usually a fixed prefix joined to a device id, either raw or passed
 * through HashUtil.hashString, so a reader must build its key exactly the way the matching writer
 * does. Lists and maps are stored as Gson JSON strings. Every writer uses apply() except
 * setH5EntryUrls, which commits synchronously. A missing key returns the default given at the read
 * site.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.sweeper.entity.AdMainInfo;
import com.qihoo.smarthome.sweeper.entity.DevImgInfo;
import com.qihoo.smarthome.sweeper.entity.GudieInfo;
import com.qihoo.smarthome.sweeper.entity.SweepArea;
import com.qihoo.smarthome.sweeper.entity.ShareCommonConfig;

import app.sweeper.HashUtil;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class SweeperPrefs {
    /**
     * 本地存储
     */
    public static SharedPreferences getLocalPrefs(Context context) {
        // Most settings here go through this store; a null context is resolved in getNamedPrefs.
        return getNamedPrefs(context, "sweeper_local_shared_preferences");
    }

    public static void increaseSweepFinishCount(Context context, String dms) {
        SharedPreferences localPrefs = getLocalPrefs(context);
        // The count starts from 0, so the first call stores 1, the second 2, and so on. The key
        // uses the raw dms, e.g. "sweep_finish_count_A1".
        int count = localPrefs.getInt("sweep_finish_count_" + dms, 0);
        localPrefs.edit().putInt("sweep_finish_count_" + dms, count + 1).apply();
    }

    public static void saveShareCommonConfig(Context context, ShareCommonConfig shareCommonConfig) {
        Gson gson = new Gson();
        String temp = gson.toJson(shareCommonConfig);
        SharedPreferences localPrefs = getLocalPrefs(context);

        // Each call replaces the whole JSON value; this class never reads it back.
        localPrefs.edit().putString("common_config_share", temp).apply();
    }

	public static void setNoviceGuidance(Context context, List<GudieInfo> gudieInfos) {
        // A null list is ignored, so the previously stored guidance stays in place rather than
        // being cleared.
        if (gudieInfos != null) {
            Gson gson = new Gson();
            String temp = gson.toJson(gudieInfos);
            SharedPreferences localPrefs = getNamedPrefs(context, "novice_guidance");
            localPrefs.edit().putString("key_gudie_info", temp).apply();
        }
    }

    public static List<GudieInfo> getNoviceGuidanceList(Context context) {
        Gson gson = new Gson();
        List<GudieInfo> gudieInfos = null;
        SharedPreferences localPrefs = getNamedPrefs(context, "novice_guidance");
        String temp = localPrefs.getString("key_gudie_info", "");
        // When nothing is stored the result is null, not an empty list, so callers must check for
        // null.
        if (!TextUtils.isEmpty(temp)) {
            gudieInfos = gson.fromJson(temp, new TypeToken<List<GudieInfo>>() {
            }.getType());
        }
        return gudieInfos;
    }

    public static List<AdMainInfo> getBannerAdInfoList(Context context) {
        SharedPreferences localPrefs = getLocalPrefs(context);
        String content = localPrefs.getString("banner_ad_info_list", "");
        Type type = new TypeToken<List<AdMainInfo>>() {
        }.getType();
        Gson gson = new Gson();
        // With nothing stored, the empty default goes to Gson, which gives null for empty input,
        // so this can return null.
        List<AdMainInfo> list = gson.fromJson(content, type);
        return list;
    }

    /** The areas kept for a map id (JSON list); null when none were kept. */
    public static List<SweepArea> getMapAreas(Context context, long mapId) {
        // For map id 42 the key is "map_areas_42".
        String content = getLocalPrefs(context).getString("map_areas_" + mapId, "");
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return new Gson().fromJson(content, new TypeToken<List<SweepArea>>() {
        }.getType());
    }

    public static void saveBannerAdInfoList(Context context, List<AdMainInfo> list) {
        SharedPreferences localPrefs = getLocalPrefs(context);
        Gson gson = new Gson();
        // A null list is serialized by Gson as the text "null", which reads back as null in
        // getBannerAdInfoList.
        localPrefs.edit().putString("banner_ad_info_list", gson.toJson(list)).apply();
    }

    /**
     * 拿到指定名称的sharedPreferences
     */
    public static SharedPreferences getNamedPrefs(Context context, String name) {
        // Lets callers pass null: the application-wide context from SweeperApplication is used
        // instead.
        if (context == null) {
            context = SweeperApplication.getInstance().getApplicationContext();
        }
        // Android returns the same SharedPreferences object for the same name within a process, so
        // calling this on every access is cheap.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getQid(Context context) {
        // Returns the empty string, not null, when no qid has been stored.
        return getLocalPrefs(context).getString("qid", "");
    }

    public static void setQid(Context context, String qid) {
        getLocalPrefs(context).edit().putString("qid", qid).apply();
    }

    public static void setH5EntryUrls(Context context, Set<String> urls) {
        // A new random int is written in the same commit as the set, so this stored value changes
        // on every call even if the set is identical. commit() blocks until the write is done,
        // unlike the apply() used elsewhere.
        getLocalPrefs(context).edit().putInt("h5_entry_url_local_cache_random", new Random().nextInt())
                .putStringSet("h5_entry_url_local_cache", urls).commit();
    }

    public static Set<String> getH5EntryUrls(Context context) {
        // An empty HashSet is returned when nothing is stored, so the result is never null.
        return getLocalPrefs(context).getStringSet("h5_entry_url_local_cache", new HashSet<String>());
    }

    public static void setUseDoh(Context context, boolean bool) {
        // This key lives in the "smart_home_sweeper" store, so listeners added through
        // registerPrefsListener see the change.
        getNamedPrefs(context, "smart_home_sweeper").edit()
                .putBoolean("key_use_doh", bool).apply();
    }


    public static boolean isUseDoh(Context context) {
        SharedPreferences pfs = getNamedPrefs(context, "smart_home_sweeper");
        // Defaults to true when the key has never been written.
        boolean useNative = pfs.getBoolean("key_use_doh", true);
        return useNative;
    }
    public static void setUseDohShow(Context context, boolean bool) {
        getNamedPrefs(context, "smart_home_sweeper").edit()
                .putBoolean("key_use_doh_show", bool).apply();
    }
    public static boolean getUseDohShow(Context context) {
        SharedPreferences pfs = getNamedPrefs(context, "smart_home_sweeper");
        // Also defaults to true, independent of key_use_doh.
        boolean useNative = pfs.getBoolean("key_use_doh_show", true);
        return useNative;
    }

    public static int getIsShowInDust(Context context, String sn) {
        SharedPreferences pfs = getLocalPrefs(context);
        // The key holds the hashed sn, so setIsShowInDust must hash the same sn to reach the same
        // entry. The default is 0.
        int flag = pfs.getInt("is_show_in_dust_" + HashUtil.hashString(sn), 0);
        return flag;
    }

    public static void setIsShowInDust(Context context, String sn, int value) {
        SharedPreferences pfs = getLocalPrefs(context);
        pfs.edit().putInt("is_show_in_dust_" + HashUtil.hashString(sn), value).apply();
    }


    public static void setIs3dMapShow(Context context, String sn, boolean show) {
        SharedPreferences pfs = getLocalPrefs(context);
        // Unlike the hashed keys, the raw sn is appended: sn "X1" gives "key_is_3d_map_show_X1".
        pfs.edit().putBoolean("key_is_3d_map_show_"+sn, show).apply();
    }

    public static boolean isIs3dMapShow(Context context, String sn) {
        SharedPreferences pfs = getLocalPrefs(context);
        // Defaults to false per device, whereas the global isUse3dMap defaults to true.
        boolean isShow = pfs.getBoolean("key_is_3d_map_show_"+sn, false);
        return isShow;
    }
    public static void setSplitAreaGuide(Context context, boolean splitAreaGuide) {
        SharedPreferences pfs = getLocalPrefs(context);
        pfs.edit().putBoolean("show_split_area_guide", splitAreaGuide).apply();
    }

    public static boolean shouldShowSplitAreaGuide(Context context) {
        SharedPreferences pfs = getLocalPrefs(context);
        // Defaults to true, so the guide counts as due until setSplitAreaGuide(false) is stored.
        boolean splitAreaGuide = pfs.getBoolean("show_split_area_guide", true);
        return splitAreaGuide;
    }

    public static void setRestoreMapFirstShow(Context context, boolean value) {
        SharedPreferences pfs = getLocalPrefs(context);
        pfs.edit().putBoolean("key_restore_map_first_show", value).apply();
    }

    public static boolean isRestoreMapFirstShow(Context context) {
        SharedPreferences pfs = getLocalPrefs(context);
        // Defaults to true until setRestoreMapFirstShow stores another value.
        boolean value = pfs.getBoolean("key_restore_map_first_show", true);
        return value;
    }
    public static void setUse3dMap(Context context, boolean bool) {
        getLocalPrefs(context).edit()
                .putBoolean("key_is_use_3d_map", bool).apply();
    }


    public static boolean isUse3dMap(Context context) {
        SharedPreferences pfs = getLocalPrefs(context);
        // A single global flag, separate from the per-sn "key_is_3d_map_show_" entries.
        boolean useNative = pfs.getBoolean("key_is_use_3d_map", true);
        return useNative;

    }

    public static boolean isOutputLog(Context context) {
        SharedPreferences pfs = getNamedPrefs(context,"smart_home_sweeper");
        // Stored in the "smart_home_sweeper" store and defaults to false.
        boolean useNative = pfs.getBoolean("key_output_log", false);
        return useNative;

    }

    public static void setOutputLog(Context context, boolean result) {
        getNamedPrefs(context,"smart_home_sweeper").edit()
                .putBoolean("key_output_log", result).apply();
    }

    public static void setAppAdvertisement(Context context, int version) {
        // Written to "smart_home_sweeper"; no reader of "app_advertisement" appears in this class.
        getNamedPrefs(context,"smart_home_sweeper").edit()
                .putInt("app_advertisement", version).apply();
    }

    public static int getOverseasDohSwitch(Context context) {
        SharedPreferences pfs = getLocalPrefs(context);
        // Defaults to 0 when unset; setOverseasDohSwitch writes the same key in the local store.
        int switchStatus = pfs.getInt("overseas_doh_switch", 0);
        return switchStatus;

    }

    public static void setAccessoriesInfoStatus(Context context, boolean accessoriesInfoStatus) {
        SharedPreferences pfs = getLocalPrefs(context);
        pfs.edit().putBoolean("accessories_info_status", accessoriesInfoStatus).apply();
    }

    public static void setOverseasDohSwitch(Context context, int switchStatus) {
        SharedPreferences pfs = getLocalPrefs(context);
        pfs.edit().putInt("overseas_doh_switch", switchStatus).apply();
    }

    public static boolean isAccessoriesInfoStatus(Context context) {
        SharedPreferences pfs = getLocalPrefs(context);
        // Defaults to true until setAccessoriesInfoStatus stores false.
        boolean accessoriesInfoStatus = pfs.getBoolean("accessories_info_status", true);
        return accessoriesInfoStatus;

    }

    public static boolean isAreaGuideStatus(Context context, String dms) {
        SharedPreferences pfs = getLocalPrefs(context);
        // The dms is appended with no separator: "A1" gives "area_guide_statusA1". The default is
        // true.
        boolean areaGuideStatus = pfs.getBoolean("area_guide_status" + dms, true);
        return areaGuideStatus;
    }

    public static void setAreaGuideStatus(Context context, String dms, boolean flag) {
        SharedPreferences pfs = getLocalPrefs(context);
        pfs.edit().putBoolean("area_guide_status" + dms, flag).apply();
    }

    public static boolean isFirstStartSweep(Context context, String sn) {
        // Defaults to true per sn until setKeyIsFirstStartSweep writes the same raw-sn key.
        boolean isFirstStartSweep = getLocalPrefs(context).getBoolean("key_is_first_start_sweep_"+sn, true);
        return isFirstStartSweep;
    }

    public static void setKeyIsFirstStartSweep(Context context, String sn, boolean isFirstStartSweep) {
        getLocalPrefs(context).edit()
                .putBoolean("key_is_first_start_sweep_"+sn, isFirstStartSweep).apply();
    }

    public static int getPrivacyPolicyFlag(Context context) {
        // Defaults to 0 until setPrivacyPolicyFlag stores a value.
        return getLocalPrefs(context).getInt("key_privacy_policy_flag", 0);
    }

    public static void setPrivacyPolicyFlag(Context context,int value) {
        getLocalPrefs(context).edit()
                .putInt("key_privacy_policy_flag", value).apply();
    }

    public static int getShowTaskButton(Context context) {
        // Defaults to 0 when unset.
        return getLocalPrefs(context).getInt("config_show_task_button", 0);

    }

    public static void setShowTaskButton(Context context,int value) {
        getLocalPrefs(context).edit()
                .putInt("config_show_task_button", value).apply();
    }
    public static boolean getPointSweepGuideFlag(Context context, int from){
        // There is one flag per from value: from 2 reads "key_point_sweep_guide_flag_2". The
        // default is true.
        return getLocalPrefs(context).getBoolean("key_point_sweep_guide_flag_" + from, true);
    }

    public static void setPointSweepGuideFlag(Context context, int from, boolean flag){
        getLocalPrefs(context).edit()
                .putBoolean("key_point_sweep_guide_flag_" + from, flag).apply();
    }

public static boolean isAreaEditSettingFirst(Context context, String dms) {
        // Defaults to true per raw dms key until setAreaEditSettingFirst writes it.
        boolean isAreaEditSettingFirstEntry = getLocalPrefs(context).getBoolean("area_edit_setting_first_"+dms, true);
        return isAreaEditSettingFirstEntry;
    }

    public static void setAreaEditSettingFirst(Context context, String dms, boolean isFirstEntry) {
        getLocalPrefs(context).edit()
                .putBoolean("area_edit_setting_first_"+dms, isFirstEntry).apply();
    }

    public static int getSmartForbidAreaId(Context context, String dms) {
        // Returns -1 when no id has been stored for this hashed dms.
        int id = getLocalPrefs(context).getInt("smart_forbid_area_id_"+HashUtil.hashString(dms), -1);
        return id;
    }

    public static void setSmartForbidAreaId(Context context, String dms, int areaId) {
        getLocalPrefs(context).edit()
                .putInt("smart_forbid_area_id_"+HashUtil.hashString(dms), areaId).apply();
    }

    public static boolean isDefaultSweepStrategySet(Context context, String dms, String mifwVersion) {
        // The key combines the raw dms with the hashed mifwVersion, so a different firmware
        // version reads false again. The matching setter only ever writes true.
        return getLocalPrefs(context).getBoolean("is_set_default_sweep_stratrey_"+dms+"_"+HashUtil.hashString(mifwVersion), false);
    }

    public static void setDefaultSweepStrategySet(Context context, String dms, String mifwVersion) {
        getLocalPrefs(context).edit()
                .putBoolean("is_set_default_sweep_stratrey_"+dms+"_"+HashUtil.hashString(mifwVersion), true).apply();
    }

    public static void setRenameFinishedShowSetting(Context context, boolean showSettingFlag) {
        getLocalPrefs(context).edit().putBoolean("rename_finished_show_setting", showSettingFlag).apply();
    }

    public static boolean shouldShowRenameFinishedSetting(Context context) {
        // Defaults to true until setRenameFinishedShowSetting stores false.
        return getLocalPrefs(context).getBoolean("rename_finished_show_setting", true);
    }

    public static void setMessageServicePermanent(Context context, boolean isMessageServicePermanent) {
        getNamedPrefs(context, "smart_home_sweeper").edit().putBoolean("is_message_service_permanent", isMessageServicePermanent).apply();
    }

    public static boolean isMessageServicePermanent(Context context) {
        // Defaults to true. It is stored in "smart_home_sweeper", so a registered listener is told
        // of changes.
        return getNamedPrefs(context, "smart_home_sweeper").getBoolean("is_message_service_permanent", true);
    }

    public static String getShowRedDotFlagKey() {
        // The key ends with the current user's qid, so each signed-in user has separate red dot
        // bits. getUserInfo returns a non-null record because UserInfoManager creates an empty one
        // when none is stored.
        return "show_red_dot_flag" + UserInfoManager.getInstance(SweeperApplication.getInstance()).getUserInfo().getQid();
    }

    /**
     * 按位添加红点标记
     */
    public static void addShowRedDotFlag(Context context, int deviceType) {
        SharedPreferences pfs = getNamedPrefs(context, "smart_home_sweeper");
        int currentRedDotFlag = pfs.getInt(getShowRedDotFlagKey(), 0);
        // Sets the given bits and keeps the others: stored 5 (0b101) with deviceType 2 (0b010)
        // becomes 7 (0b111).
        int newRedDotFlag = (currentRedDotFlag | deviceType);
        pfs.edit().putInt(getShowRedDotFlagKey(), newRedDotFlag).apply();
    }

    public static void clearShowRedDotFlag(Context context, int deviceType) {
        SharedPreferences pfs = getNamedPrefs(context, "smart_home_sweeper");
        int currentRedDotFlag = pfs.getInt(getShowRedDotFlagKey(), 0);
        // Clears only the given bits: stored 7 with deviceType 2 becomes 7 & ~2 = 5. Clearing a
        // bit that is not set leaves the value unchanged.
        int newRedDotFlag = (currentRedDotFlag & ~deviceType);
        pfs.edit().putInt(getShowRedDotFlagKey(), newRedDotFlag).apply();
    }

    public static int getShowRedDotFlag(Context context) {
        SharedPreferences pfs = getNamedPrefs(context, "smart_home_sweeper");
        // Returns 0, meaning no bits are set, when nothing is stored for the current user.
        return pfs.getInt(getShowRedDotFlagKey(), 0);
    }

    public static void setNewFunctionFlag(Context context, String flagKey, String sn, boolean flag){
        // The key is flagKey + "_new_function_flag_" + sn. For example, flagKey "switchover" and
        // sn "X1" give "switchover_new_function_flag_X1", the key isSwitchoverDotShown reads.
        getLocalPrefs(context).edit().putBoolean(flagKey + "_new_function_flag_" + sn, flag).apply();
    }

    public static void setDeviceImageData(Context context, Map<String,DevImgInfo> imageInfoMap) {
        // The map is stored as one JSON object; this class does not read "dev_img_info" back.
        getLocalPrefs(context).edit()
                .putString("dev_img_info", new Gson().toJson(imageInfoMap)).apply();
    }


    public static boolean isMsgSwitchOn(Context context, String dms) {
        // Defaults to true per hashed dms, and setMsgSwitch writes the same key.
        return getLocalPrefs(context).getBoolean("msg_switch_"+HashUtil.hashString(dms), true);
    }

    public static void setMsgSwitch(Context context, String dms, boolean enable) {
        getLocalPrefs(context).edit()
                .putBoolean("msg_switch_"+HashUtil.hashString(dms), enable).apply();
    }
    public static boolean isCheckOnlyHaveAutoCarpet(Context context, long currentTimeMillis) {
        SharedPreferences pfs = getLocalPrefs(context);
        // The key includes the passed long, so only a call with the exact same value reads back
        // what setCheckOnlyHaveAutoCarpet stored. Any other value reads the default true.
        boolean check = pfs.getBoolean("check_only_have_auto_carpet"+currentTimeMillis, true);
        return check;
    }

    public static void setCheckOnlyHaveAutoCarpet(Context context, long currentTimeMillis, boolean check) {
        getLocalPrefs(context).edit().putBoolean("check_only_have_auto_carpet"+currentTimeMillis, check).apply();
    }
    /**
     * 是否需要确认地毯位置
     */
    public static boolean isUserConfirmCarpet(Context context, String dms) {
        SharedPreferences pfs = getLocalPrefs(context);
        // Defaults to false; the dms is appended with no separator.
        boolean check = pfs.getBoolean("user_confirm_carpet"+dms, false);
        return check;
    }

    public static void setUserConfirmCarpet(Context context, String dms, boolean show) {
        getLocalPrefs(context).edit().putBoolean("user_confirm_carpet"+dms, show).apply();
    }


    /**
     * 是否显示地毯
     */
    public static boolean hasCarpet(Context context, String dms) {
        SharedPreferences pfs = getLocalPrefs(context);
        // Here the dms comes before the suffix: "A1" gives "A1_has_carpet". The default is true.
        boolean check = pfs.getBoolean(dms+"_has_carpet", true);
        return check;
    }
    /**
     * 是否显示地毯
     */
    public static void setHasCarpet(Context context, String dms, boolean show) {
        getLocalPrefs(context).edit().putBoolean(dms+"_has_carpet", show).apply();
    }

    public static Map<String, String> getWifiSsidPasswordMap(Context context) {
        SharedPreferences localPrefs = getLocalPrefs(context);
        String content = localPrefs.getString("map_wifi_ssid_password", "");
        Gson gson = new Gson();
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        // Returns null when nothing is stored, since Gson yields null for the empty default.
        Map<String, String> map = gson.fromJson(content, type);
        return map;
    }

    public static int getUnitIndex(Context context) {
        SharedPreferences pfs = getLocalPrefs(context);
        // Defaults to index 0 when unset.
        return pfs.getInt("key_unit_index", 0);
    }

    public static void setUnitIndex(Context context, int index) {
        getLocalPrefs(context).edit().putInt("key_unit_index", index).apply();
    }

    public static boolean hasFlag(int target, int flag) {
        // True only when every bit of flag is set in target: target 7, flag 5 gives true; target
        // 4, flag 5 gives false. A flag of 0 always gives true.
        return (target & flag) == flag;
    }

    public static void setSweeperErrorCodeList(Context context, Map<Integer, String> list) {
        Gson gson = new Gson();
        // Gson writes the Integer keys as JSON object names. Reading back with the same
        // Map<Integer, String> type turns them into Integers again.
        String strContent = gson.toJson(list, new TypeToken<Map<Integer, String>>() {
        }.getType());
        SharedPreferences localPrefs = getLocalPrefs(context);
        localPrefs.edit().putString("sweeper_error_list", strContent).apply();
    }

    public static Map<Integer, String> getSweeperErrorList(Context context) {
        Gson gson = new Gson();
        Map<Integer, String> gv = null;

        SharedPreferences localPrefs = getLocalPrefs(context);
        String content = localPrefs.getString("sweeper_error_list", "");
        // Returns null, not an empty map, when no list has been saved.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Type type = new TypeToken<Map<Integer, String>>() {
        }.getType();
        gv = gson.fromJson(content, type);
        return gv;
    }

    public static boolean  isSweepFinished(Context context, String devId) {
        SharedPreferences pfs = getLocalPrefs(context);
        // Defaults to false per hashed devId; setSweepFinished writes the same key.
        return pfs.getBoolean("sweep_finish_" + HashUtil.hashString(devId), false);
    }

    public static void setSweepFinished(Context context, String devId, boolean finished) {
        getLocalPrefs(context).edit()
                .putBoolean("sweep_finish_" + HashUtil.hashString(devId), finished).apply();
    }

    public static boolean shouldShowUserRating(Context context, String devId) {
        SharedPreferences pfs = getLocalPrefs(context);
        // Defaults to true, so the rating counts as due until setSweepUserRating stores false for
        // this devId.
        return pfs.getBoolean("sweep_user_Rating" + HashUtil.hashString(devId), true);
    }

    public static void setSweepUserRating(Context context, String devId, boolean showRating) {
        getLocalPrefs(context).edit()
                .putBoolean("sweep_user_Rating" + HashUtil.hashString(devId), showRating).apply();
    }

    public static boolean isWaterAuto(Context context, String did) {
        SharedPreferences pfs = getLocalPrefs(context);
        // Uses the raw did, unlike the hashed devId keys nearby. The default is true.
        boolean boo = pfs.getBoolean("water_auto_" + did, true);
        return boo;
    }

    public static long getDialogUpdateTimestamp(Context context) {
        SharedPreferences pfs = getLocalPrefs(context);
        // Returns 0 when no timestamp has been stored.
        return pfs.getLong("dialog_update_timestamp",0);
    }

    public static void setDialogUpdateTimestamp(Context context , long timestamp) {
         getLocalPrefs(context).edit().putLong("dialog_update_timestamp",timestamp).apply();
    }

    public static void setWaterAuto(Context context, String did, boolean value) {
        getLocalPrefs(context).edit().putBoolean("water_auto_" + did, value).apply();
    }

    public static void setConfigFeaturesAppReview(Context context, int featuresAppReview) {
        getLocalPrefs(context).edit().putInt("config_features_app_review", featuresAppReview).apply();
    }


    public static boolean isChargingPieAlwaysNeedPower(Context context, String devId) {
        SharedPreferences pfs = getLocalPrefs(context);
        // Defaults to true per hashed devId; setChargingPieAlwaysNeedPower writes the same key.
        return pfs.getBoolean("is_show_charging_pie_always_need_power_" + HashUtil.hashString(devId), true);
    }

    public static void setChargingPieAlwaysNeedPower(Context context, String devId, boolean neverShow) {
        getLocalPrefs(context).edit().putBoolean("is_show_charging_pie_always_need_power_" + HashUtil.hashString(devId), neverShow).apply();
    }

    public static void setMopModeTips(Context context, String devId, boolean isShowMoptips) {
        // The key is hashed per devId; no reader of "is_show_mop_mode_tips_" appears in this
        // class.
        getLocalPrefs(context).edit().putBoolean("is_show_mop_mode_tips_" + HashUtil.hashString(devId), isShowMoptips).apply();
    }


    public static int getInDustStatus(Context context, String did) {
        SharedPreferences pfs = getLocalPrefs(context);
        // The raw did is appended with no separator. The default is 0.
        int inDustStatus = pfs.getInt("in_dust_status" + did, 0);
        return inDustStatus;
    }

    public static void setInDustStatus(Context context, String did, int inDustStatus) {
        getLocalPrefs(context).edit().putInt("in_dust_status" + did, inDustStatus).apply();
    }

    public static int getMagneticStripeStatus(Context context, String did) {
        SharedPreferences pfs = getLocalPrefs(context);
        // Same pattern as the dust status: raw did with no separator, default 0.
        int magneticStripeStatus = pfs.getInt("magnetic_stripe_status" + did, 0);
        return magneticStripeStatus;
    }

    public static void setMagneticStripeStatus(Context context, String did, int magneticStripeStatus) {
        getLocalPrefs(context).edit().putInt("magnetic_stripe_status" + did, magneticStripeStatus).apply();
    }

    public static boolean isBannerStatus(Context context) {
        SharedPreferences pfs = getLocalPrefs(context);
        // A single global flag that defaults to true.
        boolean bannerStatus = pfs.getBoolean("banner_status", true);
        return bannerStatus;
    }

    public static void setBannerStatus(Context context, boolean bannerStatus) {
        getLocalPrefs(context).edit().putBoolean("banner_status", bannerStatus).apply();
    }

    public static boolean isFurnitureStatus(Context context) {
        SharedPreferences pfs = getLocalPrefs(context);
        // Defaults to true until setFurnitureStatus stores false.
        boolean furniturStatus = pfs.getBoolean("furniture_status", true);
        return furniturStatus;

    }

    public static boolean hasAppUpdate(Context context, String dms) {
        SharedPreferences pfs = getLocalPrefs(context);
        // The raw dms comes first: "A1" gives "A1_has_app_update". The default is true.
        boolean check = pfs.getBoolean(dms + "_has_app_update", true);
        return check;
    }

    public static void setHasAppUpdate(Context context, String dms, boolean hasUpdate) {
        getLocalPrefs(context).edit().putBoolean(dms + "_has_app_update", hasUpdate).apply();
    }
    public static void setFurnitureStatus(Context context, boolean furniturStatus) {
        getLocalPrefs(context).edit().putBoolean("furniture_status", furniturStatus).apply();
    }

    /**
     * 网络升级
     */
    public static boolean hasUpdate(Context context, String dms) {
        SharedPreferences pfs = getLocalPrefs(context);
        // The hashed dms is the prefix of the key. The default is false.
        boolean hasUpdate = pfs.getBoolean(HashUtil.hashString(dms) + "_has_update", false);
        return hasUpdate;
    }

    /**
     * 网络升级
     */
    public static void setHasUpdate(Context context, String dms, boolean hasUpdate) {
        getLocalPrefs(context).edit().putBoolean(HashUtil.hashString(dms) + "_has_update", hasUpdate).apply();
    }

    /**
     * 网络升级
     */
    public static boolean isForceUpdate(Context context, String dms) {
        SharedPreferences pfs = getLocalPrefs(context);
        // Also keyed with the hashed dms as prefix, and also defaults to false.
        boolean check = pfs.getBoolean(HashUtil.hashString(dms) + "_force_update", false);
        return check;
    }

    /**
     * 网络升级
     */
    public static void setForceUpdate(Context context, String dms, boolean isForceUpdate) {
        getLocalPrefs(context).edit().putBoolean(HashUtil.hashString(dms) + "_force_update", isForceUpdate).apply();
    }

    public static boolean hasNoPower(Context context) {
        SharedPreferences pfs = getLocalPrefs(context);
        // Defaults to true until setNoPower stores false.
        boolean noPower = pfs.getBoolean("no_power", true);
        return noPower;
    }

    public static void setNoPower(Context context, boolean noPower) {
        getLocalPrefs(context).edit().putBoolean("no_power", noPower).apply();
    }

    // 把指定设备的未读消息数清零
    public static void clearMsgUnreadCount(Context mContext, String did) {
        Gson gson = new Gson();
        SharedPreferences pfs = getNamedPrefs(mContext, "smart_home_sweeper");
        // With nothing stored, Gson yields null, so no entry is zeroed. The text "null" is then
        // written back, and it reads as null again next time.
        Map<String, Integer> map = gson.fromJson(pfs.getString("sweeper_unread_msg_count", ""),
                new TypeToken<Map<String, Integer>>() {
                }.getType());
        if (map != null) {
            map.put(did, 0);
        }
        // The whole map is written back, so counts for other devices are preserved.
        pfs.edit().putString("sweeper_unread_msg_count", gson.toJson(map)).apply();
    }

    public static boolean shouldShowTimerDialog(Context context, String dms) {
        // Defaults to true; the key has the raw dms in front.
        return getLocalPrefs(context).getBoolean(dms + "_have_show_timer_dialog", true);
    }

    public static void setHaveShowTimerDialog(Context context, String dms, boolean isShow) {
        getLocalPrefs(context).edit().putBoolean(dms + "_have_show_timer_dialog", isShow).apply();
    }

    public static void setBlockSweepSettingGuideCount(Context context, String did, int count) {
        // The count is kept per hashed did; the getter defaults to 0.
        getLocalPrefs(context).edit().putInt("block_sweep_setting_guide_count" + HashUtil.hashString(did), count).apply();
    }

    public static int getBlockSweepSettingGuideCount(Context context, String did) {
        return getLocalPrefs(context).getInt("block_sweep_setting_guide_count" + HashUtil.hashString(did), 0);
    }

    public static void registerPrefsListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Only keys in "smart_home_sweeper" trigger this listener; changes to the local and
        // "novice_guidance" stores do not reach it.
        getNamedPrefs(context, "smart_home_sweeper").registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterPrefsListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Pass the same listener instance that was registered, or nothing is removed.
        getNamedPrefs(context, "smart_home_sweeper").unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * 是否显示问题
     */
    public static boolean shouldShowCarpetQuestionForever(Context context, long id) {
        // One flag per id, e.g. "show_carpet_question_forever_7". The default is true.
        return getLocalPrefs(context).getBoolean("show_carpet_question_forever_"+id, true);
    }

    /**
     * 是否显示问题
     */
    public static void setCarpetQuestionForever(Context context, long id, boolean show) {
        getLocalPrefs(context).edit().putBoolean("show_carpet_question_forever_"+id, show).apply();
    }

    public static int getSweepTimerCount(Context context, String dms) {
        return getLocalPrefs(context).getInt("sweep_timer_count_" + HashUtil.hashString(dms), 0);
    }

    public static void increaseSweepTimerCount(Context context, String dms) {
        // Reads the current count first, so the first call stores 1.
        int count = getSweepTimerCount(context, dms);
        getLocalPrefs(context).edit().putInt("sweep_timer_count_" + HashUtil.hashString(dms), count + 1).apply();
    }

    // 按设备和两个序号保存的整数值
    public static int getDeviceIntValue(Context context, String dms, int group, int index) {
        // The key is the hashed dms, group and index joined by underscores, e.g. group 3 and index
        // 5 give "<hash>_3_5". The default is 0.
        return getLocalPrefs(context).getInt(HashUtil.hashString(dms) + "_" + group + "_" + index, 0);
    }

    public static void setDeviceIntValue(Context context, String dms, int group, int index, int value) {
        getLocalPrefs(context).edit().putInt(HashUtil.hashString(dms) + "_" + group + "_" + index, value).apply();
    }

    public static boolean shouldShowEditAreaTips(Context context, int type) {
        // One flag per type; the default is true.
        return getLocalPrefs(context).getBoolean("show_edit_area_tips_" + type, true);
    }

    public static void setShowEditAreaTips(Context context, int type, boolean show) {
        getLocalPrefs(context).edit().putBoolean("show_edit_area_tips_" + type, show).apply();
    }

    // 保存的标记与传入值不同时需要显示耗材引导
    public static boolean shouldShowMaterialGuide(Context context, String dms, String sn, int version) {
        // With nothing stored the value is -1, so any other version returns true. After
        // setMaterialGuideFlag stores 3, version 3 returns false and version 4 returns true. Only
        // sn is part of the key.
        return version != getLocalPrefs(context).getInt("is_need_show_material_guide_flag_" + sn, -1);
    }

    public static void setMaterialGuideFlag(Context context, String dms, String sn, int version) {
        // Stores the version that shouldShowMaterialGuide compares against.
        getLocalPrefs(context).edit().putInt("is_need_show_material_guide_flag_" + sn, version).apply();
    }

    public static void setShowUserRatingTime(Context context, long time) {
        // No reader of this timestamp appears in this class.
        getLocalPrefs(context).edit().putLong("show_user_rating_time", time).apply();
    }

    // The forms other pages call these settings by.

    /** Per device and firmware pair (current, new): 1 prompts the update, 2 once prompted. */
    public static int getFirmwareUpdateStatus(Context context, String dms, int firmwareVersion, int newVersion) {
        // The two versions become group and index, so firmware 100 and new version 102 read key
        // "<hash>_100_102".
        return getDeviceIntValue(context, dms, firmwareVersion, newVersion);
    }

    public static void setSweepCellStatus(Context context, String dms, int firmwareVersion, int newVersion, int status) {
        // Writes the same key that getFirmwareUpdateStatus reads for the same dms and version
        // pair.
        setDeviceIntValue(context, dms, firmwareVersion, newVersion, status);
    }

    /** The switchover entry's red dot shows until its page is opened once. */
    public static boolean isSwitchoverDotShown(Context context, String sn) {
        // Reads the key that setSwitchoverDotShown builds through setNewFunctionFlag with
        // "switchover".
        return getLocalPrefs(context).getBoolean("switchover_new_function_flag_" + sn, true);
    }

    public static void setSwitchoverDotShown(Context context, String sn, boolean shown) {
        setNewFunctionFlag(context, "switchover", sn, shown);
    }

    public static void setNewlyBound(Context context, String sn, boolean newlyBound) {
        // The stored key is "newly_bound_new_function_flag_" plus the sn.
        setNewFunctionFlag(context, "newly_bound", sn, newlyBound);
    }

    public static void setBindState(Context context, String sn, int state) {
        // Keyed by the hashed sn. The model variant below uses a separate prefix, so the two
        // states never overwrite each other.
        getLocalPrefs(context).edit().putInt("bind_state_" + HashUtil.hashString(sn), state).apply();
    }

    public static void setModelBindState(Context context, String sn, int state) {
        getLocalPrefs(context).edit().putInt("model_bind_state_" + HashUtil.hashString(sn), state).apply();
    }
}
