/*
 * Base fragment for device-binding screens. It sets up a shared title bar, and taps on the plus
 * icon or the right-hand text both go to the overridable onBindRequested hook. It also runs a
 * chain of checks before opening the binding web page: location service first, then location
 * permission, then Wi‑Fi. checkLocationPermission starts the chain, and openBindWebPage opens the
 * full-screen web view only after permission is granted and Wi‑Fi is enabled. Other methods build
 * guide-page URLs from a model, the language tag and an optional pairing code, and wrap one Gson
 * instance for JSON.
 */
package app.sweeper.control;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.q360.lannonex.api.QHLannoNexManager;
import com.q360.lannonex.api.bean.GuidePageInfo;
import com.q360.lannonex.api.bean.SocketParams;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseActivity;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import app.common.WifiHelper;

import com.qihoo.common.util.LocationUtils;
import app.sweeper.Logger;

import java.lang.reflect.Type;
import java.util.Locale;

public class DeviceBindBaseFragment extends BaseFragment {
    /**
     * One Gson instance shared by toJson2 and parseJson.
     */
    private Gson g_Gson = new Gson();

    /**
     * Hook for subclasses, reached from both the plus icon and the right-hand text. It does
     * nothing here.
     */
    public void onBindRequested() {
    }

    /**
     * Kept as fields so setRightTextVisibility and setPlusVisible can change the views later. Both
     * are null until initTitleBar finds them.
     */
    private TextView textView_rightBtn;
    private ImageView imageView_plus;

    private void onBackClick(View v) {
        finishActivity();
    }

    private void onPlusClick(View v) {
        onBindRequested();
    }

    private void onRightTextClick(View v) {
        onBindRequested();
    }

