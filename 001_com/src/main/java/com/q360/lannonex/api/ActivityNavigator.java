/*
 * Static helpers that start the SDK's screens. Each one packs its arguments into a Bundle or
 * Intent under fixed "extra_..." keys and starts the target activity, either with
 * Activity.startActivity or with IntentLauncher.startActivity. Fragment screens such as
 * ODWifiFragment and SoundWifiSetFragment are opened by starting FCCommonActivity with the
 * fragment's class name under "extra_fragment_name", and the host builds the fragment from that
 * name. H5 flows resolve a guide URL through GuideUrlResolver and pass it, together with an
 * H5ActionInfo, to H5InfoFragment or FCH5Activity. The class keeps no state, so the receiving
 * screens must read the same key strings written here.
 */
package com.q360.lannonex.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.AllModeParams;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.ui.FCCommonActivity;
import com.q360.lannonex.api.logic.guide.GuideUrlResolver;
import com.q360.lannonex.api.model.ConfModeUtils;
import com.q360.lannonex.api.utils.LannoNexUtils;
import com.q360.lannonex.dialog.FCUploadLogDialog;
import com.q360.lannonex.ui.BluetoothDirectActivity;
import com.q360.lannonex.ui.ChannelPrepareActivity;
import com.q360.lannonex.ui.FCApCompatTipsActivity;
import com.q360.lannonex.ui.FCApSearchTipsActivity;
import com.q360.lannonex.ui.FCFirmwareDownloadActivity;
import com.q360.lannonex.ui.FCH5Activity;
import com.q360.lannonex.ui.FCRouteJumpActivity;
import com.q360.lannonex.ui.FCSearchDeviceActivity;
import com.q360.lannonex.ui.fragment.H5InfoFragment;
import com.q360.lannonex.ui.fragment.ODWifiFragment;
import com.q360.lannonex.ui.fragment.SoundWifiSetFragment;
import com.qihoo.lan.ui.MobileNetActivity;

import lannonex.IntentLauncher;

import app.services.ServiceHub;

public class ActivityNavigator {

    /**
     * Open日志上传对话框
     *
     * @param activity    操作页面
     * @param productName 设备产品
     * @param deviceId    设备序列号
     */
    public static void showUploadLogDialog(FragmentActivity activity, String productName, String deviceId) {
        // Builds the dialog on the activity's support fragment manager, with the product as the
        // bind pk, and shows it under the tag "UploadLogDialog". showUploadLogDialogCustom uses
        // the same tag.
        FCUploadLogDialog.newBuilder(activity, activity.getSupportFragmentManager())
                .setBindPk(productName)
                .setBindSn(deviceId)
                .showAllowingStateLoss("UploadLogDialog");
    }

    /**
     * Opens the same dialog as showUploadLogDialog, but the product name goes in as the scan name
     * instead of the bind pk. The serial still goes in as the bind sn.
     */
    public static void showUploadLogDialogCustom(FragmentActivity activity, String productName, String deviceId) {
        FCUploadLogDialog.newBuilder(activity, activity.getSupportFragmentManager())
                .setScanName(productName)
                .setBindSn(deviceId)
                .showAllowingStateLoss("UploadLogDialog");
    }


    /**
     * Open设备升级页面
     *
     * @param activity    操作页面
     * @param productName 设备产品
     * @param deviceId    设备序列号
     */
    public static void gotoDeviceUpgradePage(Activity activity, String productName, String deviceId) {
        // The product and serial go under the same key pair that openMobileNet uses, so both
        // screens share one way of receiving the device.
        Bundle bundle = new Bundle();
        bundle.putString("extra_prepare_bind_pk", productName);
        bundle.putString("extra_prepare_bind_sn", deviceId);
        IntentLauncher.startActivity(activity, FCFirmwareDownloadActivity.class, bundle);
    }

    /**
     * Open h5 页面 H5InfoFragment，{@link H5ActionInfo}
     *
     * @param activity 操作页面
     * @param url      H5页面url
     * @param info     h5操作信息携带
     */
    public static void openH5Info(Activity activity, String url, H5ActionInfo info) {
        // Passes an empty title and no extra bundle. openH5InfoWithBundle makes the same
        // H5InfoFragment.startFragment call with a bundle from the caller.
        H5InfoFragment.startFragment(activity, url, "", info, null);
    }

