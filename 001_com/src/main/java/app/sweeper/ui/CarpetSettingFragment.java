/*
 * Shows carpet settings for the sweeper identified by the inherited serialNumber. It offers three
 * toggles (deep sweep, suction boost and mop on carpet) and an entry to a separate adjust screen.
 * onCreateView inflates and binds the views, then onViewCreated creates the SweeperPresenter and
 * calls updateViews, which needs both. Tapping a toggle flips its checkbox straight away, sends a
 * command through the presenter, stores the returned task id and locks that row behind a spinner.
 * The onCommand callbacks match the incoming task id to a row to unlock it; on failure or timeout
 * the switch is first restored from the presenter's sweeper state.
 */
package app.sweeper.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.mvp.SweeperPresenter;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import app.sweeper.Logger;
import app.sweeper.control.FirmwareUpdateFragment;
import com.qihoo.smarthome.sweeper.control.SweeperManager;

public class CarpetSettingFragment extends FirmwareUpdateFragment implements View.OnClickListener {

    private View depthSweepLayout;
    private CheckBox depthSwitch;
    private ProgressBar depthProgress;
    /**
     * Holds the task id returned by presenter.setCarpetDepthOn for the pending deep-sweep command.
     * onCommandAnswered matches it against the callback's taskId and then sets it back to null.
     */
    private String depthTaskId;
    private View suctionLayout;
    private CheckBox suctionSwitch;
    private ProgressBar suctionProgress;
    private String suctionTaskId;
    private View adjustLayout;
    /**
     * Set by updateViews and null until then, or if the query returns null. While it is null,
     * every click branch in onClick does nothing.
     */
    private SweeperSupport support;
    private SweeperPresenter presenter;
    private View mopLayout;
    private CheckBox mopSwitch;
    private ProgressBar mopProgress;
    private String mopTaskId;

    /**
     * Must run before updateViews and the set*ControlsEnabled helpers, because they dereference
     * these fields. All four rows send their clicks to onClick. updateViews never changes the mop
     * row's visibility, so it keeps whatever the layout gives it.
     */
    private void bindViews(View view) {
        depthSweepLayout = view.findViewById(R.id.layout_carpet_depth_sweep);
        depthSwitch = view.findViewById(R.id.check_box_switch_carpet);
        depthProgress = view.findViewById(R.id.progress_bar_carpet_depth);

        suctionLayout = view.findViewById(R.id.layout_carpet_suction);
        suctionProgress = view.findViewById(R.id.progress_bar_carpet);
        suctionSwitch = view.findViewById(R.id.check_box_switch_carpet_suction);

        mopLayout = view.findViewById(R.id.layout_carpet_mop);
        mopSwitch = view.findViewById(R.id.check_box_switch_carpet_mop);
        mopProgress = view.findViewById(R.id.progress_bar_carpet_mop);

        adjustLayout = view.findViewById(R.id.layout_carpet_adjust);

        depthSweepLayout.setOnClickListener(this);
        suctionLayout.setOnClickListener(this);
        mopLayout.setOnClickListener(this);
        adjustLayout.setOnClickListener(this);
    }

    /**
     * A row is hidden when its support flag is 0 and shown for any other value, so getCarpetMode()
     * returning 2 still shows the suction row. If support is null, visibility stays as inflated,
     * but the switches are still synced.
     */
    private void updateViews() {
        support = SweeperManager.querySweeperSupport(serialNumber);
        if (support != null) {
            depthSweepLayout.setVisibility(support.getSupportCarpetDepthClean() == 0 ? View.GONE : View.VISIBLE);
            suctionLayout.setVisibility(support.getCarpetMode() == 0 ? View.GONE : View.VISIBLE);
            adjustLayout.setVisibility(support.getSupportCarpetAdjust() == 0 ? View.GONE : View.VISIBLE);
        }
        syncDepthSwitch();
        syncSuctionSwitch();
        syncMopSwitch();
    }

