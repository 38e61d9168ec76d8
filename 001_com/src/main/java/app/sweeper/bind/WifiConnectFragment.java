/*
 * Collects the name and password of the home Wi-Fi the device should join, and returns them to the
 * hosting screen as an OK result. The name starts from the fragment's arguments or the phone's
 * current 2.4 GHz network. It can be replaced by picking from WifiSelectDialog, which calls back
 * onWifiSelected, and each name that is set looks up a saved password. On Android 6.0 and later,
 * both the Next button and the name field first need location services on, and both then need
 * location permission before they submit or open the picker. The screen calls finishActivity when
 * the user declines to turn Wi-Fi on or when a local SWEEPER_BIND broadcast arrives.
 */
package app.sweeper.bind;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import androidx.fragment.app.DialogFragment;

import app.common.WifiHelper;
import app.settings.SweeperPrefs;
import com.qihoo.common.util.LocationUtils;
import app.sweeper.Logger;
import app.sweeper.control.DeviceBindBaseFragment;

import api.SweeperApi;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseActivity;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.net.entity.Head;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.config.AppConfig;

import io.reactivex.schedulers.Schedulers;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 配置机器Wifi界面，输入WiFi名称和密码
 */
public class WifiConnectFragment extends DeviceBindBaseFragment implements View.OnClickListener, WifiSelectDialog.OnWifiSelectedListener {

    private ImageView wifiIcon;
    private TextView nextButton;
    private TextView supportButton;
    private TextView wifiNameView;
    private EditText passwordEdit;
    private ImageButton showPasswordButton;

    /**
     * Taken from the application context in onCreate; every Wi-Fi state, SSID and enable call in
     * this screen goes through it.
     */
    private WifiManager wifiManager;

    private String model;
    private String wifiName;

    /**
     * This is the exact type that hides the password. togglePasswordVisibility compares the
     * field's type to it with ==, so any other type, including this one plus extra flags, counts
     * as visible and is switched back to hidden.
     */
    private int passwordInputType = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;

    /**
     * State for the Wi-Fi icon gesture in onClick: mClickCount counts taps, and time holds the
     * elapsedRealtime at which the current one-second window began.
     */
    private int mClickCount = 0;
    private long time = 0;

