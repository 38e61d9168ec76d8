/*
 * Collects a Wi-Fi SSID and password for the network setup of a device, hands them to a QR-code or
 * sound sending fragment, and then follows the device through connecting, coming online and
 * binding. The screen switches among input, connecting, success and fail views, and the
 * presenter's connect state decides what the single next button does. A main-thread Handler runs
 * two tasks: a 180-second connect timeout, and a status poll that reposts itself every 5 seconds
 * using bindCode. Dialogs report back through onPositiveButtonClicked by request code.
 * onViewCreated must call initData before the view setup, because that setup reads supports5G and
 * supportMode.
 */
package com.q360.lannonex.ui.fragment;

import util2.NetworkUtils;

import android.app.ProgressDialog;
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

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.FCConst;
import com.q360.common.module.bind.step.StepState;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.AllModeParams;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.common.module.api.bean.NetConfParams;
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
import com.q360.lannonex.api.bean.WifiBean;
import com.q360.lannonex.api.logic.FcCodeInfoCache;
import com.q360.lannonex.api.logic.connect.ConnectHelper;
import com.q360.lannonex.api.logic.connect.ConnectStepCallback;
import com.q360.lannonex.api.logic.connect.ConnectStepsPresenter;
import com.q360.lannonex.api.logic.soundbird.SoundBirdHelper;
import com.q360.lannonex.api.permission.PermissionHelper;
import com.q360.lannonex.api.utils.BindExitHelper;
import com.q360.lannonex.dialog.FcPerDialogFragment;
import com.q360.lannonex.dialog.FcPerRefuseDialogFragment;
import com.q360.lannonex.mvp.connect.WifiConnectPresenter;
import com.q360.lannonex.mvp.view.ResultCallback;
import com.q360.lannonex.mvp.view.WifiConnectView;
import com.q360.lannonex.widget.WifiListPopup;
import com.q360.middle.toolbar.BackAction;
import com.q360.voice.base.common.utils.ToastUtils;
import com.q360.voice.base.ui.fragment.BaseFragment;
import com.qihoo.local.libdialog.fragment.SimpleDialogFragment;
import com.qihoo.local.libdialog.iface.IPositiveButtonDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;
import com.qihoo.local.utils.FastTimeUtils;

import viewholder.AdapterViewHolder;

import listener.OnItemClickListener;

import lannonex.LannoNexLogger;

import bootstrap.AppContextHolder;

import util.DialogUtil;

import analytics.ScanTimer;

import util2.CollectionUtils2;
import util.DisplayUtils;
import util2.LannoNexUtils;
import util2.FileUtils2;

import v4.PermissionManager;

import presenter.BasePresenter;

import app.services.ServiceHub;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BackgroundHelper;

/**
 * Acts as the presenter's view and as the target of several dialogs. Which dialog was confirmed is
 * known only by the request code passed to setTargetFragment.
 */
public class SoundWifiSetFragment extends BaseFragment implements View.OnClickListener, IBindPage, ResultCallback, WifiConnectView, OnItemClickListener<WifiBean>, IPositiveButtonDialogListener, IPositiveDialogListener {

    /**
     * Holds the next button, the 2.4 GHz tip and the bind-fail text. It is hidden in the
     * connecting and fail views and shown in the input and success views.
     */
    private ViewGroup nextActionContainer;
    private RelativeLayout inputContainer;
    private View connectingLayout;
    private RelativeLayout connectingContainer;
    private RelativeLayout failContainer;
    private View connectSuccessContainer;
    private ViewGroup notSupport5gLayout;
    private TextView tip24gText;
    private CustomOTEditText ssidInput;
    private CustomOTEditText passwordInput;
    private TextView titleText;
    private TextView subTitleText;
    private Button nextButton;

    /**
     * Popup listing Wi-Fi networks to pick from. It is dismissed in onDestroyView, so a popup
     * opened from the SSID field does not outlive the view.
     */
    private WifiListPopup wifiListHelper;
    /**
     * Step indicator advanced in this order: Wi-Fi step, channel step, device-network step, bind
     * step. Every call is null-checked because it is created only in initViews.
     */
    private ConnectStepCallback connectStateHelper;
    /**
     * Starts true and is replaced by the frequency in the arguments. When false, the 2.4 GHz tips
     * are shown and checkInputAndSend checks the scan results for the SSID's band.
     */
    private boolean supports5G = true;
    /**
     * Created when the fragment is constructed, so it runs tasks on that thread's looper. Both
     * tasks below and the posted fail screen go through it.
     */
    private Handler mainHandler = new Handler();
    private LottieAnimationView connectAnimView;
    private LottieAnimationView successAnimView;
    /**
     * Counts NetworkCheckTask runs that found no network. startConnecting and onSendFinished reset
     * it to 0, but a run with the network back does not.
     */
    private int retryCount;
    /**
     * Actions waiting for a dialog's positive button, keyed by 103 for the 2.4 GHz dialog. The map
     * is synchronized and cleared in onDestroyView.
     */
    private Map<Integer, Runnable> pendingRunnables = Collections.synchronizedMap(new HashMap<Integer, Runnable>());
    /**
     * Kept as single instances so that removeCallbacks can find and cancel the exact Runnable
     * posted earlier.
     */
    private NetworkCheckTask networkCheckTask = new NetworkCheckTask();
    private ConnectTimeoutTask connectTimeoutTask = new ConnectTimeoutTask();

