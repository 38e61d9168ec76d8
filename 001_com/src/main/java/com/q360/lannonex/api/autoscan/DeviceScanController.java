/*
 * Runs a provisioning device scan for the mode in NetConfParams, or for AP mode when no parameters
 * are given, and reports the devices that pass a filter. scanWithPermission resets the timer and
 * finish count, sets the shared static scanning flag, and then either starts the scan at once or
 * shows a permission dialog. After permissions are handled, requestBlePermission either enables
 * WiFi or asks for more permissions, and then calls startScanForMode. The base scanner calls back
 * into onScanResultList and onScanFinish. Filtered devices may be shown in a result dialog and are
 * passed to the caller's callback until stopScan clears it.
 */
package com.q360.lannonex.api.autoscan;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.wifi.WifiController;
import com.q360.lannonex.R;
import com.q360.lannonex.api.LannoNexApi;
import com.q360.lannonex.api.filter.ScanFilter;
import com.q360.lannonex.api.interfaces.FcScanDeviceCallBack;
import com.q360.lannonex.api.logic.connect.ConnectHelper;
import com.q360.lannonex.api.permission.PermissionHelper;
import com.q360.lannonex.dialog.FcDeviceScanDialog;

import java.util.ArrayList;
import java.util.List;

import analytics.ScanTimer;

import lannonex.LannoNexLogger;

import app.services.ServiceHub;

import util2.CollectionUtils2;
import util2.FileUtils2;

import v4.ConfigManager;
import v4.PermissionManager;

/**
 * 配网扫描实现类
 * <p>
 * 该类负责管理指定设备的配网扫描功能
 */
public class DeviceScanController extends BaseScanner {
    // 扫描状态标志，使用volatile保证多线程可见性
    public static volatile boolean scanning;

    // 记录扫描完成的数量
    private int finishedScanCount;
    // 需要完成的扫描总数
    private final int requiredScanCount;
    // 配网参数
    private final NetConfParams netConfParams;
    // 设备过滤规则
    private final ScanFilter deviceFilter;

    // 扫描结果回调
    private FcScanDeviceCallBack scanCallback;

    // 扫描耗时统计器
    private final ScanTimer scanTracker = new ScanTimer();

    /**
     * 构造函数
     *
     * @param fragment   当前页面
     * @param connectArgs 配网参数
     * @param filter     设备过滤规则
     * @param callback   扫描结果回调
     */
    public DeviceScanController(FragmentActivity fragment, NetConfParams connectArgs, ScanFilter filter, FcScanDeviceCallBack callback) {
        super(fragment);
        this.netConfParams = connectArgs;
        this.deviceFilter = filter;
        // The callback is the only one of these three fields that is not final, because stopScan
        // sets it to null.
        this.scanCallback = callback;

        // 根据扫描模式确定需要完成的扫描总数
        if (connectArgs != null && connectArgs.getMode() == SupportMode.BLE_AP) {
            // 蓝牙配网+AP配网需要完成两次扫描
            requiredScanCount = 2;
        } else if (connectArgs == null) {
            // 不限定配网模式的扫描
            requiredScanCount = 1;
        } else {
            // 其他配网模式需要完成一次扫描
            requiredScanCount = 1;
        }
    }

