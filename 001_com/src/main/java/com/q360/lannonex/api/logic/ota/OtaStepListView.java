/*
 * Shows upgrade progress as a list of steps: scan, connect, then a file-transfer step and an
 * install step per firmware group. Each step is a StepAdapter row whose state holds a StepState
 * ordinal. The order of calls is bindView, then initStepList, which creates the adapter with the
 * scan and connect steps, then setOtaInfo, which passes the per-group steps to the adapter's
 * updateData. The show methods find steps by id, record currentStep and change no row when the id
 * is absent. The first failure turns its row red and greys the others; later failures are ignored.
 */
package com.q360.lannonex.api.logic.ota;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.q360.common.module.bind.step.StepState;
import com.q360.lannonex.R;
import com.q360.lannonex.api.bean.FCResOTAInfo;

import lannonex.LannoNexLogger;

import java.util.ArrayList;
import java.util.List;

import step.StepAdapter;
import step.StepItem;

// Step ids: 1000 scan, 2000 connect, 3000 + group index file transfer, 4000 + group index install
public class OtaStepListView implements OtaProgressView {
    private Context mContext;
    private ListView listView;
    private StepAdapter adapter;
    private FCResOTAInfo otaInfo;
    /**
     * Id of the step most recently passed to a show method, read back through getCurrentStep.
     */
    private volatile int currentStep;

    @Override
    public void bindView(Context context, ViewGroup layout) {
        this.mContext = context;
        this.listView = layout.findViewById(R.id.list_view);
        listView.setDivider(null);
    }