    /**
     * Open h5 页面 H5InfoFragment，{@link H5ActionInfo}
     *
     * @param activity 操作页面
     * @param url      H5页面url
     * @param info     h5操作信息携带
     */
    public static void openH5InfoDefault(Activity activity, String url, H5ActionInfo info) {
        // Routes through openH5InfoWithBundle with a null bundle, so the result is the same
        // H5InfoFragment start as openH5Info.
        openH5InfoWithBundle(activity, url, info, null);
    }

    /**
     * Open H5Action 执行对应操作
     *
     * @param activity 操作页面
     * @param info     h5操作信息携带 {@link H5ActionInfo}
     */
    public static void openH5Action(Activity activity, H5ActionInfo info) {
        // No URL can be resolved without action data, so the call silently does nothing.
        if (info == null || info.data == null) {
            return;
        }
        // The guide URL is derived from the action info. The info is also passed on, so the H5
        // page gets both the URL and the data it was built from.
        String url = GuideUrlResolver.INSTANCE.resolveGuideUrl(info);
        openH5InfoDefault(activity, url, info);
    }

    /**
     * Open H5Action 执行对应操作
     *
     * @param activity 操作页面
     * @param info     h5操作信息携带 {@link H5ActionInfo}
     */
    public static void openH5ActionDefault(Activity activity, H5ActionInfo info) {
        // Opens no H5 page. It starts ChannelPrepareActivity with the info and no extra bundle.
        openChannelPrepare(activity, info, null);
    }

    public static void openRouteJump(Activity activity, H5ActionInfo info, Bundle bundle) {
        // The Intent serves only as a container that merges the action info with the optional
        // bundle, and its extras are then passed to IntentLauncher. If the bundle also holds
        // "extra_h5_action_info", the bundle's value replaces the info.
        Intent intent = new Intent();
        intent.putExtra("extra_h5_action_info", info);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        IntentLauncher.startActivity(activity, FCRouteJumpActivity.class, intent.getExtras());
    }

    public static void openH5InfoWithBundle(Activity activity, String url, H5ActionInfo info, Bundle bundle) {
        H5InfoFragment.startFragment(activity, url, "", info, bundle);
    }

    /**
     * Start网络配置H5页面 {@link H5InfoFragment}
     *
     * @param activity    操作页面
     * @param pk          设备产品
     * @param sn          设备序列号
     * @param connectMode 设备连接方式
     */
    public static void startNetConfH5(Activity activity, String pk, String sn,
                                      SupportMode connectMode,
                                      String cannotFinish) {
        // Marks the action with the connect-device mode and wraps the product, serial and
        // connection mode in NetConfParams. That object travels inside the info and also drives
        // the guide URL.
        H5ActionInfo info = new H5ActionInfo();
        info.userSelConnectionMode = "action_connect_device";
        NetConfParams params = new NetConfParams(pk, sn, connectMode);
        info.data = params;

        String url = GuideUrlResolver.INSTANCE.resolveGuideUrl(params);
        Bundle bundle = new Bundle();
        // cannotFinish is a key name, not a value: true is stored under whatever key the caller
        // supplies.
        bundle.putBoolean(cannotFinish, true);
        bundle.putString("extra_h5_url", url);
        bundle.putString("extra_h5_title", "");
        bundle.putSerializable("extra_h5_action_info", info);
        // FCH5Activity receives the fragment class name, so it hosts H5InfoFragment with the URL,
        // the empty title and the action info put above.
        bundle.putString("extra_fragment_name", H5InfoFragment.class.getName());
        Intent intent = new Intent(activity, FCH5Activity.class);
        // If an FCH5Activity is already in the task, CLEAR_TOP closes every activity above it
        // before the intent is delivered. The caller is then finished so it does not stay behind
        // the H5 page.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.finish();
    }

    public static void openWifiSettings(Activity activity) {
        // Opens the system Wi-Fi settings screen. FORWARD_RESULT hands the caller's own result
        // target on to the settings activity. setFlags replaces any flags on the intent rather
        // than adding to them.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        activity.startActivity(intent);
    }

    public static void openChannelPrepare(Activity activity, H5ActionInfo info, Bundle bundle) {
        // Works the same way as openRouteJump: the optional bundle is merged over the action info,
        // but the target is ChannelPrepareActivity.
        Intent intent = new Intent();
        intent.putExtra("extra_h5_action_info", info);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        IntentLauncher.startActivity(activity, ChannelPrepareActivity.class, intent.getExtras());
    }

