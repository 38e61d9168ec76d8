/*
 * Drives a Wi-Fi pairing screen and the device binding that follows it. A list of networks is
 * built by merging a Wi-Fi scan with a history that is kept encrypted in preferences, and the
 * chosen network is saved back to that history. The flow runs in order: fetch a device code, poll
 * the device status until the device reports online, then hand a TokenInfo to userService to bind.
 * A timeout is posted when binding starts and is cancelled by the bind success or bind failure
 * callback. connectState is the shared page state; every read and write of it happens under
 * stateLock. Separately, the SDK log folder can be zipped and uploaded in the background.
 */
package com.q360.lannonex.mvp.connect;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.FCConst;
import com.q360.common.module.FCSdkConfig;
import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.common.module.api.bean.TokenInfo;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.services.IBindPage;
import com.q360.common.module.services.IConnectListener;
import com.q360.common.module.services.IConnectStateListener;
import com.q360.common.module.services.IUserService;
import com.q360.common.module.widget.H5ServiceTextView;
import com.q360.common.module.wifi.WifiController;
import com.q360.lannonex.R;
import com.q360.lannonex.api.LannoNexApi;
import com.q360.lannonex.api.SdkInitializer;
import com.q360.lannonex.api.bean.FCDeviceInfo;
import com.q360.lannonex.api.bean.FCParameter;
import com.q360.lannonex.api.bean.FCResDeviceCodeInfo;
import com.q360.lannonex.api.bean.WifiBean;
import com.q360.lannonex.api.interfaces.IParameterProvider;
import com.q360.lannonex.api.logic.FcCodeInfoCache;
import com.q360.lannonex.api.logic.UserServiceImpl;
import com.q360.lannonex.api.logic.connect.ConnectHelper;
import com.q360.lannonex.api.logic.help.HelpClickListener;
import com.q360.lannonex.api.model.ConfHelpType;
import com.q360.lannonex.api.model.SdkFetchModelWrapper;
import com.q360.lannonex.mvp.view.WifiConnectView;
import com.q360.lannonex.ui.bind.BindErrorView;
import com.q360.lannonex.ui.bind.BindErrorViewFactory;
import com.q360.lannonex.span.ZipUtils;
import com.q360.voice.base.mvp.model.MvpModel;
import com.qihoo.cloud.logger.Config2;
import com.qihoo.cloud.logger.IUploadListener;
import com.qihoo.cloud.logger.IUploadService;
import com.qihoo.cloud.logger.QCloudLogger;
import com.qihoo.cloud.logger.bean.CLogResponse;
import com.qihoo.cloud.logger.bean.FileRequest;
import com.qihoo.cloud.logger.net.ErrorBundle;
import com.qihoo.cloud.logger.region.CLRegionInfo;
import com.qihoo.cloud.logger.utils.AndroidUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lannonex.LannoNexLogger;

import app.services.ServiceHub;

import bootstrap.AppContextHolder;

import util.BoundedQueue;
import util.PrefsUtil;
import util.StringUtil;

import util2.AesCipher;
import util.DisplayUtils;
import util2.CollectionUtils2;
import util2.FileUtils2;
import util2.FileUtils3;
import util2.NetworkUtils;

import presenter.BasePresenter;

import bindpage.BindPageCallback;

