/*
 * Shows LAN-scanned devices in a dialog fragment and lets the user pick one to connect.
 * ScanDialogBuilder puts the device list and tips text into the arguments. onCreate reads the
 * list, or restores a saved one, and build inflates the layout and the adapter. updateDeviceList
 * then switches between a single-device view and a counted list. A click on the connect button
 * passes the selected device to positive listeners, and a click on the tips text sends code 1 or 2
 * to negative listeners depending on the text shown; a click on either view then dismisses the
 * dialog.
 */
package ui.dialog;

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

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.dialog.BaseScanDialog;
import com.q360.common.module.ui.recycleradapter.adapter.BaseRecyclerAdapter;
import com.q360.lannonex.R;
import com.qihoo.lan.model.bean.LanGetDev;
import com.qihoo.lan.device.LanScanResult;
import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;
import com.qihoo.local.libdialog.iface.INegativeDialogListener;
import com.qihoo.local.libdialog.iface.IPositiveDialogListener;
import com.qihoo.local.utils.FastTimeUtils;
import com.qihoo.udpscan.ScanResult2;

import java.util.ArrayList;
import java.util.List;

import lannonex.LannoNexLogger;
import viewholder.AdapterViewHolder;
import ui.image.ImageLoader;
import util2.CollectionUtils2;
import listener.OnItemClickListener;

public class ScanDialog extends BaseScanDialog implements View.OnClickListener {
    private DeviceAdapter adapter;
    private Button connect;
    private View onlyDeviceLayout;
    private View multipleDeviceLayout;
    private View divider;
    private TextView onlyDeviceName;
    private TextView tipsText;
    private ImageView onlyDeviceIcon;
    private TextView moreText;
    private List<LanScanResult> devices;


    /**
     * The adapter is created over the devices list that onCreate filled from arguments or saved
     * state.
     */
    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        View view = builder.getLayoutInflater().inflate(R.layout.module_fc_dialog_scan, null, false);
        divider = view.findViewById(R.id.line);

        multipleDeviceLayout = view.findViewById(R.id.fc_module_multiple_device_layout);
        onlyDeviceLayout = view.findViewById(R.id.fc_module_only_device_layout);
        moreText = (TextView) view.findViewById(R.id.tv_list_size);
        onlyDeviceName = (TextView) view.findViewById(R.id.tv_fc_module_only_device_name);
        onlyDeviceIcon = (ImageView) view.findViewById(R.id.iv_fc_module_only_device_icon);

