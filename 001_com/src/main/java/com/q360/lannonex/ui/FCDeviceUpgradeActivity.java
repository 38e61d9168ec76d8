package com.q360.lannonex.ui;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import com.q360.lannonex.api.utils.ViewModelUtils;

import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.bind.step.StepState;
import com.q360.lannonex.R;
import com.q360.lannonex.api.bean.FCResOTAInfo;
import com.q360.lannonex.api.bean.ModelMsg;
import com.q360.lannonex.api.interfaces.FcScanDeviceCallBack;
import com.q360.lannonex.api.logic.accesspoint.ApConnectModelImpl;
import com.q360.lannonex.api.logic.ota.OtaStepListView;
import com.q360.lannonex.api.logic.ota.OtaUpgradeManager;
import com.q360.lannonex.api.logic.ota.UpdateFileInfo;
import com.q360.middle.viper.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import parser.ApEventImpl;

/**
 * The OTA page FCFirmwareDownloadActivity moves on to: finds the device hotspot by pk, switches to
 * it (message 2100 = socket ready) and hands the downloaded files to OtaUpgradeManager, showing
 * its messages (10000 progress, 10001/10002 file sent/failed, 10006 install state, 10007 OTA info,
 * 10003 done, 10004 nothing to do, 10005 / -1 failure) on OtaStepListView.
 */
public class FCDeviceUpgradeActivity extends BaseActivity implements FcScanDeviceCallBack {
    private OtaUpgradeManager upgradeManager;
    private final OtaStepListView stepView = new OtaStepListView();
    private List<UpdateFileInfo> upgradeFiles;
    private boolean deviceFound;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_activity_device_upgrade);
        upgradeFiles = (ArrayList<UpdateFileInfo>) getIntent().getSerializableExtra("extra_upgrade_trans_file");
        stepView.bindView(this, (ViewGroup) findViewById(R.id.root_view));
        stepView.initStepList();
        ApConnectModelImpl apModel = ViewModelUtils.createActivityViewModelProvider(this).get(ApConnectModelImpl.class);
        upgradeManager = new OtaUpgradeManager(apModel);
        upgradeManager.onStatus(new ApEventImpl());
        upgradeManager.observeMessages(this, messageObserver);
        stepView.showScanState(StepState.ING);
        upgradeManager.scanByPk(this, getIntent().getStringExtra("extra_prepare_bind_pk"),
                getIntent().getStringExtra("extra_prepare_bind_sn"), this);
    }

    @Override
    public void onScanResultList(List<ScanDeviceInfo> scanDeviceList) {
        if (deviceFound || scanDeviceList == null || scanDeviceList.isEmpty()) {
            return;
        }
        deviceFound = true;
        upgradeManager.stopScanTask();
        stepView.showScanState(StepState.SUCCESS);
        stepView.showConnectState(StepState.ING);
        upgradeManager.onDeviceFound(scanDeviceList.get(0));
        upgradeManager.onActivityReady(this);
    }

    @Override
    public void onScanFinish(int code, String msg) {
        if (!deviceFound) {
            stepView.showScanState(StepState.FAIL);
        }
    }

    private final Observer<ModelMsg> messageObserver = new Observer<ModelMsg>() {
        @Override
        public void onChanged(ModelMsg msg) {
            if (msg == null) {
                return;
            }
            UpdateFileInfo file = (UpdateFileInfo) msg.getValue("trans_file");
            switch (msg.id) {
                case 2100:
                    stepView.showConnectState(StepState.SUCCESS);
                    upgradeManager.startUpgrade(upgradeFiles);
                    break;
                case 10007:
                    stepView.setOtaInfo((FCResOTAInfo) msg.data);
                    break;
                case 10000:
                    stepView.showFileProgress(file, (Integer) msg.data, StepState.ING);
                    break;
                case 10001:
                    stepView.showFileProgress(file, 100, StepState.SUCCESS);
                    break;
                case 10002:
                    stepView.showFileProgress(file, 0, StepState.FAIL);
                    break;
                case 10006:
                    stepView.showInstallState(file, (StepState) msg.data);
                    break;
                case 10003:
                case 10004:
                    finish();
                    break;
                case 10005:
                case -1:
                    stepView.onStepFailed(stepView.getCurrentStep(), StepState.FAIL);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        upgradeManager.removeMessageObserver(this);
        upgradeManager.stopScanTask();
        upgradeManager.destroy();
        stepView.destroy();
    }
}