    /**
     * 处理扫描结果
     *
     * @param resultDeviceList 扫描到的设备列表
     */
    private void handleScanResult(List<ScanDeviceInfo> resultDeviceList) {
        // resultDeviceList must not be null, since size() and the loop below dereference it.
        ArrayList<ScanDeviceInfo> filteredDevices = new ArrayList<>();
        LannoNexLogger.infoWithTag("ScanDeviceTag", "handlerScanResult resultDeviceList " + resultDeviceList.size());

        // 遍历所有扫描到的设备，应用过滤规则
        for (ScanDeviceInfo deviceInfo : resultDeviceList) {
            // 记录原始扫描结果
            LannoNexLogger.infoWithTag("ScanDeviceTag", "[未过滤]扫描到的结果 ProductScanName " + deviceInfo.getProductScanName());
            // 应用过滤规则
            if (deviceFilter != null && deviceFilter.accept(deviceInfo)) {
                // If no filter is set, nothing is added here, so neither the dialog nor the
                // callback is reached for this batch.
                filteredDevices.add(deviceInfo);
            }
        }

        // 如果设置了过滤规则且启用了，显示过滤后的结果
        if (deviceFilter != null && deviceFilter.isEnabled()) {
            // The dialog is shown only for an enabled filter. An empty filtered list still reaches
            // showResultDialog, which returns without showing anything.
            showResultDialog(filteredDevices);
        }

        // 记录过滤后的结果
        if (!CollectionUtils2.isEmpty(filteredDevices)) {
            // Each accepted device is logged after the full pass, so the log shows the filtered
            // set separately from the raw entries logged above.
            for (int i = 0; i < filteredDevices.size(); i++) {
                LannoNexLogger.infoWithTag("ScanDeviceTag", "[已过滤]扫描到的结果 ProductScanName " + filteredDevices.get(i).getProductScanName());
            }
        }

        // 如果有设备符合条件，上报扫描结果并回调
        if (!CollectionUtils2.isEmpty(filteredDevices)) {
            if (netConfParams != null) {
                // Scan time is reported only when the list is non-empty and a mode is known. With
                // null params there is no mode to pass, so nothing is reported.
                scanTracker.reportScanTime(ServiceHub.getAppContext(), netConfParams.getMode());
            }
            
            if (scanCallback != null) {
                // The callback is checked for null on every batch because stopScan may have
                // cleared it while the base scanner is still delivering results.
                scanCallback.onScanResultList(filteredDevices);
            }
        }
    }

    /**
     * 根据配网模式启动扫描
     */
    private void startScanForMode() {
        // 未指定配网模式或AP模式时，先做AP扫描准备
        if (netConfParams == null || netConfParams.getMode() == SupportMode.AP) {
            // This also runs for null params, because startScan below falls back to AP mode when
            // no params are given.
            com.q360.lannonex.scan.ScanController.resetLastScanTime();
        }
        
        // 启动特定模式的扫描
        startScan(netConfParams == null ? SupportMode.AP : netConfParams.getMode());
    }

    /**
     * 扫描完成回调（重写父类方法）
     *
     * @param errorCode 状态码
     * @param msg       提示信息
     */
    @Override
    protected void onScanFinish(int errorCode, String msg) {
        // 增加完成计数
        this.finishedScanCount++;
        
        // 当完成的扫描数达到总数时，回调完成结果
        if (this.finishedScanCount == this.requiredScanCount && scanCallback != null) {
            // The check is ==, not >=, so the caller is notified once per scan. For BLE_AP
            // (required 2), the first finish leaves the count at 1 and is swallowed, and the
            // second reaches 2 and passes its own errorCode and msg. Any later finish is ignored
            // until scanWithPermission resets the count.
            scanCallback.onScanFinish(errorCode, msg);
        }
    }

    /**
     * 停止扫描
     */
    @Override
    public void stopScan() {
        // scanning is static, so clearing it here affects every instance. Clearing the callback
        // first means no result or finish delivered during or after stopScanTask reaches the
        // caller.
        scanning = false;
        scanCallback = null;
        stopScanTask();
    }

    /**
     * 检查是否可以开始扫描
     *
     * @return true表示可以扫描，false表示不能扫描
     */
    public boolean canStartScan() {
        // Without an activity the prerequisites cannot be checked, so this reports false.
        FragmentActivity fragment = getFragment();
        if (fragment == null) {
            return false;
        }

        // 根据扫描类型检查不同的条件
        return checkScanPrerequisites(fragment);
    }

    /**
     * 开始扫描
     * 首先检查条件，满足则直接扫描，否则显示权限申请对话框
     */
    @Override
    public void scanWithPermission() {
        // 重置扫描耗时统计器
        scanTracker.reset();
        // 重置扫描完成计数
        this.finishedScanCount = 0;
        // The finish count is reset before the scan starts so that onScanFinish compares against a
        // fresh count for this run.
        scanning = true;
        
        LannoNexLogger.infoWithTag("ScanDeviceTag", "指定设备开始扫描  startScan------");
        // The value 17 is passed through to showPermissionDialog unchanged.
        if (canStartScan()) {
            // 条件满足则直接开始扫描
            startScanForMode();
        } else {
            // 条件不满足则显示权限申请对话框
            showPermissionDialog(getFragment(), 17);
        }
    }