    public static void openBluetoothDirect(Activity activity, NetConfParams params, DeviceConfInfo2 info) {
        Bundle bundle = new Bundle();
        // The config info and NetConfParams are stored under the same two keys that
        // openSearchDevice uses, both as Parcelables here.
        bundle.putParcelable("extra_prepare_bind_config_info", info);
        bundle.putParcelable("extra_net_conf_params", params);
        IntentLauncher.startActivity(activity, BluetoothDirectActivity.class, bundle);
    }

    /**
     * Open Ap兼容检测页面 {@link FCApCompatTipsActivity}
     *
     * @param activity 操作页面
     * @param pk       设备产品
     */
    public static void openApCompatTips(Activity activity, String pk) {
        // Started with a plain startActivity, so no result comes back. The product is the only
        // extra.
        Intent intent = new Intent(activity, FCApCompatTipsActivity.class);
        intent.putExtra("extra_scan_pk", pk);
        activity.startActivity(intent);
    }

    /**
     * Start热点搜索页面 {@link FCApSearchTipsActivity}
     *
     * @param activity    操作页面
     * @param requestCode requestCode
     * @param pk          设备产品
     */
    public static void openApSearchTips(Activity activity, int requestCode, String pk) {
        Intent intent = new Intent(activity, FCApSearchTipsActivity.class);
        intent.putExtra("extra_scan_pk", pk);
        // Unlike openApCompatTips, this screen returns a result, which the caller receives in
        // onActivityResult with the given requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opening搜索配置页面   {@link FCSearchDeviceActivity}
     *
     * @param activity 操作页面
     * @param info     DeviceConfInfo2
     * @param params   NetConfParams
     */
    public static void openSearchDevice(Activity activity, DeviceConfInfo2 info, NetConfParams params) {
        // Normal-mode search. openSearchDeviceAllMode starts the same activity but puts
        // AllModeParams under a different key in place of NetConfParams.
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_prepare_bind_config_info", info);
        bundle.putSerializable("extra_net_conf_params", params);
        IntentLauncher.startActivity(activity, FCSearchDeviceActivity.class, bundle);
    }

    /**
     * Open特殊模式下的搜索配置页面 {@link FCSearchDeviceActivity}
     *
     * @param activity 操作页面
     * @param info     DeviceConfInfo2
     * @param params   NetConfParams
     */
    public static void openSearchDeviceAllMode(Activity activity, DeviceConfInfo2 info, AllModeParams params) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_prepare_bind_config_info", info);
        bundle.putParcelable("extra_net_all_mode_params", params);
        IntentLauncher.startActivity(activity, FCSearchDeviceActivity.class, bundle);
    }

    /**
     * Open扫描设备
     *
     * @param activity 操作页面
     * @param device   ScanDeviceInfo
     */
    public static void openScanDevice(Activity activity, ScanDeviceInfo device, int actionMode) {
        // The device's product scan name is the lookup key for its config. If no config is found,
        // or its modes cannot be parsed, nothing is opened.
        String pk = device.getProductScanName();
        DeviceConfInfo2 info = LannoNexUtils.findDeviceConfInfo(pk);
        if (info == null) {
            return;
        }
        SupportMode[] supportModes = ConfModeUtils.parseSupportModes(info);
        if (supportModes == null) {
            return;
        }
        // Only the first supported mode picks the screen. If the config lists BLE first,
        // ODWifiFragment opens with the scanned device and auto-scan set to true. If the first
        // mode is outside AP, BLE and BLE_AP, it opens with the config info instead. Both paths
        // use bind index 0.
        SupportMode supportMode = supportModes[0];
        switch (supportMode) {
            case AP:
            case BLE:
            case BLE_AP:
                openOdWifiFragment(activity, device, 0, actionMode, true);
                break;
            default:
                openOdWifiWithConfig(activity, info, 0, actionMode);
                break;
        }
    }

