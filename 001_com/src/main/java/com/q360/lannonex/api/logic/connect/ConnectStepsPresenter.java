/*
 * Drives the provisioning step list shown in wifi_step_parent and forwards every state to a
 * WifiProgressView. onViewCreated must run before any step call, because the step methods use
 * mContext and stepAdapter directly. Each step finds its row by type (1 Wi-Fi, 2 channel, 3 device
 * network, 4 bind) and skips repeated states. It then forwards the state, appends a gray row on
 * ING, or updates the row on SUCCESS. ConnectStepTracker records the titles of successful steps,
 * and ScanTimer reports connect_time and activate_time.
 */
package com.q360.lannonex.api.logic.connect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.q360.common.module.bind.step.StepState;
import com.q360.lannonex.R;

import analytics.ScanTimer;

import step.StepAdapter;
import step.StepItem;

import app.services.ServiceHub;

import lannonex.LannoNexLogger;

import com.q360.lannonex.debug.ConnectStepTracker;

public class ConnectStepsPresenter implements ConnectStepCallback {
    private static final String TAG = "O00000Oo";
    private Context mContext;
    private ListView stepList;
    private StepAdapter stepAdapter;

    private WifiProgressCallback progressView;
    /**
     * Reset on Wi-Fi ING and again on bind ING. No step in between resets it, so the
     * device-network report covers the time since Wi-Fi ING began.
     */
    private final ScanTimer timeTracker = new ScanTimer();
    private final ConnectStepTracker stepTracker = new ConnectStepTracker();