    /**
     * 请求扫描所需权限
     * 根据不同的配网模式进行后续操作
     */
    @Override
    public void requestBlePermission() {
        try {
            // Any exception thrown while requesting is logged and swallowed, so in that case no
            // scan is started from this method.
            LannoNexApi.getInstance().requestPermissions(getFragment(),
                    new PermissionHelper.PermissionResultListener() {
                        @Override
                        public void onGranted() {
                            // The granted and denied branches choose the next step the same way. A
                            // mode other than null, BLE, BLE_AP or AP matches no branch, so no
                            // scan starts from here.
                            if (getFragment() != null) {
                                // 在权限授予后，检查并请求其他可能需要的权限
                                checkPermission(getFragment(), new PermissionManager.Callback() {
                                    @Override
                                    public void onResult(boolean allPermissionOk) {
                                        // 根据不同的配网模式进行后续操作
                                        if (netConfParams == null) {
                                            // 不限定配网模式，启用WiFi后扫描
                                            enableWifiThenScan();
                                        } else if (netConfParams.getMode() == SupportMode.BLE ||
                                                netConfParams.getMode() == SupportMode.BLE_AP) {
                                            // 蓝牙配网相关模式，请求额外权限
                                            requestPermissions(getFragment(), new PermissionManager.Callback() {
                                                @Override
                                                public void onResult(boolean allPermissionOk) {
                                                    // The scan starts whether or not allPermissionOk is
                                                    // true. Missing permissions are left to the scan
                                                    // itself.
                                                    startScanForMode();
                                                }
                                            });
                                        } else if (netConfParams.getMode() == SupportMode.AP) {
                                            // AP配网模式，启用WiFi后扫描
                                            enableWifiThenScan();
                                        }
                                    }
                                });
                                // 显示权限说明对话框
                                showPermissionRefuseDialog(getFragment(),
                                        getFragment().getString(R.string.fc_location_permission_text), 0);
                            }
                        }

                        @Override
                        public void onDenied(boolean neverAsk) {
                            // Even after a denial, the flow continues with the permission check
                            // and the mode-based scan start.
                            if (getFragment() != null) {
                                // 在权限被拒绝后，检查并请求其他可能需要的权限
                                checkPermission(getFragment(), new PermissionManager.Callback() {
                                    @Override
                                    public void onResult(boolean allPermissionOk) {
                                        // 根据不同的配网模式进行后续操作
                                        if (netConfParams == null) {
                                            // 不限定配网模式，启用WiFi后扫描
                                            enableWifiThenScan();
                                        } else if (netConfParams.getMode() == SupportMode.BLE ||
                                                netConfParams.getMode() == SupportMode.BLE_AP) {
                                            // 蓝牙配网相关模式，请求额外权限
                                            requestPermissions(getFragment(), new PermissionManager.Callback() {
                                                @Override
                                                public void onResult(boolean allPermissionOk) {
                                                    // As in the granted path, the scan starts regardless
                                                    // of the permission result.
                                                    startScanForMode();
                                                }
                                            });
                                        } else if (netConfParams.getMode() == SupportMode.AP) {
                                            // AP配网模式，启用WiFi后扫描
                                            enableWifiThenScan();
                                        }
                                    }
                                });
                            }
                        }
                    });
        } catch (Exception e) {
            LannoNexLogger.errorWithTag("ScanDeviceTag", "指定设备扫描异常 e:" + e.getMessage());
        }
    }

    /**
     * 判断设备是否匹配
     *
     * @param deviceName 设备名称
     * @return true表示匹配，false表示不匹配
     */
    @Override
    public boolean isMatcher(String deviceName) {
        // 如果配网参数中指定了设备ID，优先使用设备ID进行匹配
        if (netConfParams != null && !TextUtils.isEmpty(netConfParams.getDeviceId())
                && !TextUtils.isEmpty(deviceName) && (deviceName.startsWith(netConfParams.getDeviceId())
                || deviceName.contains(netConfParams.getDeviceId()))) {
            // Matching by device ID needs both strings to be non-empty. For example, a device ID
            // "abc" matches the name "x_abc" through contains. A name that fails this check still
            // gets a chance through ConnectHelper.
            return true;
        }

        // 回退到默认的判断方法
        return ConnectHelper.isMatcher(deviceName);
    }

