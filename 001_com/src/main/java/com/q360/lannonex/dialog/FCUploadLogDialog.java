/*
 * Runs a step-by-step device log retrieval dialog: it scans for a device in AP mode, connects to
 * it, pulls its log file and uploads that file, showing each step as a row with progress and
 * status. Control goes through runCurrentStep, which starts the work for currentStep. Results come
 * back through the scan callbacks onScanResultList and onScanFinish, and through modelObserver,
 * which reacts to numbered ModelMsg events from the DeviceLogFetcher, updates the matching
 * StepItem in stepMap and moves currentStep forward. Failures go to showError, which marks the
 * current row failed and puts a retry label on the action button; onClick later chooses its action
 * from that label. Scan parameters arrive as fragment arguments packed by UploadLogDialogBuilder.
 */
package com.q360.lannonex.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.wifi.WifiController;
import com.q360.lannonex.R;
import com.q360.lannonex.api.ActivityNavigator;
import com.q360.lannonex.api.QHLannoNexManager;
import com.q360.lannonex.api.bean.ModelMsg;
import com.q360.lannonex.api.interfaces.FcScanDeviceCallBack;
import com.q360.lannonex.api.interfaces.IScanDeviceApi;
import com.q360.lannonex.api.logic.accesspoint.DeviceLogFetcherImpl;
import com.q360.lannonex.api.logic.accesspoint.DeviceLogFetcher;
import com.q360.lannonex.feedback.FeedbackHelper;
import com.q360.voice.base.common.utils.ToastUtils;
import com.qihoo.cloud.logger.bean.CLogResponse;
import com.qihoo.local.libdialog.core.BaseDialogBuilder;
import com.qihoo.local.libdialog.core.BaseDialogFragment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.ScanTimer;
import app.services.ServiceHub;
import lannonex.LannoNexLogger;
import events.EventListener;
import util2.LannoNexUtils;
import steps.StepItem;
import parser.ApEventImpl;

/**
 * Acts both as the click handler for its own buttons and as the scan callback passed to the scan
 * APIs, so scan results are delivered straight into this fragment.
 */
public class FCUploadLogDialog extends BaseDialogFragment implements View.OnClickListener, FcScanDeviceCallBack {
    /**
     * Holds one inflated row per step, each tagged with its step number as a string; getStepView
     * finds rows by that tag.
     */
    private ViewGroup stepLayout;
    private ImageView closeButton;

    private ViewGroup rootView;

    private ViewGroup successActionLayout;

    private Button actionButton;

    /**
     * Keyed by step number 1 to 5 (scan, connect, fetch, upload, success). It is null until
     * showSteps runs and again after clearSteps, so the stepMap.get calls below assume a run has
     * started.
     */
    private Map<Integer, StepItem> stepMap;
    /**
     * Created in onViewCreated and destroyed in onDestroyView; the null checks before its calls
     * cover the time outside that window.
     */
    private DeviceLogFetcher logController;

    /**
     * 0 means only the action button is shown; 1 to 4 are scan, connect, fetch and upload.
     * showError uses it to choose which row to mark as failed.
     */
    private int currentStep;
    /**
     * Set when the fetch finishes (event 1001) and kept, so that a "reload" retry at step 4
     * uploads the same file without fetching again.
     */
    private File logFile;
    /**
     * Set only on a successful upload; the copy button does nothing until then.
     */
    private CLogResponse uploadResponse;

    // 正在工作的 scanController
    private IScanDeviceApi scanDeviceApi;
    /**
     * Null means no scan result has been accepted for the current run; step 1 resets it so that a
     * new scan's first result list is taken.
     */
    private List<ScanDeviceInfo> mScanDeviceList;
    private String wifiSsid;

    /**
     * On event 10 from configStore, scanning restarts at step 1; any other event is ignored.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void onRemoved() {
        }

        @Override
        public void onEvent(int event, Object arg) {
            // The same id 10 is used when this listener is registered in onCreate and unregistered
            // in onDestroy.
            if (event == 10) {
                currentStep = 1;
                runCurrentStep();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Returns null when no row carries that tag, so it can only be used after addStepViews has run
     * for the current set of steps.
     */
    private View getStepView(int step) {
        String targetTag = stepTag(step);
        return findChildByTag(stepLayout, targetTag);
    }