public class WifiConnectPresenter extends BasePresenter<WifiConnectView> implements IBindPage,
        IConnectListener, IConnectStateListener {

    /**
     * Guards connectState. Reads from timeoutTask and from the network callbacks all take this
     * lock, and setConnectState also notifies userService while holding it.
     */
    private final Object stateLock = new Object();
    /**
     * This flag is static, so it holds the most recent attach or detach of any instance. Detaching
     * one presenter clears it even if another presenter is still attached.
     */
    private static boolean attached = false;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the presenter, and timeoutTask runs on that thread.
     */
    private final Handler handler = new Handler();
    private final IUserService userService = new UserServiceImpl();
    /**
     * Holds one FCConst.PageState value and is only read or written under stateLock.
     */
    private int connectState;
    private SdkFetchModelWrapper connectModel;
    private BindErrorView view;

    public WifiConnectPresenter() {
        this.connectModel = SdkFetchModelWrapper.newInstance();
    }

    public static boolean isViewAttached() {
        return attached;
    }

    @Override
    public void attachView(WifiConnectView v) {
        super.attachView(v);
        LannoNexLogger.debug("WiFiPresenter Call attach()");
        attached = true;
    }

    @Override
    public void detachView() {
        super.detachView();
        LannoNexLogger.debug("WiFiPresenter Call detach()");
        attached = false;
    }

    /**
     * Called from startDeviceConnection. removeCallbacks in cancelTimeout drops every pending
     * posting of timeoutTask, so one cancel clears repeated schedules too.
     */
    private void scheduleTimeout() {
        this.handler.postDelayed(this.timeoutTask, FCSdkConfig.BUSINESS_BIND_DEVICE_TIMEOUT);
    }


    private void cancelTimeout() {
        this.handler.removeCallbacks(this.timeoutTask);
    }

    /**
     * Until this is called, getErrorView returns null.
     */
    public void setViewType(int type) {
        this.view = BindErrorViewFactory.Companion.createView(type);
    }

    public BindErrorView getErrorView() {
        return this.view;
    }

    /**
     * The key is made device-specific by StringUtil.appendDeviceSuffix, and the stored value
     * defaults to empty. Decryption uses the same key and transformation as encryptWifiList, and
     * saveWifiBean writes under the same preference key.
     */
    private String readWifiListJson(Context ctx) {
        String key = StringUtil.appendDeviceSuffix("sp_bind_wifi_list");
        String encrypted = (String) PrefsUtil.getPref(ctx,
                key, "");
        return AesCipher.decryptBase64("YOUR_WIFI_LIST_KEY", encrypted, "AES/CBC/PKCS5Padding");
    }

    /**
     * Both empty input and JSON that parses to null give an empty list. The result is wrapped in a
     * BoundedQueue with 3 as its bound, and that bound limits how much history is kept.
     */
    private static BoundedQueue<WifiBean> parseWifiList(String jsonList) {
        List<WifiBean> wifiList = null;
        if (!TextUtils.isEmpty(jsonList)) {
            Type type = new TypeToken<List<WifiBean>>() {
            }.getType();
            wifiList = GsonHelper.getInstance().fromJson(jsonList, type);
        }
        if (wifiList == null) wifiList = new ArrayList<>();
        return new BoundedQueue<>(wifiList, 3);
    }

    private void zipAndUploadLogs() {
        LannoNexLogger.infoWithTag("FetchDLog", "开始准备上传本地SDK日志");
        try {
            File targetDir = new File(LannoNexLogger.getLogPath());
            if (!targetDir.exists()) return;
            LannoNexLogger.infoWithTag("FetchDLog", "开始准备压缩临时文件夹");
            String cacheDir = FileUtils2.getCacheDir(ServiceHub.getAppContext());
            // The millisecond timestamp in the name keeps successive archives apart in the cache
            // directory.
            File targetFile = new File(cacheDir, "temp_" + System.currentTimeMillis() + ".zip");
            try {
                ZipUtils.zip(targetDir.getAbsolutePath(), targetFile.getAbsolutePath());
                // The log folder is deleted only if zipping did not throw. If it did throw, the
                // logs stay in place for a later attempt.
                FileUtils3.deleteFile(targetDir.getAbsolutePath());
            } catch (Exception e) {
                LannoNexLogger.errorWithTag("FetchDLog", "压缩文件失败e:" + e.getMessage());
            }
            // This is reached even when zipping failed, because uploadLogFile returns early if the
            // archive does not exist.
            uploadLogFile(targetFile);
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing for a null or missing file. Otherwise the file goes to the QCloudLogger upload
     * service through uploadLogZip.
     */
    public void uploadLogFile(File targetFile) {
        if (targetFile == null || !targetFile.exists()) {
            return;
        }
        LannoNexLogger.infoWithTag("FetchDLog", "压缩成功，准备开始上传");
        IUploadService uploadService = QCloudLogger.getInstance().getUploadService();
        LannoNexLogger.infoWithTag("FetchDLog", "自动上传SDK日志文件");
        uploadLogZip(targetFile, uploadService);
    }

    private String encryptWifiList(String json) throws Exception {
        return AesCipher.encryptBase64WithKey("YOUR_WIFI_LIST_KEY", json, "AES/CBC/PKCS5Padding");
    }

    /**
     * Records the serial together with the current time through LannoNexApi.addIgnoreDevice.
     * handleOnlineStatus calls this once the device reports online.
     */
    private void saveDeviceSn(String sn) {
        LannoNexApi.getInstance().addIgnoreDevice(System.currentTimeMillis(), sn);
    }

    /**
     * History entries keyed by name supply the saved fields, and scan results supply the live
     * radio data. Networks for which WifiController.getSecurity returns 2 go after all others, and
     * each group is sorted by WifiBean's natural order. Any failure while reading history is
     * swallowed, leaving a list built from the scan alone.
     */
    public List<WifiBean> fetchWifiList(Context ctx, String currentSsid) {
        Map<String, WifiBean> localMap = new HashMap<>();
        try {
            String json = this.readWifiListJson(ctx);
            LannoNexLogger.debugWithTag("WIFI_LIST", "fetch - read wifi-list json:" + json);
            if (!TextUtils.isEmpty(json)) {
                BoundedQueue<WifiBean> queue = parseWifiList(json);
                if (!CollectionUtils2.isEmpty(queue.getItems())) {
                    for (WifiBean item : queue.getItems()) {
                        // Skipping currentSsid here and again in the scan loop keeps that network
                        // out of the result. updateSsidInput passes an empty string, so in that
                        // case only unnamed entries are skipped.
                        if (!TextUtils.equals(currentSsid, item.getWifiName())) {
                            localMap.put(item.getWifiName(), item);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

        List<WifiBean> insecureList = new ArrayList<>();
        List<WifiBean> result = new ArrayList<>();

        WifiController.getInstance().startScan();
        List<ScanResult> scanResultList = WifiController.getInstance().getScanResults();
        List<WifiBean> normalList = new ArrayList<>();
        // Used as a set of names already taken. An SSID heard from several access points appears
        // once and keeps the data of its first scan result.
        Map<String, String> ssidSet = new HashMap<>();

        if (!CollectionUtils2.isEmpty(scanResultList)) {
            for (int i = 0; i < scanResultList.size(); i++) {
                ScanResult sr = scanResultList.get(i);
                String rawSsid = sr.SSID;
                if (TextUtils.isEmpty(rawSsid)) continue;
                // Names are trimmed before the duplicate and exclusion checks, so "Home " and
                // "Home" become a single entry.
                String ssid = rawSsid.trim();
                if (ssidSet.containsKey(ssid)) continue;
                if (TextUtils.equals(currentSsid, ssid)) continue;
                // Names that ConnectHelper.isMatcher accepts are dropped from the list.
                // updateSsidInput uses the same test to leave its field untouched.
                if (ConnectHelper.isMatcher(ssid)) continue;
                ssidSet.put(ssid, ssid);

                // A history match reuses the stored bean with its saved fields. Its state and
                // radio fields are then overwritten with this scan's values.
                WifiBean wb = localMap.get(ssid);
                if (wb == null) {
                    wb = new WifiBean();
                    wb.setWifiName(ssid);
                }
                wb.setState("未连接");
                wb.setCapabilities(sr.capabilities);
                wb.setLevel(sr.level);
                wb.setFrequency(sr.frequency);
                wb.setSecurity(WifiController.getSecurity(sr));

                // Example: scanned networks A (security 0), B (2) and C (1) produce the sorted
                // group of A and C, followed by B.
                if (WifiController.getSecurity(sr) == 2) {
                    insecureList.add(wb);
                } else {
                    normalList.add(wb);
                }
            }
            Collections.sort(normalList);
            Collections.sort(insecureList);
            result.addAll(normalList);
            result.addAll(insecureList);
        }
        // Returns an empty list when the scan finds nothing, even if history exists.
        return result;
    }

    /**
     * The progress dialog is shown only when fetchCodeInfo returns true, and both callbacks hide
     * it. connectType is echoed back to the view unchanged.
     */
    public void requestDeviceCode(final int connectType) {
        boolean started = FcCodeInfoCache.fetchCodeInfo(new MvpModel.ResultCallback() {
            @Override
            public void success(Object data) {
                FCResDeviceCodeInfo codeInfo = (FCResDeviceCodeInfo) data;
                if (!WifiConnectPresenter.this.isViewGone()) {
                    WifiConnectPresenter.this.getView().hideProgressDialog();
                    WifiConnectPresenter.this.getView().onFetchDeviceCodeSuccess(connectType, codeInfo);
                }
            }

            @Override
            public void failure(com.q360.voice.base.retrofit.api.Error error) {
                if (!WifiConnectPresenter.this.isViewGone()) {
                    WifiConnectPresenter.this.getView().hideProgressDialog();
                    WifiConnectPresenter.this.getView().onFetchDeviceCodeFailure(connectType, error);
                }
            }
        });
        if (started && !WifiConnectPresenter.this.isViewGone()) {
            WifiConnectPresenter.this.getView().showProgressDialog();
        }
    }

    /**
     * userService is notified inside the lock, so it sees state changes in the order they are set.
     * onConnectStateChange, onShowBindingView and both bind result handlers all go through this
     * method.
     */
    public void setConnectState(int state) {
        synchronized (stateLock) {
            this.connectState = state;
            // device state callback
            this.userService.onConnectStateChange(state);
        }
    }

    /**
     * Polls the online status of the device for the given code.
     *
     * @param code
     */
    public void pollDeviceStatus(String code) {
        // A null code is ignored and no polling starts.
        if (code == null) {
            return;
        }
        LannoNexLogger.infoWithTag("APConnectTag", "开始轮训接口 code：" + code);
        // Each successful result passes the device's online block, which may be null, to
        // handleOnlineStatus. That method decides whether binding starts.
        this.connectModel.sdkGetFSCheckDeviceStatusInterval(code,
                new MvpModel.ResultCallback() {
                    @Override
                    public void success(Object data) {
                        FCDeviceConResInfo info = (FCDeviceConResInfo) data;
                        if (!WifiConnectPresenter.this.isViewGone()) {
                            FCDeviceConResInfo.OnlineBean conn = info.getOnline();
                            WifiConnectPresenter.this.handleOnlineStatus(conn);
                        }
                    }

                    @Override
                    public void failure(com.q360.voice.base.retrofit.api.Error error) {
                        if (!WifiConnectPresenter.this.isViewGone()) {
                            WifiConnectPresenter.this.getView().onCheckDeviceStatusFailure(error);
                        }
                    }
                });
    }

    public int getConnectState() {
        synchronized (stateLock) {
            return this.connectState;
        }
    }

    /**
     * Bind success and bind failure are the outcomes. Any other state after 2 minutes is
     * reported as error 101001.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            int state = WifiConnectPresenter.this.getConnectState();
            // detachView leaves timeoutTask posted, so this view check is what stops a late run
            // from reaching a detached view.
            if (state != FCConst.PageState.VIEW_STATE_BIND_FAIL && state != FCConst.PageState.VIEW_STATE_BIND_SUCCESS
                    && !WifiConnectPresenter.this.isViewGone()) {
                WifiConnectPresenter.this.getView().
                        showFailureByCode(101001);
            }
        }
    };

    /**
     * These IBindPage and IConnectListener callbacks pass straight to userService. The ones
     * further down also update connectState.
     */
    @Override
    public void bindPageFinished(int resultCode) {
        this.userService.bindPageFinished(resultCode);
    }

    @Override
    public void deviceConnectDone(TokenInfo info, IBindPage bindPage) {
        this.userService.deviceConnectDone(info, bindPage);
    }

    @Override
    public void deviceConnectError(int code, String errorMsg) {
        this.userService.deviceConnectError(code, errorMsg);
    }

    @Override
    public void deviceConnectStart() {
        this.userService.deviceConnectStart();
    }

    @Override
    public void onClickedBindSuccessBtn() {
        this.userService.onClickedBindSuccessBtn();
    }

    /**
     * Marks connecting, the state that isConnecting and isInProgress test.
     */
    public void onConnectStarted() {
        this.setConnectState(FCConst.PageState.VIEW_STATE_CONNECT_ING);
        // Needs an attached view, because getView is used here without an isViewGone check.
        this.getView().showConnectingView();
    }

    /**
     * Zipping and upload run on AsyncTask's background executor, and nothing is reported back to
     * the view.
     */
    public void startLogUpload() {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                WifiConnectPresenter.this.zipAndUploadLogs();
                return null;
            }
        }.execute();
    }

    /**
     * The none state returns the flow to its initial screen.
     */
    public void onConnectCancelled() {
        this.setConnectState(FCConst.PageState.VIEW_STATE_NONE);
        this.getView().showInputView();
    }

    /**
     * Covers the states connect success (device online), binding and bind success.
     * handleOnlineStatus uses it so that repeated online poll results start the connection only
     * once.
     */
    public boolean isBindingInProgress() {
        synchronized (stateLock) {
            return connectState == FCConst.PageState.VIEW_STATE_CONNECT_SUCCESS
                    || connectState == FCConst.PageState.VIEW_STATE_BIND_ING
                    || connectState == FCConst.PageState.VIEW_STATE_BIND_SUCCESS;
        }
    }

    public boolean isConnecting() {
        synchronized (stateLock) {
            return connectState == FCConst.PageState.VIEW_STATE_CONNECT_ING;
        }
    }

    public boolean isBindSuccess() {
        synchronized (stateLock) {
            return connectState == FCConst.PageState.VIEW_STATE_BIND_SUCCESS;
        }
    }

    /**
     * Unlike isBindingInProgress, this includes connecting and leaves out bind success.
     */
    public boolean isInProgress() {
        synchronized (stateLock) {
            return connectState == FCConst.PageState.VIEW_STATE_BIND_ING
                    || connectState == FCConst.PageState.VIEW_STATE_CONNECT_ING
                    || connectState == FCConst.PageState.VIEW_STATE_CONNECT_SUCCESS;
        }
    }

    @Override
    public void onConnectStateChange(int state) {
        this.setConnectState(state);
    }

    @Override
    public void onConnectedSuccess(TokenInfo info, IBindPage bindPage) {
        this.userService.onConnectedSuccess(info, bindPage);
    }

    @Override
    public void onShowBindingView() {
        // Only records the binding state. The timeout posted by startDeviceConnection stays
        // pending.
        this.setConnectState(FCConst.PageState.VIEW_STATE_BIND_ING);
    }

    @Override
    public void onShowBindSuccessView() {
        // The timeout is cancelled first and bind success is recorded after it. Even if
        // timeoutTask still runs, it then reads a final state and shows nothing.
        cancelTimeout();
        this.setConnectState(FCConst.PageState.VIEW_STATE_BIND_SUCCESS);
        this.getView().showSuccessView();
    }

    @Override
    public void onShowBindFailureView(int errorCode, String errorMsg) {
        // Uses the same order as success: the pending timeout is dropped, then the caller's code
        // and message reach the view.
        cancelTimeout();
        this.setConnectState(FCConst.PageState.VIEW_STATE_BIND_FAIL);
        this.getView().onBindFailure(errorCode, errorMsg);
    }

    /**
     * Writes only the queue's items as a JSON array, which is the form parseWifiList reads back.
     */
    public static String serializeWifiList(BoundedQueue<WifiBean> queue) {
        return GsonHelper.getInstance().toJson(queue.getItems());
    }

    /**
     * A status of 1 means the device is online. The state check and the switch to connect success
     * are not done under one lock acquisition, so two callbacks racing could both pass the check.
     */
    public void handleOnlineStatus(FCDeviceConResInfo.OnlineBean onlineBean) {
        // Example: while the state is connecting, a status-1 result moves the state to connect
        // success and starts binding. A later status-1 result then sees connect success and does
        // nothing.
        if (onlineBean != null && onlineBean.getStatus() == 1
                && !isBindingInProgress()) {
            // setConnectState takes stateLock again inside this block. Java monitors are
            // reentrant, so the nested acquisition does not block.
            synchronized (stateLock) {
                this.setConnectState(FCConst.PageState.VIEW_STATE_CONNECT_SUCCESS);
                this.getView().onCheckDeviceStatusSuccess(onlineBean);
                saveDeviceSn(onlineBean.getDn());
                // The view must implement IBindPage, or the cast throws ClassCastException. The
                // view is wrapped in BindPageCallback and handed on to userService with the token.
                startDeviceConnection(onlineBean, getView().getDeviceInfo(),
                        new BindPageCallback((IBindPage) this.getView()));
            }
        }
    }

    /**
     * Builds a TokenInfo from the online bean's token, getDn as sn, and pk, and adds the device
     * info's ext string when device info exists. If the bean or bindPage is null, nothing happens
     * and no timeout is posted.
     */
    public void startDeviceConnection(FCDeviceConResInfo.OnlineBean dc, FCDeviceInfo deviceInfo, IBindPage bindPage) {
        if (dc != null && bindPage != null) {
            TokenInfo info = new TokenInfo();
            info.token = dc.getToken();
            info.sn = dc.getDn();
            info.pk = dc.getPk();
            if (deviceInfo != null) {
                info.ext = deviceInfo.getExtString();
            }
            LannoNexLogger.info(String.format("connect network success pk:%s, sn:%s", info.pk, info.sn));
            // The timeout is posted before deviceConnectDone, so a result reported during that
            // call can already cancel it.
            this.scheduleTimeout();
            this.deviceConnectDone(info, bindPage);
        }
    }

    /**
     * The FileRequest carries module fc_sdk, extension zip, and a uniqid from
     * AndroidUtils.getDeviceM2. App key and secret come from SdkInitializer.sConfig. Region and
     * port are set only when the user info provider returns region info; otherwise a default
     * CLRegionInfo is sent.
     */
    private void uploadLogZip(File file, IUploadService uploadService) {
        if (file != null && file.exists()) {
            IUploadListener uploadListener = new IUploadListener() {
                @Override
                public void onSuccess(CLogResponse clogResponse) {
                    LannoNexLogger.debug("FetchDLog SDK日志上传成功 code " + clogResponse.errcode + " reqid:" + clogResponse.reqid);
                    // The archive is deleted only after a successful upload. After a failure it
                    // stays in the cache directory.
                    file.delete();
                }

                @Override
                public void onFailure(ErrorBundle errorBundle) {
                    LannoNexLogger.debug("FetchDLog SDK日志上传失败 errcode:" + errorBundle.error + " errmsg:" + errorBundle.msg);
                }

                @Override
                public void onProgress(long millis) {
                    LannoNexLogger.debug("FetchDLog SDK日志上传ing progress " + millis);
                }
            };
            FileRequest fileRequest = new FileRequest();
            fileRequest.setUniqid(AndroidUtils.getDeviceM2(AppContextHolder.getContext()));
            fileRequest.setModule("fc_sdk");
            fileRequest.setUploadFile(file);
            fileRequest.setExt("zip");
            Config2 config2 = new Config2();
            config2.setAppKey(SdkInitializer.sConfig.getAppKey());
            config2.setAppSecret(SdkInitializer.sConfig.getAppSecret());
            CLRegionInfo clRegionInfo = new CLRegionInfo();
            IParameterProvider parameterProvider = SdkInitializer.sConfig.getUserInfoProvider();
            if (parameterProvider != null) {
                FCParameter parameter = parameterProvider.getParameter();
                if (parameter != null && parameter.getRegionInfo() != null) {
                    clRegionInfo.setPort(parameter.getRegionInfo().getFc_port());
                    clRegionInfo.setRegion(parameter.getRegionInfo().getRegion());
                    LannoNexLogger.debug("FetchDLog clRegionInfo: " + clRegionInfo.getRegion().toString());
                }
            }
            config2.setRegionInfo(clRegionInfo);
            uploadService.upload(AppContextHolder.getContext(), config2, fileRequest, uploadListener);
        }

    }

    @Override
    public void onFinishView() {
        this.getView().onFinishView();
    }

    /**
     * Moves the bean to the tail: the first entry with the same name is removed, then the bean is
     * appended. Example: saving B to [A, B, C] gives [A, C, B]. wifiBean must have a non-null
     * name.
     */
    public void saveWifiBean(Context context, WifiBean wifiBean) {
        String json = this.readWifiListJson(context);
        LannoNexLogger.debugWithTag("WIFI_LIST",
                "save - read wifi-list json:" + json);
        BoundedQueue<WifiBean> queue = parseWifiList(json);
        LannoNexLogger.debugWithTag("WIFI_LIST",
                "LimitQueue size:" + queue.size());
        int index = 0;
        for (WifiBean listItem : queue.getItems()) {
            if (wifiBean.getWifiName().equals(listItem.getWifiName())) {
                // Breaking right after removeAt stops the loop from continuing over the list it
                // has just changed.
                queue.removeAt(index);
                break;
            }
            index++;
        }
        queue.add(wifiBean);
        String jsonList = serializeWifiList(queue);
        // Encryption or write failures are swallowed, so the previously stored list stays as it
        // was.
        try {
            String encryptString = this.encryptWifiList(jsonList);
            LannoNexLogger.debugWithTag("WIFI_LIST",
                    "save json:" + encryptString);
            PrefsUtil.putPref(context, StringUtil.appendDeviceSuffix("sp_bind_wifi_list"), encryptString);
        } catch (Exception ignored) {
        }
    }

    /**
     * The view must contain R.id.tv_view_help. Its clicks go to a HelpClickListener built with a
     * null first argument and ConfHelpType.SUPPORT_5G_HELP.
     */
    public void setupHelpLink(View view) {
        H5ServiceTextView tvHelp = view.findViewById(R.id.tv_view_help);
        HelpClickListener helpClickListener = new HelpClickListener(null,
                ConfHelpType.SUPPORT_5G_HELP);
        tvHelp.setOnClickListener(helpClickListener);
    }

    /**
     * 布局适配封装
     */
    public void adjustLayoutMargin(RelativeLayout layout, boolean noneBottom) {
        // Only topMargin of the existing params changes: 40dp when noneBottom is true and 62dp
        // otherwise, converted to pixels by DisplayUtils.dpToPx.
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) layout.getLayoutParams();
        if (noneBottom) {
            params.topMargin = DisplayUtils.dpToPx(layout.getContext(), 40.0F);
        } else {
            params.topMargin = DisplayUtils.dpToPx(layout.getContext(), 62.0F);
        }
    }

    /**
     * Fills the field with the connected SSID unless ConnectHelper.isMatcher accepts it, then
     * colors the text. The SSID counts as supported when a scanned entry with that name, or the
     * live connection, passes is24GHz.
     */
    public void updateSsidInput(EditText editText, boolean enableCheck) {
        WifiInfo wifiInfo = WifiController.getInstance().getConnectionInfo();
        String currentSsid = WifiController.getInstance().getSsidFromInfo(wifiInfo);
        LannoNexLogger.infoWithTag("ScanDeviceTag",
                "获取Wi-Fi列表 " + "当前链接的ssid：" + currentSsid);
        if (ConnectHelper.isMatcher(currentSsid)) {
            return;
        }
        editText.setText(currentSsid);
        // Places the cursor after the last character. This needs a non-null SSID from
        // getSsidFromInfo.
        editText.setSelection(currentSsid.length());

        boolean support = false;
        // An empty currentSsid is passed so that the connected network stays in the list and can
        // be matched here.
        List<WifiBean> wifiList = fetchWifiList(editText.getContext(), "");
        for (int index = 0; index < wifiList.size(); index++) {
            WifiBean wifiBean = wifiList.get(index);
            if (TextUtils.equals(wifiBean.getWifiName(), currentSsid)) {
                int wifiBeanFrequency = wifiBean.getFrequency();
                LannoNexLogger.infoWithTag("ScanDeviceTag",
                        "获取Wi-Fi列表 wifi list wifiBeanFrequency：" + wifiBeanFrequency);
                if (WifiController.getInstance().is24GHz(wifiBeanFrequency)) {
                    support = true;
                    break;
                }
            }
        }
        // Stays -1 when Wi-Fi is not connected, and is24GHz then judges that value.
        int currentWifiBeanFrequency = -1;
        if (NetworkUtils.isWifiConnected()) {
            currentWifiBeanFrequency = wifiInfo.getFrequency();
            LannoNexLogger.infoWithTag("ScanDeviceTag",
                    "获取Wi-Fi列表 current wifiInfo wifiBeanFrequency：" + currentWifiBeanFrequency);
        }
        // When enableCheck is false and neither the scan match nor the live frequency passes
        // is24GHz, the 2.4 GHz tip and the unsupported color are shown. If either check passes, or
        // enableCheck is true, the text gets the supported color.
        if (!enableCheck && !support
                && !WifiController.getInstance().is24GHz(currentWifiBeanFrequency)) {
            this.getView().showNot24GTips();
            int color = editText.getResources().getColor(R.color.wifi_not_support_ssid);
            editText.setTextColor(color);
        } else {
            int color = editText.getResources().getColor(R.color.wifi_support_ssid);
            editText.setTextColor(color);
        }
    }
}