    /**
     * 显示扫描结果对话框
     *
     * @param scanList 扫描结果列表
     */
    private void showResultDialog(ArrayList<ScanDeviceInfo> scanList) {
        // 如果列表为空，不显示对话框
        if (CollectionUtils2.isEmpty(scanList)) {
            // An empty or null list shows nothing, and an already open dialog keeps its previous
            // devices.
            return;
        }
        
        FragmentActivity fragment = getFragment();
        if (null != fragment) {
            // 查找已有的设备扫描结果对话框
            FcDeviceScanDialog fcDeviceScanDialog = (FcDeviceScanDialog) findFragment(fragment, "showResultView");
            
            // The dialog is looked up by the tag "showResultView", so repeated result batches
            // update one dialog instead of stacking new ones. The builder shows it with the same
            // tag, which lets later lookups find it.
            if (null == fcDeviceScanDialog) {
                // 创建新的对话框
                ((FcDeviceScanDialog.ScanDialogBuilder) FcDeviceScanDialog
                        .createBuilder(fragment, fragment.getSupportFragmentManager())
                        .setAutoScan(false)
                        .setRequestCode(16))
                        .setDevices(scanList)
                        .showNowAllowingStateLoss("showResultView");
            } else {
                // 更新现有对话框
                fcDeviceScanDialog.setDevices(scanList);
            }
        }
    }

    /**
     * 检查扫描前置条件
     *
     * @param fragment 当前页面
     * @return true表示满足条件，false表示不满足条件
     */
    public boolean checkScanPrerequisites(FragmentActivity fragment) {
        // 检查扫描权限和存储权限
        boolean hasPermission = LannoNexApi.hasScanPermissions(fragment);
        // Scan permission and storage permission are required in every mode. The branches below
        // only add the radio check, WiFi for null or AP and Bluetooth for BLE or BLE_AP, and any
        // other mode needs no radio check.
        boolean hasStoragePermission = FileUtils2.hasStoragePermission(fragment);
        
        // 根据不同的配网模式检查不同的条件
        if (netConfParams == null) {
            // 不限定配网模式，需要WiFi开启状态和存储权限
            boolean isWifiEnabled = WifiController.getInstance().isWifiEnabled();
            
            // 如果有任何一个条件不满足，返回false
            if (!hasPermission || !isWifiEnabled || !hasStoragePermission) {
                return false;
            }
        } else if (netConfParams.getMode() == SupportMode.BLE ||
                netConfParams.getMode() == SupportMode.BLE_AP) {
            // 蓝牙配网模式，需要蓝牙开启状态和存储权限
            boolean isBleEnabled = ConfigManager.getInstance().isBleEnabled();
            
            // 如果有任何一个条件不满足，返回false
            if (!hasPermission || !isBleEnabled || !hasStoragePermission) {
                return false;
            }
        } else if (netConfParams.getMode() == SupportMode.AP) {
            // AP配网模式，需要WiFi开启状态和存储权限
            boolean isWifiEnabled = WifiController.getInstance().isWifiEnabled();
            
            // 如果有任何一个条件不满足，返回false
            if (!hasPermission || !isWifiEnabled || !hasStoragePermission) {
                return false;
            }
        } else {
            // 其他模式只需要检查扫描权限和存储权限
            if (!hasPermission || !hasStoragePermission) {
                return false;
            }
        }
        
        // 所有条件都满足，返回true
        return true;
    }

    /**
     * 启用WiFi后开始扫描
     */
    private void enableWifiThenScan() {
        // The scan starts whether or not WiFi was turned on, so a failed enable is left for the
        // scan to run into.
        WifiController.getInstance().enableWifiWithCallback(getFragment(), new WifiController.WifiStateCallback() {
            @Override
            public void onResult(boolean success) {
                // 无论WiFi是否成功启用，都尝试开始扫描
                startScanForMode();
            }
        });
    }

    /**
     * 处理扫描结果列表
     * 重写基类方法，提供自定义的结果处理逻辑
     *
     * @param resultDeviceList 扫描到的设备列表
     */
    @Override
    protected void onScanResultList(List<ScanDeviceInfo> resultDeviceList) {
        // All result batches from the base scanner go through the filter in handleScanResult
        // before anything reaches the caller.
        handleScanResult(resultDeviceList);
    }

    /**
     * 初始化方法
     */
    @Override
    public void init() {
        // Initialization here consists only of fetchSdkConfig, which is inherited and not defined
        // in this class.
        fetchSdkConfig();
    }
}
