/*
 * Fragment that searches for nearby devices to bind and hands the chosen one on to Wi-Fi setup.
 * onCreate reads the arguments, and onViewCreated starts the scan flow unless a finished scan was
 * restored. The flow waits for a permission result in BLE mode, then scans by product key or, for
 * all-mode params without a config, by category. Results go to the adapter, and a scan that ends
 * with none shows an empty dialog whose buttons retry, close or open help. A positive answer on
 * request 16 carrying a ScanDeviceInfo opens the Wi-Fi fragment, and a Lottie animation plays
 * while the scan is unfinished.
 */
package com.q360.lannonex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.AllModeParams;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.dialog.DeviceScanDialog;
import com.q360.lannonex.scan.ScanAdapter;
import com.q360.lannonex.R;
import com.q360.lannonex.api.ActivityNavigator;
import com.q360.lannonex.api.LannoNexApi;
import com.q360.lannonex.api.interfaces.FcScanDeviceCallBack;
import com.q360.lannonex.api.logic.FcCodeInfoCache;
import com.q360.lannonex.api.logic.connect.ConnectHelper;
import com.q360.lannonex.api.logic.help.HelpClickListener;
import com.q360.lannonex.api.model.ConfHelpType;
import com.q360.lannonex.api.model.ConfModeUtils;
import com.q360.lannonex.api.utils.FCNetFetchConfigure;
import com.q360.lannonex.dialog.BleEmptyDeviceScanDialog;
import com.q360.lannonex.ui.FCApSearchTipsActivity;
import com.q360.middle.viper.ui.fragment.BaseViperFragment;
import com.qihoo.local.libdialog.iface.INegativeDialogListener;
import com.qihoo.local.libdialog.iface.INeutralButtonDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;

import java.util.ArrayList;
import java.util.List;

import lannonex.LannoNexLogger;

import util2.CollectionUtils2;

import v4.PermissionRequester;

import app.services.ServiceHub;