    @Override
    public void showScanState(StepState state) {
        // currentStep is recorded even for a failure, before the early return.
        currentStep = 1000;
        if (state == StepState.FAIL) {
            markStepFailed(1000, mContext.getString(R.string.fc_not_scanned_device));
            return;
        }
        int idx = findStepIndex(1000);
        if (idx != -1) {
            StepItem item = (StepItem) adapter.getItem(idx);
            // A repeated state is ignored, so the adapter is not redrawn when nothing changed.
            if (item == null || item.state == state.ordinal()) {
                return;
            }
            item.state = state.ordinal();
            if (state == StepState.SUCCESS) {
                item.title = mContext.getString(R.string.fc_scanned_device);
            } else {
                item.title = mContext.getString(R.string.fc_scanning_the_device);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showConnectState(StepState state) {
        currentStep = 2000;
        if (state == StepState.FAIL) {
            markStepFailed(2000, mContext.getString(R.string.fc_ota_connect_failed));
            return;
        }
        int idx = findStepIndex(2000);
        if (idx != -1) {
            StepItem item = (StepItem) adapter.getItem(idx);
            if (item == null || item.state == state.ordinal()) {
                return;
            }
            item.state = state.ordinal();
            if (state == StepState.SUCCESS) {
                item.title = mContext.getString(R.string.fc_ota_connect_the_device);
            } else {
                item.title = mContext.getString(R.string.fc_connect_the_device);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setOtaInfo(FCResOTAInfo otaInfo) {
        this.otaInfo = otaInfo;
        List<StepItem> steps;
        // More than one group gets numbered steps for each group; one or zero groups get the fixed
        // 3000 and 4000 steps.
        if (otaInfo.getGroup().size() > 1) {
            steps = buildGroupSteps();
        } else {
            steps = buildSingleGroupSteps();
        }
        adapter.updateData(steps);
    }

    @Override
    public void showFileProgress(UpdateFileInfo fileInfo, int progress, StepState state) {
        // Unknown groups are ignored. otaInfo must already be set, because the lookup reads its
        // group list.
        int groupIdx = findGroupIndex(fileInfo);
        if (groupIdx == -1) {
            return;
        }
        currentStep = 3000 + groupIdx;
        int idx = findStepIndex(currentStep);
        LannoNexLogger.errorWithTag("DeviceUpgrade", "showUpgradeView findGroupIndex:" + groupIdx + " adapterIndex:" + idx + " fileInfo:" + fileInfo.toString());
        if (state == StepState.FAIL) {
            // Row labels are one-based, so group index 1 shows as file 2.
            markStepFailed(currentStep, mContext.getString(R.string.fc_ota_file_trans_failed, groupIdx + 1));
            return;
        }
        if (idx != -1) {
            StepItem item = (StepItem) adapter.getItem(idx);
            if (item == null) {
                return;
            }
            item.state = state.ordinal();
            // Success keeps the progress bar shown and falls through to a full adapter refresh.
            if (state == StepState.SUCCESS) {
                item.title = mContext.getString(R.string.fc_ota_file_trans_success, groupIdx + 1);
                item.progress = progress;
                item.showProgress = true;
            } else if (state == StepState.ING) {
                item.title = mContext.getString(R.string.fc_ota_file_trans_ing, groupIdx + 1);
                item.progress = progress;
                item.showProgress = true;
                // Updates the visible row directly instead of notifying the adapter; an off-screen
                // row is redrawn from the item data instead.
                View view = listView.getChildAt(idx - listView.getFirstVisiblePosition());
                // getChildAt counts from the first visible row, so adapter index 4 with first
                // visible position 2 is child 2. A null child means the row is not on screen.
                if (view == null) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                View progressBar = view.findViewById(R.id.progress_bar);
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                TextView tvProgress = view.findViewById(R.id.tv_step_progress);
                if (tvProgress.getVisibility() == View.GONE) {
                    tvProgress.setVisibility(View.VISIBLE);
                }
                tvProgress.setText(progress + "%");
                return;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getCurrentStep() {
        return currentStep;
    }

    @Override
    public void onStepFailed(int step, StepState state) {
        // Only file-transfer ids are handled. The label number is step - 3000 + 1, so 3001 shows
        // as file 2.
        if (step >= 3000 && step < 4000) {
            markStepFailed(step, mContext.getString(R.string.fc_ota_file_trans_failed, step - 3000 + 1));
        }
    }

    @Override
    public void initStepList() {
        List<StepItem> steps = new ArrayList<>();
        steps.add(new StepItem(1000, mContext.getString(R.string.fc_scan_device_title), -1
                , StepState.NONE.ordinal(), false, mContext.getResources().getColor(R.color.fc_step_item_gray)));
        steps.add(new StepItem(2000, mContext.getString(R.string.ota_connect_device), -1
                , StepState.NONE.ordinal(), false, mContext.getResources().getColor(R.color.fc_step_item_gray)));
        // The adapter is created here, so every method that touches it needs this call first.
        adapter = new StepAdapter(mContext);
        adapter.setData(steps);
        listView.setAdapter(adapter);
    }

    @Override
    public void showInstallState(UpdateFileInfo fileInfo, StepState state) {
        int groupIdx = findGroupIndex(fileInfo);
        if (groupIdx == -1) {
            return;
        }
        currentStep = groupIdx + 4000;
        if (state == StepState.FAIL) {
            markStepFailed(currentStep, mContext.getString(R.string.fc_ota_install_failed));
            return;
        }
        int idx = findStepIndex(currentStep);
        if (idx != -1) {
            StepItem item = (StepItem) adapter.getItem(idx);
            if (item == null || item.state == state.ordinal()) {
                return;
            }
            item.state = state.ordinal();
            // States other than SUCCESS and FAIL change only the state and leave the title as it
            // was.
            if (state == StepState.SUCCESS) {
                item.title = mContext.getString(R.string.fc_ota_install_success);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void markStepFailed(int step, String msg) {
        // Only the first failure is drawn; once any row holds FAIL, later calls return at once.
        if (hasFailedStep()) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            StepItem item = (StepItem) adapter.getItem(i);
            // The failed row turns red and shows the message; every other row is greyed.
            if (item.type == step) {
                item.color = mContext.getResources().getColor(R.color.fc_step_item_red);
                item.title = msg;
                item.state = StepState.FAIL.ordinal();
            } else {
                item.color = mContext.getResources().getColor(R.color.fc_step_item_gray_9);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Used for a single group, whose index is 0, so its show calls map to ids 3000 and 4000.
     */
    private List<StepItem> buildSingleGroupSteps() {
        List<StepItem> defaultSteps = new ArrayList<>();
        defaultSteps.add(new StepItem(3000, mContext.getString(R.string.fc_ota_file_transfer), -1
                , StepState.NONE.ordinal(), false, mContext.getResources().getColor(R.color.fc_step_item_gray)));
        defaultSteps.add(new StepItem(4000, mContext.getString(R.string.fc_ota_install), -1
                , StepState.NONE.ordinal(), false, mContext.getResources().getColor(R.color.fc_step_item_gray)));
        return defaultSteps;
    }

    /**
     * Example: groups default and sub_mcu give 3000 for file 1, 3001 for file 2 and 4001 for
     * install; the default group gets no install step.
     */
    private List<StepItem> buildGroupSteps() {
        int groupSize = otaInfo.getGroup().size();
        List<StepItem> multiSteps = new ArrayList<>();
        for (int i = 0; i < groupSize; i++) {
            String group = otaInfo.getGroup().get(i);
            multiSteps.add(new StepItem(3000 + i,
                    mContext.getString(R.string.fc_ota_file_trans, i + 1), -1
                    , StepState.NONE.ordinal(), false, mContext.getResources().getColor(R.color.fc_step_item_gray)));
            if (!TextUtils.equals(group, UpdateFileInfo.Group.DEFAULT.getName())) {
                multiSteps.add(new StepItem(4000 + i,
                        mContext.getString(R.string.fc_ota_install), -1
                        , StepState.NONE.ordinal(), false, mContext.getResources().getColor(R.color.fc_step_item_gray)));
            }
        }
        return multiSteps;
    }

    private boolean hasFailedStep() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            StepItem item = (StepItem) adapter.getItem(i);
            if (item.state == StepState.FAIL.ordinal()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search that returns the first row with the id. It returns -1 when no row matches or
     * when the adapter is missing or empty.
     */
    public int findStepIndex(int step) {
        if (adapter == null || adapter.getCount() <= 0) {
            return -1;
        }
        for (int j = 0; j < adapter.getCount(); j++) {
            StepItem item = (StepItem) adapter.getItem(j);
            if (item.type == step) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Position of the file's group in otaInfo's list, compared with TextUtils.equals so that two
     * nulls match; -1 if the group is absent.
     */
    private int findGroupIndex(UpdateFileInfo fileInfo) {
        for (int j = 0; j < otaInfo.getGroup().size(); j++) {
            if (TextUtils.equals(otaInfo.getGroup().get(j), fileInfo.getGroup())) {
                return j;
            }
        }
        return -1;
    }

    @Override
    public void destroy() {

    }
}