    /**
     * Any exception from Gson is caught and turned into "", so a failure never reaches the caller.
     */
    public String toJson2(Object src) {
        try {
            return g_Gson.toJson(src);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Unlike toJson2, Gson's parse errors pass straight to the caller. Taking a Type lets generic
     * targets, such as a list of beans, be parsed.
     */
    public <T> T parseJson(String json, Type typeOfT) {
        return g_Gson.fromJson(json, typeOfT);
    }

    /**
     * From API 23 on, if location services are off, the flow stops at a dialog and the user has to
     * start it again after turning them on. Otherwise coarse and fine location are requested. A
     * grant moves on to the Wi‑Fi check, while a denial ends the flow with no message.
     */
    public void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !LocationUtils.isLocationServiceEnabled(getContext())) {
            new AlertDialogFragment.Builder()
                    .message(getStringSafe(R.string.enable_positioning_system_service_tip))
                    .clickListener(this::onLocationDialogClick)
                    .build().show(getChildFragmentManager(), "open_location_service_dialog");
        } else {
            requestPermissions(getStringSafe(R.string.needs_positioning_permission),
                    new BaseActivity.PermissionCallback() {
                        @Override
                        public void onDenied() {
                        }

                        @Override
                        public void onGranted() {
                            checkWifiAndConnect(getContext());
                        }
                    }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Only the positive button opens the system location settings. Any other button just closes
     * the dialog.
     */
    private void onLocationDialogClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            LocationUtils.openLocationSettings(getContext());
        }
    }

    /**
     * getContext() returns null once the fragment is detached, and that can happen before the
     * permission callback runs.
     */
    private void checkWifiAndConnect(Context context) {
        if (context == null)
            return;

        WifiHelper wifiHelper = new WifiHelper(context);

        // Any state other than enabled counts as off, including the enabling state, so the dialog
        // is shown.
        if (wifiHelper.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            new AlertDialogFragment.Builder()
                    .message(getString(R.string.please_open_wifi))
                    .cancelOnTouchOutside(true)
                    .confirmText(getString(R.string.open))
                    .cancelText(getString(R.string.cancel))
                    .clickListener((dialog, which) -> onWifiDialogClick(wifiHelper, dialog, which))
                    .build()
                    .show(getChildFragmentManager(), "alert_open_wifi_dialog");
        } else {
            openBindWebPage();
        }
    }

    /**
     * From Android 10 on, apps can no longer switch Wi‑Fi on themselves, so the system Wi‑Fi panel
     * is shown instead. In neither branch does the flow go on to the web page by itself
     * afterwards.
     */
    private void onWifiDialogClick(WifiHelper wifiHelper, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startActivityForResult(new Intent(Settings.Panel.ACTION_WIFI), 1000);
            } else {
                wifiHelper.enableWifi();
            }
        }
    }

    private void openBindWebPage() {
        // With the root locale the version code is formatted as "1183", so the URL ends in
        // "?androidVerCode=1183".
        String url = String.format(Locale.ROOT, "%s?androidVerCode=%d", "https://app.vendor.example/web/app/#/add_device/select",
                1183);
        // The page opens without a native title bar. This is the only launch in this fragment that
        // sets enableFCSdk.
        Bundle bundle = new WebViewActivity.Builder()
                .hasTitleBar(false)
                .enableFCSdk(true)
                .build();
        WebViewActivity.startFullscreen(getContext(), url, bundle, 0);
    }

    /**
     * Fills in the common title layout. It returns quietly, with no fields set, if the root view
     * or the title layout is missing.
     */
    public void initTitleBar(View rootView, CharSequence title, boolean showPlus, int plusIconId) {
        Logger.error("rootView=" + rootView);
        if (rootView == null) {
            return;
        }
        View titleView = rootView.findViewById(R.id.layout_common_title);
        Logger.error("titleView=" + titleView);
        if (titleView == null) {
            return;
        }
        TextView titleText = titleView.findViewById(R.id.text_title);
        titleText.setText(title);
        titleText.setSelected(true);
        titleView.findViewById(R.id.image_back).setOnClickListener(this::onBackClick);
        imageView_plus = titleView.findViewById(R.id.image_plus);
        // Looked up from rootView rather than titleView, so it can sit outside the title layout.
        // It gets no click listener until setRightTextVisibility is called.
        textView_rightBtn = rootView.findViewById(R.id.tv_right);

        if (showPlus) {
            imageView_plus.setOnClickListener(this::onPlusClick);
            // 0 keeps the icon the layout already has, and setTitleBar always passes 0.
            if (plusIconId != 0) {
                imageView_plus.setImageResource(plusIconId);
            }
        } else {
            imageView_plus.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is attached only while the text is visible and removed otherwise, so hidden
     * text can never trigger onBindRequested. Before initTitleBar this does nothing.
     */
    public void setRightTextVisibility(int visibility) {
        if (textView_rightBtn != null) {
            textView_rightBtn.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                textView_rightBtn.setOnClickListener(this::onRightTextClick);
            } else {
                textView_rightBtn.setOnClickListener(null);
            }
        }
    }

    public void setTitle(View rootView, CharSequence title) {
        setTitleBar(rootView, title, false);
    }

    public void setTitleBar(View rootView, CharSequence title, boolean showPlus) {
        initTitleBar(rootView, title, showPlus, 0);
    }

    /**
     * Only changes visibility. The click listener is set in initTitleBar only when showPlus was
     * true, so an icon hidden there and shown here has no listener.
     */
    public void setPlusVisible(boolean enabled) {
        if (imageView_plus != null) {
            imageView_plus.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Finishes the host only when the context is an Activity. When detached, getContext() is null
     * and nothing happens.
     */
    public void finishActivity() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Saves a one-time hotspot socket config whose host comes from the system property
     * "sweeper.robot.host", with a default. It then gives the guide URL, with the given scan-name
     * prefix, to the manager's custom API.
     */
    public void startHotspotBindPage(String model) {
        SocketParams socketParams = new SocketParams();
        socketParams.ip = System.getProperty("sweeper.robot.host", "192.168.78.1");
        socketParams.port = 65360;
        QHLannoNexManager.getInstance().createBusinessStorage().saveOnceHotspotSocketConfig(socketParams);
        String url = String.format("https://app.vendor.example/web/app/#/add_device/boot?model=%s&lang=%s", model, getLanguageTag());
        Logger.error("配网引导页面 url=" + url);
        QHLannoNexManager.getInstance().getCustomApi().uploadDeviceLogOfCustomScanName(getActivity(), "360AI-CleanRobot-", url);
    }

    /**
     * With no pairing code, only the model goes into the URL and the page opens directly in the
     * web view. With a code, the URL also carries lang and pk_code, is saved as the guide page for
     * that code, and the manager then connects using the code. For example, model "X", code "abc"
     * and locale en-US give "...?model=X&lang=en_us&pk_code=abc".
     */
    public void startDeviceBindPage2(String model, String pkCode) {
        if (TextUtils.isEmpty(pkCode)) {
            String url = String.format("https://app.vendor.example/web/app/#/add_device/boot?model=%s", model);
            Bundle bundle = new WebViewActivity.Builder()
                    .hasTitleBar(false)
                    .build();
            WebViewActivity.startFullscreen(getContext(), url, bundle, 0);
        } else {
            String webViewUrl = String.format("https://app.vendor.example/web/app/#/add_device/boot?model=%s&lang=%s&pk_code=%s", model, getLanguageTag(), pkCode);
            Logger.error("startDeviceBindPage(" + model + ") -> url=" + webViewUrl);
            GuidePageInfo guidePageInfo = new GuidePageInfo();
            guidePageInfo.setConnNetGuideUrl(webViewUrl);
            QHLannoNexManager.getInstance().createBusinessStorage().saveGuidePageInfo(pkCode, guidePageInfo);
            QHLannoNexManager.getInstance().getScanDeviceApi().connectDeviceByModel(getActivity(), pkCode);
        }
    }

    /**
     * The country is lowercased and the language is left as it is: en-US gives "en_us". A locale
     * with no country, such as "fr", gives "fr_".
     */
    public String getLanguageTag() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry().toLowerCase();
    }
}
