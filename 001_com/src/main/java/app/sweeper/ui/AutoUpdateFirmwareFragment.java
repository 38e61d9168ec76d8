/*
 * Shows a checkbox row that turns automatic firmware updates on or off for one sweeper, and sends
 * each change through a SweeperPresenter. A tap flips the box, sends the command, keeps the
 * returned task id and locks the row behind a spinner until the presenter reports back. Callbacks
 * for command "20001" compare their task id with the kept one: an answer unlocks the row, and a
 * failure first reloads the box from the sweeper's stored status. The presenter is built in
 * onViewCreated and released in onDestroyView, so it only exists while the view does.
 */
package app.sweeper.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;

import app.common.StatReporter;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import app.sweeper.Logger;
import app.sweeper.control.FirmwareUpdateFragment;

public class AutoUpdateFirmwareFragment extends FirmwareUpdateFragment implements View.OnClickListener {
    private String sn;
    private SweeperSupport sweeperSupport;
    private RelativeLayout autoUpdateLayout;
    private ProgressBar autoUpdateProgress;
    private CheckBox autoUpdateCheckBox;
    /**
     * Task id of the request in flight; callbacks for other task ids leave the controls alone.
     * Only an answer clears it.
     */
    private String pendingTaskId;
    private SweeperPresenter presenter;

    /**
     * Needs the presenter, so it can only run after onViewCreated has built it.
     */
    private void initSweeperState(){
        sweeperSupport = SweeperManager.querySweeperSupport(serialNumber);
        refreshCheckBox();
    }
    private void bindViews(View view){
        autoUpdateLayout = view.findViewById(R.id.layout_auto_update_firmware);
        autoUpdateCheckBox = view.findViewById(R.id.check_box_auto_update_firmware);
        autoUpdateProgress = view.findViewById(R.id.progress_bar_auto_update_firmware);

        autoUpdateLayout.setOnClickListener(this);
    }

    /**
     * true means idle, with the spinner hidden; false locks the row and shows the spinner while a
     * request is pending.
     */
    private void setControlsEnabled(boolean value){
        autoUpdateLayout.setEnabled(value);
        autoUpdateCheckBox.setEnabled(value);
        autoUpdateProgress.setVisibility(value ? View.GONE : View.VISIBLE);
    }
    /**
     * Only a stored status of 1 ticks the box; any other value unticks it. With no sweeper yet,
     * the box is left as it is.
     */
    private void refreshCheckBox(){
        Sweeper sweeper = presenter.getSweeper();
        if(sweeper != null){
            autoUpdateCheckBox.setChecked(sweeper.getFirmwareAutoUpdateStatus() == 1);
        }
    }
    @Override
    public void onCommandTimeout(String cmd, String taskId) {
        if(TextUtils.equals(cmd, "20001")) {
            TextUtils.equals(pendingTaskId, taskId);
        }
    }

    @Override
    public void onCommandSent(String cmd, String taskId) {
        Logger.error("onSendCmdStart(cmd=" + cmd + ", taskid=" + taskId + ")");
    }
@Override
    public void onCommandFailed(String cmd, int result, String msg, String taskId){
        // Only the pending request is rolled back, and pendingTaskId keeps its value here.
        if(TextUtils.equals(cmd, "20001")) {
            if(TextUtils.equals(pendingTaskId, taskId)) {
                refreshCheckBox();
                setControlsEnabled(true);
            }
        }
    }
    @Override
    public void onCommandAnswered(String cmd, String body, String taskId) {
        Logger.error("onResponse(cmd=" + cmd + ", data=" + body + ", taskid=" + taskId + ")");
        if(TextUtils.equals(cmd, "20001")) {
            if(TextUtils.equals(pendingTaskId, taskId)) {
                pendingTaskId = null;
                setControlsEnabled(true);
            }

            // The toast is shown for any "20001" answer, even when the task id does not match.
            ToastUtils2.showRes(getContext(), R.string.set_ok, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.layout_auto_update_firmware){
            // enable is the new wanted state, the opposite of the current tick: an unticked box
            // gives 1 (turn on), a ticked box gives 0.
            int enable = autoUpdateCheckBox.isChecked() ? 0 : 1;


            // The tick flips before the request returns; onCommandFailed later restores it from the
            // sweeper state.
            autoUpdateCheckBox.setChecked(enable != 0);
            pendingTaskId = presenter.setAutoUpdateFirmware(enable != 0);
            setControlsEnabled(false);


            // The new value goes out as status event "3120", followed by the simple event "3121".
            StatReporter.onStatusEvent(getContext(), "3120",  enable);
            StatReporter.onEventSimple(getContext(), "3121");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, sn stays null.
            sn = bundle.getString("sn");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_auto_update, container, false);
        setTitleBar(root, getString(R.string.auto_update_title), false);
        bindViews(root);
        return root;
    }
    @Override
    public void onDestroyView() {
        // The presenter is released before the view goes away, and onViewCreated creates a new
        // one.
        presenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already bound the views, so initSweeperState can set the checkbox.
        presenter = new SweeperPresenter(serialNumber, this);
        presenter.onCreate();

        initSweeperState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
    }

}
