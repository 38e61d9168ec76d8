/*
 * Runs the Wi-Fi setup page for a device. The user types an SSID and password, and the page
 * delivers them in one of four ways depending on the scan type and the current SupportMode: over
 * the device's hotspot socket, over BLE, or by handing off to the sound-wave or QR-code pages. On
 * the AP and BLE paths it first fetches a bind code through WifiConnectPresenter. A connect model
 * then delivers the credentials, and the page polls device status every five seconds under a
 * three-minute timeout until an online result arrives. The presenter's connect state decides what
 * the shared next button does and which of the input, connecting, success and failure layouts are
 * shown. onViewCreated must run initArguments before initViews, and a single Handler carries every
 * timer and posted UI change until onDestroyView drops them all.
 */
package com.q360.lannonex.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.FCConst;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.bind.step.StepState;
import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.common.module.services.IBindPage;
import com.q360.common.module.ui.FCCommonActivity;
import com.q360.common.module.wifi.WifiController;
import com.q360.commonlib.widget.CustomOTEditText;
import com.q360.lannonex.R;
import com.q360.lannonex.api.ActivityNavigator;
import com.q360.lannonex.api.LannoNexApi;
import com.q360.lannonex.api.bean.FCDeviceInfo;
import com.q360.lannonex.api.bean.FCResDeviceCodeInfo;
import com.q360.lannonex.api.bean.ModelMsg;
import com.q360.lannonex.api.bean.WifiBean;
import com.q360.lannonex.api.logic.FcCodeInfoCache;
import com.q360.lannonex.api.logic.UserServiceImpl;
import com.q360.lannonex.api.logic.accesspoint.ApConnectModel;
import com.q360.lannonex.api.logic.accesspoint.ApConnectModelImpl;
import com.q360.lannonex.api.logic.accesspoint.BleConnectModelImpl;
import com.q360.lannonex.api.logic.connect.ConnectHelper;
import com.q360.lannonex.api.logic.connect.ConnectStepCallback;
import com.q360.lannonex.api.logic.connect.ConnectStepsPresenter;
import com.q360.lannonex.api.logic.soundbird.SoundBirdHelper;
import com.q360.lannonex.api.model.ConfModeUtils;
import com.q360.lannonex.api.permission.PermissionHelper;
import com.q360.lannonex.api.utils.LannoNexUtils;
import com.q360.lannonex.api.utils.ViewModelUtils;
import com.q360.lannonex.dialog.FcPerDialogFragment;
import com.q360.lannonex.dialog.FcPerRefuseDialogFragment;
import com.q360.lannonex.dialog.ModeSelectDialogs;
import com.q360.lannonex.mvp.connect.WifiConnectPresenter;
import com.q360.lannonex.mvp.view.WifiConnectView;
import com.q360.lannonex.mvp.view.BindStatusListener;
import com.q360.lannonex.ui.bind.ActivityFinishCallback;
import com.q360.lannonex.ui.bind.ReconnectStepCallback;
import com.q360.lannonex.ui.bind.StepCallback;
import com.q360.lannonex.ui.click.MultiClickListener;
import com.q360.lannonex.widget.WifiListPopup;
import com.q360.middle.toolbar.BackAction;
import com.q360.voice.base.common.utils.ToastUtils;
import com.q360.voice.base.ui.fragment.BaseFragment;
import com.qihoo.ble.scan.util.BleLogger;
import com.qihoo.local.libdialog.fragment.SimpleDialogFragment;
import com.qihoo.local.libdialog.iface.IListDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveButtonDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;
import com.qihoo.local.utils.FastTimeUtils;

import bindpage.BindPageCallback;
import util2.NetworkUtils;
import viewholder.AdapterViewHolder;
import listener.OnItemClickListener;
import com.q360.lannonex.mvp.view.ResultCallback;
import lannonex.LannoNexLogger;
import events.EventListener;
import events.MessageReceiver;
import bootstrap.AppContextHolder;
import util.DialogUtil;
import unnamed.BackgroundHelper;
import analytics.ScanTimer;
import util2.FileUtils2;
import util2.CollectionUtils2;
import util2.DisplayUtils;

import v4.ConfigManager;
import v4.PermissionManager;
import parser.ApEventImpl;
import presenter.BasePresenter;
import app.services.ServiceHub;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配网输入密码界面
 */
