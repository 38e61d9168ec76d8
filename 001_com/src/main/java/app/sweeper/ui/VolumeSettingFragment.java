/*
 * Volume setting screen. A number picker is filled from the stored Sweeper volume, clamped to
 * 0..10, and the confirm button sends the chosen value through presenter.setVolume, keeping the
 * returned task id. The loading overlay appears when command 21024 is sent and is hidden with a
 * toast when that command times out or fails. An answer to 21024 or 20001 that carries the pending
 * task id also hides the overlay, shows success and finishes the activity. The presenter is
 * created and started in onViewCreated and stopped in onDestroyView.
 */
package app.sweeper.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.common.StatReporter;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import app.sweeper.Logger;
import app.sweeper.control.FirmwareUpdateFragment;
import app.sweeper.ui2.LoadingOverlay;
import com.qihoo.common.widget.NumberPickerView;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;

import java.util.Arrays;

public class VolumeSettingFragment extends FirmwareUpdateFragment implements View.OnClickListener {
    /**
     * Static bounds for the picker; the value also indexes the volume_display labels.
     */
    private static int maxVolume = 10;
    private static int minVolume = 0;
    private SweeperPresenter presenter;
    private LoadingOverlay loadingView;
    private NumberPickerView volumePicker;
    private TextView confirmButton;
    /**
     * Task id of the latest setVolume request, null until the button is pressed; answers are
     * accepted only when their task id equals it.
     */
    private String pendingTaskId;

    private void initViews(View view) {
        loadingView = new LoadingOverlay(view.findViewById(R.id.layout_loading));
        loadingView.setBgColor(Color.argb(0x7F, 0, 0, 0));

        volumePicker = (NumberPickerView) view.findViewById(R.id.picker_volume);
        confirmButton = (TextView) view.findViewById(R.id.btn_set_ok);

        confirmButton.setOnClickListener(this);
    }

    /**
     * Clamps the value into [min, max] before applying it, e.g. a stored 14 becomes 10 and -2
     * becomes 0.
     */
    private void setupPicker(NumberPickerView picker, int min, int max, int value) {
        Logger.debug("setData(minValue=" + min + ", maxValue=" + max + ", value=" + value + ")");
        value = value < min ? min : value;
        value = value > max ? max : value;

        picker.setMinValue(min);
        picker.setMaxValue(max);

        String[] values = getResources().getStringArray(R.array.volume_display);
        // When the minimum is not zero, the labels are shifted so the first one matches min, e.g.
        // min 2 drops the first two labels.
        if (min != 0) {
            values = Arrays.copyOfRange(values, min, values.length);
        }
        picker.setDisplayedValues(values);
        picker.setValue(value);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_volume, container, false);

        setTitleBar(view, getString(R.string.set_volume), false);

        initViews(view);

        return view;
    }

    @Override public void onDestroyView() {
        presenter.onDestroy();
        super.onDestroyView();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = new SweeperPresenter(serialNumber, this);
        presenter.onCreate();

        Sweeper sweeper = SweeperManager.getOrCreate(serialNumber).getSweeper();
        // A missing Sweeper object falls back to volume 0.
        int value = (sweeper != null) ? sweeper.getVol() : 0;
        setupPicker(volumePicker, minVolume, maxVolume, value);
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_set_ok:
                // 保存
                pendingTaskId = presenter.setVolume(volumePicker.getValue());
                StatReporter.onEventSimple(getContext(), "1052");
                break;
            default:
                break;
        }
    }

    /**
     * This acts on a command-start event for the volume command: it shows the
     * overlay after a delay.
     */
    @Override public void onCommandSent(String cmdId, String taskId) {
        Logger.debug("onSendCmdStart(cmd=" + cmdId + ", taskid=" + taskId + ")");

        if (TextUtils.equals(cmdId, "21024")) {
            loadingView.showDeferred();
        }
    }

    @Override public void onCommandTimeout(String cmdId, String taskId) {
        Logger.debug("onSendCmdTimeout(cmd=" + cmdId + ", taskid=" + taskId + ")");

        if (TextUtils.equals(cmdId, "21024")) {
            loadingView.hide();
            ToastUtils2.showToast(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Unlike the answer handler, timeout and failure are matched by command id only, not by task
     * id.
     */
    @Override public void onCommandFailed(String cmdId, int errno, String msg, String taskId) {
        Logger.debug("onSendCmdFaild(cmd=" + cmdId + ", code=" + errno + ", msg=" + msg + ", taskid=" + taskId + ")");

        if (TextUtils.equals(cmdId, "21024")) {
            loadingView.hide();
            ToastUtils2.showText(getContext(), msg, Toast.LENGTH_SHORT);
        }
    }

    @Override public void onCommandAnswered(String cmdId, String data, String taskId) {
        Logger.debug("onResponse(cmd=" + cmdId + ", data=" + data + ", taskid=" + taskId + ")");

        // Both command ids lead to the same result; the task-id check keeps answers to other
        // requests from closing the screen.
        if (TextUtils.equals(cmdId, "20001") && TextUtils.equals(pendingTaskId, taskId)) {
            loadingView.hide();
            ToastUtils2.showToast(getContext(), R.string.set_volume_success, Toast.LENGTH_SHORT);
            finishActivity();
        }

        if (TextUtils.equals(cmdId, "21024") && TextUtils.equals(pendingTaskId, taskId)) {
            loadingView.hide();
            ToastUtils2.showToast(getContext(), R.string.set_volume_success, Toast.LENGTH_SHORT);
            finishActivity();
        }
    }
}
