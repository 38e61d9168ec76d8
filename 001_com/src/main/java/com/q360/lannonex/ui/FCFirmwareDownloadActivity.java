/*
 * Drives a firmware download page through four states (prepare, downloading, downloaded and
 * failed), each set by a show method that swaps the visible container and stores a state tag on
 * the single next button. A click reads that tag: prepare or failed starts a download through the
 * configured upgrade strategy, which reports back through the IDeviceUpgradePageProxy callbacks;
 * downloaded opens an H5 action for offline OTA. The downloaded file list is kept until a type 11
 * event on ServiceHub.configStore moves on to FCDeviceUpgradeActivity. While the button is
 * disabled, back from the key or the toolbar asks before leaving.
 */
package com.q360.lannonex.ui;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.style.CustomDrawableButton;
import com.q360.lannonex.R;
import com.q360.lannonex.api.ActivityNavigator;
import com.q360.lannonex.api.SdkInitializer;
import com.q360.lannonex.api.interfaces.IDeviceUpgradePageProxy;
import com.q360.lannonex.api.interfaces.IDeviceUpgradeStrategy;
import com.q360.lannonex.api.logic.ota.UpdateFileInfo;
import com.q360.lannonex.api.logic.ota.UpgradeConfig;
import com.q360.lannonex.api.proxy.WeakUpgradePageProxy;
import com.qihoo.common.widget.CircleProgressBar;
import com.q360.middle.toolbar.BackAction;
import com.q360.middle.viper.ui.BaseActivity;
import com.qihoo.local.libdialog.fragment.SimpleDialogFragment;
import com.qihoo.local.libdialog.iface.IPositiveButtonDialogListener;

