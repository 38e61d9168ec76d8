/*
 * Shows the devices found by a scan in a dialog and lets the user pick one. Depending on the
 * "extra_auto_scan" argument, the dialog either starts the activation or bind screen itself or
 * hands the chosen device to positive listeners. The device list comes from the builder's
 * arguments on first creation, or from saved state after recreation. It reaches DeviceAdapter in
 * build, and updateDeviceView switches between the single-device and multiple-device layouts. The
 * tips text acts as a second button, whose meaning is read back from its current text. In
 * auto-scan mode, destroying the dialog adds either the selected device or every listed device to
 * the ignore list.
 */
package com.q360.lannonex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.dialog.BaseScanDialog;
import com.q360.common.module.ui.recycleradapter.adapter.BaseRecyclerAdapter;
import com.q360.lannonex.R;
import com.q360.lannonex.api.ActivityNavigator;
import com.q360.lannonex.api.LannoNexApi;
import com.q360.lannonex.api.logic.FcCodeInfoCache;
import com.q360.lannonex.api.utils.LannoNexUtils;
import com.q360.lannonex.ui.fragment.FcActiveStatusFragment;
import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;
import com.qihoo.local.libdialog.iface.INegativeDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;
import com.qihoo.local.utils.FastTimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lannonex.LannoNexLogger;

import bootstrap.AppContextHolder;

import ui.image.ImageLoader;

import listener.OnItemClickListener;

import util2.CollectionUtils2;

import viewholder.AdapterViewHolder;

public class FcDeviceScanDialog extends BaseScanDialog implements View.OnClickListener {

    private TextView tipsView;
    /**
     * Filled in onCreate and handed to the adapter in build, so build relies on onCreate having
     * run first; null only when a restored state lacked the saved list.
     */
    private List<ScanDeviceInfo> devices;
    private DeviceAdapter adapter;
    private View multipleDeviceLayout, onlyDeviceLayout;
    private TextView onlyDeviceName;
    private ImageView onlyDeviceIcon;
    private View lineView;
    /**
     * Decides in onDestroy whether only the selected device or every listed device is ignored.
     */
    private boolean connectClicked;//是否点击连接
    private Button connectWifiButton;

    private TextView listSizeView;

