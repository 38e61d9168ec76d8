/*
 * Collects the Wi-Fi name and password for device binding and hands them to the next screen.
 * onCreate obtains the WifiManager and the model argument. onCreateView prefills the current SSID
 * when WifiHelper.isIn24GHzBand accepts its frequency, fills any password saved for it, and strips
 * disallowed characters while the user types. onViewCreated registers a bind broadcast receiver,
 * checks that Wi-Fi is on and fires a device-list request whose results are only logged. Taps on
 * Next or the network name first pass a location-service check and a location permission request.
 * Next then warns about an empty password or calls bindDevice, which opens "device_binding" with
 * SSID, PWD and model, stores the password under the SSID and finishes the activity.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.common.util.LocationUtils;
import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.constant.Colors;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseActivity;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.WifiHelper;
import com.qihoo.smarthome.sweeper.net.clean.CleanClient;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.ui.BaseTitleFragment;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 绑定设备：选择Wi-Fi及其密码。
 */
public class SelectWiFiFragment extends BaseTitleFragment
    implements View.OnClickListener, SelectWiFiDialogFragment.OnWifiSelectedListener {

    /**
     * Assigned in onCreateView. The click, toggle and fill methods use these views directly, so
     * they must not run before the view exists.
     */
    private ImageView wifiIconView;
    private TextView nextButton;
    private TextView wifiNameView;
    private TextView wifiSupportButton;
    private EditText passwordEdit;
    private ImageButton showPasswordButton;

    /**
     * Set in onCreate, so it is ready before onCreateView calls getCurrentSsid and before
     * onViewCreated calls checkWifiEnabled.
     */
    private WifiManager wifiManager;

    /**
     * Passed unchanged into the binding screen's arguments. It stays null when the fragment has no
     * arguments bundle and is "" when the bundle lacks the key.
     */
    private String model;

    /**
     * The masked input type. togglePasswordVisibility compares the field's type to this exact
     * value, so any other combination of flags counts as unmasked and gets masked on the next
     * toggle.
     */
    private int passwordInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the application context, so the WifiManager does not hold on to the hosting
        // activity.
        wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        Bundle bundle = getArguments();
        if (bundle != null) {
            model = bundle.getString("model", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_wifi, container, false);
        // The final false is passed to setupTitleBar together with the title resource.
        setupTitleBar(view, getString(R.string.connect_home_wifi), false);

        wifiIconView = view.findViewById(R.id.image_wifi_icon);
        nextButton = view.findViewById(R.id.btn_next);
        wifiNameView = view.findViewById(R.id.text_wifi_name);
        wifiSupportButton = view.findViewById(R.id.btn_wifi_support);
        passwordEdit = view.findViewById(R.id.edit_password);
        showPasswordButton = view.findViewById(R.id.btn_show_password);

        // All five views share the single onClick switch, which dispatches on the view id.
        wifiIconView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        showPasswordButton.setOnClickListener(this);
        wifiNameView.setOnClickListener(this);
        wifiSupportButton.setOnClickListener(this);

        String wifiName = getCurrentSsid();
        wifiNameView.setText(wifiName);
        // Runs after the SSID is shown, so the password always matches the displayed name,
        // including an empty name when getCurrentSsid rejects the connection.
        fillSavedPassword(wifiName);

        // Filters every edit, including pastes, so the field never keeps characters that
        // filterInvalidChars removes.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            String tempStr;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s; both hold the current text at this point.
                String pwdStr = passwordEdit.getText().toString();
                tempStr = filterInvalidChars(pwdStr.toString());
                // setText fires this watcher again. On that second pass the text is already clean,
                // the strings are equal, and the recursion stops.
                if (!pwdStr.equals(tempStr)) {
                    passwordEdit.setText(tempStr);
                    // setText resets the cursor, so it is moved to the end. For example, typing
                    // "pa" and then a Chinese character leaves "pa" with the cursor at 2.
                    passwordEdit.setSelection(tempStr.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return view;
    }

    /**
     * Removes every character outside '!' to '~' that is not whitespace. For example, "Wi fi"
     * followed by two Chinese characters and "1" becomes "Wi fi1". Spaces, tabs and newlines are
     * kept because of \s.
     */
    public static String filterInvalidChars(String password) {
        // 只保留可打印ASCII字符和空白字符
        String regex = "[^!-~\\s]";
        // The pattern is compiled again on each call, that is, on every keystroke through the
        // watcher.
        return Pattern.compile(regex).matcher(password).replaceAll("");
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The receiver registered here is unregistered in onDestroyView, so registration and
        // removal follow the view's lifecycle.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_BIND");
        // Registration goes through PluginLocalBroadcastManager, and onDestroyView unregisters
        // through the same manager; if either side changes, the other must follow.
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.registerReceiver(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()), wifiBindReceiver, intentFilter);

        // The first call sets the type and icon from whatever the layout gave the field: a field
        // already using passwordInputType turns visible, and any other type becomes masked.
        togglePasswordVisibility();

        // 检查Wi-Fi是否已启用
        checkWifiEnabled();

        // The request runs on the io scheduler and its callbacks run on the main thread. Nothing
        // on this screen waits for the response, and the callbacks are shared singletons that hold
        // no fragment state.
        CleanClient.getCleanApi().getDevList()
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(SelectWiFiHeadConsumer.instance(),
                        SelectWiFiErrorConsumer.instance(),
                        SelectWiFiDoneAction.instance());
    }

    @Override
    public void onDestroyView() {
        com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.unregisterReceiver(com.qihoo360.replugin.loader.b.PluginLocalBroadcastManager.getInstance(getContext()), wifiBindReceiver);
        super.onDestroyView();
    }

    private void checkWifiEnabled() {
        // Logs the raw state constant at error level each time the screen's view is created.
        Logger.error("mWifiUtils.WifiCheckState()=" + wifiManager.getWifiState());
        // Any state other than ENABLED, including ENABLING, shows the dialog.
        if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            AlertDialogFragment dialogFragment = new AlertDialogFragment();
            dialogFragment.setMessage(getString(R.string.please_open_wifi));
            dialogFragment.setMessageCentered(true);
            dialogFragment.setCancelText(getString(R.string.cancel));
            dialogFragment.setConfirmText(getString(R.string.open));
            dialogFragment.setCallback(new AlertDialogFragment.AlertDialogListener() {

                // Stays true until the user confirms, so any other way of closing the dialog
                // (cancel, back, outside touch) finishes the activity in onDismiss.
                private boolean enableRequested = true;

                @Override
                public void onConfirm(DialogFragment dialog) {
                    wifiManager.setWifiEnabled(true);
                    // Cleared before dismissing, so onDismiss already sees false and the screen
                    // stays open after the user chooses to turn Wi-Fi on.
                    enableRequested = false;
                    dialog.dismissAllowingStateLoss();
                }

                @Override
                public void onCancel(DialogFragment dialog) {
                    dialog.dismissAllowingStateLoss();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Reached after cancel too: onCancel only dismisses, so the flag is still true
                    // and the activity finishes.
                    if (enableRequested) {
                        finishActivity();
                    }
                }
            });
            // Shown with the child fragment manager, so the dialog belongs to this fragment.
            dialogFragment.show(getChildFragmentManager(), "alert_open_wifi_dialog");
        }
    }

    private String getCurrentSsid() {
        // Returns a name only when the band check passes; otherwise it returns "", which
        // bindDevice treats as no network chosen.
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info.getSSID();
        if (!TextUtils.isEmpty(ssid)) {
            // Strips the surrounding quotes WifiInfo adds, for example "\"Home\"" becomes "Home";
            // an unquoted name passes through as is.
            if (ssid.startsWith("\"")) {
                ssid = ssid.substring(1);
            }
            if (ssid.endsWith("\"")) {
                ssid = ssid.substring(0, ssid.length() - 1);
            }
        }
        // WifiInfo.getFrequency exists from API 21, so older systems look up the band in the scan
        // results instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (WifiHelper.isIn24GHzBand(info.getFrequency())) {
                return ssid;
            }
        } else {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            // Returns the first scan result with the same SSID whose frequency passes the band
            // check; if none passes, the method falls through to "".
            for (ScanResult scanResult : scanResults) {
                if (TextUtils.equals(ssid, scanResult.SSID) && WifiHelper.isIn24GHzBand(scanResult.frequency)) {
                    return ssid;
                }
            }
        }
        return "";
    }

    private void togglePasswordVisibility() {
        // Checks for the exact masked type: if it matches, the field switches to normal text with
        // the show icon; otherwise it switches back to masked with the hide icon.
        if (passwordEdit.getInputType() == passwordInputType) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
            showPasswordButton.setImageResource(R.drawable.icon_show_password);
        } else {
            passwordEdit.setInputType(passwordInputType);
            showPasswordButton.setImageResource(R.drawable.icon_hide_password);
        }
        //保持切换输入类型后依然生效
        passwordEdit.setTypeface(Typeface.DEFAULT);
        // Changing the input type moves the cursor, so it is put back at the end of the text.
        int passwordLength = passwordEdit.getText().length();
        passwordEdit.setSelection(passwordLength);
    }

    private void savePassword(String wifiName, String password) {
        // A null map means nothing has been saved yet; a fresh map is started.
        Map<String, String> map = PrefsHelper.getWifiPasswords(getContext());
        if (map == null) {
            map = new HashMap<>();
        }
        // Saving an SSID that is already stored replaces its old password.
        map.put(wifiName, password);
        // The whole map is written back, not just the new entry.
        PrefsHelper.saveWifiPasswords(getContext(), map);
    }

    private void fillSavedPassword(String wifiName) {
        Map<String, String> map = PrefsHelper.getWifiPasswords(getContext());
        // A missing key and an empty saved password both fall through and clear the field.
        if (map != null && map.containsKey(wifiName)) {
            String password = map.get(wifiName);
            if (!TextUtils.isEmpty(password)) {
                passwordEdit.setText(password);
                passwordEdit.setSelection(password.length());
                return;
            }
        }
        // Clearing means the previous network's password is not kept when the name changes.
        passwordEdit.setText("");
    }

    private void checkPasswordThenBind() {
        String password = passwordEdit.getText().toString();
        // Only an empty password triggers the dialog; a password made only of whitespace counts as
        // non-empty and goes straight to bindDevice.
        if (TextUtils.isEmpty(password)) {
            new AlertDialogFragment.Builder()
                    .message(getString(R.string.password_is_empty_tips))
                    .clickListener(SelectWiFiDialogClickListener.create(this))
                    .build().show(getChildFragmentManager(), "dialog_check_empty_password");
        } else {
            bindDevice();
        }
    }

    /**
     * Package-private so a listener in this package can call it. Only BUTTON_POSITIVE proceeds to
     * bindDevice; every other button just returns.
     */
    void onLocationDialogResult(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                bindDevice();
                break;
        }
    }

    private void bindDevice() {
        // Reads the displayed name, which comes either from getCurrentSsid or from onWifiSelected.
        String wifiName = wifiNameView.getText().toString();
        String password = passwordEdit.getText().toString();
        // An empty name stops here with a toast, before anything is started or saved.
        if (TextUtils.isEmpty(wifiName)) {
            ToastUtil.show(getContext(), R.string.select_wifi_name, Toast.LENGTH_SHORT);
            return;
        }
        Bundle params = new Bundle();
        params.putString("SSID", wifiName);
        params.putString("PWD", password);
        params.putString("model", model);

        // The next screen receives its data only through these three keys: "SSID", "PWD" and
        // "model".
        FragmentsActivity.startFragment4(getContext(), "device_binding", params);
        // Saved only after validation, so a password can be stored under an empty name only if it
        // comes from fillSavedPassword's lookup and never from here.
        savePassword(wifiName, password);
        // Finishing last closes this screen after the binding screen has been started.
        finishActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // On API 23 and above, Location services being off blocks the flow: the dialog
                // only offers the settings page and does not continue, so the user must tap Next
                // again afterwards.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !LocationUtils.isLocationServiceEnabled(getContext())) {
                    AlertDialogFragment dialogFragment = new AlertDialogFragment();
                    dialogFragment.setMessage(getString(R.string.enable_positioning_system_service_tip));
                    dialogFragment.setCallback(new AlertDialogFragment.AlertDialogListener() {
                        @Override
                        public void onConfirm(DialogFragment dialog) {
                            LocationUtils.openLocationSettings(getContext());
                            dialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onCancel(DialogFragment dialog) {
                            dialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    dialogFragment.show(getChildFragmentManager(), "open_location_service_dialog");
                } else {
                    // Asks for coarse and fine location together. Only onGranted continues, and a
                    // denial leaves the screen unchanged.
                    requestPermissions(getString(R.string.needs_positioning_permission), new BaseActivity.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            checkPasswordThenBind();
                        }

                        @Override
                        public void onDenied() {
                        }
                    }, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
                }
                break;
            case R.id.btn_show_password:
                togglePasswordVisibility();
                break;
            case R.id.text_wifi_name:
                // Uses the same location gate as Next, so the network list opens only after
                // Location services are on and permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !LocationUtils.isLocationServiceEnabled(getContext())) {
                    AlertDialogFragment dialogFragment = new AlertDialogFragment();
                    dialogFragment.setMessage(getString(R.string.enable_positioning_system_service_tip));
                    dialogFragment.setCallback(new AlertDialogFragment.AlertDialogListener() {
                        @Override
                        public void onConfirm(DialogFragment dialog) {
                            LocationUtils.openLocationSettings(getContext());
                            dialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onCancel(DialogFragment dialog) {
                            dialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    dialogFragment.show(getChildFragmentManager(), "open_location_service_dialog");
                } else {
                    requestPermissions(getString(R.string.needs_positioning_permission), new BaseActivity.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // The dialog is given an empty arguments bundle.
                            Bundle args = new Bundle();
                            SelectWiFiDialogFragment dialogFragment = new SelectWiFiDialogFragment();
                            dialogFragment.setArguments(args);
                            // The selection comes back through onWifiSelected on this fragment.
                            dialogFragment.setOnWifiSelectedListener(SelectWiFiFragment.this);
                            // commitAllowingStateLoss lets the add go through even after the state
                            // has been saved, instead of throwing.
                            getChildFragmentManager().beginTransaction().add(dialogFragment, "dialog_select_wifi").commitAllowingStateLoss();
                        }

                        @Override
                        public void onDenied() {
                        }
                    }, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
                }
                break;
            case R.id.btn_wifi_support:
                // Opens the FAQ URL from resources in WebViewActivity, titled with the faq string.
                WebViewActivity.start(getContext(), getString(R.string.url_faq_wifi_support), getString(R.string.faq));
                break;
            case R.id.image_wifi_icon:
                // Hidden mode switch. Taps are counted from the first tap of a burst, and
                // lastClickTime is reset only when more than 1000 ms have passed since that first
                // tap.
                long currentTime = SystemClock.elapsedRealtime();
                Logger.error("time=" + (currentTime - lastClickTime) + ", mClickCount=" + clickCount);
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = SystemClock.elapsedRealtime();
                    clickCount = 0;
                }
                // Worked count: the first tap resets to 0 and increments to 1. Taps two to five
                // within 1000 ms of the first give 2, 3, 4 and 5, and at 5 the check passes. So
                // five quick taps flip the mode.
                clickCount++;
                // 与自增前的计数比较：超过3即切换模式
                if (clickCount > 4) {
                    clickCount = 0;
                    // Colors.debugEnabled is static, so the flipped value outlives this fragment.
                    // The toast text depends on the new value.
                    Colors.debugEnabled = !Colors.debugEnabled;
                    ToastUtil.show(getContext(), Colors.debugEnabled ? "手动模式" : "自动模式", Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onWifiSelected(DialogFragment dialog, ScanResult scanResult) {
        // Takes the SSID exactly as the dialog delivers it, without the band check that
        // getCurrentSsid applies, then loads that network's saved password.
        wifiNameView.setText(scanResult.SSID);
        fillSavedPassword(scanResult.SSID);
    }

    /**
     * Tap counter state for the hidden mode switch; both values live only as long as this fragment
     * instance.
     */
    private int clickCount = 0;
    private long lastClickTime = 0;

    /**
     * Package-private static logging hooks that other classes in this package can call; they only
     * write to the log.
     */
    static void logDeviceListHead(Head deviceListHead) {
        Logger.error("accept(deviceListHead=" + deviceListHead + ")");
    }

    static void logThrowable(Throwable throwable) {
        Logger.error("accept(throwable=" + throwable + ")");
    }

    static void logRunComplete() {
        Logger.error("run complete");
    }

    /**
     * Created along with the fragment, so it exists before onViewCreated registers it. A bind
     * broadcast closes this screen.
     */
    BroadcastReceiver wifiBindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Compares the action again, so any other action delivered to this receiver is
            // ignored.
            if (TextUtils.equals(action, "com.qihoo.smarthome.sweeper.SWEEPER_BIND")) {
                finishActivity();
            }
        }
    };
}
