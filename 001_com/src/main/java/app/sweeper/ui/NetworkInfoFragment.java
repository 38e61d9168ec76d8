/*
 * Device information screen showing the serial number, details from the cached Sweeper object, and
 * network details reported by the device. Network info is first read from a cache keyed by serial
 * number plus "_networkInfo", and a fresh request is started through presenter.getWifiInfo().
 * Answers for command 21019 are parsed, shown, written back to that cache and hide the loading
 * overlay. Timeouts and failures for that command hide the overlay and show a toast. onCreate must
 * run before onCreateView because initViews reads sweeperSupport. Long-pressing a value copies it,
 * and every fifth tap on the main icon flips remote log output.
 */
package app.sweeper.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ProductNameMapper;
import app.common.StatReporter;
import app.common.SweeperStateChecker;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import app.settings.SweeperPrefs;
import app.sweeper.Logger;
import app.sweeper.control.FirmwareUpdateFragment;
import app.sweeper.ui2.LoadingOverlay;
import com.qihoo.smarthome.sweeper.cache.XCCacheManager;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperNetworkInfo;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NetworkInfoFragment extends FirmwareUpdateFragment implements View.OnClickListener {
    /**
     * Created in onCreate with this fragment passed in, started in onViewCreated and stopped in
     * onDestroyView before super.
     */
    private SweeperPresenter presenter;
    private SweeperSupport sweeperSupport;
    /**
     * Stays null if getSystemService threw in onCreate; the copy listener checks for null before
     * using it.
     */
    private ClipboardManager clipboardManager;
    private LoadingOverlay loadingView;

    private View mcuLayout;
    private View sweepTimeLayout;
    private View rssiLayout;

    private ImageView mainIcon;
    private TextView snText;
    private TextView apNameText;
    private TextView ipAddrText;
    private TextView macAddrText;
    private TextView staRssiText;

    private TextView compileVerText;
    private TextView mcuVerText;
    private TextView modelText;
    private TextView bindTimeText;
    private TextView sweepTimeText;

    /**
     * Used for the bind time, which is multiplied by 1000 before formatting, so getBindTime is
     * treated as seconds.
     */
    private final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Counts taps on the main icon and resets on the fifth, so logging flips once every five taps.
     */
    private int clickCount = 0;

    private void initViews(View view) {
        loadingView = new LoadingOverlay(view.findViewById(R.id.layout_loading));
        loadingView.setClickableState(true);

        mcuLayout = view.findViewById(R.id.layout_mcu);
        rssiLayout = view.findViewById(R.id.layout_rssi);
        sweepTimeLayout = view.findViewById(R.id.layout_sweep_time);
        mainIcon = (ImageView) view.findViewById(R.id.image_main_icon);
        snText = (TextView) view.findViewById(R.id.text_sn);
        // The serial number is known before any network data arrives, so it is shown immediately.
        snText.setText(serialNumber);
        compileVerText = (TextView) view.findViewById(R.id.text_compile_ver);
        mcuVerText = (TextView) view.findViewById(R.id.text_mcu_ver);
        apNameText = (TextView) view.findViewById(R.id.text_ap_name);
        ipAddrText = (TextView) view.findViewById(R.id.text_ip_addr);
        macAddrText = (TextView) view.findViewById(R.id.text_mac_addr);
        staRssiText = (TextView) view.findViewById(R.id.text_sta_rssi);
        modelText = (TextView) view.findViewById(R.id.text_model);
        bindTimeText = (TextView) view.findViewById(R.id.text_bind_time);
        sweepTimeText = (TextView) view.findViewById(R.id.text_sweep_time);

        mainIcon.setOnClickListener(this);
        snText.setOnLongClickListener(copyListener);
        compileVerText.setOnLongClickListener(copyListener);
        mcuVerText.setOnLongClickListener(copyListener);
        apNameText.setOnLongClickListener(copyListener);
        ipAddrText.setOnLongClickListener(copyListener);
        macAddrText.setOnLongClickListener(copyListener);
        staRssiText.setOnLongClickListener(copyListener);
        modelText.setOnLongClickListener(copyListener);
        bindTimeText.setOnLongClickListener(copyListener);
        sweepTimeText.setOnLongClickListener(copyListener);

        // The signal-strength row only appears when the support flags report rssi as exactly 1;
        // any other value hides it.
        rssiLayout.setVisibility(sweeperSupport.getRssi() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared by every value field; returns true in all cases, so the long press is consumed even
     * when nothing is copied because the text is empty or no clipboard is available.
     */
    private View.OnLongClickListener copyListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (view instanceof TextView) {
                String text = ((TextView) view).getText().toString();
                if (!TextUtils.isEmpty(text) && clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("sweeper", text));
                    ToastUtils2.showToast(getContext(), R.string.copied_to_the_clipboard, Toast.LENGTH_LONG);
                }
            }
            return true;
        }
    };

    private void showSweeperDetails() {
        Sweeper sweeper = SweeperManager.getOrCreate(serialNumber).getSweeper();
        if (sweeper != null) {
            modelText.setText(ProductNameMapper.getInstance().getLongName(sweeper.getModel()));

            bindTimeText.setText(dateFormat.format(sweeper.getBindTime() * 1000L));
            int time = sweeper.getAllTime();
            // Sweep time appears only for models that isSupportedModel rejects and only when
            // positive; integer division by 60 turns 3725 into "62 min".
            if (!SweeperStateChecker.isSupportedModel(sweeper.getModel()) && time > 0) {
                sweepTimeLayout.setVisibility(View.VISIBLE);
                sweepTimeText.setText(String.format(Locale.getDefault(), "%d min", time / 60));
            } else {
                sweepTimeLayout.setVisibility(View.GONE);
            }
        }
    }

    private void showNetworkInfo(SweeperNetworkInfo info) {
        snText.setText(serialNumber);
        compileVerText.setText(String.valueOf(info.getCompileVer()));
        mcuVerText.setText(info.getMcuVer());
        apNameText.setText(info.getStaId());
        ipAddrText.setText(info.getStaIp());
        macAddrText.setText(info.getStaMac());
        // calculateSignalLevel with 100 levels maps the reported signal to 0..99, which is then
        // shown with a percent sign, so the display tops out at 99%.
        int quality = WifiManager.calculateSignalLevel(info.getStaSignal(), 100);
        staRssiText.setText(String.format(Locale.getDefault(), "%d%%", quality));

        // The MCU row is hidden for an empty version or "000"; nothing here makes it visible again
        // once hidden.
        if (TextUtils.isEmpty(info.getMcuVer()) || info.getMcuVer().equals("000")) {
            mcuLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_networkinfo, container, false);

        setTitleBar(view, getString(R.string.device_info), false);

        initViews(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onCreate();

        // A cached copy gives immediate content; without one, the overlay is shown through
        // showDeferred until the answer or an error hides it.
        SweeperNetworkInfo info =
                XCCacheManager.getInstance(getContext()).get(serialNumber + "_networkInfo", SweeperNetworkInfo.class);
        if (info != null) {
            showNetworkInfo(info);
        } else {
            loadingView.showDeferred();
        }

        // The returned task id is only logged; the callbacks below match on command id, not task
        // id.
        String taskId = presenter.getWifiInfo();
        Logger.debug("start request network info, taskid=" + taskId);
        showSweeperDetails();

        StatReporter.onEventSimple(getContext(), "1021");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new SweeperPresenter(serialNumber, this);

        sweeperSupport = SweeperManager.querySweeperSupport(serialNumber);

        try {
            clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        } catch (Exception e) {
            Logger.debug("e=" + e.toString());
        }
    }

    @Override
    public void onCommandTimeout(String cmdId, String taskId) {
        Logger.debug("onSendCmdTimeout(cmd=" + cmdId + ", taskid=" + taskId + ")");

        // Only command 21019 is handled here; timeouts for other commands produce no message on
        // this screen.
        if (TextUtils.equals(cmdId, "21019")) {
            loadingView.hide();

            ToastUtils2.showToast(getContext(), R.string.error_network_request_timeout, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onCommandFailed(String cmdId, int errno, String msg, String taskId) {
        super.onCommandFailed(cmdId, errno, msg, taskId);
        Logger.debug("onSendCmdFaild(cmd=" + cmdId + ", code=" + errno + ", msg=" + msg + ", taskid=" + taskId + ")");

        if (TextUtils.equals(cmdId, "21019")) {
            loadingView.hide();

            // Error number 212 shows the device-offline string; any other failure shows the
            // message text that came with it.
            if (errno == 212) {
                ToastUtils2.showToast(getContext(), R.string.device_offline, Toast.LENGTH_LONG);
            } else {
                ToastUtils2.showText(getContext(), msg, Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onCommandAnswered(String cmdId, String data, String taskId) {
        super.onCommandAnswered(cmdId, data, taskId);

        Logger.debug("onResponse(cmd=" + cmdId + ", data=" + data + ", taskid=" + taskId + ")");

        if (TextUtils.equals(cmdId, "21019")) {

            // If parsing yields null, nothing is shown, cached or hidden.
            SweeperNetworkInfo info = (SweeperNetworkInfo) parseJson(data, SweeperNetworkInfo.class);
            if (info != null) {
                showNetworkInfo(info);

                // Storing the fresh info lets the next visit show it before the device answers.
                XCCacheManager.getInstance(getContext()).put(serialNumber + "_networkInfo", info);
                loadingView.hide();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_main_icon:
                clickCount += 1;
                if (clickCount == 5) {
                    clickCount = 0;
                    // The remote logger and the stored preference are switched together, so both
                    // hold the same on/off state.
                    if (SweeperPrefs.isOutputLog(getContext())) {
                        Logger.setRemoteEnabled(false);
                        SweeperPrefs.setOutputLog(getContext(), false);
                    } else {
                        Logger.setRemoteEnabled(true);
                        SweeperPrefs.setOutputLog(getContext(), true);
                    }
                }
                break;
            default:
                break;
        }
    }
}