    /**
     * Open扫描设备
     *
     * @param activity  操作页面
     * @param device    ScanDeviceInfo
     * @param bindIndex 绑定索引
     * @param scene     操作场景
     */
    public static void openOdWifiFragment(Activity activity, ScanDeviceInfo device, int bindIndex, int scene, boolean isAutoScan) {
        // ODWifiFragment is hosted in FCCommonActivity and receives the scanned device, the bind
        // mode index, the action mode and the auto-scan flag.
        Bundle bundle = new Bundle();
        bundle.putString("extra_fragment_name", ODWifiFragment.class.getName());
        bundle.putParcelable("extra_scan_device_info", device);
        bundle.putInt("extra_bind_mode_index", bindIndex);
        bundle.putInt("extra_action_mode", scene);
        bundle.putBoolean("extra_from_auto_scan", isAutoScan);
        IntentLauncher.startActivity(activity, FCCommonActivity.class, bundle);
    }

    /**
     * 打开扫描设备(所有模式)
     *
     * @param activity  操作页面
     * @param device    ScanDeviceInfo
     * @param bindIndex 绑定索引
     * @param scene     操作场景
     * @param params    AllModeParams
     */
    public static void openOdWifiFragmentAllMode(Activity activity, ScanDeviceInfo device,
                                                 int bindIndex, int scene, AllModeParams params) {
        // Same arguments as openOdWifiFragment, except that auto-scan is fixed to false and
        // AllModeParams are added under the all-mode key.
        Bundle bundle = new Bundle();
        bundle.putString("extra_fragment_name", ODWifiFragment.class.getName());
        bundle.putParcelable("extra_scan_device_info", device);
        bundle.putInt("extra_bind_mode_index", bindIndex);
        bundle.putInt("extra_action_mode", scene);
        bundle.putBoolean("extra_from_auto_scan", false);
        bundle.putParcelable("extra_net_all_mode_params", params);
        IntentLauncher.startActivity(activity, FCCommonActivity.class, bundle);
    }

    /**
     * Open扫描设备
     *
     * @param activity  操作页面
     * @param info      DeviceConfInfo2
     * @param bindIndex 绑定索引
     * @param scene     操作场景
     */
    public static void openOdWifiWithConfig(Activity activity, DeviceConfInfo2 info, int bindIndex, int scene) {
        // Unlike the other two ODWifiFragment openers, this passes no scanned device and no
        // auto-scan flag. The fragment gets the device config info instead.
        Bundle bundle = new Bundle();
        bundle.putString("extra_fragment_name", ODWifiFragment.class.getName());
        bundle.putParcelable("extra_prepare_bind_config_info", info);
        bundle.putInt("extra_bind_mode_index", bindIndex);
        bundle.putInt("extra_action_mode", scene);
        IntentLauncher.startActivity(activity, FCCommonActivity.class, bundle);
    }

    /**
     * Open声波网络配置页面 {@link SoundWifiSetFragment}
     *
     * @param activity 操作页面
     * @param params   AllModeParams
     */
    public static void openSoundWifiSet(Activity activity, AllModeParams params) {
        // Hosts SoundWifiSetFragment in FCCommonActivity and passes only the all-mode params.
        Bundle bundle = new Bundle();
        bundle.putString("extra_fragment_name", SoundWifiSetFragment.class.getName());
        bundle.putParcelable("extra_net_all_mode_params", params);
        IntentLauncher.startActivity(activity, FCCommonActivity.class, bundle);
    }

    /**
     * Open4G网络配置页面 {@link MobileNetActivity}
     *
     * @param activity 操作页面
     * @param params   NetConfParams
     */
    public static void openMobileNet(Activity activity, NetConfParams params) {
        // pk and sn are read from params right away, so params must not be null.
        Intent intent = new Intent(activity, MobileNetActivity.class);
        intent.putExtra("extra_prepare_bind_pk", params.getPk());
        intent.putExtra("extra_prepare_bind_sn", params.getSn());
        activity.startActivity(intent);
    }


    public static void launchGuide(Activity activity, String deviceName, String deviceId) {
        // Forwards the name and id to the navigation service obtained from ServiceHub. This class
        // adds nothing to them.
        ServiceHub.getNavigationService().openPairingPage(activity, deviceName, deviceId);
    }

    @Deprecated
    public static void launchGuideLegacy(Activity activity, String deviceName, String deviceId) {
        // LanControlApiImpl.connect reaches this method with a serial and a software version as
        // the name and id.
        ServiceHub.getNavigationService().openResultPage(activity, deviceName, deviceId);
    }
}
