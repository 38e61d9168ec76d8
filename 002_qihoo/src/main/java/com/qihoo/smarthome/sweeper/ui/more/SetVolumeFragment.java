/*
 * Lets the user pick a robot volume between 0 and 10, sends it as a command, and tracks the
 * request until the robot answers. The picker is filled in onViewCreated from the cached device
 * state. The OK button sends the value through a SweeperController built for this fragment's sn,
 * and that controller's callbacks drive a loading overlay. Success is recognised only for a reply
 * carrying the task id returned by the send, after which the activity is finished. The controller
 * is registered once the view exists and unregistered in onDestroyView.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.NumberPickerView;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.mapview.SweeperController;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;
import com.qihoo.smarthome.sweeper.ui.controls.LoadingAnimView;

import java.util.Arrays;

public class SetVolumeFragment extends SweeperFragment implements View.OnClickListener {

    /**
     * These are the picker bounds; the cached volume is clamped to them.
     */
    private static int minVolume = 0;
    private static int maxVolume = 10;

    private LoadingAnimView loadingView;
    private NumberPickerView volumePicker;
    private TextView okButton;
    private SweeperController volumeController;
    /**
     * Holds the task id returned by the last sendVolume call. It stays null until OK is pressed,
     * so no reply can count as success before then.
     */
    private String pendingTaskId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_volume, container, false);
        setupTitleBar(view, getString(R.string.set_volume), false);
        onPlusClick(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The callbacks use loadingView, which onPlusClick has already set by the time this runs.
        volumeController = new SweeperController(sn, this);
        volumeController.register();
        SweeperManager manager = SweeperManager.getOrCreate(sn);
        Sweeper sweeper = manager.getSweeper();
        // With no cached device state, the picker starts at 0.
        int value = (sweeper != null) ? sweeper.getVol() : 0;
        setupPicker(volumePicker, minVolume, maxVolume, value);
    }

    @Override
    public void onDestroyView() {
        volumeController.unregister();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void onPlusClick(View view) {
        loadingView = new LoadingAnimView(view.findViewById(R.id.layout_loading));
        loadingView.setBgColor(Color.argb(127, 0, 0, 0));

        volumePicker = (NumberPickerView) view.findViewById(R.id.picker_volume);
        okButton = (TextView) view.findViewById(R.id.btn_set_ok);
        okButton.setOnClickListener(this);
    }

    private void setupPicker(NumberPickerView pickerView, int minValue, int maxValue, int value) {
        Logger.error("setData(minValue=" + minValue + ", maxValue=" + maxValue + ", value=" + value + ")");
        // Clamps the value into range: a value of 12 becomes 10, and -3 becomes 0.
        if (value < minValue) {
            value = minValue;
        }
        if (value > maxValue) {
            value = maxValue;
        }
        pickerView.setMinValue(minValue);
        pickerView.setMaxValue(maxValue);
        String[] displayedValues = getResources().getStringArray(R.array.volume_display);
        // Labels are indexed by volume, so a non-zero minimum drops that many leading labels; with
        // a minimum of 2 the list starts at the third label. With the current minimum of 0, the
        // full array is used.
        if (minValue != 0) {
            displayedValues = Arrays.copyOfRange(displayedValues, minValue, displayedValues.length);
        }
        pickerView.setDisplayedValues(displayedValues);
        pickerView.setValue(value);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_set_ok) {
            // The picker value is sent as is, and the returned id is kept so onDataReceived can
            // match the reply.
            pendingTaskId = volumeController.sendVolume(volumePicker.getValue());
            StatUtils.addStatNumber(getContext(), "1052");
        }
    }

    @Override
    public void onStatusChanged(String cmd, String taskId) {
        Logger.error("onSendCmdStart(cmd=" + cmd + ", taskid=" + taskId + ")");
        // Unlike onDataReceived, this callback and the error and timeout callbacks check only the
        // command code, not the task id.
        if (TextUtils.equals(cmd, "21024")) {
            loadingView.startAnimationAsync();
        }
    }

    @Override
    public void onCommandResult(String cmd, int errno, String errmsg, String taskId) {
        Logger.error("onSendCmdFaild(cmd=" + cmd + ", code=" + errno + ", msg=" + errmsg + ", taskid=" + taskId + ")");
        if (TextUtils.equals(cmd, "21024")) {
            loadingView.hide();
            ToastUtil.show(getContext(), errmsg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onDataReceived(String cmd, String data, String taskId) {
        Logger.error("onResponse(cmd=" + cmd + ", data=" + data + ", taskid=" + taskId + ")");
        // Either of the two reply codes counts as success, but only for the pending task id;
        // replies for other tasks are logged and ignored.
        if (TextUtils.equals(cmd, "20001") && TextUtils.equals(pendingTaskId, taskId)) {
            loadingView.hide();
            ToastUtil.show(getContext(), R.string.set_volume_success, Toast.LENGTH_SHORT);
            finishActivity();
        }
        if (TextUtils.equals(cmd, "21024") && TextUtils.equals(pendingTaskId, taskId)) {
            loadingView.hide();
            ToastUtil.show(getContext(), R.string.set_volume_success, Toast.LENGTH_SHORT);
            finishActivity();
        }
    }

    @Override
    public void onNotify(String cmd, String taskId) {
        Logger.error("onSendCmdTimeout(cmd=" + cmd + ", taskid=" + taskId + ")");
        // On timeout the overlay is hidden but the screen stays open, so the user can press OK
        // again.
        if (TextUtils.equals(cmd, "21024")) {
            loadingView.hide();
            ToastUtil.show(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_SHORT);
        }
    }
}