public class FCSearchDeviceFragment extends BaseViperFragment implements
        FcScanDeviceCallBack, IPositiveDialogListener, INegativeDialogListener, INeutralButtonDialogListener {
    private String productKey;
    private String deviceSn;

    private NetConfParams netParams;
    private SupportMode[] supportModes;
    private DeviceConfInfo2 deviceConf;
    private SupportMode mode;

    private ScanAdapter scanAdapter = new ScanAdapter();
    /**
     * Last result list from the scan. It is null until results arrive, is reset by restartScan,
     * and is checked by onScanFinish.
     */
    private ArrayList<ScanDeviceInfo> scanResults;

    /**
     * True once onScanFinish has run. It stops the animation on resume and, when restored, keeps
     * onViewCreated from scanning again.
     */
    private boolean scanFinished;
    private LottieAnimationView lottieView;

    /**
     * Set when the fragment is opened for all modes; when present, deviceConf is not read from the
     * arguments.
     */
    private AllModeParams allModeParams;

    /**
     * If a config is already held, it is replaced by the one carried in the scan result. When none
     * is held, or the scan carries none, the product key is taken from the second-to-last part of
     * the split scan name and looked up in the config cache. With no config found, only an error
     * is logged.
     */
    private void connectScannedDevice(ScanDeviceInfo scanDeviceInfo) {
        // Without device info, look the config up by the product key embedded in the scan name
        if (deviceConf == null || (deviceConf = scanDeviceInfo.getDeviceInfo()) == null) {
            String scanNames[] = ConnectHelper.splitScanDeviceName(scanDeviceInfo.getProductScanName());
            if (scanNames != null) {
                String pk = scanNames[scanNames.length - 2];
                deviceConf = FCNetFetchConfigure.getInstance().findDeviceConfInfo2FromCache(pk);
            }
        }
        if (deviceConf != null) {
            // The mode index is looked up for the current mode within the config; the all-mode
            // variant also passes allModeParams.
            if (allModeParams == null) {
                ActivityNavigator.openOdWifiFragment(getActivity(), scanDeviceInfo, ConfModeUtils.findModeIndex(deviceConf,
                        mode), netParams.getActionMode(), false);
            } else {
                ActivityNavigator.openOdWifiFragmentAllMode(getActivity(), scanDeviceInfo, ConfModeUtils.findModeIndex(deviceConf,
                        mode), netParams.getActionMode(), allModeParams);
            }
            getActivity().finish();
        } else {
            LannoNexLogger.error("未找到设备的详细信息，无法配网");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private DialogFragment findDialogByTag(String tag) {
        if (getFragmentManager() != null) {
            return (DialogFragment) getFragmentManager().findFragmentByTag(tag);
        }
        return null;
    }

    private void startScan() {
        // Category scanning is used only for all-mode entry without a config. Otherwise the scan
        // is by product key, serial and mode, and this fragment receives the callbacks.
        if (deviceConf == null && allModeParams != null) {
            LannoNexApi.getInstance().scanDeviceByCategory(getActivity(), allModeParams.getCategory(), true, this);
        } else {
            LannoNexApi.getInstance().scanDeviceByPk(getActivity(), productKey, deviceSn, mode, true, this);
        }
    }

    private void showEmptyView() {
        // AP mode gets the AP dialog (request code 21); any other mode, including none, gets the
        // BLE dialog (request code 20).
        if (mode == SupportMode.AP) {
            showApEmptyDialog();
        } else {
            showBleEmptyDialog();
        }
    }

    private void showApEmptyDialog() {
        // Both empty dialogs share this tag, so at most one is added, and allowing state loss lets
        // it show even after state was saved.
        DialogFragment dialog = findDialogByTag("showEmptyView");
        if (dialog == null && getFragmentManager() != null) {
            DeviceScanDialog.DeviceScanDialogBuilder builder = (DeviceScanDialog.DeviceScanDialogBuilder) DeviceScanDialog.createBuilder(getContext(), getFragmentManager()).setCancelable(false).setCancelableOnTouchOutside(false).setRequestCode(21);
            builder.showAllowingStateLoss("showEmptyView");
        }
    }

    private void showBleEmptyDialog() {
        DialogFragment dialog = findDialogByTag("showEmptyView");
        if (dialog == null && getFragmentManager() != null) {
            BleEmptyDeviceScanDialog.BleEmptyDeviceScanDialogBuilder builder = (BleEmptyDeviceScanDialog.BleEmptyDeviceScanDialogBuilder) BleEmptyDeviceScanDialog.createBuilder(getContext(), getFragmentManager()).setCancelable(false).setCancelableOnTouchOutside(false).setRequestCode(20);
            builder.showAllowingStateLoss("showEmptyView");
        }
    }

    private void restartScan() {
        // Clearing the results lets an empty rescan show the empty dialog again, and any open
        // empty dialog is dismissed before the flow restarts.
        scanResults = null;
        lottieView.playAnimation();
        DialogFragment dialog = findDialogByTag("showEmptyView");
        if (dialog != null) {
            dialog.dismiss();
        }
        startScanFlow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 returns from the AP search tips: RESULT_EXIT closes the activity and any
        // other result rescans. Request 19 restarts the flow without clearing results or
        // dismissing dialogs.
        if (requestCode == 101) {
            if (resultCode == FCApSearchTipsActivity.RESULT_EXIT) {
                getActivity().finish();
            } else {
                restartScan();
            }
        } else if (requestCode == 19 ) {
            startScanFlow();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fc_fragment_scan_device, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lottieView.cancelAnimation();
        LannoNexApi.getInstance().stopScanTask();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Object object) {
        // Request 16 closes the activity only when the dialog passes select code 1; the empty
        // dialogs (21 and 20) close it on any negative answer.
        if (requestCode == 16) {
            int selectCode = (int) object;
            if (selectCode == 1) {
                getActivity().finish();
            }
        } else if (requestCode == 21) {
            getActivity().finish();
        } else if (requestCode == 20) {
            getActivity().finish();
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
        // On the AP empty dialog this opens the search tips, whose result comes back as 101; on
        // the BLE empty dialog it shows the more-help page for the product key and mode.
        if (requestCode == 21) {
            ActivityNavigator.openApSearchTips(getActivity(), 101, productKey);
        } else if (requestCode == 20) {
            NetConfParams netConfParams = NetConfParams.getNetConfigParams(productKey, mode);
            HelpClickListener helpClickListener = new HelpClickListener(netConfParams, ConfHelpType.MORE_HELPER);
            helpClickListener.showHelpPage(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        lottieView.cancelAnimation();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Object object) {
        // A positive answer on either empty dialog retries the scan; on request 16 it connects
        // only when the dialog object is a ScanDeviceInfo.
        if (requestCode == 16) {
            if (object instanceof ScanDeviceInfo) {
                connectScannedDevice((ScanDeviceInfo) object);
            }
        } else if (requestCode == 21) {
            restartScan();
        } else if (requestCode == 20) {
            restartScan();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause cancels the animation, so it is resumed here only while the scan is unfinished.
        if (scanFinished) {
            lottieView.cancelAnimation();
        } else {
            lottieView.playAnimation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that readArguments can restore it when the empty dialog survives recreation.
        outState.putBoolean(WIFI_SCAN_FINISH_RESULT, scanFinished);
    }

    @Override
    public void onScanFinish(int errorCode, String errorMsg) {
        // errorCode and errorMsg are not examined; the empty dialog appears whenever no results
        // were stored, whatever the reason.
        scanFinished = true;
        lottieView.cancelAnimation();
        if (CollectionUtils2.isEmpty(scanResults)) {
            showEmptyView();
        }
    }

    @Override
    public void onScanResultList(List<ScanDeviceInfo> results) {
        LannoNexLogger.infoWithTag(TAG, String.format("扫描到%d个设备", results.size()));
        this.scanResults = (ArrayList<ScanDeviceInfo>) results;
        scanAdapter.setResults(scanResults);
    }

    @Override
    public void onViewCreated(View rootView, Bundle bundle) {
        super.onViewCreated(rootView, bundle);
        scanAdapter.bindView(rootView);
        lottieView = (LottieAnimationView) rootView.findViewById(R.id.lottie_view);
        lottieView.setAnimation("fc_device_search.json");
        lottieView.loop(true);
        if (!scanFinished) {
			startScanFlow();
		}
        if (ConfModeUtils.isPrimaryMode(deviceConf, SupportMode.AP)) {
        } else {
            if (ConfModeUtils.isPrimaryMode(deviceConf, SupportMode.BLE)) {
            }
        }
    }

    private void readArguments(Bundle savedInstanceState) {
        // Without arguments or a ready ServiceHub the screen closes at once, and the rest of setup
        // is skipped.
        if (getArguments() == null || !ServiceHub.isReady()) {
            getActivity().finish();
            return;
        }
        enableLogicCallbacks();
        allModeParams = getArguments().getParcelable("extra_net_all_mode_params");
        // All-mode params supply the network params and leave deviceConf null; otherwise both come
        // from their own keys.
        if (allModeParams != null) {
            netParams = allModeParams.getNetConfParams();
        } else {
            netParams = (NetConfParams) getArguments().getSerializable("extra_net_conf_params");
            deviceConf = getArguments().getParcelable("extra_prepare_bind_config_info");
        }

        // Without a config, productKey and supportModes stay null, so the mode can then come only
        // from the network params.
        if (deviceConf != null) {
            supportModes = ConfModeUtils.parseSupportModes(deviceConf);
            productKey = deviceConf != null ? deviceConf.getProduct_key() : "";
        }
        if (netParams != null) {
            deviceSn = netParams.getSn();
            mode = netParams.getMode();
        }
        // Falls back to the first supported mode: for modes [BLE, AP] with no mode in the params,
        // BLE is used.
        if (mode == null && supportModes != null) {
            mode = supportModes[0];
        }
        DialogFragment dialog = findDialogByTag("showEmptyView");
        // scanFinished is restored only when saved state exists and the empty dialog is still
        // attached, so onViewCreated skips rescanning only while that dialog is showing.
        if (!(savedInstanceState == null || dialog == null)) {
            scanFinished = savedInstanceState.getBoolean(WIFI_SCAN_FINISH_RESULT);
        }
    }

    private void enableLogicCallbacks() {
        FcCodeInfoCache.forceRefresh(true);
    }

    private static final String TAG = "FCSearchDeviceFragment";
    private static final String WIFI_SCAN_FINISH_RESULT = "scan_finish";

    private void startScanFlow() {
        // The scan is marked as running before any permission prompt. In BLE mode the scan waits
        // for the permission result, and a refusal closes the activity.
        scanFinished = false;
        if (mode == SupportMode.BLE) {
            PermissionRequester.BooleanCallback callback = new PermissionRequester.BooleanCallback() {
                @Override
                public void onResult(boolean hasPermission) {
                    if (hasPermission) {
                        startScan();
                    } else {
                        getActivity().finish();
                    }
                }
            };
            PermissionRequester.getInstance().request(getActivity(), callback);
        } else {
            startScan();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