    /**
     * Linear search for the first row of the given type. It returns -1 when the adapter is null,
     * empty or has no such row.
     */
    private int findStepIndex(int type) {
        if (this.stepAdapter != null && this.stepAdapter.getCount() > 0) {
            int count = this.stepAdapter.getCount();

            for (int i = 0; i < count; ++i) {
                StepItem stepItem = (StepItem) this.stepAdapter.getItem(i);
                if (stepItem.type == type) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public void onWifiStep(StepState visibility) {
        int index = this.findStepIndex(1);
        StepItem stepItem;
        if (index != -1) {
            stepItem = (StepItem) this.stepAdapter.getItem(index);
            // For Wi-Fi, any ING after a row exists is ignored, as is a state the row already
            // holds.
            if (stepItem != null && (stepItem.state == visibility.ordinal() || visibility == StepState.ING)) {
                LannoNexLogger.infoWithTag(TAG, "onShowConnectChannelView 已经存在数据了，忽略此次调用");
                return;
            }
        }

        if (this.progressView != null) {
            this.progressView.onWifiStep(visibility);
        }

        if (visibility == StepState.ING) {
            this.stepTracker.start();
            timeTracker.reset();
            // The row stores the StepState ordinal, which is the value the repeat checks compare.
            stepItem = new StepItem(1, this.mContext.getString(R.string.fc_wifi_step_1_ing), -1, visibility.ordinal(), false, this.mContext.getResources().getColor(R.color.fc_step_item_gray));
            this.stepAdapter.addItem(stepItem);
        } else {
            // Without a Wi-Fi row, the last row in the list is the one updated.
            if (index == -1) {
                index = this.stepAdapter.getCount() - 1;
            }

            stepItem = (StepItem) this.stepAdapter.getItem(index);
            if (stepItem != null) {
                // Only SUCCESS changes the row. Other states just refresh the list.
                if (visibility == StepState.SUCCESS) {
                    stepItem.state = visibility.ordinal();
                    stepItem.title = mContext.getString(R.string.fc_wifi_step_1_success);
                    this.stepTracker.recordStep(stepItem.title);
                }

                this.stepAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onViewCreated(Context context, View view) {
        this.mContext = context;
        this.progressView = new WifiProgressView();
        this.progressView.onViewCreated(context, view);
        // The tracker receives the same root view that the list and progress text are placed in.
        this.stepTracker.show(view);
        ViewGroup stepLayout = (ViewGroup) view.findViewById(R.id.wifi_step_parent);
        this.stepList = new ListView(context);
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        stepLayout.addView(this.stepList, params);
        this.stepAdapter = new StepAdapter(this.mContext);
        this.stepList.setDivider(null);
        this.stepList.setAdapter(this.stepAdapter);
    }

    @Override
    public void onBindStep(StepState visibility) {
        StepItem item;
        int index = this.findStepIndex(4);
        if (index != -1) {
            item = (StepItem) this.stepAdapter.getItem(index);
            // The second clause repeats the first, so a bind call is skipped only when the row
            // already holds exactly this state.
            if (item.state == visibility.ordinal() && (item.state == visibility.ordinal() || visibility == StepState.ING)) {
                LannoNexLogger.infoWithTag(TAG, "onShowBindView 已经存在数据了，忽略此次调用");
                return;
            }

            // Bind SUCCESS is handled only when a bind row exists. It records the row's current
            // title, marks the tracker done and reports activate_time. The row itself is not
            // restyled and the list is not refreshed.
            if (visibility == StepState.SUCCESS) {
                this.stepTracker.recordStep(item.title);
                this.stepTracker.done();
                timeTracker.reportTimeEvent(ServiceHub.getAppContext(),"activate_time");
            }
        }

        if (this.progressView != null) {
            this.progressView.onBindStep(visibility);
        }

        if (visibility == StepState.ING) {
            // Resetting here makes activate_time cover the bind step alone.
            timeTracker.reset();
            item = new StepItem(4, this.mContext.getString(R.string.fc_wifi_step_4_ing), -1, visibility.ordinal(), false, this.mContext.getResources().getColor(R.color.fc_step_item_gray));
            this.stepAdapter.addItem(item);
        }
    }

    @Override
    public void onDeviceNetStep(StepState visibility) {
        StepItem item;
        int index = this.findStepIndex(3);
        if (index != -1) {
            item = (StepItem) this.stepAdapter.getItem(index);
            // As with bind, only an identical existing state counts as a repeat.
            if (item.state == visibility.ordinal() && (item.state == visibility.ordinal() || visibility == StepState.ING)) {
                LannoNexLogger.infoWithTag(TAG, "onShowDeviceConnectingNetView 已经存在数据了，忽略此次调用");
                return;
            }
        }

        if (this.progressView != null) {
            this.progressView.onDeviceNetStep(visibility);
        }

        if (visibility == StepState.ING) {
            item = new StepItem(3, this.mContext.getString(R.string.fc_wifi_step_3_ing), -1, visibility.ordinal(), false, this.mContext.getResources().getColor(R.color.fc_step_item_gray));
            this.stepAdapter.addItem(item);
        } else {
            if (index == -1) {
                index = this.stepAdapter.getCount() - 1;
            }

            item = (StepItem) this.stepAdapter.getItem(index);
            if (item != null && visibility == StepState.SUCCESS) {
                item.state = visibility.ordinal();
                item.title = mContext.getString(R.string.fc_wifi_step_3_success);
                this.stepTracker.recordStep(item.title);
                // Neither the channel step nor this step's ING resets the timer, so connect_time
                // runs from the Wi-Fi ING reset.
                timeTracker.reportTimeEvent(ServiceHub.getAppContext(),"connect_time");
            }

            this.stepAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHidden() {
        if (this.stepAdapter != null) {
            // Clearing the rows lets the next Wi-Fi ING start a fresh list. The trackers are left
            // as they are.
            this.stepAdapter.clearItems();
        }

        if (this.progressView != null) {
            this.progressView.onHidden();
        }
    }

    @Override
    public void destroy() {
        if (this.progressView != null) {
            // Only the progress view is told here. The step rows are not cleared.
            this.progressView.destroy();
        }
    }


    @Override
    public void onChannelStep(StepState visibility) {
        StepItem item;
        int index = this.findStepIndex(2);
        if (index != -1) {
            item = (StepItem) this.stepAdapter.getItem(index);
            // Same repeat rule as the device-network step.
            if (item.state == visibility.ordinal() && (item.state == visibility.ordinal() || visibility == StepState.ING)) {
                LannoNexLogger.infoWithTag(TAG, "onShowConnectChannelView 已经存在数据了，忽略此次调用");
                return;
            }
        }
        if (this.progressView != null) {
            this.progressView.onChannelStep(visibility);
        }

        if (visibility == StepState.ING) {
            item = new StepItem(2, this.mContext.getString(R.string.fc_wifi_step_2_ing), -1, visibility.ordinal(), false, this.mContext.getResources().getColor(R.color.fc_step_item_gray));
            this.stepAdapter.addItem(item);
        } else {
            if (index == -1) {
                // Without a channel row, the last row in the list is updated.
                index = this.stepAdapter.getCount() - 1;
            }
            item = (StepItem) this.stepAdapter.getItem(index);
            if (item != null && visibility == StepState.SUCCESS) {
                item.state = visibility.ordinal();
                item.title = mContext.getString(R.string.fc_wifi_step_2_success);
                this.stepTracker.recordStep(item.title);
            }
            this.stepAdapter.notifyDataSetChanged();
        }
    }
}