    /**
     * Runs once from onViewCreated. When Wi-Fi is not fully on, it asks the user to enable it, and
     * leaving that dialog any way other than the Open button ends the screen.
     */
    private void checkWifiEnabled(){
        Logger.error("mWifiUtils.WifiCheckState()=" + wifiManager.getWifiState());
        //判断 Wifi 是否开启
        if (wifiManager.getWifiState() != 3) {
            // Shown for every state except 3, WifiManager's enabled value, so Wi-Fi that is still
            // turning on also triggers the prompt.
            AlertDialogFragment dialog = new AlertDialogFragment();
            dialog.setMessage(getString(R.string.please_open_wifi));
            dialog.setMessageCentered(true);
            dialog.setCancelText(getString(R.string.cancel));
            dialog.setConfirmText(getString(R.string.open));
            dialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
                // Starts true so that cancel, back press or touch-outside dismissals all finish
                // the activity in onDismiss; only onConfirm clears it.
                private boolean cancelOnDismiss = true;
                @Override
                public void onConfirm(DialogFragment dialog) {
                    wifiManager.setWifiEnabled(true);
                    // Cleared before dismissing, because the dismissal is what leads to onDismiss,
                    // which reads this flag.
                    cancelOnDismiss  = false;
                    dialog.dismissAllowingStateLoss();
                }

                @Override
                public void onCancel(DialogFragment dialog) {
                    dialog.dismissAllowingStateLoss();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (cancelOnDismiss) {
                        finishActivity();
                    }
                }
            });
            dialog.show(getChildFragmentManager(), "alert_open_wifi_dialog");
        }
    }
    /**
     * Ends the flow. An empty name only shows a toast and keeps the screen open. Otherwise the
     * name and the password, which may be empty, go back as extras wifiName and wifiPwd with
     * RESULT_OK.
     */
    private void submitWifi() {
        // Reads the name shown in the view rather than the wifiName field, so a network picked in
        // WifiSelectDialog wins over the one passed in arguments.
        String wifiName = wifiNameView.getText().toString();
        String password = passwordEdit.getText().toString();

        if (TextUtils.isEmpty(wifiName)) {
            ToastUtils2.showToast(
                    getContext(),
                    R.string.select_wifi_name,
                    Toast.LENGTH_SHORT
            );
        } else {
            Intent data = new Intent();
            data.putExtra("wifiName", wifiName);
            data.putExtra("wifiPwd", password);

            setResult(Activity.RESULT_OK, data);
            finishActivity();
        }
    }

    /**
     * Called after location permission is granted. An empty password needs an extra confirmation,
     * handled by onEmptyPasswordConfirmed, before submitWifi runs.
     */
    private void checkPasswordAndSubmit() {
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            new AlertDialogFragment.Builder()
                    .message(getString(R.string.password_is_empty_tips))
                    .clickListener((dialog, which) -> onEmptyPasswordConfirmed(dialog, which))
                    .build().show(getChildFragmentManager(), "dialog_check_empty_password");
        } else {
            this.submitWifi();
        }
    }

    /**
     * Returns the connected network's name with its surrounding quotes removed. It returns an
     * empty string when WifiHelper.is24GHz rejects the connection's frequency, so on such networks
     * the field starts blank.
     */
    private String getCurrentSsid() {
        WifiInfo info = wifiManager.getConnectionInfo();
        String name = info.getSSID();
        if (!TextUtils.isEmpty(name)) {
            // Each quote is stripped on its own: "HomeNet" becomes HomeNet, and a name with only a
            // leading quote still loses that quote.
            if (name.startsWith("\"")) {
                name = name.substring(1);
            }
            if (name.endsWith("\"")) {
                name = name.substring(0, name.length() - 1);
            }
        }
        return WifiHelper.is24GHz(info.getFrequency())
                ? name : "";
    }

    /**
     * Fills the password field from the saved SSID-to-password map and places the cursor after the
     * last character. A missing map, an unknown SSID or an empty saved password clears the field
     * instead.
     */
    private void fillPassword(String ssid){
        // 补全密码
        Map<String, String> map = SweeperPrefs.getWifiSsidPasswordMap(getContext());
        if (map!=null && map.containsKey(ssid)) {
            String password = map.get(ssid);
            if (!TextUtils.isEmpty(password)) {
                passwordEdit.setText(password);
                passwordEdit.setSelection(password.length());
                return;
            }
        }
        // Clearing here keeps a password typed for a previous network from staying next to a newly
        // picked name.
        passwordEdit.setText("");
    }

    /**
     * Flips the password field between hidden and plain text and swaps the eye icon to match.
     * onViewCreated calls it once, so the field starts in the opposite state from the one the
     * layout gave it.
     */
    private void togglePasswordVisibility() {
        int inputType = passwordEdit.getInputType();
        if (inputType == passwordInputType) {
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            showPasswordButton.setImageResource(R.drawable.icon_show_password);
        } else {
            passwordEdit.setInputType(passwordInputType);
            showPasswordButton.setImageResource(R.drawable.icon_hide_password);
        }
        // The typeface is reset after each type change so both states use the default font, and
        // the cursor is then moved back to the end of the text.
        passwordEdit.setTypeface(Typeface.DEFAULT);
        int pos = passwordEdit.getText().length();
        passwordEdit.setSelection(pos);
    }

    @Override
    public void onWifiSelected(DialogFragment dialog, ScanResult info) {
        wifiNameView.setText(info.SSID);
        fillPassword(info.SSID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next: {
                // From Android 6.0 (M), Wi-Fi information needs location services to be on. When
                // they are off, the user is only offered the settings screen and must tap Next
                // again afterwards, because nothing resumes on its own.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !LocationUtils.isLocationServiceEnabled(getContext())) {
                    AlertDialogFragment dialog = new AlertDialogFragment();
                    dialog.setMessage(getStringSafe(R.string.enable_positioning_system_service_tip));
                    dialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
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
                    dialog.show(getChildFragmentManager(), "open_location_service_dialog");
                } else {
                    // Both coarse and fine location are requested. A denial leaves the screen
                    // unchanged, and a grant goes on to the password check.
                    requestPermissions(
                            getStringSafe(R.string.needs_positioning_permission),
                            new BaseActivity.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    checkPasswordAndSubmit();
                                }

                                @Override
                                public void onDenied() {

                                }
                            },
                            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"
                    );
                }
            }
            break;
            case R.id.btn_show_password:
                togglePasswordVisibility();
                break;
            case R.id.text_wifi_name: {
                // Same location-service gate as Next, but a grant here opens the network picker
                // instead of submitting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !LocationUtils.isLocationServiceEnabled(getContext())) {
                    AlertDialogFragment dialog = new AlertDialogFragment();
                    dialog.setMessage(getStringSafe(R.string.enable_positioning_system_service_tip));
                    dialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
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
                    dialog.show(getChildFragmentManager(), "open_location_service_dialog");
                } else {
                    requestPermissions(getStringSafe(R.string.needs_positioning_permission),
                            new BaseActivity.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    // The picker gets an empty argument bundle and this fragment
                                    // as its listener, so a tap in its list comes back through
                                    // onWifiSelected.
                                    Bundle arguments = new Bundle();
                                    WifiSelectDialog dialog = new WifiSelectDialog();
                                    dialog.setArguments(arguments);
                                    dialog.setOnWifiSelectedListener(WifiConnectFragment.this);
                                    // Added through the child fragment manager with
                                    // commitAllowingStateLoss, so the commit does not throw if the
                                    // permission result arrives after the fragment's state was
                                    // saved.
                                    getChildFragmentManager().beginTransaction()
                                            .add(dialog, "dialog_select_wifi").commitAllowingStateLoss();
                                }

                                @Override
                                public void onDenied() {

                                }
                            },
                            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"
                    );
                }
                break;
            }
            case R.id.btn_wifi_support:
                // Opens the Wi-Fi FAQ page in the app's web view, titled with the FAQ string.
                WebViewActivity.start(
                        getContext(),
                        getString(R.string.url_faq_wifi_support),
                        getString(R.string.faq)
                );
                break;
            case R.id.image_wifi_icon: {
                // 快速连续点击WiFi图标，切换手动/自动模式
                long current = SystemClock.elapsedRealtime();
                // This local time is the gap since the window start held in the field of the same
                // name, not the gap since the previous tap.
                long time = current - this.time;
                Logger.error("time=" + time + ", mClickCount=" + mClickCount);
                // More than one second after the window start, a new window begins at this tap and
                // the count restarts from zero.
                if (time > 1000) {
                    this.time = SystemClock.elapsedRealtime();
                    mClickCount = 0;
                }
                // The post-increment compares the old count, so the fifth tap inside one window
                // toggles: counts 0, 1, 2 and 3 fail the test, and 4 passes. The count then
                // resets, and the global AppConfig.manualMode flips with a toast naming the new
                // mode.
                if (mClickCount++ > 3) {
                    mClickCount = 0;
                    AppConfig.manualMode = !AppConfig.manualMode;
                    ToastUtils2.showText(getContext(),
                            AppConfig.manualMode ? "手动模式" : "自动模式",
                            Toast.LENGTH_LONG
                    );
                }

                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Without arguments, both model and wifiName stay null. onCreateView treats a null
        // wifiName like an empty one and falls back to the current network.
        Bundle arguments = getArguments();
        if (arguments != null) {
            model = arguments.getString("model", "");
            wifiName = arguments.getString("wifiName", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_wifi, container, false);
        setTitleBar(rootView, getString(R.string.connect_home_wifi), false);

        wifiIcon = (ImageView) rootView.findViewById(R.id.image_wifi_icon);
        nextButton = (TextView) rootView.findViewById(R.id.btn_next);
        wifiNameView = (TextView) rootView.findViewById(R.id.text_wifi_name);
        supportButton = (TextView) rootView.findViewById(R.id.btn_wifi_support);

        passwordEdit = (EditText) rootView.findViewById(R.id.edit_password);
        showPasswordButton = (ImageButton) rootView.findViewById(R.id.btn_show_password);

        wifiIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        showPasswordButton.setOnClickListener(this);
        wifiNameView.setOnClickListener(this);
        supportButton.setOnClickListener(this);

        // A name passed in arguments takes priority; otherwise the connected 2.4 GHz network is
        // used, which may be empty.
        String ssid = TextUtils.isEmpty(wifiName) ? getCurrentSsid() : wifiName;
        wifiNameView.setText(ssid);

        fillPassword(ssid);
        // 过滤输入非法字符
        passwordEdit.addTextChangedListener(new TextWatcher() {
            // Holds the last filtered text; only onTextChanged writes it.
            String lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filtered text is written back only when something was removed. The setText
                // call fires this listener again, but the second pass finds nothing to remove, so
                // it stops there. Example: typing pass密码1 leaves pass1 with the cursor at the end.
                String curText = passwordEdit.getText().toString();
                lastText = removeNonPrintable(curText.toString());
                if (!curText.equals(lastText)) {
                    passwordEdit.setText(lastText);
                    passwordEdit.setSelection(lastText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return rootView;
    }

    /**
     * 过滤WiFi密码不可见字符
     */
    public static String removeNonPrintable(String text) {
        // The class keeps ASCII ! through ~ plus whitespace, which in Java's default mode is
        // space, tab, newline, vertical tab, form feed and carriage return. Everything else, such
        // as accented or CJK letters, is deleted.
        String pattern = "[^!-~\\s]"; // 可见字符的范围：!-~ + \s（空白字符）
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(text);
        return m.replaceAll("");
    }
    /**
     * Finishes the screen when the SWEEPER_BIND action arrives through LocalBroadcastManager. It
     * is registered in onViewCreated and unregistered in onDestroyView, so it only listens while
     * the view exists.
     */
    BroadcastReceiver sweeperBindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.qihoo.smarthome.sweeper.SWEEPER_BIND")) {
                finishActivity();
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Removed here to pair with the registration made in onViewCreated.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(sweeperBindReceiver);
        super.onDestroyView();
    }

    /**
     * These three static helpers are the only handlers of the device-list request in
     * onViewCreated, and each one only writes a log line.
     */
    private static void logHead(Head head) {
        Logger.error("accept(deviceListHead=" + head + ")");
    }

    private static void logError(Throwable throwable) {
        Logger.error("accept(throwable=" + throwable + ")");
    }

    private static void logComplete() {
        Logger.error("run complete");
    }

    @SuppressLint("CheckResult")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sweeper.SWEEPER_BIND");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(sweeperBindReceiver, filter);

        // Called once to set the password field's starting visibility; see
        // togglePasswordVisibility.
        this.togglePasswordVisibility();
        // May show the enable-Wi-Fi prompt on top of this screen as soon as the view is ready.
        this.checkWifiEnabled();

        // Fetches the device list with the subscription made on an io thread and the callbacks
        // delivered on the main thread. The response is only logged and does not change this
        // screen. It is composed with observeEvent for DESTROY_VIEW, the same point at which the
        // receiver above is removed.
        SweeperApi.getInstance().getDeviceList()
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(head -> logHead(head), throwable -> logError(throwable), () -> logComplete());
    }

    /**
     * Only the positive button of the empty-password dialog submits; any other button leaves the
     * screen as it is.
     */
    private void onEmptyPasswordConfirmed(DialogInterface dialog, int which) {
        if (which== DialogInterface.BUTTON_POSITIVE) {
            this.submitWifi();
        }
    }
}
