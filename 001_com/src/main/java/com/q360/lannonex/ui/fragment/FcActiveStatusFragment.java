/*
 * Shows the state of a scanned device that is not yet active and offers to open another app for
 * it. start packs a ScanDeviceInfo into the arguments and opens a fragment activity; onAttach
 * reads it back, and onViewCreated sets up the toolbar, fills the views from the matching
 * DeviceConfInfo2 and hooks up the button. The button opens a confirmation dialog, and a positive
 * answer opens the other page for that config and closes the activity.
 */
package com.q360.lannonex.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.lannonex.R;
import com.q360.lannonex.api.utils.LannoNexUtils;
import com.q360.lannonex.dialog.ThirdPlatformDialog;
import com.q360.middle.toolbar.BackAction;
import com.q360.middle.viper.ui.fragment.BaseFragment;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;

import bootstrap.AppContextHolder;

import lannonex.IntentLauncher;
import ui.image.ImageLoader;

public class FcActiveStatusFragment extends BaseFragment
        implements View.OnClickListener, IPositiveDialogListener {

    /**
     * Read in onAttach; null when no arguments were given.
     */
    private ScanDeviceInfo scanDeviceInfo;
    /**
     * Looked up in bindViews from the scan name; it stays null when nothing matches, which onClick
     * checks.
     */
    private DeviceConfInfo2 deviceConfInfo;
    /**
     * Held from onAttach to onDetach; setupToolbar uses it for the back action.
     */
    private Activity hostActivity;
    private TextView deviceActText;
    private TextView statusText;
    private ImageView statusIcon;
    private TextView statusSubText;
    private Button scanButton;

    /**
     * The argument key must match the one onAttach reads.
     */
    public static void start(Activity from, ScanDeviceInfo scanDeviceInfo) {
        Bundle args = new Bundle();
        args.putParcelable("scan_device_info", scanDeviceInfo);
        IntentLauncher.startFragmentActivity(from, FcActiveStatusFragment.class.getName(), args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound later, in onViewCreated.
        return inflater.inflate(R.layout.module_fc_fragment_san_status, container, false);
    }

    private void bindViews(View view) {
        statusIcon = (ImageView) view.findViewById(R.id.iv_module_fc_fragment_san_status_icon);
        deviceActText = (TextView) view.findViewById(R.id.tv_san_status_device_act);
        statusText = (TextView) view.findViewById(R.id.tv_san_status_txt);
        statusSubText = (TextView) view.findViewById(R.id.tv_san_status_sub_txt);
        scanButton = (Button) view.findViewById(R.id.btn_device_scan);

        // Without scan info, or without a matching config, the views keep their layout defaults.
        // The button listener is still set, and onClick then does nothing without a deviceConfInfo.
        if (scanDeviceInfo == null) {
            return;
        }

        // The config is matched by the product scan name from the scan info.
        this.deviceConfInfo = LannoNexUtils.findDeviceConfInfo(scanDeviceInfo.getProductScanName());
        if (deviceConfInfo == null) {
            return;
        }

        ImageLoader.loadWithPlaceholder(AppContextHolder.getContext(), statusIcon, deviceConfInfo.getIcon(),
                R.drawable.pic_shebeiquesheng);

        String product_name = deviceConfInfo.getProduct_name();
        String app_name = deviceConfInfo.getApp_name();

        // The sub text replaces the main status text, and the texts are filled with the product
        // and app names.
        statusSubText.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.GONE);
        deviceActText.setText(getString(R.string.fc_module_scan_device_no_active_info, product_name));
        statusSubText.setText(getString(R.string.fc_module_scan_device_no_active_hint_info, app_name));
        scanButton.setText(getText(R.string.fc_module_scan_device_no_active_btn));
    }

    private void setupToolbar() {
        getToolbar().setTitle(R.color.color_444444, "", false);
        getToolbar().setActionView(new BackAction(hostActivity, R.drawable.fc_ic_back_black));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast fails.
        this.hostActivity = (Activity) context;

        // Arguments are read here so they are ready before onViewCreated binds the views.
        if (getArguments() != null) {
            this.scanDeviceInfo = getArguments().getParcelable("scan_device_info");
        }
    }

    @Override
    public void onClick(View v) {
        if (deviceConfInfo == null) {
            return;
        }
        // The message combines the getRegion result with the config's app name.
        String adminName = util2.LannoNexUtils.getRegion(AppContextHolder.getContext());
        String appName = deviceConfInfo.getApp_name();
        String msg = getString(R.string.fc_open_third_platform_txt, adminName, appName);

        // This fragment is the target with request code 100, so the answer comes back to
        // onPositiveButtonClicked; the dialog is not cancelable and is shown even after state has
        // been saved.
        ThirdPlatformDialog.createBuilder(getActivity(), getFragmentManager())
                .setTips(msg)
                .setTargetFragment(this, 100)
                .setCancelable(false)
                .setCancelableOnTouchOutside(false)
                .showAllowingStateLoss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds the activity after it detaches.
        this.hostActivity = null;
    }

    @Override
    public void onPositiveButtonClicked(int rqstCode, Object params) {
        // deviceConfInfo is non-null here, because onClick shows the dialog only after checking
        // it.
        LannoNexUtils.openOtherPage(getActivity(), deviceConfInfo);
        getActivity().finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: bindViews assigns scanButton, which bindListeners then uses.
        setupToolbar();
        bindViews(view);
        bindListeners();
    }

    private void bindListeners() {
        scanButton.setOnClickListener(this);
    }
}