    /**
     * The returned builder writes the arguments that onCreate and isAutoScan read back.
     */
    public static ScanDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new ScanDialogBuilder(context, fragmentManager, FcDeviceScanDialog.class);
    }

    protected List<INegativeDialogListener> getNegativeButtonDialogListeners() {
        return this.getDialogListeners(INegativeDialogListener.class);
    }

    /**
     * The value is the code chosen in onClick: 1 when the tips show the not-found text, 2 when
     * they show the ignore text.
     */
    private void notifyNegativeListeners(Object value) {
        Iterator iterator = this.getNegativeButtonDialogListeners().iterator();

        while (iterator.hasNext()) {
            INegativeDialogListener listener = (INegativeDialogListener) iterator.next();
            listener.onNegativeButtonClicked(this.mRequestCode, value);
        }

    }

    protected List<IPositiveDialogListener> getPositiveButtonDialogListeners() {
        return this.getDialogListeners(IPositiveDialogListener.class);
    }

    /**
     * A null device or a device without device info does nothing. A product key outside the
     * LannoNexUtils list goes to the activation status screen; a listed one opens the bind screen.
     */
    protected void connectDevice(ScanDeviceInfo scanDeviceInfo) {
        if (scanDeviceInfo == null || scanDeviceInfo.getDeviceInfo() == null) {
            return;
        }
        if (!LannoNexUtils.isProductInList(scanDeviceInfo.getDeviceInfo().getProduct_key())) {
            openActiveStatus(scanDeviceInfo);
        } else {
            // The code info cache is forced to refresh before the bind screen opens.
            FcCodeInfoCache.forceRefresh(true);
            launchBindActivity(scanDeviceInfo);
        }
    }

    private void ignoreDevice(ScanDeviceInfo scanDeviceInfo) {
        if (scanDeviceInfo != null) {
            LannoNexLogger.debug("FcDeviceScanDialog ignore device " + scanDeviceInfo.toString());
            // The product scan name is what is recorded, with -1 passed as the first argument.
            LannoNexApi.getInstance().addIgnoreDevice(-1, scanDeviceInfo.getProductScanName());
        }

    }

    private ArrayList<ScanDeviceInfo> getExtraDevices() {
        Bundle arguments = getArguments();
        // Returns null when the builder had no devices, because prepareArguments then omits the
        // key.
        return arguments.getParcelableArrayList("extra_device");
    }

    private void launchBindActivity(ScanDeviceInfo scanDeviceInfo) {
        ActivityNavigator.openScanDevice(getActivity(), scanDeviceInfo, 0);
    }

    private void notifyPositiveListeners(ScanDeviceInfo scanDeviceInfo) {
        Iterator iterator = getPositiveButtonDialogListeners().iterator();

        while (iterator.hasNext()) {
            IPositiveDialogListener listener = (IPositiveDialogListener) iterator.next();
            listener.onPositiveButtonClicked(this.mRequestCode, scanDeviceInfo);
        }

    }

    private void openActiveStatus(ScanDeviceInfo scanDeviceInfo) {
        FcActiveStatusFragment.start(getActivity(), scanDeviceInfo);
    }

    /**
     * The caller guarantees at least one entry; only the first is shown.
     */
    private void showOnlyDevice(List<ScanDeviceInfo> list) {
        multipleDeviceLayout.setVisibility(View.GONE);
        onlyDeviceLayout.setVisibility(View.VISIBLE);
        ScanDeviceInfo scanDeviceInfo = list.get(0);
        if (scanDeviceInfo != null) {
            String deviceName = LannoNexUtils.getScanDisplayName(scanDeviceInfo, false);
            String nameStr = getString(R.string.fc_module_scan_only_device_name, deviceName);
            onlyDeviceName.setText(nameStr);
        }

        // The icon stays an empty string when there is no device or device info; the placeholder
        // resource is passed in every case.
        String icon = "";
        if (scanDeviceInfo != null && scanDeviceInfo.getDeviceInfo() != null) {
            icon = scanDeviceInfo.getDeviceInfo().getIcon();
        }
        ImageLoader.loadWithPlaceholder(AppContextHolder.getContext(), onlyDeviceIcon, icon, R.drawable.pic_shebeiquesheng);

    }

    private void showNotFoundTips() {
        tipsView.setText(getString(R.string.fc_home_bind_not_found_box_title));
    }

    private void showIgnoreTips() {
        tipsView.setText(getString(R.string.fc_dialog_btn_ignore_devices));
    }

    /**
     * An empty or null list returns before touching any view, leaving the layout as inflated.
     */
    private void updateDeviceView(List<ScanDeviceInfo> list) {

        if (CollectionUtils2.isEmpty(list)) {
            return;
        }

        listSizeView.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
        setConnectButtonText(getString(R.string.fc_dialog_btn_connect_title));
        // The text set here is what onClick later compares to decide which negative code to send.
        if (isAutoScan()) {
            showIgnoreTips();
        } else {
            showNotFoundTips();
        }

        int deviceNum = list.size();
        // For example, one device shows the single layout with its name, while three devices show
        // the list layout with 3 formatted into the count string.
        if (deviceNum == 1) {
            showOnlyDevice(list);
        } else {
            showMultipleDevices(deviceNum);
        }


    }

    private void showMultipleDevices(int num) {
        listSizeView.setVisibility(View.VISIBLE);
        lineView.setVisibility(View.VISIBLE);
        multipleDeviceLayout.setVisibility(View.VISIBLE);
        onlyDeviceLayout.setVisibility(View.GONE);
        listSizeView.setText(getString(R.string.fc_dialog_dis_device, num));
    }

    @Override
    protected int createDialogStyle() {
        return R.style.module_home_bind_dialog_style;
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // Binds every view, builds the adapter over the devices loaded in onCreate, then applies
        // updateDeviceView so the initial state matches the list.
        View contentView = builder.getLayoutInflater().inflate(R.layout.module_fc_dialog_scan, null, false);
        lineView = contentView.findViewById(R.id.line);
        multipleDeviceLayout = contentView.findViewById(R.id.fc_module_multiple_device_layout);
        onlyDeviceLayout = contentView.findViewById(R.id.fc_module_only_device_layout);
        listSizeView = contentView.findViewById(R.id.tv_list_size);
        onlyDeviceName = contentView.findViewById(R.id.tv_fc_module_only_device_name);
        onlyDeviceIcon = contentView.findViewById(R.id.iv_fc_module_only_device_icon);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.list_device);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.tipsView = (TextView) contentView.findViewById(R.id.tv_tips);
        // The false argument is passed as mutiSelectMode; selection is tracked by DeviceAdapter's
        // single index instead.
        this.adapter = new DeviceAdapter(this.getContext(), this.devices, false);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            // A tap only records the index and redraws. No device is marked by default beyond
            // index 0, so the first device starts selected.
            public void onDeviceItemClick(AdapterViewHolder holder, ScanDeviceInfo scanDeviceInfo, int position) {
                adapter.setSelectedIndex(position);
            }

            @Override
            public void onItemClick(AdapterViewHolder holder, Object item, int position) {
                onDeviceItemClick(holder, (ScanDeviceInfo) item, position);
            }
        });
        this.adapter.setEmptyLayout(R.layout.fc_not_found_device_empty);
        recyclerView.setAdapter(this.adapter);
        this.connectWifiButton = (Button) contentView.findViewById(R.id.btn_device_connect_wifi);
        this.connectWifiButton.setOnClickListener(this);
        this.tipsView.setOnClickListener(this);
        builder.setCustomView(contentView);
        this.tipsView.setVisibility(View.VISIBLE);
        updateDeviceView(this.devices);
        return builder;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_device_connect_wifi) {
            // Connecting happens only while the button shows the connect title; the dialog is
            // dismissed below for any handled click.
            if (connectWifiButton.getText().equals(getString(R.string.fc_dialog_btn_connect_title))) {
                connectClicked = true;
                connectSelectedDevice();
            }

        } else if (view.getId() == R.id.tv_tips) {
            // The negative code comes from the tips text, not from the view, so changing those
            // strings changes the result.
            if (TextUtils.equals(getString(R.string.fc_home_bind_not_found_box_title), tipsView.getText())) {
                notifyNegativeListeners(1);
            } else if (TextUtils.equals(getString(R.string.fc_dialog_btn_ignore_devices), tipsView.getText())) {
                notifyNegativeListeners(2);
            }
        }

        // Dismissal also triggers onDestroy, which applies the ignore rules.
        dismiss();

    }

    /**
     * Returns null when there is no adapter or the index is past the data. For example, with empty
     * data and index 0, size 0 <= 0 gives null.
     */
    private ScanDeviceInfo getSelectedDevice() {
        if (adapter == null) {
            return null;
        } else {
            int selectedIndex = adapter.getSelectedIndex();
            if (adapter.getData().size() <= selectedIndex) {
                return null;
            }
            return (ScanDeviceInfo) adapter.getItem(selectedIndex);
        }

    }

    private void connectSelectedDevice() {
        // Returns early when FastTimeUtils.isFastTime reports true, before any device is looked
        // up.
        if (FastTimeUtils.isFastTime()) {
            return;
        }
        ScanDeviceInfo scanDeviceInfo = this.getSelectedDevice();
        if (scanDeviceInfo == null) {
            return;
        }
        // In auto-scan mode the dialog opens the next screen itself; otherwise the caller gets the
        // device through the positive listeners.
        if (isAutoScan()) {
            this.connectDevice(scanDeviceInfo);
        } else {
            this.notifyPositiveListeners(scanDeviceInfo);
        }
    }

    /**
     * Uses the views and adapter created in build, so it must run after build.
     */
    public void setDevices(List<ScanDeviceInfo> devices) {
        multipleDeviceLayout.setVisibility(View.VISIBLE);
        this.adapter.setData(devices);
        setConnectButtonText(getString(R.string.fc_dialog_btn_connect_title));
        updateDeviceView(devices);
        if (devices != null) {
            for (int i = 0; i < devices.size(); ++i) {
                LannoNexLogger.infoWithTag("ScanDialog", "setDevices show device " + ((ScanDeviceInfo) devices.get(i)).getProductScanName());
            }
        }

    }

    /**
     * Defaults to true when the key is absent.
     */
    private boolean isAutoScan() {
        Bundle arguments = this.getArguments();
        return arguments.getBoolean("extra_auto_scan", true);
    }

    public void setConnectButtonText(String text) {
        connectWifiButton.setText(text);
    }

    /**
     * Saved state wins over the builder arguments. The saved key exists only if the adapter held
     * data at save time, so devices can end up null.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            this.devices = bundle.getParcelableArrayList("ble_device_list");
        } else {
            this.devices = new ArrayList();
            ArrayList devices = this.getExtraDevices();
            if (!CollectionUtils2.isEmpty(devices)) {
                this.devices.addAll(devices);
            }
        }

        // Guards the null list that a restored state without "ble_device_list" produces.
        if (this.devices != null) {
            for (int i = 0; i < this.devices.size(); ++i) {
                LannoNexLogger.infoWithTag("ScanDialog", "onCreate show device " + ((ScanDeviceInfo) this.devices.get(i)).getProductScanName());
            }
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = super.onCreateDialog(bundle);
        // Outside auto-scan mode the dialog cannot be cancelled or closed by an outside touch.
        dialog.setCancelable(isAutoScan());
        dialog.setCanceledOnTouchOutside(isAutoScan());
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // 非自动扫描时屏蔽返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true consumes the back key, so in non-auto-scan mode the dialog
                    // closes only through its buttons.
                    return isAutoScan() ? false : true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destruction in auto-scan mode, including after a connect, so the devices
        // shown are not offered again.
        if (isAutoScan()) {
            if (connectClicked) {
                ScanDeviceInfo scanDeviceInfo = getSelectedDevice();
                ignoreDevice(scanDeviceInfo);
            } else {
                // 不连接
                ignoreAdapterDevices();
            }
        }
    }

    private void ignoreAdapterDevices() {
        if (adapter != null && adapter.getData() != null) {
            // Casts the adapter data to ArrayList.
            ArrayList<ScanDeviceInfo> list = (ArrayList) adapter.getData();
            for (int i = 0; i < list.size(); i++) {
                ScanDeviceInfo scanDeviceInfo = list.get(i);
                ignoreDevice(scanDeviceInfo);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty list is not saved, which is why onCreate may read back null.
        if (this.adapter != null && this.adapter.getDataCount() > 0) {
            outState.putParcelableArrayList("ble_device_list", (ArrayList) this.adapter.getData());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Draws each device with its icon and name, and marks the single selected row.
     */
    class DeviceAdapter extends BaseRecyclerAdapter {

        /**
         * Starts at 0, so the first row is selected until the user taps another.
         */
        private int selectedIndex;

        public DeviceAdapter(Context context, List<ScanDeviceInfo> data, boolean mutiSelectMode) {
            super(context, data, mutiSelectMode);
        }

        @Override
        protected void bindItem(AdapterViewHolder holder, Object item, int position) {
            bindDeviceItem(holder, (ScanDeviceInfo) item, position);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.module_fc_device_item;
        }

        protected void bindDeviceItem(AdapterViewHolder holder, ScanDeviceInfo scanDeviceInfo, int position) {

            ImageView iconImageView = (ImageView) holder.getView(R.id.icon);
            TextView nameTextView = (TextView) holder.getView(R.id.name);
            ImageView selectStateImageView = (ImageView) holder.getView(R.id.img);

            String icon = "";
            if (scanDeviceInfo.getDeviceInfo() != null) {
                icon = scanDeviceInfo.getDeviceInfo().getIcon();
            }

            ImageLoader.loadWithPlaceholder(AppContextHolder.getContext(), iconImageView, icon, R.drawable.pic_shebeiquesheng);
            nameTextView.setText(LannoNexUtils.getScanDisplayName(scanDeviceInfo, true));
            // Only the row at selectedIndex gets the selected image; every other row gets the
            // normal one.
            if (selectedIndex == position) {
                selectStateImageView.setImageResource(R.drawable.ic_bind_device_sel);
            } else {
                selectStateImageView.setImageResource(R.drawable.ic_bind_device_nor);
            }
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            // Redraws all rows so the previous selection's mark is cleared.
            notifyDataSetChanged();
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }
    }

    /**
     * autoScan starts true, so a builder that never calls setAutoScan produces an auto-scan
     * dialog.
     */
    public static class ScanDialogBuilder extends BaseDialogBuilder {
        private boolean autoScan = true;
        private ArrayList<ScanDeviceInfo> devices;
        private String tips;

        public ScanDialogBuilder(Context context, FragmentManager fragmentManager, Class dialogClass) {
            super(context, fragmentManager, dialogClass);
        }

        public ScanDialogBuilder setDevices(ArrayList<ScanDeviceInfo> devices) {
            this.devices = devices;
            return this;
        }

        protected ScanDialogBuilder thisBuilder() {
            return this;
        }

        @Override
        protected BaseDialogBuilder self() {
            return thisBuilder();
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle arguments = new Bundle();
            // Null devices leave the "extra_device" key unset.
            if (this.devices != null) {
                arguments.putParcelableArrayList("extra_device", this.devices);
            }

            arguments.putString("extra_tips", this.tips);
            arguments.putBoolean("extra_auto_scan", this.autoScan);
            return arguments;
        }

        public ScanDialogBuilder setAutoScan(boolean autoScan) {
            this.autoScan = autoScan;
            return this;
        }

    }

}