public class ODWifiFragment extends BaseFragment implements View.OnClickListener,
        IBindPage,
        ResultCallback,
        OnItemClickListener<WifiBean>,
        WifiConnectView,
        BindStatusListener,
        IListDialogListener,
        IPositiveButtonDialogListener,
        IPositiveDialogListener {

    /**
     * Error codes that arrive as the int data of an id -1 ModelMsg from the AP model. 2007 is only
     * logged, and 2005 marks the hotspot connection as cancelled by the user.
     */
    private final static int ERROR_CODE_SOCKET_DISCONN = 2007; //TCP断开
    private final static int ERROR_CODE_Q_WIFI_API29_SWITCH = 2005; //api29切换
    /**
     * Used as a ModelMsg id in the AP observer rather than as error data; it signals that the
     * socket to the device is up.
     */
    private final static int ERROR_CODE_Q_WIFI_API29_RECONNECT = 2100; //api29重连

    /**
     * 3 × 60 × 1000 = 180000 ms, so connectTimeoutTask fires three minutes after the most recent
     * connect start.
     */
    private final static int DELAY_TIME = 3 * 60 * 1000;
    /**
     * Used only as keys of pendingActions, never as Handler message codes. 104 holds the socket-up
     * step deferred while the page is paused, and 103 holds the connect flow waiting on the
     * non-2.4 GHz dialog.
     */
    private static final int MANUAL_MODE = 104;
    private static final int HANDLER_24G_TIPS = 103;
    /**
     * Fragment tag that keeps only one 2.4 GHz tip dialog on screen at a time.
     */
    private static final String TAG_24G_TIPS = "24GTips_dialog";

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that creates the
     * fragment. The polling and timeout tasks and showFailureView's UI work all run here, and
     * onDestroyView removes every callback on it.
     */
    private final Handler handler = new Handler();
    /**
     * Entries are removed before they run, so each deferred action runs at most once;
     * onDestroyView clears any that are still waiting.
     */
    private final Map<Integer, Runnable> pendingActions = Collections.synchronizedMap(new HashMap<Integer, Runnable>());
    /**
     * Log tag shared by the AP and BLE flow messages.
     */
    private static final String TAG = "APConnectTag";
    private View connectingIngContainer;
    private View connectSuccessContainer;
    private RelativeLayout inputContainer;
    private RelativeLayout failContainer;
    private RelativeLayout connectingContainer;
    /**
     * Single reused instances, so removeCallbacks with the same object can cancel a pending run
     * before reposting. This keeps at most one polling chain and one timeout pending.
     */
    private final NetworkCheckTask networkCheckTask = new NetworkCheckTask();
    private final ConnectTimeoutTask connectTimeoutTask = new ConnectTimeoutTask();

    private TextView titleView;
    private ViewGroup nextActionContainer;
    private Button nextButton;

    private CustomOTEditText ssidInput;
    private CustomOTEditText passwordInput;
    private TextView tip24gText;
    private ViewGroup not5gLayout;

    private TextView subTitleView;
    private LottieAnimationView connectAnimationView;
    private LottieAnimationView successAnimationView;

    /**
     * Set only from the scanned hotspot in initApConnect and passed to fetchWifiList. Several
     * methods declare a local ssid read from the text field, which hides this field.
     */
    private String ssid;

    /**
     * Code returned by the bind-code request. It is passed with the credentials to the AP and BLE
     * models and to pollDeviceStatus, and onSaveInstanceState keeps it across recreation.
     */
    private String bindCode;
    /**
     * True when the device's wifi_config frequency supports 5 GHz. When false, the page shows the
     * 2.4 GHz tips and onNextClicked checks the band of the chosen network.
     */
    private boolean is5G;
    /**
     * Set by onBindSuccess and cleared by onConnectStart. A BLE disconnect counts as a failure
     * only while this is false.
     */
    private boolean bindSucceeded;
    /**
     * Counts polls made while the phone has no network. It is reset at each connect start and at
     * bind success.
     */
    private int connectRetryCount;

    /**
     * Read from the arguments and passed unchanged into every credential send and connect
     * directive.
     */
    private int actionMode;

    /**
     * Online result from the last successful status check. Whether it is null decides how the
     * bind-failure state of the next button retries.
     */
    private FCDeviceConResInfo.OnlineBean onlineBean;

    private DeviceConfInfo2 deviceConfInfo;
    private ScanDeviceInfo scanDeviceInfo;

    private StepCallback stepCallback;
    private ApConnectModel apConnectModel;
    private BleConnectModelImpl bleConnectModel;

    /**
     * Parsed from deviceConfInfo. supportModeIndex points at the current entry and may come from
     * saved state; an out-of-range index reads as null through the getters below.
     */
    private SupportMode[] supportModes;
    private int supportModeIndex;

    /**
     * Pairs the Wi-Fi-off broadcast with the api29 hotspot-cancel error. Whichever of the two
     * arrives second shows the network-unavailable toast and clears the flag set by the first.
     */
    private volatile boolean wifiDisabled;
    private volatile boolean hotspotConnectCancelled;
    /**
     * Set in onPause and cleared in onResume. While it is true, the AP socket-up step is parked in
     * pendingActions instead of running.
     */
    private boolean paused;

    private WifiListPopup wifiListPopup;
    private SoundBirdHelper soundBirdHelper;
    /**
     * Nothing in this class clears it once it is set, so NetworkCheckTask shows the
     * available-network dialog at most once per fragment instance.
     */
    private boolean networkCheckTimedOut;
    private ConnectStepCallback connectStepCallback;

    /**
     * Kept so hideProgressDialog can dismiss the dialog opened by the most recent
     * showProgressDialog.
     */
    private ProgressDialog progressDialog;

    // 监听WiFi被关闭
    MessageReceiver wifiStateReceiver = new MessageReceiver(1) {
        @Override
        public boolean handle(int what, Object msg) {
            // The cast assumes every message delivered to this receiver is an Intent.
            Intent intent = (Intent) msg;
            // Reacts only to the Wi-Fi state-changed broadcast whose wifi_state extra is 1,
            // WifiManager's disabled state. A missing extra reads as 0 and is ignored.
            if ("android.net.wifi.WIFI_STATE_CHANGED".equals(intent.getAction())
                    && intent.getIntExtra("wifi_state", 0) == 1) {
                wifiDisabled = true;
                if (hotspotConnectCancelled) {
                    hotspotConnectCancelled = false;
                    ToastUtils.appShowMsg(getString(R.string.fc_compat_29_network_unavailable));
                }
            }
            // Returns false for every message, including the one it handled.
            return false;
        }
    };

    /**
     * 获取指定位置的SupportMode
     */
    private SupportMode getSupportModeAt(int index) {
        // An index outside the array throws ArrayIndexOutOfBoundsException, which is caught here,
        // so a bad index and a null array both give null. For example, index 3 of a two-mode array
        // returns null.
        try {
            if (supportModes != null) {
                return supportModes[index];
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 发送请求 获取code
     */
    private void requestDeviceCode(int requestCodeType) {
        // The request type is returned unchanged in onFetchDeviceCodeSuccess or
        // onFetchDeviceCodeFailure, which pick the next step from it.
        LannoNexLogger.infoWithTag(TAG, "Ap/Ble配网 step1 ---------获取code");
        ((WifiConnectPresenter) getPresenter()).requestDeviceCode(requestCodeType);
    }


    private void showNextButton(String nextText) {
        // Shows the bottom action area and relabels the shared button; what a click does still
        // depends on the presenter's connect state.
        nextActionContainer.setVisibility(View.VISIBLE);
        nextButton.setText(nextText);
    }


    private String getScanDeviceName() {
        // Uses the last segment of the scanned product name as the SN. With no scan info, as on
        // the prepare-bind path, the SN is empty.
        if (scanDeviceInfo != null) {
            return LannoNexUtils.getLastNameSegment(scanDeviceInfo.getProductScanName());
        }
        return "";
    }


    private void initArguments() {
        ((WifiConnectPresenter) getPresenter()).attachView(this);
        wifiListPopup = new WifiListPopup(getActivity(), this, R.color.color_F4F4F4);
        if (getArguments() != null) {
            supportModeIndex = getArguments().getInt("extra_bind_mode_index");
            actionMode = getArguments().getInt("extra_action_mode");
            // Only the presence of this key matters: it picks ActivityFinishCallback, and its
            // absence picks ReconnectStepCallback. Either one then hears the mode index, the
            // config, the scanned device and later onStepDone.
            if (getArguments().containsKey("extra_net_all_mode_params")) {
                stepCallback = new ActivityFinishCallback(getActivity());
            } else {
                stepCallback = new ReconnectStepCallback(getActivity());
            }
            stepCallback.onModeIndexChanged(supportModeIndex);
            // Two entry points. A scanned device brings its own config and starts the BLE or AP
            // model by scan type. Otherwise the prepare-bind config sets up the sound-wave
            // listeners, and scanDeviceInfo stays null.
            if (getArguments().containsKey("extra_scan_device_info")) {
                FcCodeInfoCache.forceRefresh(false);
                scanDeviceInfo = getArguments().getParcelable
                        ("extra_scan_device_info");
                deviceConfInfo = scanDeviceInfo.getDeviceInfo();
                if (isBleMode()) {
                    initBleConnect();
                } else {
                    initApConnect();
                }
            } else if (getArguments().containsKey("extra_prepare_bind_config_info")) {
                initPrepareBindConfig();
            }

            // Without config the activity finishes and the rest of this method is skipped, but
            // onViewCreated still goes on to initViews. When there are no arguments at all, this
            // check is never reached and supportModes stays null.
            if (deviceConfInfo == null) {
                getActivity().finish();
                LannoNexLogger.error("配网操作时，设备信息不能为空，否则不能正常配网");
                return;
            }

            stepCallback.onConfigLoaded(deviceConfInfo);
            stepCallback.onDeviceScanned(scanDeviceInfo);

            supportModes = ConfModeUtils.parseSupportModes(deviceConfInfo);

            if (deviceConfInfo != null && deviceConfInfo.getExtra() != null && deviceConfInfo.getExtra().getWifi_config() != null) {
                // is5G keeps its default false unless the config carries an extra with a
                // wifi_config.
                is5G = DeviceConfInfo2.isSupport5G(deviceConfInfo.getExtra().getWifi_config().getFreq());
            }
        }

        // Only warns; setup continues without a network.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.appShowMsg(R.string.fc_network_disable);
        }

        // 监听wifi的状态变化
        ServiceHub.configStore.register(6, wifiStateReceiver);
        if (getCurrentSupportMode() != null) {
            ScanTimer.logEventWithValue(getContext(), "connect_method", "method", getCurrentSupportMode().getMode());
        }
    }

    private void initViews() {
        // The step presenter shows connect progress. The connect and bind handlers below move its
        // steps along, and onDestroyView destroys it.
        connectStepCallback = new ConnectStepsPresenter();
        connectStepCallback.onViewCreated(getActivity(), getView());

        connectingIngContainer = getView().findViewById(R.id.container_connect_ing);
        connectSuccessContainer = getView().findViewById(R.id.container_connect_success);


        inputContainer = (RelativeLayout) getView().findViewById(R.id.input_container);
        titleView = (TextView) getView().findViewById(R.id.title);
        subTitleView = (TextView) getView().findViewById(R.id.tv_sub_title);
        subTitleView.setTextColor(BackgroundHelper.getColor(AppContextHolder.getContext(), R.color.color_FF212121));
        failContainer = (RelativeLayout) getView().findViewById(R.id.fail_container);
        connectingContainer = (RelativeLayout) getView().findViewById(R.id.connecting_container);
        nextActionContainer = (ViewGroup) getView().findViewById(R.id.next_action_container);

        tip24gText = (TextView) nextActionContainer.findViewById(R.id.tv_24g_tips);
        not5gLayout = (ViewGroup) getView().findViewById(R.id.not_support_5g_layout);
        nextButton = (Button) nextActionContainer.findViewById(R.id.btn_next);
        TextView bnFailDesc = (TextView) nextActionContainer.findViewById(R.id.tv_bind_fail_desc);
        // Only the failure description inside the next-action area is hidden here.
        bnFailDesc.setVisibility(View.GONE);

        // Depends on is5G, which initArguments must already have set.
        updateSupport5gViews();

        tip24gText.setText(getString(R.string.fc_module_o_t_bind_wifi_24g_tips_o_t));

        ssidInput = (CustomOTEditText) getView().findViewById(R.id.et_id);
        passwordInput = (CustomOTEditText) getView().findViewById(R.id.et_pw);

        // The password starts masked, with the hide icon on the right.
        setPasswordVisibility(PasswordTransformationMethod.getInstance(), R.drawable.ic_hidekey_gray);

        connectAnimationView =
                (LottieAnimationView) getView().findViewById(R.id.animation_view_f_c_connect_net);
        successAnimationView =
                (LottieAnimationView) getView().findViewById(R.id.animation_view_f_c_connect_net_success);

        // The title opens the mode-switch dialog through MultiClickListener's onMultiClick.
        titleView.setOnClickListener(new MultiClickListener() {
            @Override
            public void onMultiClick() {
                showModeSwitchDialog();
            }
        });

        nextButton.setOnClickListener(this);
        ssidInput.setDrawableClickListener(new CustomOTEditText.DrawableClickListener() {
            @Override
            public void onDrawableClick(CustomOTEditText.DrawableClickListener.DrawablePosition target) {
                // Only the right-hand drawable acts. With location on and scan permissions held,
                // the saved Wi-Fi list pops up and fills a matching password. In every other case,
                // including location being off, the permission dialog opens.
                if (target == CustomOTEditText.DrawableClickListener.DrawablePosition.RIGHT) {
                    if (FileUtils2.isLocationEnabled(getActivity())) {
                        if (LannoNexApi.getInstance().hasScanPermissions(getActivity())) {
                            //已经同意权限、直接获取WiFi列表
                            autoFillPassword(((WifiConnectPresenter) getPresenter()).fetchWifiList(getActivity(),
                                    ssid), true);
                            return;
                        }
                    }
                    //没有定位权限、先请求权限
                    showPermissionDialog();
                }
            }
        });

        passwordInput.setDrawableClickListener(new CustomOTEditText.DrawableClickListener() {
            @Override
            public void onDrawableClick(CustomOTEditText.DrawableClickListener.DrawablePosition target) {
                if (target == CustomOTEditText.DrawableClickListener.DrawablePosition.RIGHT) {
                    // Identity check against the shared singleton. Plain text switches to masked
                    // with the hide icon; anything else switches to plain text with the show icon.
                    if (passwordInput.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                        setPasswordVisibility(PasswordTransformationMethod.getInstance(),
                                R.drawable.ic_hidekey_gray);
                    } else {
                        setPasswordVisibility(HideReturnsTransformationMethod.getInstance(),
                                R.drawable.ic_showkey_gray);
                    }

                }
            }
        });

        ssidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit resets the SSID text colour to wifi_support_ssid, replacing whatever
                // colour was set earlier.
                if (ssidInput.getCurrentTextColor() != getResources().
                        getColor(R.color.wifi_support_ssid)) {
                    ssidInput.setTextColor(getResources().getColor(R.color.wifi_support_ssid));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the next button disabled for as long as the SSID is empty.
                updateNextButton(s.toString());
            }
        });
        ((WifiConnectPresenter) getPresenter()).updateSsidInput(ssidInput, is5G);
        // Applies the button state once for the text already in the field after the presenter
        // filled it.
        updateNextButton(ssidInput.getText().toString());
        // The page starts from the same presenter call that the short-password check makes.
        onConnectCancelled();
    }

    private void showExitConfirmDialog() {
        // Target request code 4: the positive button reaches onPositiveButtonClicked(int), which
        // finishes the activity, and the negative button only dismisses the dialog.
        SimpleDialogFragment.createBuilder(getActivity(), getFragmentManager())
                .setTargetFragment(this, 4)
                .setMessage(R.string.fc_device_connect_ing_back_txt)
                .setPositiveButtonText(R.string.fc_exit)
                .setNegativeButtonText(R.string.fc_cancel)
                .showAllowingStateLoss();
    }

    private void initToolbar() {
        getToolbar().setActionView(new BackAction(getActivity(), R.drawable.fc_ic_back_black) {
            @Override
            public void onActionClick(View v) {
                // Back while idle opens the H5 page after a successful bind (unless the page came
                // from auto scan) and then goes back. While a connect is in progress, back asks
                // for confirmation instead.
                if (!((WifiConnectPresenter) getPresenter()).isInProgress()) {
                    openH5IfBindSuccess();
                    getActivity().onBackPressed();
                } else {
                    showExitConfirmDialog();
                }
            }
        });
    }

    /**
     * 获取下一个SupportMode
     */
    private SupportMode getNextSupportMode() {
        // The pre-increment moves supportModeIndex forward before the read, even when the read
        // then fails. For example, with two modes and the index at 1, the index becomes 2 and null
        // is returned.
        try {
            if (supportModes != null) {
                return supportModes[++supportModeIndex];
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 获取当前的SupportMode
     */
    private SupportMode getCurrentSupportMode() {
        try {
            // A null array or an out-of-range index gives null, which makes isQrMode and
            // isSoundMode false.
            if (supportModes != null) {
                return supportModes[supportModeIndex];
            }
        } catch (Exception e) {
        }
        return null;
    }

    private String getProductKey() {
        // With no config the product key is empty, both here and in the error view set up by
        // setupClickListeners.
        if (deviceConfInfo != null) {
            return deviceConfInfo.getProduct_key();
        }
        return "";
    }


    /**
     * 发送配网信息，只需要pk、sn和配网方式
     */
    private void sendNetConfig() {
        // Carries only the product key, SN and current mode; the step callback picked in
        // initArguments decides what to do with them.
        NetConfParams netParamsInfo = new NetConfParams();
        netParamsInfo.setPk(getProductKey());
        netParamsInfo.setSn(getScanDeviceName());
        netParamsInfo.setMode(getCurrentSupportMode());
        stepCallback.onStepDone(netParamsInfo);
    }

    private void initPrepareBindConfig() {
        // The prepare-bind path has no scanned device: the sound helper and an event listener are
        // registered here, and onDestroyView removes both, dropping every listener on key 12.
        deviceConfInfo = getArguments().getParcelable("extra_prepare_bind_config_info");
        soundBirdHelper = new SoundBirdHelper(this);
        ServiceHub.configStore.register(5, soundBirdHelper);
        ServiceHub.configStore.register(12, new EventListener() {
            @Override
            public void onEvent(int what, Object msg) {
                // The static listener is looked up on each event and skipped when null.
                // BindPageCallback wraps this fragment so the listener can reach the page.
                if (UserServiceImpl.getMultiSoundListener() != null) {
                    UserServiceImpl.getMultiSoundListener().onPlayMultiSoundComplete(new BindPageCallback(ODWifiFragment.this));
                }
            }

            @Override
            public void onRemoved() {

            }
        });
    }

    /**
     * 初始化Ap配网
     */
    private void initApConnect() {
        // SSID of the device's own hotspot, as found by the scan.
        ssid = scanDeviceInfo.getScanApInfo().SSID;
        // The ViewModel is scoped to this fragment through the provider and observed with the
        // fragment as owner. onDestroyView removes the observer and destroys the model.
        apConnectModel = ViewModelUtils.createViewModelProvider(this).get(ApConnectModelImpl.class);
        apConnectModel.onDeviceFound(scanDeviceInfo);
        apConnectModel.onStatus(new ApEventImpl());

        apConnectModel.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // Message ids: -1 is an error with an int code as data, 1 is connect start, 2100
                // means the socket is up, 5 is the device asking for credentials with an SSID as
                // data, and 6 is bind success. Other ids are ignored.
                if (o instanceof ModelMsg) {
                    ModelMsg modelMsg = (ModelMsg) o;
                    LannoNexLogger.error("AP配网，业务层通知View层的id：" + modelMsg.id);
                    switch (modelMsg.id) {
                        //收到错误
                        case -1:
                            // The unboxing cast assumes the data of an id -1 message is an
                            // Integer.
                            int errorCode = (int) modelMsg.data;
                            if (errorCode == ERROR_CODE_SOCKET_DISCONN) {
                                LannoNexLogger.debug("Socket断开了");
                            } else if (errorCode == ERROR_CODE_Q_WIFI_API29_SWITCH) {
                                LannoNexLogger.debug("api29，用户取消了热点连接");
                                hotspotConnectCancelled = true;
                                if (wifiDisabled) {
                                    wifiDisabled = false;
                                    ToastUtils.appShowMsg(getString(R.string.fc_compat_29_network_unavailable));
                                }
                            } else if (errorCode == 20) {
                                onConnectCancelled();
                                cancelConnectTimeout();
                                LannoNexLogger.error("链接socket失败，获取BindCode，防止没有BindCode或者快超时了");
                                requestDeviceCode(20);
                            } else {
                                // showFailureByCode moves the presenter to connect-fail, so the
                                // posted failure UI also cancels the AP model.
                                showFailureByCode(errorCode);
                            }
                            break;
                        case 1:
                            onConnectStart();
                            break;
                        case ERROR_CODE_Q_WIFI_API29_RECONNECT:
                            // The socket to the device is up: ask it for its version, which goes
                            // on to the key exchange and the active command.
                            // 暂停时先缓存，恢复后再执行
                            if (paused) {
                                // onResume runs this only while the AP model still reports
                                // connected; otherwise it waits until onDestroyView clears the
                                // map. A second socket-up message while paused replaces the stored
                                // action.
                                pendingActions.put(MANUAL_MODE, new Runnable() {
                                    @Override
                                    public void run() {
                                        onConnectSuccessStep();
                                        apConnectModel.startScan();
                                    }
                                });
                            } else {
                                onConnectSuccessStep();
                                apConnectModel.startScan();
                            }
                            break;
                        case 5:
                            // This local, taken from the message data, hides the ssid field. The
                            // typed SSID, password, bind code and action mode go along with it.
                            String ssid = (String) modelMsg.data;
                            apConnectModel.connectNetwork(ssid, ssidInput.getText().toString(), passwordInput.getText().toString(), bindCode, actionMode);
                            break;
                        case 6:
                            onBindSuccess();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * 初始化Ble连接
     */
    private void initBleConnect() {
        // Scoped like the AP model; onDestroyView unbinds the observer and destroys it.
        bleConnectModel = ViewModelUtils.createViewModelProvider(this).get(BleConnectModelImpl.class);
        bleConnectModel.setScanDeviceInfo(scanDeviceInfo);
        bleConnectModel.bindObserver(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                if (o instanceof ModelMsg) {
                    ModelMsg modelMsg = (ModelMsg) o;
                    // BLE message ids: -1 is an error code, 1 is connect start, 2 is a status
                    // change treated as a disconnect, 3 means connected and ready to write, 4 asks
                    // for the Wi-Fi config, 5 is bind success, and 6 starts polling.
                    switch (modelMsg.id) {
                        case -1:
                            // The unboxing cast assumes the data of an id -1 message is an
                            // Integer.
                            int errorCode = (int) modelMsg.data;
                            showFailureByCode(errorCode);
                            break;
                        case 1:
                            onConnectStart();
                            break;
                        case 2:
                            int status = (int) modelMsg.data;
                            onBleStatus(status);
                            break;
                        case 3:
                            onConnectSuccessStep();
                            onBleWriteStart();
                            break;
                        case 4:
                            sendWifiConfig();
                            break;
                        case 5:
                            onBindSuccess();
                            break;
                        case 6:
                            startNetworkCheck();
                            break;
                        default:
                            break;
                    }
                }
            }

            public void onBleWriteStart() {
                BleLogger.logInfo("sendMessage() 我开始写数据啦~~~~");
                // Marks the presenter as started before asking the device for its version over
                // BLE.
                onConnectStarted();
                requestBleDeviceVersion();
            }


            public void onBleStatus(int status) {
                BleLogger.logInfo("设备断开连接 status：" + status);
                //当前如果还在连接中，并且没有绑定成功
                if (((WifiConnectPresenter) getPresenter()).isConnecting() && !bindSucceeded) {
                    showFailureByCode(1008);
                }
            }

            public void sendWifiConfig() {
                // The fields are read when the device asks, so the values sent are whatever the
                // inputs hold at that moment.
                String ssid = ssidInput.getText().toString();
                String password = passwordInput.getText().toString();
                bleConnectModel.sendWifiConfig(ssid, password, bindCode, actionMode);
            }
        });
    }

    /**
     * 更新支持5g的ui
     */
    private void updateSupport5gViews() {
        // 5 GHz devices hide both the 2.4 GHz tip text and the not-supported layout. The presenter
        // then adjusts the input margins for the same flag.
        if (is5G) {
            tip24gText.setVisibility(View.GONE);
            not5gLayout.setVisibility(View.GONE);
        } else {
            tip24gText.setVisibility(View.VISIBLE);
            not5gLayout.setVisibility(View.VISIBLE);
        }
        ((WifiConnectPresenter) getPresenter()).adjustLayoutMargin(inputContainer, is5G);
    }

    private void requestBleDeviceVersion() {
        // Does nothing on the AP path, where no BLE model exists.
        if (bleConnectModel != null) {
            bleConnectModel.requestDeviceVersion();
        }
    }

    /**
     * 添加各种点击事件
     */
    private void setupClickListeners() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果是切换配网方式
                if (v.getId() == R.id.btn_replace_mode) {
                    // replaceMode advances supportModeIndex and opens the H5 page for the next
                    // mode.
                    replaceMode();

                    // 如果是重试底部按钮，模拟点击nextButton
                } else if (v.getId() == R.id.btn_retry_bind) {
                    // Retry reuses the next button's path, so the double-click guard and the
                    // connect-state switch in onClick both apply.
                    nextButton.performClick();
                }
            }
        };
        // The presenter's error view gets the device config, params and scan info before it binds
        // to this page's views; showFailureView later draws through it.
        NetConfParams netParamsInfo = NetConfParams.getNetConfigParams(getProductKey(), null);
        ((WifiConnectPresenter) getPresenter()).setViewType(1);
        ((WifiConnectPresenter) getPresenter()).getErrorView().setDeviceInfo(deviceConfInfo, netParamsInfo, scanDeviceInfo);
        ((WifiConnectPresenter) getPresenter()).getErrorView().bindViews(getActivity(), getView());
        ((WifiConnectPresenter) getPresenter()).getErrorView().setClickListener(clickListener);
    }

    /**
     * 启动声波WiFi连接
     */
    private void startSoundWifiConnect() {
        String ssid = ssidInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Only the SSID is required; an empty password goes through.
        if (TextUtils.isEmpty(ssid)) {
            ToastUtils.appShowMsg(R.string.fc_toast_input_wifi);
            return;
        }
        // The sound path sends an empty bind code. A null directive leaves the page unchanged, and
        // the cast requires the host activity to be an FCCommonActivity.
        FCSendNetInfo connectNetInfo = ConnectHelper.createFcConnectDirective(ssid,
                password, "", actionMode);
        if (connectNetInfo != null) {
            FCSoundBirdFragment fcSoundBirdFragment = FCSoundBirdFragment.newInstance(connectNetInfo, deviceConfInfo);
            ((FCCommonActivity) getActivity()).addFragment(fcSoundBirdFragment);
        }
    }

    /**
     * 未绑定成功时，将设备从忽略列表移除
     */
    private void releaseIgnoredDevice() {
        // Called from onDestroy: a scanned device that never bound is taken off the ignore list by
        // its product scan name.
        if (scanDeviceInfo != null) {
            if (!((WifiConnectPresenter) getPresenter()).isBindSuccess()) {
                LannoNexApi.getInstance().removeIgnoreDevice(scanDeviceInfo.getProductScanName());
            }
        }
    }

    /**
     * 启动二维码连接
     */
    private void startQrConnect() {
        String ssid = ssidInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Same checks and directive as the sound path, but the hand-off goes to the QR page.
        if (TextUtils.isEmpty(ssid)) {
            ToastUtils.appShowMsg(R.string.fc_toast_input_wifi);
            return;
        }
        FCSendNetInfo connectNetInfo = ConnectHelper.createFcConnectDirective(ssid, password, "",
                actionMode);
        if (connectNetInfo != null) {
            FCQRFragment fcQrFragment = FCQRFragment.newInstance(connectNetInfo, deviceConfInfo);
            ((FCCommonActivity) getActivity()).addFragment(fcQrFragment);
        }
    }

    /**
     * 开始配网
     */
    private void startConnectFlow() {
        // Sound mode is checked first even when a device was scanned. Scanned devices then go
        // through the bind code, and QR mode applies only when there is no scanned device. If none
        // of these match, nothing happens.
        if (isSoundMode()) {
            startSoundWifiConnect();
        } else if (scanDeviceInfo != null) {
            //获取配网的Code
            prepareFetchCode();
        } else if (isQrMode()) {
            startQrConnect();
        }
    }

    /**
     * 准备获取code
     */
    private void prepareFetchCode() {
        LannoNexLogger.warnWithTag(TAG, "apOrBleStartConnect 准备获取code");
        // Type 1000 for BLE and 1001 for AP; onFetchDeviceCodeSuccess maps them to connectBle and
        // startChangeHotspot.
        requestDeviceCode(isBleMode() ? 1000 : 1001);
    }


    /**
     * 非自动扫描进入时，按需打开H5
     */
    private void openH5IfBindSuccess() {
        // An auto-scan entry never opens the H5 page here, even after a successful bind.
        if (!isFromAutoScan()) {
            if (((WifiConnectPresenter) getPresenter()).isBindSuccess()) {
                LannoNexUtils.openH5Page(getActivity());
            }
        }
    }


    /**
     * 保存Wifi信息
     */
    private void saveWifiBean() {
        // Saves the field contents at the moment the status check succeeds.
        String ssid = ssidInput.getText().toString();
        String password = passwordInput.getText().toString();
        WifiBean wifiBean = new WifiBean();
        wifiBean.setWifiName(ssid);
        wifiBean.setPassword(password);
        // Without an activity the credentials are not saved; this is only logged.
        if (getActivity() != null) {
            ((WifiConnectPresenter) getPresenter()).saveWifiBean(getActivity(), wifiBean);
        } else {
            LannoNexLogger.error("配网-->数据传输成功，保存ssid和psw Activity is Null ！！！");
        }
    }


    /**
     * 当点击下一步按钮，开始连接设备
     */
    private void onNextClicked() {
        String ssid = ssidInput.getText().toString();
        String password = passwordInput.getText().toString();
        // Checks run in order, and the first one that fails shows its toast and stops.
        if (TextUtils.isEmpty(ssid)) {
            ToastUtils.appShowMsg(R.string.fc_toast_input_wifi);
            return;
        }

        // Bluetooth is needed only in BLE mode, and Wi-Fi only for scan type 0.
        if (!ConfigManager.getInstance().isBluetoothEnabled() && isBleMode()) {
            ToastUtils.appShowMsg(R.string.fc_toast_enable_ble);
            return;
        }

        if (!WifiController.getInstance().isWifiEnabled() && isWifiMode()) {
            ToastUtils.appShowMsg(R.string.fc_toast_enable_wifi);
            return;
        }
        //判断用户输入密码的长度
        int psLength = TextUtils.isEmpty(password) ? 0 : password.length();
        if (psLength > 0 && psLength < 8) {
            ToastUtils.appShowMsg(R.string.fc_input_psw_len_tips);
            // A rejected password also puts the presenter back through onConnectCancelled.
            onConnectCancelled();
            return;
        }
        //不支持5G时，需要判断是否为2.4G频段
        if (!is5G) {
            // Only whether the map is empty matters; it holds at most one entry, keyed by the
            // typed SSID.
            Map<String, ScanResult> map = new HashMap<>();
            //标记，wifi list中是否含有要链接的wifi
            boolean isExistToGetWifi = false;
            List<ScanResult> list = WifiController.getInstance().getScanResults();
            if (!CollectionUtils2.isEmpty(list)) {
                for (ScanResult res : list) {
                    //判断输入的wifi是否存在WiFi列表中
                    if (res.SSID.equals(ssid)) {
                        isExistToGetWifi = true;
                        //判断输入的wifi是否是2.4G频段
                        boolean group24G = WifiController.getInstance().is24GHz(res.frequency);
                        LannoNexLogger.warnWithTag(TAG, "WiFi List 找到了对应的SSID信息" +
                                "-------是否是2.4频段：" + group24G);
                        if (group24G) {
                            map.put(ssid, res);
                        }
                    }
                }
            }

            //只有当在wifi列表中找到了对应的ssid后，再去判断是否为2.4G频段
            if (isExistToGetWifi && map.isEmpty()) {
                LannoNexLogger.warnWithTag(TAG, "WiFi List 未匹配到2.4频段WiFi");
                // The flow waits in pendingActions under 103 until the dialog's positive button
                // (request 3) runs it.
                showNot24GDialogTip(new Runnable() {
                    @Override
                    public void run() {
                        startConnectFlow();
                    }
                });
                return;
            }
        }
        startConnectFlow();
    }

    private void hideInputContainer() {
        // Null-safe so it can be called before initViews has found the view.
        if (inputContainer != null) {
            inputContainer.setVisibility(View.GONE);
        }
    }

    private void hideFailContainer() {
        if (failContainer != null) {
            failContainer.setVisibility(View.GONE);
        }
    }

    private void startNetworkCheck() {
        // Removing before posting keeps a single polling chain; the first check runs at once and
        // then repeats every five seconds.
        handler.removeCallbacks(networkCheckTask);
        handler.post(networkCheckTask);
    }

    private void onConnectTimeout() {
        // For example, in sound mode a timeout shows 3001; every other mode shows 101002.
        int errorCode = isSoundMode() ? 3001 : 101002;
        showFailureByCode(errorCode);
    }

    @Override
    public void showFailureByCode(int code) {
        ((WifiConnectPresenter) getPresenter()).setConnectState(FCConst.PageState.VIEW_STATE_CONNECT_FAIL);
        // 展示配网失败的界面
        showFailureView(code, FCConst.BindErrorMessages.getErrorMessage(getContext(), code));
    }

    /**
     * 开始切换热点
     */
    private void startChangeHotspot() {
        LannoNexLogger.warnWithTag(TAG, "startChangeHotspot 准备切换热点");
        // Only the AP path has a model here. It gets the typed credentials and then the activity
        // it needs to switch hotspots.
        if (apConnectModel != null) {
            apConnectModel.bindDevice(ssidInput.getText().toString(), passwordInput.getText().toString());
            apConnectModel.onActivityReady(getActivity());
        }
    }


    /**
     * 开启配网超时定时器
     */
    private void startConnectTimeoutTimer() {
        // Each call restarts the full three minutes.
        handler.removeCallbacks(connectTimeoutTask);
        handler.postDelayed(connectTimeoutTask, DELAY_TIME);
    }

    private void onConnectSuccessStep() {
        // When a socket-up or BLE-connected message arrives without an earlier start message, the
        // start steps run first so the timer and presenter state exist.
        if (!((WifiConnectPresenter) getPresenter()).isConnecting()) {
            onConnectStart();
        }
        if (connectStepCallback != null) {
            connectStepCallback.onWifiStep(StepState.SUCCESS);
            connectStepCallback.onChannelStep(StepState.ING);
        }
    }

    private void onConnectStart() {
        // Resets the bind flag and poll counter and cancels any polling left over from an earlier
        // attempt, so each attempt starts fresh under a new timeout.
        deviceConnectStart();
        onConnectStarted();
        startConnectTimeoutTimer();
        cancelNetworkCheck();
        bindSucceeded = false;
        connectRetryCount = 0;
        if (connectStepCallback != null) {
            connectStepCallback.onWifiStep(StepState.ING);
        }
    }


    /**
     * 成功，开始轮询设备状态
     */
    private void onBindSuccess() {
        // Only the cached code is cleared; the bindCode field remains, and polling still sends it.
        bindSucceeded = true;
        connectRetryCount = 0;

        // 成功之后，配网的Code就不需要了-》清理
        clearFcCodeCache();
        LannoNexLogger.infoWithTag(TAG, "配网成功，缓存的code已经被销毁了");
        startNetworkCheck();
        if (connectStepCallback != null) {
            connectStepCallback.onChannelStep(StepState.SUCCESS);
            connectStepCallback.onDeviceNetStep(StepState.ING);
        }
    }


    /**
     * 是否是WiFi配网
     */
    private boolean isWifiMode() {
        // Scan type 0; without a scanned device this is false.
        return scanDeviceInfo != null && scanDeviceInfo.getScanType() == 0;
    }

    /**
     * 是否是BLE or BLE_AND_WIFI
     */
    private boolean isBleMode() {
        // Scan type 1 or 2; without a scanned device this is false, like isWifiMode.
        return scanDeviceInfo != null && (scanDeviceInfo.getScanType() == 1
                ||
                scanDeviceInfo.getScanType() == 2);

    }

    private void showAvailableNetworkDialog() {
        // Does nothing once the fragment has no manager. The tag lookup keeps a single dialog, and
        // its positive button (request 5) opens Wi-Fi settings.
        if (getFragmentManager() == null) {
            return;
        }
        String tag = "showAvailableNetworkDialog";
        DialogFragment dialogFragment = (DialogFragment) getFragmentManager()
                .findFragmentByTag(tag);
        if (dialogFragment == null) {
            SimpleDialogFragment.createBuilder(getContext(), getFragmentManager())
                    .setMessage(getString(R.string.fc_auto_switch_available_network_fail))
                    .setTargetFragment(this, 5)
                    .setPositiveButtonText(getString(R.string.fc_switch))
                    .setNegativeButtonText(R.string.fc_cancel)
                    .showAllowingStateLoss(tag);
        }
    }

    /**
     * 输入为空时按钮不可点击
     **/
    private void updateNextButton(String text) {
        // An empty SSID disables the button and dims it to 30% opacity.
        if (TextUtils.isEmpty(text)) {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.3f);
        } else {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1f);
        }
    }

    @Override
    public void onItemClick(AdapterViewHolder adapter, WifiBean data, int selectPosition) {
        // A row picked in the Wi-Fi popup fills both fields.
        fillWifiInfo(adapter, (WifiBean) data, selectPosition);
    }


    @Override
    public void onFailure(String bindCode) {
        // Stores the given code in the field used by the connect and poll calls.
        this.bindCode = bindCode;
    }

    @Override
    public void showInputView() {
        // Returns to the input layout with the button labelled as the next step, bottom margin 50
        // dp, and the step progress hidden.
        showNextButton(getString(R.string.fc_next_step));
        inputContainer.setVisibility(View.VISIBLE);
        nextActionContainer.setVisibility(View.VISIBLE);
        updateSupport5gViews();
        hideFailContainer();
        hideConnectingContainer();
        titleView.setText(R.string.fc_input_wifi_title_text);
        int height = DisplayUtils.dip2px(getActivity(), 50.0F);
        adjustBottomMargin(false, height);
        if (connectStepCallback != null) {
            connectStepCallback.onHidden();
        }
    }

    @Override
    public void showConnectingView() {
        // Hides the input, failure and bottom areas. The connect animation loops for
        // Integer.MAX_VALUE repeats while the success animation is stopped and left invisible.
        hideInputContainer();
        hideFailContainer();
        tip24gText.setVisibility(View.GONE);
        not5gLayout.setVisibility(View.GONE);
        nextActionContainer.setVisibility(View.GONE);
        connectingContainer.setVisibility(View.VISIBLE);
        connectingIngContainer.setVisibility(View.VISIBLE);
        connectSuccessContainer.setVisibility(View.GONE);
        titleView.setText(R.string.fc_device_connecting);
        connectAnimationView.setVisibility(View.VISIBLE);
        successAnimationView.setVisibility(View.INVISIBLE);
        if (successAnimationView.isAnimating()) {
            successAnimationView.cancelAnimation();
        }
        connectAnimationView.setRepeatCount(Integer.MAX_VALUE);
        connectAnimationView.playAnimation();
    }

    @Override
    public void showSuccessView() {
        // Swaps the looping animation for the success one, labels the button as connect success
        // and marks the bind step as done.
        hideInputContainer();
        hideFailContainer();
        showNextButton(getString(R.string.fc_module_btn_connect_success));
        connectingContainer.setVisibility(View.VISIBLE);
        connectSuccessContainer.setVisibility(View.VISIBLE);
        nextActionContainer.setVisibility(View.VISIBLE);
        connectingIngContainer.setVisibility(View.GONE);
        titleView.setText(R.string.fc_device_success);
        connectAnimationView.setVisibility(View.INVISIBLE);
        successAnimationView.setVisibility(View.VISIBLE);
        if (connectAnimationView.isAnimating()) {
            connectAnimationView.cancelAnimation();
        }
        successAnimationView.playAnimation();
        if (connectStepCallback != null) {
            connectStepCallback.onBindStep(StepState.SUCCESS);
        }
    }

    @Override
    public void onBindFinished() {
        // Unlike openH5IfBindSuccess, this ignores the auto-scan flag but needs a scanned device.
        // The activity then finishes whatever the result.
        if (scanDeviceInfo != null) {
            if (((WifiConnectPresenter) getPresenter()).isBindSuccess()) {
                LannoNexUtils.openH5Page(getActivity());
            }
        }
        getActivity().finish();
    }

    @Override
    public FCDeviceInfo getDeviceInfo() {
        // The AP model is preferred; with neither model, as on the prepare-bind path, the result
        // is null.
        FCDeviceInfo deviceInfo = null;
        if (apConnectModel != null) {
            deviceInfo = apConnectModel.getDeviceInfo();
        } else if (bleConnectModel != null) {
            deviceInfo = bleConnectModel.getDeviceInfo();
        }
        return deviceInfo;
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat clicks are dropped. States other than the four below leave the button
        // without effect.
        if (FastTimeUtils.isFastTime()) {
            return;
        }
        // The next button is reused across states. None starts the input flow, connect failure
        // resends config through stepCallback, bind success finishes, and bind failure either
        // confirms the bind with the saved onlineBean or resends config if there is none.
        if (view.getId() == R.id.btn_next) {
            int connectState = ((WifiConnectPresenter) getPresenter()).getConnectState();
            if (connectState == FCConst.PageState.VIEW_STATE_NONE) {
                LannoNexLogger.warnWithTag(TAG, "准备开始发送配网信息 prepare send message");
                onNextClicked();
            } else if (connectState == FCConst.PageState.VIEW_STATE_CONNECT_FAIL) {
                sendNetConfig();
            } else if (connectState == FCConst.PageState.VIEW_STATE_BIND_SUCCESS) {
                ((WifiConnectPresenter) getPresenter()).onClickedBindSuccessBtn();
                openH5IfBindSuccess();
                getActivity().finish();
            } else if (connectState == FCConst.PageState.VIEW_STATE_BIND_FAIL) {
                if (onlineBean == null) {
                    sendNetConfig();
                } else {
                    onConnectStarted();
                    ((WifiConnectPresenter) getPresenter()).handleOnlineStatus(onlineBean);
                }
            }
        }
    }

    @Override
    public void onFetchDeviceCodeFailure(int failureCode, com.q360.voice.base.retrofit.api.Error error) {
        // Request type 20 shows 2004. Otherwise error 1 shows 10000 and any other error shows
        // 10001.
        LannoNexLogger.warnWithTag(TAG, "fetchFcDeviceCodeFailure e:" + error.msg);
        if (failureCode == 20) {
            LannoNexLogger.error("链接socket失败，fetchFcDeviceCodeFailure() showConnectFailView");
            showFailureByCode(2004);
        } else {
            if (error.error == 1) {
                showFailureByCode(10000);
            } else {
                showFailureByCode(10001);
            }
        }
    }

    @Override
    public void onFetchDeviceCodeSuccess(int requestType, FCResDeviceCodeInfo info) {
        // An empty code is only logged: no failure view is shown and no next step starts.
        if (info != null && !TextUtils.isEmpty(info.getCode())) {
            LannoNexLogger.infoWithTag(TAG, "获取code接口成功");
            //具体获取到bindCode之后，进行下一步
            bindCode = info.getCode();
            if (requestType == 20) {
                LannoNexLogger.error("链接socket失败，fetchFcDeviceCodeSuccess() showTryConnectHotspotDialog");
                // Reached only from the failed-socket retry, which has a scanned device.
                ActivityNavigator.openApCompatTips(getActivity(), scanDeviceInfo.getProductScanName());
            } else if (requestType == 1001) {
                startChangeHotspot();
            } else if (requestType == 1000 && isBleMode()) {
                bleConnectModel.connectBle();
            }
        } else {
            LannoNexLogger.infoWithTag(TAG, "获取code接口成功，但服务器异常，没有code");
        }
    }

    //轮询设备状态，网络连续不可用超过3次时弹窗
    class NetworkCheckTask implements Runnable {
        @Override
        public void run() {
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                // Short-circuit: once networkCheckTimedOut is set the counter stops growing. From
                // zero with no network, polls at 0, 5, 10 and 15 s count 1, 2, 3 and 4, and the
                // fourth shows the dialog.
                if (!networkCheckTimedOut && ++connectRetryCount > 3) {
                    networkCheckTimedOut = true;
                    showAvailableNetworkDialog();
                }
            }
            ((WifiConnectPresenter) getPresenter()).pollDeviceStatus(bindCode);
            // Reposts itself every 5000 ms until removeCallbacks or onDestroyView stops it.
            handler.postDelayed(networkCheckTask, 5000L);
        }
    }

    @Override
    public BasePresenter onCreatePresenter() {
        // Each call builds a new presenter through createPresenter.
        return createPresenter();
    }


    /**
     * The bind page's end (the app's bind listener calls it once the cloud has answered): the
     * presenter's onFinishView hands straight back here, so this ends the page itself.
     */
    @Override
    public void onFinishView() {
        onBindFinished();
    }

    //配网超时的定时器
    class ConnectTimeoutTask implements Runnable {
        @Override
        public void run() {
            // Polling is stopped before the timeout failure is shown, so no poll result can follow
            // it.
            cancelNetworkCheck();
            onConnectTimeout();
        }
    }

    @Override
    public boolean finishPage() {
        // Reports the page as handled after finishing the activity.
        getActivity().finish();
        return true;
    }

    @Override
    public void onCheckDeviceStatusFailure(com.q360.voice.base.retrofit.api.Error error) {
        LannoNexLogger.infoWithTag(TAG, "checkDeviceStatusFailure，error:" + error.msg);
        // Only error 1 shows failure 10000; other errors are logged and polling continues.
        if (error.error == 1) {
            showFailureByCode(10000);
        }
    }

    @Override
    public void hideProgressDialog() {
        // Dismisses the dialog saved by showProgressDialog.
        DialogUtil.dismissProgressDialog(progressDialog);
    }

    @Override
    public void showProgressDialog() {
        // The false argument is passed to DialogUtil with the bind-code message.
        progressDialog = DialogUtil.showProgressDialog(getActivity(),
                getString(R.string.fc_progress_bind_code_txt), false);
    }

    @Override
    public void onShowBindingView() {
        ((WifiConnectPresenter) getPresenter()).onShowBindingView();
    }

    @Override
    public void onShowBindSuccessView() {
        ((WifiConnectPresenter) getPresenter()).onShowBindSuccessView();
    }

    @Override
    public void onShowBindFailureView(int code, String errorMsg) {
        ((WifiConnectPresenter) getPresenter()).onShowBindFailureView(code, errorMsg);
    }

    @Override
    public void onResult(Object data) {
        // Runs the start, channel-success and bind-success steps in a row, which starts the
        // timeout and then polling with the current bindCode.
        onConnectStart();
        onConnectSuccessStep();
        onBindSuccess();
    }

    public void showPermissionDialog() {
        // Request code 18, which onPositiveButtonClicked(int, Object) handles.
        FcPerDialogFragment.showForFragment(this, 18, "", "fcPermissionDialog");
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Object result) {
        // Only the permission dialog's request code is handled here.
        if (requestCode == 18) {
            LannoNexApi.getInstance().requestPermissions(getActivity(), new PermissionHelper.PermissionResultListener() {
                @Override
                public void onDenied(boolean isNeverShow) {
                    // A refused permission shows a dialog naming this app and the location
                    // permission.
                    String appName = FileUtils2.getAppName(getActivity());
                    String title = getActivity().getString(R.string.fc_location_permission_text);
                    String msg = getActivity().getString(R.string.fc_dialog_permission_refuse_msg,
                            appName);
                    FcPerRefuseDialogFragment.show(getActivity(), 0, title, msg, "fcPermissionRefuseDialog");
                }

                @Override
                public void onGranted() {
                    // After the first grant, a second permission request runs; the Wi-Fi list is
                    // fetched and shown whatever success that request reports.
                    PermissionManager.getInstance().requestPermission(getActivity(), new PermissionManager.Callback() {
                        @Override
                        public void onResult(boolean success) {
                            autoFillPassword(((WifiConnectPresenter) getPresenter()).fetchWifiList(getActivity(), ssid), true);
                        }
                    });
                }
            });
        }
    }

    private void autoFillPassword(List<WifiBean> wifiBeanList, boolean showPopup) {
        // The first entry whose name equals the typed SSID and has a stored password fills the
        // password field. For example, with "Home" typed and saved entries "Guest" and
        // "Home"/"pw12345678", the password becomes "pw12345678".
        String ssidVal = ssidInput.getText().toString();
        if (!CollectionUtils2.isEmpty(wifiBeanList)) {
            if (showPopup) {
                wifiListPopup.show(ssidInput, wifiBeanList, is5G);
            }
            // 匹配之后进行自动填充
            for (int i = 0; i < wifiBeanList.size(); i++) {
                WifiBean wifiBean = wifiBeanList.get(i);
                if (wifiBean.getWifiName().equals(ssidVal) && !TextUtils.isEmpty(wifiBean.getPassword())) {
                    passwordInput.setText(wifiBean.getPassword());
                    break;
                }
            }
        }
    }

    private void adjustBottomMargin(boolean is5G, int bottomMargin) {
        // Sets the bottom margin of the next-action area in pixels.
        RelativeLayout.LayoutParams nextActionContainerLayoutParams = (RelativeLayout.LayoutParams)
                nextActionContainer.getLayoutParams();
        nextActionContainerLayoutParams.bottomMargin = bottomMargin;
        nextActionContainer.setLayoutParams(nextActionContainerLayoutParams);
    }

    private void setPasswordVisibility(TransformationMethod method, int drawableRes) {
        // setCompoundDrawables uses the drawable's bounds, so they are set first. The left
        // drawable is kept, and the cursor moves to the end.
        passwordInput.setTransformationMethod(method);
        Drawable drawable = getResources().getDrawable(drawableRes);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        passwordInput.setCompoundDrawables(passwordInput.getCompoundDrawables()[0], null, drawable, null);
        passwordInput.setSelection(passwordInput.getText().length());
    }

    public void fillWifiInfo(AdapterViewHolder adapter, WifiBean wifiBean, int
            selectPosition) {
        // Fills both fields and moves each cursor to the end of its text.
        ssidInput.setText(wifiBean.getWifiName());
        passwordInput.setText(wifiBean.getPassword());

        //手动设置光标位置到最后
        ssidInput.setSelection(ssidInput.getText().length());
        passwordInput.setSelection(passwordInput.getText().length());
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Request codes: 2 enables Wi-Fi, 3 runs the flow held by the 2.4 GHz dialog, 4 exits, 5
        // opens Wi-Fi settings, and 7 starts the hotspot switch. Any other code finishes the
        // activity.
        if (requestCode == 2) {
            WifiController.getInstance().enableWifi();
        } else if (requestCode == 3) {
            // The action is removed before it runs, so a second positive click finds nothing.
            if (pendingActions != null && pendingActions.containsKey(HANDLER_24G_TIPS)) {
                Runnable dialogAction = pendingActions.remove(HANDLER_24G_TIPS);
                if (dialogAction != null) {
                    dialogAction.run();
                }
            }
        } else if (requestCode == 4) {
            getActivity().finish();
        } else if (requestCode == 5) {
            openWifiSettingsDialog();
        } else if (requestCode == 7) {
            startChangeHotspot();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Inflated with no parent, so the root view's layout_ attributes from the XML are not
        // applied at inflation.
        return inflater.inflate(R.layout.module_fc_o_d_activity_wifi_input, null);
    }

    private Fragment findFragmentByTag(String tag) {
        return getFragmentManager().findFragmentByTag(tag);
    }

    private boolean isQrMode() {
        try {
            // Compares by identity with the current mode; a null mode is neither QR nor sound.
            return getCurrentSupportMode() == SupportMode.QR_CODE_RECEIVE;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isSoundMode() {
        try {
            return getCurrentSupportMode() == SupportMode.SOUND_RECEIVE;
        } catch (Exception e) {
            return false;
        }
    }

    private void replaceMode() {
        // getNextSupportMode advances the index even when it returns null, and that null is passed
        // on as the mode.
        ActivityNavigator.startNetConfH5(getActivity(), getProductKey(), getScanDeviceName(),
                getNextSupportMode(), "extra_replace_connect_net");
    }

    private boolean isFromAutoScan() {
        // Defaults to false when there are no arguments or the key is missing.
        return getArguments() != null && getArguments().getBoolean("extra_from_auto_scan", false);
    }

    private void onConnectCancelled() {
        ((WifiConnectPresenter) getPresenter()).onConnectCancelled();
    }


    private void showModeSwitchDialog() {
        // The chosen row comes back through onListItemSelected.
        ModeSelectDialogs.showModeDialog(this, deviceConfInfo, getCurrentSupportMode());
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While in progress, back is consumed by returning true and the exit dialog opens.
        // Otherwise false lets back go ahead after the H5 check.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (((WifiConnectPresenter) getPresenter()).isInProgress()) {
                showExitConfirmDialog();
                return true;
            } else {
                openH5IfBindSuccess();
            }
        }
        return false;
    }

    @Override
    public void onListItemSelected(CharSequence value, int number, int which) {
        // The row number is used as the index into supportModes; picking the current mode does
        // nothing.
        if (getSupportModeAt(number) != getCurrentSupportMode()) {
            ActivityNavigator.startNetConfH5(getActivity(), getProductKey(), getScanDeviceName(), getSupportModeAt(number), "extra_again_connect_net");
        }
    }

    public void onConnectStarted() {
        ((WifiConnectPresenter) getPresenter()).onConnectStarted();

    }

    @Override
    public void onBindFailure(int failureCode, String errorMsg) {
        // Unlike showFailureByCode, the presenter state is left as is, so the AP model is not
        // cancelled.
        showFailureView(failureCode, errorMsg);
        if (connectStepCallback != null) {
            connectStepCallback.onBindStep(StepState.FAIL);
        }
        // Records the activate failure and then its reason text as analytics events.
        ScanTimer.logEventWithValue(getContext(), "activate_fail", "activate_fail", null);
        ScanTimer.logEventWithValue(getContext(), "activatefail_reason", "reason_fail", errorMsg);
    }


    private void showFailureView(final int failureCode, final String errorMsg) {
        LannoNexLogger.error(String.format("showFailureView 配网失败 %d", failureCode));
        // Checked only when posting; the posted runnable runs later on the handler.
        if (getActivity() != null && isAdded()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((WifiConnectPresenter) getPresenter()).getErrorView().showError(failureCode, errorMsg);
                    hideInputContainer();
                    hideConnectingContainer();
                    // Hides every other area and shows the failure container with the failure
                    // title.
                    tip24gText.setVisibility(View.GONE);
                    not5gLayout.setVisibility(View.GONE);
                    nextActionContainer.setVisibility(View.GONE);
                    failContainer.setVisibility(View.VISIBLE);
                    titleView.setText(R.string.fc_device_fail);
                    // Stops the timeout and polling so neither fires after the failure view.
                    cancelConnectTimeout();
                    cancelNetworkCheck();
                    // The AP connection is stopped only in the presenter's connect-failure state.
                    // showFailureByCode sets that state before posting, while onBindFailure does
                    // not.
                    if (apConnectModel != null &&
                            ((WifiConnectPresenter) getPresenter()).
                                    getConnectState() == FCConst.PageState.VIEW_STATE_CONNECT_FAIL) {
                        apConnectModel.cancel();
                    }
                    // The step callback updates the mode views on this page's root view.
                    stepCallback.updateModeViews(getView());
                }
            });
        }
    }


    private void hideConnectingContainer() {
        // Called only after initViews has found the connecting container.
        connectingContainer.setVisibility(View.GONE);
    }

    private void cancelConnectTimeout() {
        // Cancels only a pending timeout; polling is cancelled separately.
        handler.removeCallbacks(connectTimeoutTask);
    }

    private void cancelNetworkCheck() {
        // Cancels only the next queued poll.
        handler.removeCallbacks(networkCheckTask);
    }

    /**
     * 显示非2.4G Wi-Fi提示弹窗
     */
    private void showNot24GDialogTip(Runnable dialogAction) {
        // A null action, as from showNot24GTips, leaves any stored action in place.
        if (dialogAction != null) {
            pendingActions.put(HANDLER_24G_TIPS, dialogAction);
        }

        LannoNexLogger.warnWithTag(TAG, "showNot24GDialogTips");

        // The action is updated even when the dialog is already showing, so its positive button
        // runs the latest one.
        SimpleDialogFragment dialogFragment = (SimpleDialogFragment) findFragmentByTag(TAG_24G_TIPS);
        if (dialogFragment == null) {
            SimpleDialogFragment.createBuilder(getContext(), getFragmentManager())
                    .setTargetFragment(this, 3)
                    .setMessage(R.string.fc_bind_wifi_signal)
                    .setPositiveButtonText(R.string.fc_dialog_permission_allow)
                    .showAllowingStateLoss(TAG_24G_TIPS);
        }
    }

    private void openWifiSettingsDialog() {
        // Hands off to the system Wi-Fi settings through the navigator.
        ActivityNavigator.openWifiSettings(getActivity());
    }

    @Override
    public void onCheckDeviceStatusSuccess(FCDeviceConResInfo.OnlineBean online) {
        LannoNexLogger.infoWithTag(TAG, String.format("[FC] notify result:%s", "checkDeviceStatusSuccess"));
        // Stops the timeout and polling before recording the success.
        cancelConnectTimeout();
        cancelNetworkCheck();
        handleBindSuccess(online);
    }


    /**
     * Saves the typed SSID and password and keeps the online bean for the confirm-bind step in
     * the bind-failure state.
     */
    private void handleBindSuccess(FCDeviceConResInfo.OnlineBean online) {

        saveWifiBean();
        onlineBean = online;
        // The bottom margin returns to 50 dp, as in the input view.
        int height = DisplayUtils.dip2px(getActivity(), 50.0F);
        adjustBottomMargin(false, height);
        if (connectStepCallback != null) {
            connectStepCallback.onDeviceNetStep(StepState.SUCCESS);
            connectStepCallback.onBindStep(StepState.ING);
        }
    }

    private void clearFcCodeCache() {
        // Clears the shared code cache; the bindCode field is left unchanged.
        FcCodeInfoCache.clearCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The final connect state goes to the presenter first. The ignore list is then released
        // for unbound devices, and the cached code is cleared.
        LannoNexLogger.errorWithTag(TAG, "WiFiFragment ui state onDestroy");
        bindPageFinished(((WifiConnectPresenter) getPresenter()).getConnectState());
        releaseIgnoredDevice();

        // 清空刚刚获取到的缓存
        clearFcCodeCache();
        LannoNexLogger.infoWithTag(TAG, "退出了配网页面，缓存的code已经被销毁了");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops animations, the step presenter, the popup, deferred actions, every handler
        // callback and both models, then unregisters the three configStore listeners.
        LannoNexLogger.errorWithTag(TAG, "WiFiFragment ui state onDestroyView");
        if (connectAnimationView != null) {
            connectAnimationView.cancelAnimation();
        }
        if (successAnimationView != null) {
            successAnimationView.cancelAnimation();
        }
        if (connectStepCallback != null) {
            connectStepCallback.destroy();
        }
        if (wifiListPopup != null) {
            wifiListPopup.dismiss();
        }
        pendingActions.clear();
        // A null token removes every callback and message, including showFailureView runnables not
        // yet run.
        handler.removeCallbacksAndMessages(null);
        if (apConnectModel != null) {
            apConnectModel.removeObserver(this);
            apConnectModel.destroy();
        }
        if (bleConnectModel != null) {
            bleConnectModel.unbindObserver(this);
            bleConnectModel.destroy();
        }
        ServiceHub.configStore.removeAllListeners(12);
        ServiceHub.configStore.unregister(5, soundBirdHelper);
        ServiceHub.configStore.unregister(6, wifiStateReceiver);
    }

    private void deviceConnectStart() {
        ((WifiConnectPresenter) getPresenter()).deviceConnectStart();
    }

    private void bindPageFinished(int connectState) {
        ((WifiConnectPresenter) getPresenter()).bindPageFinished(connectState);

    }

    @Override
    public void onPause() {
        super.onPause();
        LannoNexLogger.errorWithTag(TAG, "WiFiFragment ui state onPause");
        // From now until onResume, the AP socket-up step is deferred.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        LannoNexLogger.errorWithTag(TAG, "WiFiFragment ui state onResume");
        paused = false;
        // Short-circuit: the AP model is touched only when the key exists, and only the AP
        // observer stores that key.
        if (pendingActions.containsKey(MANUAL_MODE) && apConnectModel.isConnected()) {
            Runnable runnable = pendingActions.remove(MANUAL_MODE);
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only logs the stop.
        LannoNexLogger.errorWithTag(TAG, "WiFiFragment ui state onStop");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initArguments must come first: it sets is5G and the config that initViews and
        // setupClickListeners read.
        initArguments();
        initToolbar();
        initViews();
        setupClickListeners();
        // 启动的时候，不弹出WiFi列表
        autoFillPassword(((WifiConnectPresenter) getPresenter()).fetchWifiList(getActivity(),
                ssid), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys match onSaveInstanceState. A missing onlineBean restores as null, which sends
        // the bind-failure state down the resend path.
        if (savedInstanceState != null) {
            bindCode = savedInstanceState.getString(EXTRA_BIND_CODE);
            onlineBean = (FCDeviceConResInfo.OnlineBean) savedInstanceState.getSerializable(EXTRA_ONLINE);
            supportModeIndex = savedInstanceState.getInt(EXTRA_SUPPORT_MODE_INDEX);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onlineBean is stored only when present, so a missing key restores it as null.
        outState.putString(EXTRA_BIND_CODE, bindCode);
        outState.putInt(EXTRA_SUPPORT_MODE_INDEX, supportModeIndex);
        if (onlineBean != null) {
            outState.putSerializable(EXTRA_ONLINE, onlineBean);
        }
    }

    /**
     * Saved-state keys shared by onCreate and onSaveInstanceState.
     */
    private static final String EXTRA_BIND_CODE = "bind_code";
    private static final String EXTRA_ONLINE = "bind_token";
    private static final String EXTRA_SUPPORT_MODE_INDEX = "support_mode_index";

    public WifiConnectPresenter createPresenter() {
        // A fresh presenter each time; initArguments then attaches this fragment as its view.
        return new WifiConnectPresenter();
    }

    @Override
    public void showNot24GTips() {
        // Passes no action, so the dialog's positive button runs nothing new.
        showNot24GDialogTip(null);
    }
}
