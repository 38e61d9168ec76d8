/*
 * Base fragment for screens with the shared title bar, plus the entry into the add-device web
 * flow. setupTitleBar wires the back button to finish the host activity and an optional plus
 * button to the overridable onPlusAction. requestLocationPermission runs a fixed chain: on Android
 * M and later it first requires the location service, then it asks for coarse and fine location,
 * then it checks Wi-Fi, and only when Wi-Fi is on does it open the device selection page. A dialog
 * at the service or Wi-Fi step ends the chain there, so the flow has to be started again.
 * openAddDeviceBoot opens a model-specific page directly, without these checks.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.common.util.LocationUtils;
import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.AlertDialogFragment;
import com.qihoo.smarthome.sweeper.common.BaseActivity;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.common.WifiHelper;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

public class BaseTitleFragment extends BaseFragment {

    /**
     * Stays null until setupTitleBar finds the title layout, so setPlusVisible does nothing before
     * that.
     */
    private ImageView plusButton;

    public void setupTitleBar(View parent, CharSequence titleText) {
        setupTitleBar(parent, titleText, false);
    }

    public void setupTitleBar(View parent, CharSequence titleText, boolean showPlus) {
        setupTitleBar(parent, titleText, showPlus, 0);
    }

    /**
     * Does nothing when parent is null or has no common title layout. With showPlus false the plus
     * button is hidden. With showPlus true and iconResId 0, the layout's own icon is kept.
     */
    public void setupTitleBar(View parent, CharSequence titleText, boolean showPlus, int iconResId) {
        Logger.error("rootView=" + parent);
        if (parent != null) {
            View layout = parent.findViewById(R.id.layout_common_title);
            Logger.error("titleView=" + layout);
            if (layout != null) {
                TextView textTitle = layout.findViewById(R.id.text_title);
                textTitle.setText(titleText);
                textTitle.setSelected(true);
                layout.findViewById(R.id.image_back).setOnClickListener(this::onBackClick);
                plusButton = layout.findViewById(R.id.image_plus);
                if (showPlus) {
                    plusButton.setOnClickListener(this::onPlusClick);
                    if (iconResId != 0) {
                        plusButton.setImageResource(iconResId);
                    }
                } else {
                    plusButton.setVisibility(View.GONE);
                }
            }
        }
    }

    private void onPlusClick(View v) {
        onPlusAction();
    }

    /**
     * Empty hook that subclasses override to handle the plus button.
     */
    public void onPlusAction() {

    }

    public void setPlusVisible(boolean visible) {
        if (plusButton != null) {
            plusButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    void onBackClick(View v) {
        closeActivity();
    }

    /**
     * Finishes only when the context is an Activity; a detached fragment has a null context and is
     * left alone.
     */
    public void closeActivity() {
        if (getContext() instanceof Activity) {
            ((Activity)getContext()).finish();
        }
    }

    public void openAddDeviceBoot(String model) {
        // The model is formatted into the page address as given; a null model becomes the text
        // "null".
        String url = String.format("https://devices.example/web/app/#/add_device/boot?model=%s", model);
        WebViewActivity.Builder builder = new WebViewActivity.Builder()
                .forceSoftwareLayer(false)
                .appendLangParam(true)
                .enableRefresh(false);
        WebViewActivity.startWithoutTitleBar(getContext(), url, builder.build(), 0);
    }

    public void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the location service is off, the user is sent to settings and no permission is
            // requested in this call.
            if (!LocationUtils.isLocationServiceEnabled(getContext())) {
                new AlertDialogFragment.Builder()
                        .message(getStringSafe(R.string.enable_positioning_system_service_tip))
                        .clickListener(this::onLocationDialogResult)
                        .build()
                        .show(getChildFragmentManager(), "open_location_service_dialog");
            } else {
                final String[] permissions;
                permissions = new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
                // Both API branches request the same two permissions with the same callback; being
                // granted moves on to the Wi-Fi check.
                requestPermissions(getStringSafe(R.string.needs_positioning_permission), new BaseActivity.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        checkWifiState(getContext());
                    }

                    @Override
                    public void onDenied() {

                    }
                }, permissions);
            }
        } else {
            // Before Android M the location-service check is skipped and the permissions are
            // requested directly.
            final String[] permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            requestPermissions(getStringSafe(R.string.needs_positioning_permission), new BaseActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    checkWifiState(getContext());
                }

                @Override
                public void onDenied() {

                }
            }, permissions);
        }
    }

    /**
     * Only the positive button opens location settings; any other button just closes the dialog.
     */
    void onLocationDialogResult(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                LocationUtils.openLocationSettings(getContext());
                break;
        }
    }

    /**
     * A null context, such as after the fragment is detached, ends the flow silently. Any Wi-Fi
     * state other than ENABLED, including one still enabling, shows the dialog rather than opening
     * the page.
     */
    private void checkWifiState(Context context) {
        if (context != null) {
            final WifiHelper wifiHelper = new WifiHelper(context);
            if (wifiHelper.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
                new AlertDialogFragment.Builder()
                        .message(getString(R.string.please_open_wifi))
                        .messageCentered(true)
                        .confirmText(getString(R.string.open))
                        .cancelText(getString(R.string.cancel))
                        .clickListener((dialog, which) -> onWifiDialogResult(wifiHelper, dialog, which))
                        .build()
                        .show(getChildFragmentManager(), "alert_open_wifi_dialog");
            } else {
                openAddDeviceSelect();
            }
        }
    }

    /**
     * Static, so the dialog's lambda captures only the WifiHelper. Enabling Wi-Fi does not go on
     * to the selection page.
     */
    static void onWifiDialogResult(WifiHelper wifiHelper, DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                wifiHelper.enableWifi();
                break;
        }
    }

    /**
     * Opens the device selection page without a title bar, with the language parameter added and
     * pull-to-refresh off.
     */
    private void openAddDeviceSelect() {
        String url = "https://devices.example/web/app/#/add_device/select";
        WebViewActivity.Builder builder = new WebViewActivity.Builder()
                .forceSoftwareLayer(false)
                .appendLangParam(true)
                .enableRefresh(false);
        WebViewActivity.startWithoutTitleBar(getContext(), url, builder.build(), 0);
    }
}