    /**
     * Passing false marks the row busy: the row and checkbox stop taking input and the spinner
     * shows. Passing true reverses both. The mop and suction helpers below follow the same
     * pattern.
     */
    private void setDepthControlsEnabled(boolean enabled) {
        depthSweepLayout.setEnabled(enabled);
        depthSwitch.setEnabled(enabled);
        depthProgress.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    private void setMopControlsEnabled(boolean enabled) {

        mopLayout.setEnabled(enabled);
        mopSwitch.setEnabled(enabled);
        mopProgress.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    private void setSuctionControlsEnabled(boolean enabled) {

        suctionLayout.setEnabled(enabled);
        suctionSwitch.setEnabled(enabled);
        suctionProgress.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /**
     * The switch is checked only when the sweeper reports exactly 1, and any other value unchecks
     * it. A null sweeper leaves the checkbox as it is.
     */
    private void syncDepthSwitch() {
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            depthSwitch.setChecked(sweeper.getCarpetDepthClean() == 1);
        }
    }

    private void syncMopSwitch() {
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            mopSwitch.setChecked(sweeper.getMopCarpet() == 1);
        }
    }

    private void syncSuctionSwitch() {
        Sweeper sweeper = presenter.getSweeper();
        if (sweeper != null) {
            suctionSwitch.setChecked(sweeper.getAutoBoost() == 1);
        }
    }

    /**
     * Releases the presenter created in onViewCreated before the view goes away. The null check
     * covers the case where onViewCreated never assigned it.
     */
    @Override
    public void onDestroyView() {

        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter receives this fragment. It must exist before updateViews, which reads
        // presenter.getSweeper() through the sync helpers.
        presenter = new SweeperPresenter(serialNumber, this);
        presenter.onCreate();

        updateViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_carpet_depth_sweep:
                // A row acts only when its support flag is exactly 1, which is stricter than the
                // non-zero check in updateViews. The new state is the inverse of the current
                // checkbox. It is shown at once, and the row stays locked until a callback carries
                // the stored task id.
                if (support != null && support.getSupportCarpetDepthClean() == 1) {
                    boolean on = !depthSwitch.isChecked();
                    depthTaskId = presenter.setCarpetDepthOn(on);
                    depthSwitch.setChecked(on);
                    setDepthControlsEnabled(false);
                }
                break;
            case R.id.layout_carpet_suction:
                // Suction gating goes through the inherited checkFirmwareStatus with the carpet
                // mode value, rather than a test for 1.
                if (support != null && checkFirmwareStatus(support.getCarpetMode())) {
                    boolean on = !suctionSwitch.isChecked();
                    suctionTaskId = presenter.setCarpetOn(on);
                    suctionSwitch.setChecked(on);
                    setSuctionControlsEnabled(false);
                }
                break;
            case R.id.layout_carpet_mop:
                if (support != null && support.getSupportMopCarpet() == 1) {
                    boolean on = !mopSwitch.isChecked();
                    mopTaskId = presenter.setCarpetMopOn(on);
                    mopSwitch.setChecked(on);
                    setMopControlsEnabled(false);
                }
                break;
            case R.id.layout_carpet_adjust:
                if (support != null && support.getSupportCarpetAdjust() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sn", serialNumber);
                    // Opens the adjust screen as its own fragment, passing the serial number under
                    // the key "sn".
                    FragmentsActivity.startFragment2(getContext(), "carpet_adjust", bundle);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(R.layout.fragment_carpet_setting, container, false);

        setTitleBar(view, getString(R.string.carpet_setting), false);
        bindViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * On a status change, all three switches are re-read from the presenter's sweeper state.
     */
    @Override
    public void onSweepStatusChanged() {
        super.onSweepStatusChanged();

        syncDepthSwitch();
        syncSuctionSwitch();
        syncMopSwitch();
    }

    /**
     * Both command codes 20001 and 21024 count as answers. The if-else chain checks suction first
     * and releases at most one row per callback. An answer whose taskId matches no stored id
     * leaves every row as it is.
     */
    @Override
    public void onCommandAnswered(String cmd, String data, String taskId) {
        Logger.error("onResponse(cmd=" + cmd + ", data=" + data + ", taskid=" + taskId + ")");

        if (TextUtils.equals(cmd, "20001") || TextUtils.equals(cmd, "21024")) {
            if (TextUtils.equals(suctionTaskId, taskId)) {
                suctionTaskId = null;
                setSuctionControlsEnabled(true);
            } else if (TextUtils.equals(depthTaskId, taskId)) {
                depthTaskId = null;
                setDepthControlsEnabled(true);
            } else if (TextUtils.equals(mopTaskId, taskId)) {
                mopTaskId = null;
                setMopControlsEnabled(true);
            }
        }
    }

    /**
     * Only 21024 is handled here, unlike the two codes accepted in onCommandAnswered. The matched
     * switch is re-synced from the presenter's sweeper to undo the immediate toggle, then
     * unlocked; the task id field keeps its value. The error toast shows for any 21024 failure,
     * even one that matches no row.
     */
    @Override
    public void onCommandFailed(String cmd, int errcode, String errmsg, String taskId) {
        Logger.error("onSendCmdFaild(cmd=" + cmd + ", code=" + errcode + ", msg=" + errmsg + ", taskid=" + taskId + ")");
        if (TextUtils.equals(cmd, "21024")) {
            if (TextUtils.equals(suctionTaskId, taskId)) {
                syncSuctionSwitch();
                setSuctionControlsEnabled(true);
            } else if (TextUtils.equals(depthTaskId, taskId)) {
                syncDepthSwitch();
                setDepthControlsEnabled(true);
            } else if (TextUtils.equals(mopTaskId, taskId)) {
                syncMopSwitch();
                setMopControlsEnabled(true);
            }
            ToastUtils2.showText(getContext(), errmsg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Matches rows the same way onCommandFailed does, but the timeout toast appears only when a
     * row matched.
     */
    @Override
    public void onCommandTimeout(String cmd, String taskId) {
        Logger.error("onSendCmdTimeout(cmd=" + cmd + ", taskid=" + taskId + ")");
        if (TextUtils.equals(cmd, "21024")) {
            if (TextUtils.equals(suctionTaskId, taskId)) {
                syncSuctionSwitch();
                setSuctionControlsEnabled(true);
                ToastUtils2.showToast(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_SHORT);
            } else if (TextUtils.equals(depthTaskId, taskId)) {
                syncDepthSwitch();
                setDepthControlsEnabled(true);
                ToastUtils2.showToast(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_SHORT);
            } else if (TextUtils.equals(mopTaskId, taskId)) {
                syncMopSwitch();
                setMopControlsEnabled(true);
                ToastUtils2.showToast(getContext(), R.string.error_wait_result_timeout, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Only logs. The row was already locked in onClick when the command was issued.
     */
    @Override
    public void onCommandSent(String cmd, String taskId) {
        Logger.error("onSendCmdStart(cmd=" + cmd + ", taskid=" + taskId + ")");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