    /**
     * Device code that the poll sends to the presenter. It comes from onFetchDeviceCodeSuccess or
     * onFailure and is saved in onSaveInstanceState under "bind_code".
     */
    private String bindCode;
    /**
     * Defaults to 0 when no arguments are present. It is passed to createFcConnectDirective when
     * the send fragment is built.
     */
    private int actionMode = 0;
    private ProgressDialog bindProgressDialog;
    private AllModeParams allModeParams;
    private SupportMode supportMode;
    /**
     * Latch that makes the switch-network dialog appear once. Nothing in this class sets it back
     * to false.
     */
    private boolean networkUnavailable;
    /**
     * Token from the last successful online check. The next button uses it to retry after a bind
     * failure, and it survives recreation through the saved state.
     */
    private FCDeviceConResInfo.OnlineBean onlineToken;
    /**
     * Registered under key 5 with the config store in initData and unregistered with the same key
     * in onDestroyView.
     */
    private SoundBirdHelper soundListener;

    /**
     * Shows the next-action container as well, because the fail and connecting views hide it.
     */
    private void showNextButton(String value) {
        nextActionContainer.setVisibility(View.VISIBLE);
        nextButton.setText(value);
    }

    /**
     * Reads the mode, the action mode and the 5 GHz support from the "extra_net_all_mode_params"
     * parcelable. Without it, the defaults of the fields stay in place.
     */
    private void initData() {
        ((WifiConnectPresenter) getPresenter()).setupHelpLink(getView());
        wifiListHelper = new WifiListPopup(getActivity(), this, R.color.color_F4F4F4);
        if (getArguments() != null) {
            allModeParams = getArguments().getParcelable("extra_net_all_mode_params");
            if (allModeParams != null) {
                actionMode = allModeParams.getNetConfParams().getActionMode();
                supportMode = allModeParams.getNetConfParams().getMode();
                supports5G = DeviceConfInfo2.isSupport5G(allModeParams.getWifi_freq());
            }
        }
        // Registered before the network check, so the listener is active for the whole life of the
        // view.
        registerSoundListener();
        // Only warns when there is no network; setup still goes on so the user can enter the
        // credentials.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.appShowMsg(R.string.fc_network_disable);
        }
        // Logs the chosen connect method; this reads supportMode as filled in just above.
        ScanTimer.logEventWithValue(getContext(), "connect_method", "method", supportMode.getMode());
    }

    private void initViews() {
        // The step presenter must exist before the views are wired, because later calls such as
        // showInputView drive it.
        connectStateHelper = new ConnectStepsPresenter();
        connectStateHelper.onViewCreated(getActivity(), getView());
        connectingLayout = getView().findViewById(R.id.container_connect_ing);
        connectSuccessContainer = getView().findViewById(R.id.container_connect_success);
        inputContainer = getView().findViewById(R.id.input_container);
        titleText = getView().findViewById(R.id.title);
        subTitleText = getView().findViewById(R.id.tv_sub_title);
        subTitleText.setTextColor(BackgroundHelper.getColor(AppContextHolder.getContext(), R.color.color_FF212121));
        failContainer = getView().findViewById(R.id.fail_container);
        connectingContainer = getView().findViewById(R.id.connecting_container);
        nextActionContainer = getView().findViewById(R.id.next_action_container);
        tip24gText = nextActionContainer.findViewById(R.id.tv_24g_tips);
        notSupport5gLayout = getView().findViewById(R.id.not_support_5g_layout);
        nextButton = nextActionContainer.findViewById(R.id.btn_next);
        TextView bindFailDesc = nextActionContainer.findViewById(R.id.tv_bind_fail_desc);
        // The bind-fail description is always hidden on this screen.
        bindFailDesc.setVisibility(View.GONE);

        // Needs tip24gText and notSupport5gLayout found first, and supports5G already set by
        // initData.
        updateSsidTipsVisibility();

        tip24gText.setText(getString(R.string.fc_module_o_t_bind_wifi_24g_tips_o_t));

        ssidInput = getView().findViewById(R.id.et_id);
        passwordInput = getView().findViewById(R.id.et_pw);
        // The password starts masked. This call needs passwordInput to be assigned just above,
        // because it changes that field's drawable and cursor.
        togglePasswordVisibility(PasswordTransformationMethod.getInstance(), R.drawable.ic_hidekey_gray);
        connectAnimView = getView().findViewById(R.id.animation_view_f_c_connect_net);
        successAnimView = getView().findViewById(R.id.animation_view_f_c_connect_net_success);
        nextButton.setOnClickListener(this);

        // Tapping the right icon of the SSID field opens the network list only when location is on
        // and the scan permissions are held. Otherwise it asks for permission through the dialog
        // with request code 18.
        ssidInput.setDrawableClickListener(new CustomOTEditText.DrawableClickListener() {

            @Override
            public void onDrawableClick(DrawablePosition target) {
                if (target == DrawablePosition.RIGHT) {
                    boolean locationEnable = FileUtils2.isLocationEnabled(getActivity());
                    if (locationEnable && LannoNexApi.getInstance().hasScanPermissions(getActivity())) {
                        List<WifiBean> mAllWifiList = ((WifiConnectPresenter) getPresenter()).fetchWifiList(getActivity(), "");
                        // Passing true shows the popup anchored to the SSID field, as well as
                        // filling a known password.
                        fillPasswordFromList(mAllWifiList, true);
                    } else {
                        showPermissionDialog();
                    }
                }
            }

        });

        passwordInput.setDrawableClickListener(new CustomOTEditText.DrawableClickListener() {

            @Override
            public void onDrawableClick(DrawablePosition target) {
                if (target == DrawablePosition.RIGHT) {
                    // 切换密码明文/密文显示
                    if (passwordInput.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {

                        TransformationMethod method = PasswordTransformationMethod.getInstance();
                        int drawableId = R.drawable.ic_hidekey_gray;
                        togglePasswordVisibility(method, drawableId);
                    } else {
                        TransformationMethod method = HideReturnsTransformationMethod.getInstance();
                        int drawableId = R.drawable.ic_showkey_gray;
                        togglePasswordVisibility(method, drawableId);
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
                // Restores the supported-SSID colour on every edit, so any other colour set on the
                // field lasts only until the user types.
                if (ssidInput.getCurrentTextColor() != getResources().getColor(R.color.wifi_support_ssid)) {
                    ssidInput.setTextColor(getResources().getColor(R.color.wifi_support_ssid));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the next button enabled only while the SSID is not empty.
                updateNextButtonEnabled(s.toString());
            }
        });

        ((WifiConnectPresenter) getPresenter()).updateSsidInput(ssidInput, supports5G);
        // Recomputed here because the presenter may have filled the SSID, and the button must
        // match the text shown at start.
        updateNextButtonEnabled(ssidInput.getText().toString());
        // Sets the presenter's starting state through onConnectCancelled before any input is sent.
        updateNextState();
    }

    /**
     * The exit confirmation uses request code 4; confirming it finishes the activity in
     * onPositiveButtonClicked.
     */
    private void showExitConfirmDialog() {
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
                // While a connection is in progress, back asks for confirmation instead of leaving
                // at once.
                if (!((WifiConnectPresenter) getPresenter()).isInProgress()) {
                    onBackAction();
                    SoundWifiSetFragment.this.getActivity().onBackPressed();
                } else {
                    showExitConfirmDialog();
                }
            }
        });
    }

    private void registerSoundListener() {
        soundListener = new SoundBirdHelper(this);
        ServiceHub.configStore.register(5, soundListener);
    }

    /**
     * Shows or hides the 2.4 GHz tip and the no-5G notice together, and lets the presenter adjust
     * the input margin to match.
     */
    private void updateSsidTipsVisibility() {
        if (supports5G) {
            tip24gText.setVisibility(View.GONE);
            notSupport5gLayout.setVisibility(View.GONE);
        } else {
            tip24gText.setVisibility(View.VISIBLE);
            notSupport5gLayout.setVisibility(View.VISIBLE);
        }
        ((WifiConnectPresenter) getPresenter()).adjustLayoutMargin(inputContainer, supports5G);
    }

    private void setupPresenter() {
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                int id = view.getId();
                // Only the retry button acts. It re-fires the next button, so the retry follows
                // whatever connect state the presenter holds at that moment.
                if (id != R.id.tv_upload_log && id == R.id.btn_retry_bind) {
                    nextButton.performClick();
                }
            }
        };

        // The error view gets config parameters built from an empty string and the current mode.
        // The error view must be bound to this view before its click listener is set.
        NetConfParams netConfigParams = NetConfParams.getNetConfigParams("", supportMode);
        ((WifiConnectPresenter) getPresenter()).setViewType(2);
        ((WifiConnectPresenter) getPresenter()).getErrorView().setDeviceInfo(null, netConfigParams, null);
        ((WifiConnectPresenter) getPresenter()).getErrorView().bindViews(getActivity(), getView());
        ((WifiConnectPresenter) getPresenter()).getErrorView().setClickListener(clickListener);
    }

    private void goToSendFragment() {
        String id = ssidInput.getText().toString();
        String pw = passwordInput.getText().toString();
        if (TextUtils.isEmpty(id)) {
            ToastUtils.appShowMsg(R.string.fc_toast_input_wifi);
            return;
        }
        // A null directive sends nothing. Only the QR-code and sound receive modes produce a
        // fragment; any other mode leaves the user on this screen.
        FCSendNetInfo directive = ConnectHelper.createFcConnectDirective(id, pw, "", actionMode);
        if (directive != null) {
            BaseFragment sendFragment = null;
            if (supportMode == SupportMode.QR_CODE_RECEIVE) {
                sendFragment = FCQRFragment.newInstance(directive, null);
            } else if (supportMode == SupportMode.SOUND_RECEIVE) {
                sendFragment = FCSoundBirdFragment.newInstance(directive, null);
            }
            if (sendFragment != null) {
                ((FCCommonActivity) getActivity()).addFragment(sendFragment);
            }

        }
    }

    private void sendConfigIfReady() {
        if (canSendConfig()) {
            goToSendFragment();
        }
    }

    private boolean canSendConfig() {
        return true;
    }

    private void onBackAction() {
        // The exit helper runs only when the bind succeeded and the screen was not reached from an
        // auto scan.
        boolean isFromAutoScan = isFromAutoScan();
        if (!isFromAutoScan && ((WifiConnectPresenter) getPresenter()).isBindSuccess()) {
            BindExitHelper.handleExit(getActivity());
        }
    }

    private boolean isFromAutoScan() {
        return getArguments() != null && getArguments().getBoolean("extra_from_auto_scan", false);
    }

    /**
     * Saves the entered SSID and password through the presenter once the device is online. If the
     * activity is already gone, the failure is only logged.
     */
    private void saveWifiInfo() {
        String id = ssidInput.getText().toString();
        String pw = passwordInput.getText().toString();
        WifiBean wifiBean = new WifiBean();
        wifiBean.setWifiName(id);
        wifiBean.setPassword(pw);
        if (getActivity() != null) {
            ((WifiConnectPresenter) getPresenter()).saveWifiBean(getActivity(), wifiBean);
        } else {
            LannoNexLogger.error("配网-->数据传输成功，保存ssid和psw Activity is Null ！！！");
        }
    }

    /**
     * Checks run in this order: an empty SSID is refused, then a password of 1 to 7 characters is
     * refused. An empty password passes. For example, "abc" (3 characters) shows the length tip,
     * while "" and "12345678" go on.
     */
    private void checkInputAndSend() {
        String id = ssidInput.getText().toString();
        String pw = passwordInput.getText().toString();
        if (TextUtils.isEmpty(id)) {
            ToastUtils.appShowMsg(R.string.fc_toast_input_wifi);
            return;
        }
        boolean hasScan24g = false;
        int pwLength = TextUtils.isEmpty(pw) ? 0 : pw.length();
        if (pwLength > 0 && pwLength < 8) {
            ToastUtils.appShowMsg(R.string.fc_input_psw_len_tips);
            // After a refused password, the presenter's state is reset so the next button still
            // starts from the input step.
            updateNextState();
            return;
        }
        // Band checking applies only to devices without 5 GHz support.
        if (!supports5G) {
            // Keyed by the SSID, so it holds at most one 2.4 GHz match.
            Map<String, ScanResult> scanResultMap = new HashMap<>();
            List<ScanResult> scanResults = WifiController.getInstance().getScanResults();
            if (!CollectionUtils2.isEmpty(scanResults)) {
                for (ScanResult scanResult : scanResults) {
                    if (scanResult.SSID.equals(id)) {
                        // Set for any scan result with this SSID, whatever its band. An SSID
                        // missing from the scan skips the dialog and sends directly.
                        hasScan24g = true;
                        boolean is24gHZ = WifiController.getInstance().is24GHz(scanResult.frequency);
                        LannoNexLogger.errorWithTag("APConnectTag", "WiFi List 找到了对应的SSID信息-------是否2.4频段："+is24gHZ);
                        if (is24gHZ) {
                            scanResultMap.put(id, scanResult);
                        }
                    }
                }
            }
            // The SSID was seen only on non-2.4 GHz bands, for example only at 5 GHz. The send is
            // queued behind the dialog's positive button instead of running now.
            if (hasScan24g && scanResultMap.isEmpty()) {
                LannoNexLogger.errorWithTag("APConnectTag", "WiFi List 未匹配到2.4频段WiFi");
                show24GTipsDialog(new Runnable() {
                    @Override
                    public void run() {
                        sendConfigIfReady();
                    }
                });
                return;
            }
        }
        sendConfigIfReady();
    }

    private void hideInputContainer() {
        if (inputContainer != null) {
            inputContainer.setVisibility(View.GONE);
        }
    }

    private void hideConnectingContainer() {
        connectingContainer.setVisibility(View.GONE);
    }

    private void hideFailContainer() {
        if (failContainer != null) {
            failContainer.setVisibility(View.GONE);
        }
    }

    private Fragment findDialogByTag(String tag) {
        return getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The action is stored under 103 before any dialog shows. If a dialog with this tag is already
     * shown, no second one is created, but the stored action is replaced.
     */
    private void show24GTipsDialog(Runnable dismissAction) {
        if (dismissAction != null) {
            pendingRunnables.put(103, dismissAction);
        }
        LannoNexLogger.errorWithTag("APConnectTag", "showNot24GDialogTips");
        String dialogTag = "24GTips_dialog";
        SimpleDialogFragment dialogFragment = (SimpleDialogFragment) findDialogByTag(dialogTag);
        if (dialogFragment == null) {
            SimpleDialogFragment.createBuilder(getContext(), getFragmentManager())
                    .setTargetFragment(this, 3)
                    .setMessage(R.string.fc_bind_wifi_signal)
                    .setPositiveButtonText(R.string.fc_dialog_permission_allow)
                    .showAllowingStateLoss(dialogTag);
        }
    }

    private void postNetworkCheck() {
        // Removing first keeps a single poll chain; each NetworkCheckTask run posts the next one
        // itself.
        mainHandler.removeCallbacks(networkCheckTask);
        mainHandler.post(networkCheckTask);
    }

    private void removeNetworkCheck() {
        mainHandler.removeCallbacks(networkCheckTask);
    }

    private void postConnectTimeout() {
        mainHandler.removeCallbacks(connectTimeoutTask);
        // 180000 ms is 3 minutes. Calling this again restarts the full period.
        mainHandler.postDelayed(connectTimeoutTask, 180000L);
    }

    private void removeConnectTimeout() {
        mainHandler.removeCallbacks(connectTimeoutTask);
    }

    private void showConnectTimeoutFail() {
        showFailureByCode(3001);
    }

    /**
     * Starts the connect flow only if the presenter is not already connecting, then marks the
     * Wi-Fi step done and the channel step in progress.
     */
    private void onConnectSuccessState() {
        if (!((WifiConnectPresenter) getPresenter()).isConnecting()) {
            startConnecting();
        }
        if (connectStateHelper != null) {
            connectStateHelper.onWifiStep(StepState.SUCCESS);
            connectStateHelper.onChannelStep(StepState.ING);
        }
    }

    private void openSettings() {
        ActivityNavigator.openWifiSettings(getActivity());
    }

    /**
     * Tells the presenter first, then arms the timeout and stops any running poll. The poll starts
     * again only from onSendFinished.
     */
    private void startConnecting() {
        deviceConnectStart();
        resetConnection();
        postConnectTimeout();
        removeNetworkCheck();
        retryCount = 0;
        if (connectStateHelper != null) {
            connectStateHelper.onWifiStep(StepState.ING);
        }
    }

    private void bindPageFinished(int state) {
        ((WifiConnectPresenter) getPresenter()).bindPageFinished(state);
    }

    private void deviceConnectStart() {
        ((WifiConnectPresenter) getPresenter()).deviceConnectStart();
    }

    /**
     * The cached code is cleared once the config is sent, and polling begins at once, because
     * postNetworkCheck posts with no delay.
     */
    private void onSendFinished() {
        retryCount = 0;
        clearCodeCache();
        LannoNexLogger.infoWithTag("APConnectTag", "配网信息发送完成,缓存的code已经被销毁了");
        postNetworkCheck();
        if (connectStateHelper != null) {
            connectStateHelper.onChannelStep(StepState.SUCCESS);
            connectStateHelper.onDeviceNetStep(StepState.ING);
        }
    }

    private void clearCodeCache() {
        FcCodeInfoCache.clearCache();
    }

    private void showAvailableNetworkDialog() {
        // Does nothing without a fragment manager or while a dialog with this tag is showing. Its
        // positive button, request code 5, opens the Wi-Fi settings.
        if (getFragmentManager() == null || findDialogByTag("showAvailableNetworkDialog") != null) {
            return;
        }
        SimpleDialogFragment.createBuilder(getContext(), getFragmentManager())
                .setMessage(getString(R.string.fc_auto_switch_available_network_fail))
                .setTargetFragment(this, 5)
                .setPositiveButtonText(getString(R.string.fc_switch))
                .setNegativeButtonText(R.string.fc_cancel)
                .showAllowingStateLoss("showAvailableNetworkDialog");
    }

    private void showConnectFail(final int errorCode, final String errorMsg) {
        // Returns early when the fragment is detached; the UI work is then posted to mainHandler.
        // The timeout and the poll are stopped only when that posted work runs.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ((WifiConnectPresenter) getPresenter()).getErrorView().showError(errorCode, errorMsg);
                hideInputContainer();
                hideConnectingContainer();
                tip24gText.setVisibility(View.GONE);
                notSupport5gLayout.setVisibility(View.GONE);

                nextActionContainer.setVisibility(View.GONE);
                failContainer.setVisibility(View.VISIBLE);
                titleText.setText(R.string.fc_device_fail);
                removeConnectTimeout();
                removeNetworkCheck();
            }
        });
    }

    /**
     * A disabled button is also drawn at 30% opacity.
     */
    private void updateNextButtonEnabled(String id) {
        if (TextUtils.isEmpty(id)) {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.3f);
        } else {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1.0f);
        }
    }

    /**
     * The connect-failure state is set before the fail screen is shown. That way the next-button
     * click and the back handling see the failed state.
     */
    @Override
    public void showFailureByCode(int code) {
        ((WifiConnectPresenter) getPresenter()).setConnectState(FCConst.PageState.VIEW_STATE_CONNECT_FAIL);
        // The message shown is looked up from the code with FCConst.BindErrorMessages.
        showConnectFail(code, FCConst.BindErrorMessages.getErrorMessage(getContext(), code));
    }

    /**
     * Restores the input screen: it clears the fail and connecting views, resets the title and
     * margin, and hides the step indicator.
     */
    @Override
    public void showInputView() {
        showNextButton(getString(R.string.fc_next_step));
        inputContainer.setVisibility(View.VISIBLE);
        nextActionContainer.setVisibility(View.VISIBLE);
        updateSsidTipsVisibility();
        hideFailContainer();
        hideConnectingContainer();
        titleText.setText(R.string.fc_input_wifi_title_text);
        setBottomMargin(false, DisplayUtils.dpToPx(getActivity(), 50.0F));
        if (connectStateHelper != null) {
            connectStateHelper.onHidden();
        }
    }

    /**
     * Sets the bottom margin of the next-action container to defaultMargin and reapplies the
     * layout params so that the change takes effect.
     */
    private void setBottomMargin(boolean large, int defaultMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nextActionContainer.getLayoutParams();
        layoutParams.bottomMargin = defaultMargin;
        nextActionContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void showConnectingView() {
        hideInputContainer();
        hideFailContainer();
        tip24gText.setVisibility(View.GONE);
        notSupport5gLayout.setVisibility(View.GONE);
        nextActionContainer.setVisibility(View.GONE);
        connectingContainer.setVisibility(View.VISIBLE);
        connectingLayout.setVisibility(View.VISIBLE);
        connectSuccessContainer.setVisibility(View.GONE);
        titleText.setText(R.string.fc_device_connecting);
        connectAnimView.setVisibility(View.VISIBLE);
        // The success animation is hidden and stopped so the two animations never play at the same
        // time.
        successAnimView.setVisibility(View.INVISIBLE);
        if (successAnimView.isAnimating()) {
            successAnimView.cancelAnimation();
        }
        // Integer.MAX_VALUE repeats make the connecting animation loop until showSuccessView
        // cancels it.
        connectAnimView.setRepeatCount(Integer.MAX_VALUE);
        connectAnimView.playAnimation();
    }

    @Override
    public void showSuccessView() {
        hideInputContainer();
        hideFailContainer();
        showNextButton(getString(R.string.fc_module_btn_connect_success));
        connectingContainer.setVisibility(View.VISIBLE);
        connectSuccessContainer.setVisibility(View.VISIBLE);
        nextActionContainer.setVisibility(View.VISIBLE);
        connectingLayout.setVisibility(View.GONE);
        titleText.setText(R.string.fc_device_success);
        connectAnimView.setVisibility(View.INVISIBLE);
        successAnimView.setVisibility(View.VISIBLE);
        if (connectAnimView.isAnimating()) {
            connectAnimView.cancelAnimation();
        }
        successAnimView.playAnimation();
        if (connectStateHelper != null) {
            connectStateHelper.onBindStep(StepState.SUCCESS);
        }
    }

    @Override
    public void onClick(final View v) {
        // Clicks that come too quickly after the last one are dropped.
        if (FastTimeUtils.isFastTime()) {
            return;
        }
        // What the button does depends on the presenter's connect state. Any other state does
        // nothing.
        if (v.getId() == R.id.btn_next) {
            int bindInfoState = ((WifiConnectPresenter) getPresenter()).getConnectState();
            switch (bindInfoState) {
                case FCConst.PageState.VIEW_STATE_NONE: // 输入WiFi信息
                    LannoNexLogger.errorWithTag("APConnectTag", "准备开始发送配网信息 prepare send message");
                    checkInputAndSend();
                    break;
                case FCConst.PageState.VIEW_STATE_CONNECT_FAIL: // 配网失败
                    finishActivity();
                    break;
                case FCConst.PageState.VIEW_STATE_BIND_SUCCESS: // 绑定成功
                    ((WifiConnectPresenter) getPresenter()).onClickedBindSuccessBtn();
                    onBackAction();
                    getActivity().finish();
                    break;
                // After a bind failure this retries with the saved online token. With no token, for
                // example when it was never received or not restored, it just closes the screen.
                case FCConst.PageState.VIEW_STATE_BIND_FAIL: // 设备已上线
                    if (onlineToken == null) {
                        finishActivity();
                    } else {
                        resetConnection();
                        ((WifiConnectPresenter) getPresenter()).handleOnlineStatus(onlineToken);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void finishActivity() {
        getActivity().finish();
    }

    /**
     * Saves the credentials and keeps the token for a later retry. The step indicator then moves
     * from the device network to binding.
     */
    private void onDeviceOnlineSuccess(FCDeviceConResInfo.OnlineBean token) {
        saveWifiInfo();
        onlineToken = token;
        setBottomMargin(false, DisplayUtils.dpToPx(getActivity(), 50.0F));
        if (connectStateHelper != null) {
            connectStateHelper.onDeviceNetStep(StepState.SUCCESS);
            connectStateHelper.onBindStep(StepState.ING);
        }

    }

    @Override
    public void onFailure(String code) {
        // The string given to the failure callback is kept as the bind code and sent by later
        // polls.
        bindCode = code;
    }


    /**
     * Restores the bind code and online token so that polling and the bind-failure retry survive the
     * fragment being recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            bindCode = savedInstanceState.getString("bind_code");
            onlineToken = (FCDeviceConResInfo.OnlineBean) savedInstanceState.getSerializable("bind_token");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reports the last connect state to the presenter, then clears the cached code so a new
        // setup does not reuse it.
        bindPageFinished(((WifiConnectPresenter) getPresenter()).getConnectState());
        clearCodeCache();
        LannoNexLogger.infoWithTag("APConnectTag", "退出了配网页面，缓存的code已经被销毁了");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (connectStateHelper != null) {
            connectStateHelper.destroy();
        }
        if (wifiListHelper != null) {
            wifiListHelper.dismiss();
        }
        // Dropping pending actions and every queued Handler message stops the timeout, the poll
        // and any queued fail screen after the view is gone.
        pendingRunnables.clear();
        mainHandler.removeCallbacksAndMessages(null);
        ServiceHub.configStore.unregister(5, soundListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed while a connection is in progress. Otherwise onBackAction runs and
            // false lets the default back handling go on.
            if (((WifiConnectPresenter) getPresenter()).isInProgress()) {
                showExitConfirmDialog();
                return true;
            }
            onBackAction();
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        LannoNexLogger.debugWithTag("APConnectTag", "WiFiFragment ui state onPause");
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Each request code matches a dialog target: 3 is the 2.4 GHz tip, 4 the exit confirmation
        // and 5 the switch-network dialog. Codes not listed finish the activity.
        if (requestCode == 2) {
            WifiController.getInstance().disconnect();
        } else if (requestCode == 3) {
            if (pendingRunnables != null && pendingRunnables.containsKey(103)) {
                // remove takes the action out of the map, so it runs at most once even if the
                // dialog is confirmed again.
                Runnable runnable = pendingRunnables.remove(103);
                if (runnable != null) {
                    runnable.run();
                }
            }

        } else if (requestCode == 4) {
            getActivity().finish();
        } else if (requestCode == 5) {
            openSettings();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LannoNexLogger.debugWithTag("APConnectTag", "WiFiFragment ui state onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bind code is always written, even when null. The token is written only when present,
        // so onCreate reads back null otherwise.
        outState.putString("bind_code", bindCode);
        if (onlineToken != null) {
            outState.putSerializable("bind_token", onlineToken);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData must come first, because the views, the toolbar and the presenter setup read
        // the fields it fills.
        initData();
        initToolbar();
        initViews();
        setupPresenter();

        // Prefills a saved password without opening the popup.
        List<WifiBean> mAllWifiList = ((WifiConnectPresenter) getPresenter()).fetchWifiList(getActivity(), "");
        fillPasswordFromList(mAllWifiList, false);
    }

    /**
     * Fills the password from the first list entry whose name equals the current SSID and whose
     * password is not empty. For example, with [A without password, A "pw1"] and SSID A, it fills
     * "pw1". An empty or null list changes nothing.
     */
    private void fillPasswordFromList(List<WifiBean> wifiList, boolean requestFocus) {
        String currentSsid = ssidInput.getText().toString();
        if (!CollectionUtils2.isEmpty(wifiList)) {
            if (requestFocus) {
                wifiListHelper.show(ssidInput, wifiList, supports5G);
            }

            for (int i = 0; i < wifiList.size(); i++) {
                WifiBean wifiInfo = wifiList.get(i);
                String ssid = wifiInfo.getWifiName();
                if (ssid.equals(currentSsid) && !TextUtils.isEmpty(wifiInfo.getPassword())) {
                    passwordInput.setText(wifiInfo.getPassword());
                    return;
                }
            }
        }

    }

    public void showPermissionDialog() {
        FcPerDialogFragment.showForFragment(this, 18, "", "fcPermissionDialog");
    }

    /**
     * Copies both values from the chosen entry and moves each cursor to the end of its text.
     */
    public void fillWifiInfo(AdapterViewHolder source, WifiBean bean, int iconResId) {
        ssidInput.setText(bean.getWifiName());
        passwordInput.setText(bean.getPassword());

        ssidInput.setSelection(ssidInput.getText().length());
        passwordInput.setSelection(passwordInput.getText().length());
    }

    @Override
    public void onCheckDeviceStatusFailure(com.q360.voice.base.retrofit.api.Error e) {
        LannoNexLogger.infoWithTag("APConnectTag", "checkDeviceStatusFailure，error:" + e.msg);
        // Only error 1 ends the flow with code 10000; other errors are just logged while polling
        // goes on.
        if (e.error == 1) {
            showFailureByCode(10000);
        }
    }

    @Override
    public void onFetchDeviceCodeFailure(int type, com.q360.voice.base.retrofit.api.Error e) {
        LannoNexLogger.errorWithTag("APConnectTag", "fetchFcDeviceCodeFailure e:" + e.msg);
        // Type 20 maps to 2004 before the error value is checked. Otherwise error 1 gives 10000
        // and anything else gives 10001.
        if (type == 20) {
            LannoNexLogger.error("链接socket失败，fetchFcDeviceCodeFailure() showConnectFailView");
            showFailureByCode(2004);
        } else if (e.error == 1) {
            showFailureByCode(10000);
        } else {
            showFailureByCode(10001);
        }
    }

    @Override
    public void onCheckDeviceStatusSuccess(FCDeviceConResInfo.OnlineBean token) {
        LannoNexLogger.infoWithTag("APConnectTag", String.format("[FC] notify result:%s", "checkDeviceStatusSuccess"));
        // Both timers stop before the online handling, so neither the timeout nor another poll
        // fires after success.
        removeConnectTimeout();
        removeNetworkCheck();
        onDeviceOnlineSuccess(token);
    }

    /**
     * setCompoundDrawables does not size drawables, so the bounds are set from the minimum size
     * first. The left drawable is kept and the top and bottom ones are cleared.
     */
    private void togglePasswordVisibility(TransformationMethod method, int drawableId) {
        passwordInput.setTransformationMethod(method);

        Drawable drawable = getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        passwordInput.setCompoundDrawables(passwordInput.getCompoundDrawables()[0], null, drawable, null);
        // 限制光标在文字后
        passwordInput.setSelection(passwordInput.getText().length());
    }

    /**
     * Fires 3 minutes after the last postConnectTimeout unless cancelled. It stops polling and
     * shows the timeout failure.
     */
    class ConnectTimeoutTask implements Runnable {
        @Override
        public void run() {
            removeNetworkCheck();
            showConnectTimeoutFail();
        }
    }

    class NetworkCheckTask implements Runnable {

        @Override
        public void run() {
            // Offline runs are counted until the latch is set. With no network from the start, the
            // runs at 0, 5, 10 and 15 s count 1 to 4, and the fourth one shows the dialog.
            if (!NetworkUtils.isNetworkAvailable(getContext()) && !networkUnavailable) {
                retryCount++;
                if (retryCount > 3) {// 断网时间过长，提示切换网络
                    networkUnavailable = true;
                    showAvailableNetworkDialog();
                }
            }
            ((WifiConnectPresenter) getPresenter()).pollDeviceStatus(bindCode);
            mainHandler.postDelayed(networkCheckTask, 5000L);
        }
    }

    @Override
    public void onBindFailure(int errorCode, String errorMsg) {
        // The fail screen is shown through showConnectFail directly, so the presenter's connect
        // state is left as it is here.
        showConnectFail(errorCode, errorMsg);
        if (connectStateHelper != null) {
            connectStateHelper.onBindStep(StepState.FAIL);
        }

        ScanTimer.logEventWithValue(getContext(), "activate_fail", "activate_fail", null);
        ScanTimer.logEventWithValue(getContext(), "activatefail_reason", "reason_fail", errorMsg);
    }

    @Override
    public void onResult(Object info) {
        // Runs startConnecting, which arms the timeout and stops polling, then
        // onConnectSuccessState, then onSendFinished, which starts polling. The Wi-Fi and channel
        // steps end done and the device-network step in progress.
        startConnecting();
        onConnectSuccessState();
        onSendFinished();
    }

    @Override
    public void onFetchDeviceCodeSuccess(int timestamp, FCResDeviceCodeInfo info) {
        // A response without a code keeps the previous bindCode.
        if (info != null && !TextUtils.isEmpty(info.getCode())) {
            LannoNexLogger.infoWithTag("APConnectTag", "获取code接口成功");
            bindCode = info.getCode();
        } else {
            LannoNexLogger.infoWithTag("APConnectTag", "获取code接口成功，但服务器异常，没有code");
        }
    }

    public WifiConnectPresenter createPresenter() {
        return new WifiConnectPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.module_fc_o_d_activity_wifi_input, null);
    }

    @Override
    public void onShowBindSuccessView() {
        ((WifiConnectPresenter) getPresenter()).onShowBindSuccessView();
    }

    @Override
    public void onFinishView() {
        getActivity().finish();
    }

    @Override
    public void showProgressDialog() {
        bindProgressDialog = DialogUtil.showProgressDialog(getActivity(), getString(R.string.fc_progress_bind_code_txt), false);
    }

    @Override
    public void hideProgressDialog() {
        DialogUtil.dismissProgressDialog(bindProgressDialog);
    }

    @Override
    public void onShowBindingView() {
        ((WifiConnectPresenter) getPresenter()).onShowBindingView();
    }

    @Override
    public void onShowBindFailureView(int errCode, String msg) {
        ((WifiConnectPresenter) getPresenter()).onShowBindFailureView(errCode, msg);
    }

    public void updateNextState() {
        ((WifiConnectPresenter) getPresenter()).onConnectCancelled();
    }

    public void resetConnection() {
        ((WifiConnectPresenter) getPresenter()).onConnectStarted();
    }

    @Override
    public BasePresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    public FCDeviceInfo getDeviceInfo() {
        return null;
    }

    public void onBindIdle() {
    }

    /**
     * Queues no action of its own, so confirming the dialog runs only an action stored earlier
     * under 103, if there is one.
     */
    @Override
    public void showNot24GTips() {
        show24GTipsDialog(null);
    }

    @Override
    public void onItemClick(AdapterViewHolder source, WifiBean data, int iconResId) {
        fillWifiInfo(source, (WifiBean) data, iconResId);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Object obj) {
        // Only the permission dialog with request code 18 is handled here. Denial shows a refusal
        // dialog that names the user's region.
        if (requestCode == 18) {
            LannoNexApi.getInstance().requestPermissions(getActivity(), new PermissionHelper.PermissionResultListener() {
                @Override
                public void onDenied(boolean isNeverAsk) {
                    String region = LannoNexUtils.getRegion(getActivity());
                    String locationPermission = getActivity().getString(R.string.fc_location_permission_text);
                    String refuseTips = getActivity().getString(R.string.fc_dialog_permission_refuse_msg, region);
                    FcPerRefuseDialogFragment.show(getActivity(), 0, locationPermission, refuseTips, "fcPermissionRefuseDialog");
                }

                @Override
                public void onGranted() {
                    // After the first grant a second request is made through PermissionManager.
                    // The network list is reloaded and shown whatever that result is.
                    PermissionManager.getInstance().requestPermission(getActivity(), new PermissionManager.Callback() {
                        @Override
                        public void onResult(boolean result) {
                            List<WifiBean> mAllWifiList = ((WifiConnectPresenter) getPresenter()).fetchWifiList(getActivity(), "");
                            fillPasswordFromList(mAllWifiList, true);
                        }
                    });
                }
            });
        }
    }

}