    /**
     * The builder's prepareArguments fills the argument keys that the getters below read.
     */
    public static UploadLogDialogBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new UploadLogDialogBuilder(context, fragmentManager, FCUploadLogDialog.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The scan API is fetched before the readiness check, so onDestroy can still call
        // stopScanTask on it even when the activity was finished here.
        super.onCreate(savedInstanceState);

        // 扫描设备的API
        scanDeviceApi = QHLannoNexManager.getInstance().getScanDeviceApi();

        // Without a ready ServiceHub the host activity is closed and no listener is registered.
        if (!ServiceHub.isReady()) {
            getActivity().finish();
            return;
        }
        // 监听connectness的消息
        ServiceHub.configStore.register(10, eventListener);
        // Records the analytics event "upload_log" each time the dialog is created.
        ScanTimer.logEvent(getContext(), "upload_log", null);
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // The views are looked up here, not in onCreateView, because the dialog content is this
        // custom view passed to the builder.
        View root = builder.getLayoutInflater().inflate(com.q360.lannonex.R.layout.fc_dialog_layout_upload_log, null);
        rootView = root.findViewById(com.q360.lannonex.R.id.root_view);

        stepLayout = root.findViewById(com.q360.lannonex.R.id.step_layout);
        closeButton = root.findViewById(com.q360.lannonex.R.id.iv_close_dialog);
        actionButton = root.findViewById(com.q360.lannonex.R.id.btn_action);
        successActionLayout = root.findViewById(com.q360.lannonex.R.id.success_action_layout);
        Button btnCopyDid = root.findViewById(com.q360.lannonex.R.id.btn_copy_id);
        Button btnCloseDialog = root.findViewById(com.q360.lannonex.R.id.btn_close_dialog);

        btnCopyDid.setOnClickListener(this);
        btnCloseDialog.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        builder.setCustomView(root);

        // Starts in step 0, which shows only the action button; this must come after the
        // findViewById calls, because showActionOnly touches stepLayout and actionButton.
        currentStep = 0;
        runCurrentStep();

        return builder;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A plain Dialog with a transparent background and WRAP_CONTENT size, so the inflated
        // layout decides how the dialog looks.
        Dialog dialog = new Dialog(getContext(), com.q360.lannonex.R.style.FC_SDL_DialogStyle);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            // Back and outside taps don't close the dialog; only the two close buttons (through
            // dismiss) end it.
            setCancelable(false);
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops any scan still running, so that the scan callbacks don't fire for a destroyed
        // fragment.
        if (scanDeviceApi != null) {
            scanDeviceApi.stopScanTask();
        }

        ServiceHub.configStore.unregister(10, eventListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the observer before destroy stops late ModelMsg events from reaching views that
        // are already gone.
        if (logController != null) {
            logController.removeObserver(this);
            logController.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        // The action button's meaning depends on its current label: showError sets that label, so
        // the string chosen at the failure decides whether a click restarts the scan or retries
        // only the upload.
        if (v.getId() == com.q360.lannonex.R.id.btn_action) {
            Button button = (Button) v;
            String title = button.getText().toString();
            // Whichever label the button holds in step 0 is compared here against the
            // distribution-mode string.
            if (title.equals(LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_enter_distribution_mode))) {
                // 自定义配网方式
                openCustomGuide();
            } else if (title.equals(LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_again_get_the_log_))) {
                // 重新获取
                clearSteps();
                // A full retry: the old rows and stepMap are dropped first, and showSteps in step
                // 1 then rebuilds them.
                currentStep = 1;
                runCurrentStep();
            } else if (title.equals(LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_log_reload))) {
                // Upload-only retry: it jumps to step 4 and keeps the logFile and rows from the
                // earlier run.
                actionButton.setVisibility(View.GONE);
                currentStep = 4;
                runCurrentStep();
            }
        } else if (v.getId() == com.q360.lannonex.R.id.iv_close_dialog
                || v.getId() == com.q360.lannonex.R.id.btn_close_dialog) {
            dismiss();
        } else if (v.getId() == com.q360.lannonex.R.id.btn_copy_id) {
            // The clipboard gets the upload request id, not a device id, even though the toast
            // text resource is named after a device id.
            if (uploadResponse != null) {
                copyToClipboard(uploadResponse.reqid);
                ToastUtils.appShowMsg(LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_copy_device_id));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each view lifecycle gets a new fetcher bound to getViewLifecycleOwner, so LiveData-style
        // updates stop by themselves when the view is destroyed.
        logController = new DeviceLogFetcherImpl();
        logController.onStatus(new ApEventImpl());
        logController.observe(getViewLifecycleOwner(), modelObserver);
    }