        RecyclerView list = (RecyclerView) view.findViewById(R.id.list_device);
        list.setNestedScrollingEnabled(false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        tipsText = (TextView) view.findViewById(R.id.tv_tips);
        // The tips wording also drives onClick, where its exact text decides which code goes to
        // the negative listeners.
        tipsText.setText(getExtraTips());

        adapter = new DeviceAdapter(getContext(), devices, false);
        adapter.setOnItemClickListener(new OnItemClickListener<LanScanResult>() {
            // Forwards the untyped callback to the typed one. A tap only moves the selection and
            // does not connect.
            public void onItemClicked(AdapterViewHolder viewHolder, Object item, int position) {
                this.onItemClick(viewHolder, (LanScanResult) item, position);
            }


            @Override
            public void onItemClick(AdapterViewHolder viewHolder, LanScanResult item, int position) {
                // setSelectedIndex redraws every row, so the selected icon moves to the tapped
                // row.
                adapter.setSelectedIndex(position);
            }
        });
        adapter.setEmptyLayout(R.layout.fc_not_found_device_empty);
        list.setAdapter(adapter);
        connect = (Button) view.findViewById(R.id.btn_device_connect_wifi);
        connect.setOnClickListener(this);
        tipsText.setOnClickListener(this);
        builder.setCustomView(view);

        tipsText.setVisibility(View.VISIBLE);

        // With an empty list this returns at once and leaves the layout's initial visibility in
        // place.
        updateDeviceList(devices);
        return builder;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_device_connect_wifi) {
            // Connecting needs the button to read the connect title, which updateDeviceList and
            // showDialog set whenever there are devices.
            if (connect.getText().equals(getString(R.string.fc_dialog_btn_connect_title))) {
                connectSelectedDevice();
            }

        } else if (v.getId() == R.id.tv_tips) {

            // The tips text is compared with localized strings: the not-found title sends 1, the
            // ignore-devices text sends 2, and any other text notifies nobody.
            if (TextUtils.equals(getString(R.string.fc_home_bind_not_found_box_title), tipsText.getText())) {
                notifyNegativeListeners(1);
            } else if (TextUtils.equals(getString(R.string.fc_dialog_btn_ignore_devices), tipsText.getText())) {
                notifyNegativeListeners(2);
            }
        }
        // Runs after every click on either view, even when no listener was notified, for example
        // when no device is selected.
        dismiss();
    }

    /**
     * 通知 Negative 监听器
     */
    private void notifyNegativeListeners(Object data) {
        // Listeners are looked up by type through getDialogListeners, and each receives the
        // dialog's request code with the payload.
        List<INegativeDialogListener> listeners = getNegativeButtonDialogListeners();
        for (INegativeDialogListener listener : listeners) {
            listener.onNegativeButtonClicked(mRequestCode, data);
        }
    }

    /**
     * 返回 Negative 监听器集合
     */
    protected List<INegativeDialogListener> getNegativeButtonDialogListeners() {
        return getDialogListeners(INegativeDialogListener.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the list saved under "ble_device_list" in onSaveInstanceState.
            devices = (List<LanScanResult>) savedInstanceState.getSerializable("ble_device_list");
        } else {
            devices = new ArrayList<>();
            List<LanScanResult> extraDevices = getExtraDevices();
            // Argument devices are added only when CollectionUtils2 reports the list as non-empty.
            if (!CollectionUtils2.isEmpty(extraDevices)) {
                devices.addAll(extraDevices);
            }

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // These two calls, together with the key listener, stop back presses and outside touches
        // from closing the dialog. The listener returns true for KEYCODE_BACK to consume it and
        // lets other keys through.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return dialog;
    }

    @Override
    protected int createDialogStyle() {
        return R.style.module_home_bind_dialog_style;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the adapter's current list, which showDialog may have replaced, and only when it
        // holds at least one device.
        if (adapter != null && adapter.getDataCount() > 0) {
            outState.putSerializable("ble_device_list",
                    (ArrayList<LanScanResult>) adapter.getData());
        }
    }

    private ArrayList<LanScanResult> getExtraDevices() {
        // The builder puts "extra_device" into the arguments only when devices were set, but
        // always puts "extra_tips".
        return (ArrayList<LanScanResult>) getArguments().getSerializable("extra_device");
    }

    private String getExtraTips() {
        return getArguments().getString("extra_tips");
    }


    public static ScanDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new ScanDialogBuilder(context, fragmentManager, ScanDialog.class);
    }

    private void connectSelectedDevice() {
        // Taps that FastTimeUtils.isFastTime judges too quick are ignored.
        if (FastTimeUtils.isFastTime()) {
            return;
        }
        LanScanResult device = getSelectedDevice();
        if (device == null) {
            return;
        }
        // The positive listeners receive the selected LanScanResult as the data, together with
        // mRequestCode.
        notifyPositiveListeners(device);
    }

    private void notifyPositiveListeners(LanScanResult device) {
        List<IPositiveDialogListener> listeners = getPositiveButtonDialogListeners();
        for (IPositiveDialogListener listener : listeners) {
            listener.onPositiveButtonClicked(mRequestCode, device);
        }
    }

    public void setConnectButtonText(String text) {
        // connect is assigned in build, so this is only usable after the view has been built.
        connect.setText(text);
    }


    private LanScanResult getSelectedDevice() {
        if (adapter == null) {
            return null;
        }
        int selectedIndex = adapter.getSelectedIndex();
        // selectedIndex starts at 0, so with one device the first is chosen without a tap; with an
        // empty list, 0 >= size 0 gives null.
        if (adapter.getData().size() <= selectedIndex) {
            return null;
        }
        return (LanScanResult) adapter.getItem(selectedIndex);
    }

    /**
     * Replaces the adapter data and refreshes the summary but keeps selectedIndex. If the new list
     * is shorter than that index, getSelectedDevice returns null.
     */
    public void showDialog(List<LanScanResult> devices) {
        multipleDeviceLayout.setVisibility(View.VISIBLE);
        adapter.setData(devices);
        LannoNexLogger.errorWithTag("LanActiveDevice", "showDialog adapter size:" + adapter.getItemCount());
        setConnectButtonText(getString(R.string.fc_dialog_btn_connect_title));
        updateDeviceList(adapter.getData());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Picks the layout by count. One device shows the single-device view, and three devices show
     * the list with the fc_dialog_dis_device text formatted with 3.
     */
    private void updateDeviceList(List<LanScanResult> devices) {
        if (CollectionUtils2.isEmpty(devices)) {
            return;
        }
        // The count text and the divider are shown in both branches; showMultipleDevices sets them
        // again.
        moreText.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        setConnectButtonText(getString(R.string.fc_dialog_btn_connect_title));
        int size = devices.size();
        boolean onlyOne = size == 1;
        if (onlyOne) {
            showSingleDevice(devices);
        } else {
            showMultipleDevices(size);
        }
    }

    private void showMultipleDevices(int size) {
        moreText.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        multipleDeviceLayout.setVisibility(View.VISIBLE);
        onlyDeviceLayout.setVisibility(View.GONE);
        moreText.setText(getString(R.string.fc_dialog_dis_device, size));
    }

    private void showSingleDevice(List<LanScanResult> devices) {
        multipleDeviceLayout.setVisibility(View.GONE);
        onlyDeviceLayout.setVisibility(View.VISIBLE);
        // Only the first element is read, because this path runs only when the list holds exactly
        // one device.
        ScanResult2<LanGetDev> dev = devices.get(0).getScanResult();
        DeviceConfInfo2 module = devices.get(0).getDeviceInfo();
        // The name is set only when both configuration and scan data exist. Otherwise the view
        // keeps whatever text it had.
        if (module != null && dev != null && dev.getData() != null) {
            String productName = module.getProduct_name();
            String deviceName = getString(R.string.fc_module_scan_only_device_name, productName);
            onlyDeviceName.setText(deviceName);
        }
        // Without configuration an empty URL is passed, along with the placeholder drawable.
        String icon = module != null ? module.getIcon() : "";
        ImageLoader.loadWithPlaceholder(getContext(), onlyDeviceIcon, icon, R.drawable.pic_shebeiquesheng);
    }

    /**
     * Builds "product-suffix" from the last four characters of the device's dn. For example, dn
     * "AB12CD34" with product "Lamp" gives "Lamp-CD34", and a dn of four characters or fewer is
     * used whole.
     */
    private String formatDeviceName(ScanResult2<LanGetDev> device, DeviceConfInfo2 module) {
        int length = device.getData().getDn().length();
        String des = device.getData().getDn();
        if (length > 4) {
            des = des.substring(length - 4);
        }
        return String.format("%s-%s", module.getProduct_name(), des);
    }


    /**
     * 返回 Positive 监听器集合
     */
    protected List<IPositiveDialogListener> getPositiveButtonDialogListeners() {
        return getDialogListeners(IPositiveDialogListener.class);
    }

    public static class ScanDialogBuilder extends BaseDialogBuilder<ScanDialogBuilder> {

        private ArrayList<LanScanResult> devices;
        private String tips;

        public ScanDialogBuilder(Context context, FragmentManager fragmentManager, Class cls) {
            super(context, fragmentManager, cls);
        }

        @Override
        protected Bundle prepareArguments() {
            // Tips are always put, possibly as null; devices are put only when set, matching what
            // getExtraDevices reads back.
            Bundle args = new Bundle();
            if (devices != null) {
                args.putSerializable("extra_device", devices);
            }
            args.putString("extra_tips", tips);

            return args;
        }

        public ScanDialogBuilder setDevices(ArrayList<LanScanResult> devices) {
            this.devices = devices;
            return this;
        }

        public ScanDialogBuilder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        @Override
        protected ScanDialogBuilder self() {
            return this;
        }
    }

    /**
     * Inner adapter that uses the dialog's context and formatDeviceName to draw each row, and
     * tracks one selected position.
     */
    class DeviceAdapter extends BaseRecyclerAdapter {
        /**
         * Defaults to 0, so the first row appears selected before any tap.
         */
        private int selectedIndex;

        public DeviceAdapter(Context context, List<LanScanResult> data, boolean shouldRegisterRegionStatus) {
            super(context, data, shouldRegisterRegionStatus);
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }

        protected void bindItem(AdapterViewHolder viewHolder, LanScanResult item, int position) {
            DeviceConfInfo2 module = item.getDeviceInfo();
            ImageView icon = (ImageView) viewHolder.getView(R.id.icon);
            TextView name = (TextView) viewHolder.getView(R.id.name);
            ImageView img = (ImageView) viewHolder.getView(R.id.img);
            String iconUrl = module != null ? module.getIcon() : "";
            ImageLoader.loadWithPlaceholder(ScanDialog.this.getContext(), icon, iconUrl, R.drawable.pic_shebeiquesheng);
            ScanResult2<LanGetDev> dev = item.getScanResult();
            // Rows without configuration or scan data get an empty name, so a recycled view does
            // not keep the previous row's text.
            if (module != null && dev != null && dev.getData() != null) {
                name.setText(formatDeviceName(dev, module));
            } else {
                name.setText("");
            }
            // Only the row whose position equals selectedIndex shows the selected icon; every
            // other row is reset to the normal icon.
            if (selectedIndex == position) {
                img.setImageResource(R.drawable.ic_bind_device_sel);
            } else {
                img.setImageResource(R.drawable.ic_bind_device_nor);
            }
        }

        @Override
        protected void bindItem(AdapterViewHolder viewHolder, Object item, int position) {
            bindItem(viewHolder, (LanScanResult) item, position);
        }

        public int getSelectedIndex() {
            return this.selectedIndex;
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.module_fc_device_item;
        }


    }
}