import app.services.ServiceHub;
import presenter.ButtonStyler;
import events.EventListener;
import lannonex.LannoNexLogger;
import util2.CollectionUtils2;
import app.sweeper.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class FCFirmwareDownloadActivity extends BaseActivity implements IDeviceUpgradePageProxy, IPositiveButtonDialogListener {
    private CircleProgressBar progressBar;
    private LottieAnimationView animationView;
    private TextView titleText;

    private TextView subTitleText;
    private ViewGroup downingContainer;
    private ViewGroup prepareContainer;
    private ViewGroup failContainer;

    /**
     * Read once in onCreate from SdkInitializer.sConfig and may be null; every use checks it
     * before asking for the upgrade strategy.
     */
    private UpgradeConfig upgradeConfig;

    private CustomDrawableButton nextButton;
    private ButtonStyler buttonHelper;

    /**
     * Product key from the launching intent: an empty string when there is no intent, null when
     * the extra is absent. It goes to the download request, the H5 network config and the upgrade
     * page.
     */
    private String getPrepareBindPk() {
        if (getIntent() == null) {
            return "";
        }
        return getIntent().getStringExtra("extra_prepare_bind_pk");
    }

    /**
     * Serial number from the launching intent, or null when there is no intent or no such extra;
     * in this class it is only forwarded to the upgrade page.
     */
    public String getPrepareBindSn() {
        if (getIntent() == null) {
            return null;
        }
        return getIntent().getStringExtra("extra_prepare_bind_sn");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fc_activity_firmware_download);
        ViewGroup rootView = findViewById(R.id.root_view);
        loadUpgradeConfig();
        initViews(rootView);

        // The listener for type 11 is the same field object that onDestroy unregisters, so
        // register and unregister stay paired.
        ServiceHub.configStore.register(11, downloadListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The strategy is told the page is gone whether or not a download was ever started.
        if (upgradeConfig != null) {
            IDeviceUpgradeStrategy upgradeStrategy = upgradeConfig.getUpgradeStrategy();
            if (upgradeStrategy != null) {
                upgradeStrategy.onPageFinished();
            }
        }
        ServiceHub.configStore.unregister(11, downloadListener);
    }

    private void loadUpgradeConfig(){
        upgradeConfig = SdkInitializer.sConfig.getUpgradeConfig();
    }
    /**
     * Set only by onFileUpdate with a non-empty list; while it is null, gotoDeviceUpgrade does
     * nothing.
     */
    private List<UpdateFileInfo> upgradeFiles;
    /**
     * Any event delivered for type 11 triggers the move to the upgrade page; neither the type nor
     * the payload is inspected.
     */
    EventListener downloadListener = new EventListener(){
        @Override
        public void onEvent(int type, Object object) {
            gotoDeviceUpgrade();
        }

        @Override
        public void onRemoved() {

        }
    };

    /**
     * Clamps to the bar's maximum of 100 set in initViews, so a report of 130 is drawn as 100.
     */
    @Override
    public void onFileDownloadingProgress(int downloadProgress) {
        if (downloadProgress > 100) {
            downloadProgress = 100;
        }
        progressBar.setProgress(downloadProgress);
    }

    /**
     * An empty list is logged and ignored, leaving the page as it was; otherwise the list is kept
     * for gotoDeviceUpgrade and the downloaded state re-enables the button.
     */
    @Override
    public void onFileUpdate(List<UpdateFileInfo> upgradeFiles) {
        if(CollectionUtils2.isEmpty( upgradeFiles)) {
            LannoNexLogger.errorWithTag("DeviceUpgrade", "传入的文件异常！！！");
            return;
        }
        this.upgradeFiles = upgradeFiles;
        showDownloadSuccessView();


    }

    /**
     * After logging, the failed state offers retry, which takes the same download path as the
     * prepare state.
     */
    @Override
    public void onUpdateFailure(int errorCode, String errorMessage) {
        LannoNexLogger.errorWithTag("DeviceUpgrade", String.format("下载失败 code:%d, msg:%s", errorCode, errorMessage));
        showDownloadFailedView();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        finish();
    }

    /**
     * The button's enabled state serves as the download flag: only showDownloadingView disables
     * it, and each other state enables it again.
     */
    private boolean isDownloadingInProgress() {
        return !nextButton.isEnabled();
    }

    /**
     * Choosing exit reaches onPositiveButtonClicked, which finishes the page.
     */
    private void showExitDialog() {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage(getString(R.string.fc_dialog_finish_page_msg))
                .setPositiveButtonText(R.string.fc_exit).setNegativeButtonText(R.string.fc_cancel).showAllowingStateLoss();
    }

    private void initViews(ViewGroup rootView) {
        nextButton = findViewById(R.id.btn_next);
        buttonHelper = new ButtonStyler(nextButton);
        progressBar = findViewById(R.id.custom_progress);
        progressBar.setMax(100);
        animationView = findViewById(R.id.animation_view_f_c_connect_net_success);

        titleText = findViewById(R.id.tv_title);
        subTitleText = findViewById(R.id.tv_sub_txt);
        downingContainer = findViewById(R.id.downing_container);
        prepareContainer = findViewById(R.id.prepare_check_container);
        failContainer = findViewById(R.id.fail_container);
        // The action is chosen by the tag the show methods set; the Downloading tag matches no
        // branch, and the button is disabled in that state anyway.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (TextUtils.equals((String) tag, "Prepare") || TextUtils.equals((String) tag, "DownloadFailed")) {
                    //触发下载
                    if (upgradeConfig != null) {
                        // With no config or no strategy the click does nothing and the page keeps
                        // its current state.
                        IDeviceUpgradeStrategy upgradeStrategy = upgradeConfig.getUpgradeStrategy();
                        if (upgradeStrategy != null) {
                            // Shown before the request, so the button is disabled and back asks
                            // for confirmation before any progress callback arrives.
                            showDownloadingView();
                            // Progress, success and failure come back to
                            // onFileDownloadingProgress, onFileUpdate and onUpdateFailure through
                            // the proxy wrapping this page.
                            upgradeStrategy.onDownloadOnly(getPrepareBindPk(), new WeakUpgradePageProxy(FCFirmwareDownloadActivity.this));
                        }

                    }
                } else if (TextUtils.equals((String) tag, "DownloadDone")) {
                    // The H5 action is marked for offline OTA and carries AP-mode config for the
                    // product key; this page is not finished here, and gotoDeviceUpgrade runs on
                    // the later type 11 event.
                    H5ActionInfo h5ActionInfo = new H5ActionInfo();
                    h5ActionInfo.userSelConnectionMode = "action_offline_ota";
                    h5ActionInfo.data = NetConfParams.getNetConfigParams(getPrepareBindPk(), SupportMode.AP);
                    ActivityNavigator.openH5Action(FCFirmwareDownloadActivity.this, h5ActionInfo);
                }
            }
        });

        // Back during a download shows the exit dialog and returns true; any other key, or back
        // when not downloading, returns false.
        setKeyListener(new BaseActivity.KeyListener() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    //back
                    if (isDownloadingInProgress()) {
                        showExitDialog();
                        return true;
                    }
                }

                return false;
            }
        });
        initToolbar();
        // The page starts in the prepare state with the button enabled.
        showPrepareView();

    }

    private void initToolbar() {
        // The toolbar arrow follows the same rule as the hardware back key.
        getToolbar().setActionView(new BackAction(this, R.drawable.fc_ic_back_black) {
            @Override
            public void onActionClick(View view) {
                if (!isDownloadingInProgress()) {
                    finish();
                } else {
                    showExitDialog();
                }
            }
        });
    }

    /**
     * Needs the files from a finished download, so an earlier event is ignored. The list is copied
     * into an ArrayList because putExtra has no List overload, and this page finishes after
     * starting the upgrade page so back skips it.
     */
    private void gotoDeviceUpgrade() {
        //跳转到设备升级页面
        if (upgradeFiles != null) {
            ArrayList<UpdateFileInfo> downloadFiles = new ArrayList<>(upgradeFiles);
            Intent intent = new Intent(this, FCDeviceUpgradeActivity.class);
            intent.putExtra("extra_upgrade_trans_file", downloadFiles);
            intent.putExtra("extra_prepare_bind_pk", getPrepareBindPk());
            intent.putExtra("extra_prepare_bind_sn", getPrepareBindSn());
            startActivity(intent);
            finish();
        }
    }

    private void showPrepareView() {
        prepareContainer.setVisibility(View.VISIBLE);
        downingContainer.setVisibility(View.GONE);
        failContainer.setVisibility(View.GONE);
        nextButton.setTag("Prepare");
        nextButton.setText(R.string.fc_download_ota);
        nextButton.setEnabled(true);
        buttonHelper.reset();
    }

    /**
     * Disables the button and gives it a flat grey rounded background. The other states call
     * buttonHelper.reset() to bring back the normal style.
     */
    private void showDownloadingView() {
        prepareContainer.setVisibility(View.GONE);
        failContainer.setVisibility(View.GONE);
        downingContainer.setVisibility(View.VISIBLE);

        titleText.setText(R.string.fc_download_ing_ota);
        subTitleText.setText(R.string.fc_download_ota_stay_current_page);

        nextButton.setTag("Downloading");
        nextButton.setText(R.string.fc_download_ing);
        nextButton.setEnabled(false);
        // 25 dp converted to pixels for the rounded corners.
        int corners = DensityUtil.dp2px(this, 25.0F);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(0xFFD9D9D9);
        gradientDrawable.setCornerRadius(corners);

        nextButton.setBackground(gradientDrawable);
    }

    private void showDownloadSuccessView() {
        prepareContainer.setVisibility(View.GONE);
        failContainer.setVisibility(View.GONE);
        downingContainer.setVisibility(View.VISIBLE);

        titleText.setText(R.string.fc_download_success);
        subTitleText.setText(R.string.fc_connet_net_guide_opration_text);

        nextButton.setTag("DownloadDone");
        nextButton.setText(R.string.fc_enter_network_guide_page);
        nextButton.setEnabled(true);
        buttonHelper.reset();
    }

    private void showDownloadFailedView() {
        prepareContainer.setVisibility(View.GONE);
        downingContainer.setVisibility(View.GONE);
        failContainer.setVisibility(View.VISIBLE);
        nextButton.setTag("DownloadFailed");
        nextButton.setText(R.string.fc_retry);
        nextButton.setEnabled(true);
        buttonHelper.reset();
    }

}