    /**
     * Shows the row for a step and re-binds it to the item's current text, status and progress.
     */
    private void updateStepView(int step, StepItem item) {
        View view = getStepView(step);
        view.setVisibility(View.VISIBLE);
        bindStepView(view, item);
    }

    /**
     * 创建 Step item view
     */
    private View createStepView(StepItem item) {
        View view = LayoutInflater.from(getContext()).inflate(com.q360.lannonex.R.layout.fc_dialog_layout_upload_step_item, null);
        bindStepView(view, item);
        return view;
    }

    /**
     * 上传日志成功
     */
    private void onUploadSuccess(CLogResponse response) {
        // A null response is ignored: no state changes and no success event is logged.
        if (response != null) {
            uploadResponse = response;
            // When feedback is available, the request id and the local log directory are handed to
            // it and the dialog closes at once; otherwise the id is shown in the success row next
            // to the copy and close buttons.
            if (FeedbackHelper.Companion.isFeedbackAvailable()) {
                FeedbackHelper.Companion.sendFeedback(getActivity(), response.reqid, LannoNexLogger.getLogDirectory());
                dismiss();
            } else {
                StepItem item = stepMap.get(5);
                item.text = getString(R.string.fc_upload_log_id, response.reqid);
                updateStepView(5, item);
                actionButton.setVisibility(View.GONE);
                successActionLayout.setVisibility(View.VISIBLE);
            }
            ScanTimer.logEvent(getContext(), "log_success", null);
        }
    }

