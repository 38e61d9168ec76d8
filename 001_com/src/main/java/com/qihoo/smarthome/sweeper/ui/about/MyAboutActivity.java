/*
 * Runs the About screen: it shows the app version and build, opens agreement, policy, website,
 * dialer and filing-record pages, and asks a remote OTA service whether a newer app version
 * exists. onCreate builds the loading dialog, wires the views, then starts a silent check (type
 * 1). Tapping the upgrade item starts a visible check (type 2), which drives the loading dialog, a
 * toast or the update dialog. Every check subscription goes into one CompositeDisposable that
 * onDestroy disposes. Two hidden triple-tap gestures toggle logging and open a network test
 * screen.
 */
package com.qihoo.smarthome.sweeper.ui.about;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.nettestutils.NetTestActivity;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseActivity;
import com.qihoo.smarthome.sweeper.net.entity.OTAInfo;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import com.qihoo.smarthome.app.features.mycenter.appupdate.ApkDownloader;
import app.common.NetTestHelper;
import app.common.StatReporter;

import app.dialog2.LoadingDialog;
import app.settings.SweeperPrefs;
import app.sweeper.DensityUtil;
import app.sweeper.Logger;
import app.sweeper.ui2.TitleHolder;

import com.qihoo.smarthome.sweeper.net.ota.OtaApi;
import com.qihoo.smarthome.sweeper.net.ota.OtaClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import dialog.SweepDialogFragment;

import java.io.File;
import java.util.Arrays;