    /**
     * The error argument is the retry label for the action button, not the message shown in the
     * row; the row text is picked from currentStep.
     */
    private void showError(String error) {
        actionButton.setText(error);
        actionButton.setVisibility(View.VISIBLE);
        StepItem item = stepMap.get(currentStep);
        // Only steps 1 to 4 get a step-specific message; for any other step the item keeps its
        // text and is still marked failed.
        switch (currentStep) {
            case 1:
                item.text = LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_not_scanned_device);
                break;
            case 2:
                item.text = LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_connect_device_failed);
                break;
            case 3:
                item.text = LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_get_log_failed);
                break;
            case 4:
                item.text = LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_upload_log_failed);
                break;
        }
        // 103: 失败状态
        item.status = 103;
        updateStepView(currentStep, item);

        LannoNexLogger.infoWithTag("FetchDLog", "获取日志失败 步骤：" + currentStep);

        ScanTimer.logEvent(getContext(), "log_fail", null);
        // The failure text of the row is sent as the analytics value, so the reason can be told
        // apart by step.
        ScanTimer.logEventWithValue(getContext(), "logfail_reason", "log_fail", item.text);
    }

    /**
     * 复制一些内容到 clipboard
     */
    private boolean copyToClipboard(String text) {
        // Returns false if any exception is raised while reaching the clipboard service.
        try {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", text);
            clipboard.setPrimaryClip(clip); // 复制到剪贴板
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 监听扫描、设备连接、日志获取与上传事件
     */
    Observer modelObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            if (o instanceof ModelMsg) {
                ModelMsg modelMsg = (ModelMsg) o;
                // Event ids handled: 2100 connected, -1 disconnected, 1000/1001/1002 fetch
                // progress/done/failed, 9 hotspot closed, 2001/2000/2002 upload
                // progress/done/failed. Any other id is ignored.
                switch (modelMsg.id) {
                    case 2100:
                        LannoNexLogger.infoWithTag("FetchDLog", " Desc 连接设备成功");
                        StepItem connectedStep = stepMap.get(2);
                        // 102 is the "done" status that bindStepView draws with the step image
                        // instead of the spinner.
                        connectedStep.status = 102;
                        connectedStep.text = LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_device_connected_success);
                        updateStepView(2, connectedStep);

                        // 下一步
                        currentStep = 3;
                        runCurrentStep();
                        break;
                    case -1:
                        // A disconnect matters only before the upload starts; from step 4 on, the
                        // log is already local, so the link to the device is no longer needed.
                        if (currentStep < 4) {
                            stopTask();
                            // 在获取日志或者传输设备日志 期间 断开连接 需要提示
                            showError(LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_again_get_the_log_));

                            if (logController != null) {
                                logController.cancel();
                            }
                        } else {
                            // AP未连接成功或已经断开了，但已经进入了上传步骤。忽略这次消息
                            LannoNexLogger.infoWithTag("FetchDLog", "AP未连接成功或已经断开了，但已经进入了上传步骤。忽略这次消息");
                        }
                        break;
                    case 1001:
                        File logFile = (File) modelMsg.data;
                        // Stored in the field so that a later upload retry (fc_log_reload) can
                        // reuse the file.
                        FCUploadLogDialog.this.logFile = logFile;

                        LannoNexLogger.infoWithTag("FetchDLog", " Desc 日志文件传输 完成");
                        // 下一步
                        StepItem fetchStep = stepMap.get(3);
                        fetchStep.progress = 100;
                        fetchStep.status = 102;
                        fetchStep.text = LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_get_device_log_success);
                        updateStepView(3, fetchStep);

                        LannoNexLogger.infoWithTag("FetchDLog", " Desc 准备关闭设备热点");
                        if (logController != null) {
                            // Once the file is fetched, requestUpload and then stopTask (which
                            // calls connectScanDevice on the fetcher) run before step 4 starts the
                            // upload.
                            logController.requestUpload();
                            stopTask();
                        }
                        currentStep = 4;
                        runCurrentStep();
                        break;
                    case 1000:
                        // The event data is taken as a boxed Integer percentage; for example 45
                        // makes the fetch row show "45%".
                        int progress = (int) modelMsg.data;
                        StepItem fetchStep2 = stepMap.get(3);
                        fetchStep2.progress = progress;
                        updateStepView(3, fetchStep2);
                        break;
                    case 1002:
                        showError(LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_again_get_the_log_));
                        stopTask();
                        break;
                    case 9:
                        LannoNexLogger.infoWithTag("FetchDLog", " Desc 设备热点已关闭");
                        break;

                    case 2001:
                        // This reuses the progress local declared under case 1000; it is in scope
                        // for the whole switch body and is assigned here before use.
                        progress = (int) modelMsg.data;
                        StepItem uploadStep = stepMap.get(4);
                        uploadStep.progress = progress;
                        updateStepView(4, uploadStep);
                        break;

                    case 2002:
                        // An upload failure offers the reload label, so the retry only re-uploads
                        // the fetched file and does not scan again.
                        showError(LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_log_reload));
                        break;
                    case 2000:
                        CLogResponse response = (CLogResponse) modelMsg.data;
                        LannoNexLogger.infoWithTag("FetchDLog", " Desc 上传日志完成");
                        StepItem uploadStep2 = stepMap.get(4);
                        uploadStep2.progress = 100;
                        uploadStep2.status = 102;
                        uploadStep2.text = LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_upload_device_log_success);
                        updateStepView(4, uploadStep2);
                        onUploadSuccess(response);
                        break;
                }
            }
        }
    };

    /**
     * Calls connectScanDevice on the fetcher if one exists; it is used on both failure and success
     * paths to end the device-side task.
     */
    private void stopTask() {
        if (logController != null) {
            logController.connectScanDevice();
        }
    }

    private void showActionOnly() {

        // Step 0 layout: the step rows are hidden and only the action button stays visible.
        stepLayout.setVisibility(View.GONE);
        actionButton.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化steps
     */
    private void initSteps() {

        Map<Integer, StepItem> steps = new HashMap<>();

        StepItem scanStep = new StepItem();
        scanStep.text = LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_scanning_the_device);
        scanStep.loading = false;
        scanStep.step = 1;
        scanStep.status = 101;


        StepItem connectStep = new StepItem();
        connectStep.text = LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_connect_the_device);
        connectStep.loading = false;
        connectStep.step = 2;
        connectStep.status = 101;


        StepItem fetchDeviceLogStep = new StepItem();
        fetchDeviceLogStep.text = LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_get_the_log);
        fetchDeviceLogStep.loading = true;
        fetchDeviceLogStep.step = 3;
        fetchDeviceLogStep.status = 101;


        StepItem uploadStep = new StepItem();
        uploadStep.text = LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_upload_log);
        uploadStep.loading = true;
        uploadStep.step = 4;
        uploadStep.status = 101;

        StepItem successStep = new StepItem();
        successStep.text = "";
        successStep.loading = false;
        successStep.step = 5;
        // Status 100 matches no branch in bindStepView, so the success row shows only text, drawn
        // in the fixed textColor.
        successStep.status = 100;
        successStep.textColor = 0xff518eff;


        steps.put(scanStep.step, scanStep);
        steps.put(connectStep.step, connectStep);
        steps.put(fetchDeviceLogStep.step, fetchDeviceLogStep);
        steps.put(uploadStep.step, uploadStep);
        steps.put(successStep.step, successStep);

        this.stepMap = steps;

        // Stores the SSID of the current Wi-Fi connection when connection info is available.
        WifiInfo wifiInfo = WifiController.getInstance().getConnectionInfo();
        if (wifiInfo != null) {
            this.wifiSsid = wifiInfo.getSSID();
        }

    }

    /**
     * 动态展示Steps
     */
    private void showSteps() {

        // Each call builds new items and adds a new set of rows; clearSteps is what removes the
        // old rows before a full retry.
        stepLayout.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.GONE);

        initSteps();
        addStepViews();
    }

    /**
     * 添加Steps到 ViewGroup
     */
    private void addStepViews() {
        if (stepMap != null) {
            for (Map.Entry<Integer, StepItem> entry : stepMap.entrySet()) {
                Integer step = entry.getKey();
                StepItem item = entry.getValue();

                // Rows are added hidden; each step makes its row visible when it starts.
                View stepView = createStepView(item);
                stepView.setVisibility(View.GONE);
                // The tag has to match stepTag(step) exactly, because getStepView looks rows up by
                // string equality.
                stepView.setTag("" + step);
                stepLayout.addView(stepView);
            }
        }
    }

    /**
     * 清除所有step
     */
    private void clearSteps() {
        // Views and map are cleared together so that rows and items can't drift apart; stepMap is
        // left null until showSteps runs again.
        stepLayout.removeAllViews();
        if (stepMap != null) {
            stepMap.clear();
            stepMap = null;
        }
    }

    /**
     * 打开自定义配网方式
     */
    private void openCustomGuide() {

        // A non-empty custom guide URL opens that page; otherwise an H5 action page is opened with
        // the AP-mode network config parameters for the bind product key.
        if (!TextUtils.isEmpty(getCustomGuideUrl())) {
            H5ActionInfo actionInfo = new H5ActionInfo();
            actionInfo.userSelConnectionMode = "action_upload_log";
            ActivityNavigator.openH5Info(getActivity(), getCustomGuideUrl(), actionInfo);
        } else {
            H5ActionInfo actionInfo = new H5ActionInfo();
            actionInfo.userSelConnectionMode = "action_upload_log";
            actionInfo.data = NetConfParams.getNetConfigParams(getPrepareBindPk(), SupportMode.AP);
            ActivityNavigator.openH5Action(getActivity(), actionInfo);
        }
    }

    /**
     * 运行某一步骤
     */
    private void runCurrentStep() {
        // Each case only starts the work for its step; moving forward happens later, in the
        // callbacks and modelObserver.
        LannoNexLogger.infoWithTag("FetchDLog", " Step:" + currentStep);
        switch (currentStep) {
            case 0:
                showActionOnly();
                break;
            case 1:
                LannoNexLogger.infoWithTag("FetchDLog", " Desc 开始搜索设备");
                showSteps();

                getStepView(1).setVisibility(View.VISIBLE);

                // Clearing the old list lets onScanResultList and onScanFinish treat this scan as
                // new.
                if (mScanDeviceList != null) {
                    mScanDeviceList.clear();
                    mScanDeviceList = null;
                }

                if (scanDeviceApi != null) {
                    // The product key has priority: a non-empty pk starts a pk/sn scan, otherwise
                    // a non-empty scan name starts a custom-name scan, and if both are empty no
                    // scan is started.
                    if (!TextUtils.isEmpty(getPrepareBindPk())) {
                        scanDeviceApi.scanDeviceByPk(getActivity(), getPrepareBindPk(),
                                getPrepareBindSn(), SupportMode.AP, false, this);
                    } else if (!TextUtils.isEmpty(getScanName())) {
                        QHLannoNexManager.getInstance().getCustomApi().scanDeviceOfCustomScanName(getActivity(), getScanName(),
                                SupportMode.AP, this);
                    }
                }

                break;
            case 2:
                LannoNexLogger.infoWithTag("FetchDLog", " Desc 开始连接设备");
                getStepView(2).setVisibility(View.VISIBLE);

                if (logController != null) {
                    // Connecting is started by handing the activity to the fetcher; success comes
                    // back as event 2100.
                    logController.onActivityReady(getActivity());
                }
                break;

            case 3:
                LannoNexLogger.infoWithTag("FetchDLog", " Desc 开始获取设备日志");
                getStepView(3).setVisibility(View.VISIBLE);
                if (logController != null) {
                    logController.fetchDeviceLog();
                }

                break;
            case 4:
                LannoNexLogger.infoWithTag("FetchDLog", " Desc 开始上传设备日志");
                getStepView(4).setVisibility(View.VISIBLE);

                // The upload row is reset to 0% and in progress, so that a retry after a failed
                // upload doesn't keep the red failed state.
                StepItem uploadItem = stepMap.get(4);
                uploadItem.text = LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_upload_log);
                uploadItem.loading = true;
                uploadItem.step = 4;
                uploadItem.status = 101;
                uploadItem.progress = 0;
                updateStepView(4, uploadItem);

                if (logController != null) {
                    // Uploads the file stored at event 1001; progress, success and failure come
                    // back as events 2001, 2000 and 2002.
                    logController.uploadLogFile(logFile, 8);
                }
                break;
        }
    }

    /**
     * 传入整型转换成String
     */
    private String stepTag(int step) {
        return "" + step;
    }

    @Override
    public void onScanFinish(int code, String errMsg) {
        // Results that arrive after the fragment has detached are dropped.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        // A finished scan counts as failed only if no result list was accepted before it; when
        // results already came in, finishing is a no-op.
        if (mScanDeviceList == null) {
            LannoNexLogger.infoWithTag("FetchDLog", " Desc 搜索设备失败 " + errMsg);
            showError(LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_again_get_the_log_));
        }
    }

    @Override
    public void onScanResultList(List<ScanDeviceInfo> deviceInfoList) {
        LannoNexLogger.infoWithTag("FetchDLog", " Desc 搜索设备成功");
        if (getActivity() == null || !isAdded()) {
            return;
        }

        // Only the first result list of a run is used; later lists are ignored until step 1 clears
        // mScanDeviceList.
        if (mScanDeviceList == null) {
            mScanDeviceList = deviceInfoList;

            StepItem scanItem = stepMap.get(1);
            scanItem.status = 102;
            scanItem.text = LannoNexUtils.getStringRes(com.q360.lannonex.R.string.fc_scan_device_success);
            updateStepView(1, scanItem);


            {
                // 查找到了
                getStepView(2).setVisibility(View.VISIBLE);
                // The first device in the list is the one the fetcher connects to.
                logController.onDeviceFound(mScanDeviceList.get(0));

                currentStep = 2;
                runCurrentStep();
            }
        }
    }

    private String getCustomGuideUrl() {
        // Without arguments it returns the empty string; with arguments but no value it returns
        // null, and callers check both cases with TextUtils.isEmpty.
        if (getArguments() == null) {
            return "";
        }

        return getArguments().getString("extra_custom_guide_url");
    }

    private String getScanName() {
        if (getArguments() == null) {
            return "";
        }

        return getArguments().getString("extra_scan_name");
    }

    private String getPrepareBindPk() {
        if (getArguments() == null) {
            return "";
        }

        return getArguments().getString("extra_prepare_bind_pk");
    }

    /**
     * Unlike the other getters, this one returns null rather than the empty string when there are
     * no arguments.
     */
    public String getPrepareBindSn() {
        if (getArguments() == null) {
            return null;
        }
        return getArguments().getString("extra_prepare_bind_sn");
    }

    /**
     * Linear search over the direct children only; it returns the first child whose tag equals the
     * string, or null when none matches.
     */
    public static View findChildByTag(ViewGroup layout, String tag) {
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = layout.getChildAt(i);
            if (child != null) {
                if (child.getTag().equals(tag)) {
                    return child;
                }
            }
        }
        return null;
    }

    @SuppressLint("ResourceAsColor")
    private void bindStepView(View view, StepItem item) {
        TextView textView = view.findViewById(com.q360.lannonex.R.id.tv_step_name);
        TextView progressTextView = view.findViewById(com.q360.lannonex.R.id.tv_step_progress);
        ProgressBar loadingProgress = view.findViewById(com.q360.lannonex.R.id.progress_bar);
        ImageView stepImage = view.findViewById(com.q360.lannonex.R.id.iv_step);

        // A row with loading set shows its percentage, for example progress 30 shows "30%"; the
        // failed status below hides it again.
        if (item.loading) {
            progressTextView.setVisibility(View.VISIBLE);
            progressTextView.setText(item.progress + "%");
        } else {
            progressTextView.setVisibility(View.GONE);
        }

        // 101: 进行中, 102: 完成, 103: 失败
        if (item.status == 101) {
            loadingProgress.setVisibility(View.VISIBLE);
            stepImage.setVisibility(View.GONE);
            textView.setTextColor(getResources().getColor(com.q360.lannonex.R.color.fc_step_item_gray));
        } else if (item.status == 102) {
            loadingProgress.setVisibility(View.GONE);
            stepImage.setVisibility(View.VISIBLE);
            textView.setTextColor(getResources().getColor(com.q360.lannonex.R.color.fc_step_item_gray));
        } else if (item.status == 103) {
            progressTextView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            stepImage.setVisibility(View.GONE);
            textView.setTextColor(getResources().getColor(com.q360.lannonex.R.color.fc_step_item_red));
        } else {
            progressTextView.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            stepImage.setVisibility(View.GONE);
        }

        // A non-zero textColor overrides the color chosen from the status, which is how the
        // success row gets its fixed color.
        if (item.textColor != 0) {
            textView.setTextColor(item.textColor);
        }

        textView.setText(item.text);
    }

    /**
     * Collects scan and guide parameters and passes them to the dialog as fragment arguments.
     */
    public static class UploadLogDialogBuilder extends BaseDialogBuilder {
        private String bindPk;
        private String bindSn;
        private String scanName;
        private String customGuideUrl;

        public UploadLogDialogBuilder(Context context, FragmentManager fragmentManager, Class clazz) {
            super(context, fragmentManager, clazz);
        }

        public UploadLogDialogBuilder setBindPk(String bindPk) {
            this.bindPk = bindPk;
            return this;
        }

        public UploadLogDialogBuilder setBindSn(String bindSn) {
            this.bindSn = bindSn;
            return this;
        }

        public UploadLogDialogBuilder setScanName(String scanName) {
            this.scanName = scanName;
            return this;
        }

        public UploadLogDialogBuilder setCustomGuideUrl(String customGuideUrl) {
            this.customGuideUrl = customGuideUrl;
            return this;
        }

        @Override
        protected BaseDialogBuilder self() {
            return thisBuilder();
        }

        protected UploadLogDialogBuilder thisBuilder() {
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle bundle = new Bundle();
            bundle.putString("extra_prepare_bind_pk", bindPk);
            bundle.putString("extra_prepare_bind_sn", bindSn);
            bundle.putString("extra_scan_name", scanName);
            bundle.putString("extra_custom_guide_url", customGuideUrl);
            return bundle;
        }
    }
}