public class MyAboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds every pending update-check subscription so onDestroy can cancel them together;
     * otherwise a late result would touch views of a finished activity.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    private TitleHolder titleBar;
    private ImageView iconView;
    private ImageView newTipView;
    private TextView versionText;
    private TextView versionExplainText;
    private TextView buildCodeText;
    private View appUpgradeItem;
    private View debugTriggerIcon;
    private View sdkInfoItem;
    private View userServiceItem;
    private View personalInfoItem;
    private View telephoneItem;
    private View agreementItem;
    private View filingsItem;

    /**
     * Built in onCreate before initViews and checkUpgrade run; it is shown only for user-started
     * (type 2) checks.
     */
    private LoadingDialog loadingDialog;

    /**
     * Requests the newest version on the io scheduler and delivers the result on the main thread.
     * type 1 is the silent launch check and type 2 the user-started one; the result, error and
     * completion handlers all branch on the same value, and only type 2 shows the loading dialog.
     */
    private void checkUpgrade(int type) {
        if (type == 2) {
            loadingDialog.show();
        }
        Disposable disposable = OtaClient.create(OtaApi.class)
                .getNewVersion(7, getString(R.string.app_upate_appid), 1, "11.1.3", 1183, DensityUtil.getChannelName(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    handleUpgradeResult(type, result);
                }, throwable -> {
                    // The completion callback does not run after an error, so handleUpgradeError
                    // has to dismiss the dialog itself.
                    handleUpgradeError(type, throwable);
                }, () -> {
                    // Completion comes after a successful result, so for type 2 the dialog closes
                    // only once handleUpgradeResult has acted.
                    hideLoading(type);
                });
        disposables.add(disposable);
    }

    private void initViews() {
        titleBar = new TitleHolder(findViewById(R.id.layout_common_tile));
        titleBar.setTitle(R.string.user_about_text);
        titleBar.setBackClickListener(this::onBackClicked);

        iconView = (ImageView) findViewById(R.id.img_icon);
        newTipView = (ImageView) findViewById(R.id.new_tip);
        versionText = (TextView) findViewById(R.id.version_text);
        versionExplainText = (TextView) findViewById(R.id.version_explain);
        this.appUpgradeItem = findViewById(R.id.item_app_upgrade);
        // This is the same view as iconView. A View keeps one click listener, so the triple-tap
        // listener set below replaces the activity listener set on iconView, and onClick has no
        // branch for this id.
        this.debugTriggerIcon = findViewById(R.id.img_icon);
        buildCodeText = (TextView) findViewById(R.id.version_explain_code);
        this.findViewById(R.id.item_user_profile).setOnClickListener(this);
        this.findViewById(R.id.item_goto_net).setOnClickListener(this);
        userServiceItem = this.findViewById(R.id.item_user_service);
        userServiceItem.setOnClickListener(this);
        // The user-service, SDK, agreement, personal-information and phone items are shown only
        // when DensityUtil.isMainland() is true.
        userServiceItem.setVisibility(DensityUtil.isMainland() ? View.VISIBLE : View.GONE);
        iconView.setOnClickListener(this);
        this.appUpgradeItem.setOnClickListener(this);
        sdkInfoItem = findViewById(R.id.item_sdk_info);
        sdkInfoItem.setOnClickListener(this);
        sdkInfoItem.setVisibility(DensityUtil.isMainland() ? View.VISIBLE : View.GONE);
        agreementItem = findViewById(R.id.item_agreement_message);
        agreementItem.setOnClickListener(this);
        agreementItem.setVisibility(DensityUtil.isMainland() ? View.VISIBLE : View.GONE);
        personalInfoItem = findViewById(R.id.personal_information_collected);
        personalInfoItem.setOnClickListener(this);
        personalInfoItem.setVisibility(DensityUtil.isMainland() ? View.VISIBLE : View.GONE);
        telephoneItem = findViewById(R.id.rights_protection_telephone);
        telephoneItem.setOnClickListener(this);
        telephoneItem.setVisibility(DensityUtil.isMainland() ? View.VISIBLE : View.GONE);

        // The same version literal also appears in versionText, in the reset inside
        // handleUpgradeResult and in the request in checkUpgrade, so all of them change together.
        versionExplainText.setText(getString(R.string.smart_home_version_text, "11.1.3"));
        buildCodeText.setText("build:1183");
        versionText.setText("11.1.3");

        // Three taps within one second toggle log output
        versionExplainText.setOnClickListener(new View.OnClickListener() {
            // Tap times, oldest first. Each tap shifts the array left and appends the current
            // uptime, and the gesture fires when the oldest time is within 1000 ms of now.
            // Example: taps at 5000, 5300 and 5800 ms give 5000 >= 4800, so it fires.
            long[] mHits = new long[3];

            @Override
            public void onClick(View view) {
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[0] >= (SystemClock.uptimeMillis() - 1000)) {
                    // Clearing the times means a fourth quick tap cannot fire again; three fresh
                    // taps are needed.
                    Arrays.fill(mHits, 0);
                    //日志是否打开
                    boolean enable = !SweeperPrefs.isOutputLog(MyAboutActivity.this);
                    Logger.setRemoteEnabled(enable);
                    SweeperPrefs.setOutputLog(MyAboutActivity.this, enable);
                    //是否使用DNS服务
                    SweeperPrefs.setUseDoh(MyAboutActivity.this, !enable);
                    // The confirmation toast appears only on debug builds; other builds change the
                    // setting without feedback.
                    if (DensityUtil.isDebugBuild()) {
                        Toast.makeText(MyAboutActivity.this, enable ? "日志已打开!" : "日志已关闭", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Three taps within one second open the network test screen
        debugTriggerIcon.setOnClickListener(new View.OnClickListener() {

            // Same triple-tap timing as the version-text listener, but with its own array, so taps
            // on the two views are counted separately.
            long[] mHits = new long[3];

            @Override
            public void onClick(View view) {
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                if (mHits[0] >= (SystemClock.uptimeMillis() - 1000)) {
                    Arrays.fill(mHits, 0);
                    NetTestActivity.start(MyAboutActivity.this, NetTestHelper.getInstance().hostList);
                }
            }
        });
        // The two literals differ, so the test is false and the item stays visible; the filings
        // item below uses the same test.
        appUpgradeItem.setVisibility(TextUtils.equals("Default", "Overseas") ? View.GONE : View.VISIBLE);

        filingsItem = findViewById(R.id.textView_filings);
        filingsItem.setOnClickListener(this);
        filingsItem.setVisibility(TextUtils.equals("Default", "Overseas") ? View.GONE : View.VISIBLE);
    }

    /**
     * For type 1 a hasNew of 1 shows the tip and the remote version, and any other value hides the
     * tip and restores the local version. For type 2 it opens the update dialog or shows an
     * already-latest toast.
     */
    private void handleUpgradeResult(int type, OTAInfo result) {
        OTAInfo.Result ota = result.getResult();
        if (type == 1) {
            if (ota.getHasNew() == 1) {
                newTipView.setVisibility(View.VISIBLE);
                versionText.setText(ota.getVersion());
            } else {
                newTipView.setVisibility(View.GONE);
                versionText.setText("11.1.3");
            }
        } else if (type == 2) {
            if (ota.getHasNew() == 1) {
                showUpdateDialog(ota);
            } else {
                ToastUtils2.show(MyAboutActivity.this, R.string.already_latest_version_prompt, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Errors from the silent check are ignored; only a user-started check closes its loading
     * dialog and shows a failure toast.
     */
    private void handleUpgradeError(int type, Throwable e) {
        if (type == 2) {
            loadingDialog.dismiss();
            ToastUtils2.show(this, R.string.upgrade_config_fail_prompt, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Passes the version with a v prefix (2.0 becomes v2.0) and the release notes through the
     * dialog arguments. On confirm it downloads the APK from the remote URL into the external
     * cache directory, also passing the MD5, then dismisses while allowing state loss so a dismiss
     * after the state is saved does not throw.
     */
    private void showUpdateDialog(OTAInfo.Result result) {
        SweepDialogFragment dialog = new SweepDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("update_version", "v" + result.getVersion());
        bundle.putString("update_content", result.getDescription());
        dialog.setArguments(bundle);
        dialog.setUpdateListener(() -> {
            ApkDownloader apkDownloader = new ApkDownloader(getApplicationContext(), 8739,
                    new File(getExternalCacheDir(), "VendorRobot.apk"), getString(R.string.download_apk));
            apkDownloader.downloadAPK(result.getDownUrl(), result.getMd5());
            Logger.error("MyAbout showUpdateDialog update");
            dialog.dismissAllowingStateLoss();
        });
        dialog.show(getSupportFragmentManager(), "app_update_dialog");
    }

    @Override
    public void onClick(View v) {
        // A check starts only when the network is available, and each started check also reports a
        // statistics event; offline taps only show a retry toast.
        if (v.getId() == R.id.item_app_upgrade) {
            if (DensityUtil.isNetworkAvailable(this)) {
                checkUpgrade(2);
                StatReporter.onEventSimple(this, "2013");
            } else {
                ToastUtils2.show(this, R.string.error_network_anomaly_retry_later, Toast.LENGTH_SHORT);
            }
        } else if (v.getId() == R.id.item_user_profile) {
            WebViewActivity.start(this, getString(R.string.user_protocol_explain), getString(R.string.url_user_agreement), null, 0);
        } else if (v.getId() == R.id.item_goto_net) {
            // The official website opens in whatever external app handles ACTION_VIEW, not in the
            // in-app WebView.
            String url = getString(R.string.url_official_website);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        } else if (v.getId() == R.id.item_sdk_info) {
            // The document items open their pages in the in-app WebView with an empty title.
            String url = "https://vendor.example/superapp/agreement_SDK.html";
            WebViewActivity.start(this, "", url, null, 0);
        } else if (v.getId() == R.id.item_user_service) {
            String url = "https://vendor.example/superapp/Services_new.html";
            WebViewActivity.start(this, "", url, null, 0);

        } else if (v.getId() == R.id.personal_information_collected) {
            String url = "https://vendor.example/superapp/information_new.html";
            WebViewActivity.start(this, "", url, null, 0);
        } else if (v.getId() == R.id.rights_protection_telephone) {
            // ACTION_DIAL only fills in the dialer; the user still places the call, so no call
            // permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + "4000000000");
            intent.setData(data);
            startActivity(intent);
        } else if (v.getId() == R.id.item_agreement_message) {
            String url = "https://vendor.example/superapp/agreement_message.html";
            WebViewActivity.start(this, "", url, null, 0);
        } else if (v.getId() == R.id.textView_filings) {
            // The literal action string equals Intent.ACTION_VIEW, so the filing-record site opens
            // externally.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url;
            content_url = Uri.parse("https://beian.miit.gov.cn/");
            intent.setData(content_url);
            startActivity(intent);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_center_about_layout);
        loadingDialog = new LoadingDialog(this);
        // Tapping outside cannot dismiss the dialog while a user check is in progress.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage(getString(R.string.waiting));
        initViews();
        checkUpgrade(1);
    }

    /**
     * Only type 2 showed the dialog, so only type 2 dismisses it.
     */
    private void hideLoading(int type) {
        if (type == 2) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels any check still in flight, so no callback runs after the views are
        // gone.
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    private void onBackClicked(View v) {
        finish();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyAboutActivity.class);
        context.startActivity(intent);
    }
}
