/*
 * Runs the About screen: it shows the app version, opens the user agreement, function intro and
 * official site, and checks for app updates. onCreate binds the views, sets them up in initView
 * and starts a silent update check, whose result only marks the new-version tip and the version
 * text. Tapping the upgrade row runs the same check with a progress dialog, then shows an update
 * dialog or a toast. Two hidden gestures, three quick taps on the version line or on the icon,
 * toggle file logging or open a network test screen.
 */
package com.qihoo.smarthome.app.features.mycenter.commonsetting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qihoo.nettestutils.NetTestActivity;
import com.qihoo.pushsdk.client.PushManager;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.common.AppBaseActivity;
import com.qihoo.smarthome.app.features.mycenter.appupdate.ApkDownloader;
import com.qihoo.smarthome.app.features.mycenter.appupdate.UpdateInfo;
import com.qihoo.smarthome.app.features.mycenter.appupdate.Updater;
import com.qihoo.smarthome.app.features.rtick.Rtick;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.ui.DebugActivity;
import com.qihoo.smarthome.app.ui.widget.CamAlertDialog;
import com.qihoo.smarthome.app.ui.widget.CameraToast;
import com.qihoo.smarthome.app.util.AppPreferences;
import com.qihoo.smarthome.app.util.FileUtil;
import com.qihoo.smarthome.app.util.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class MyAboutActivity extends AppBaseActivity {
    @BindView(R.id.common_title_text)
    TextView mTitle;
    @BindView(R.id.img_icon)
    ImageView mImgIcon;
    @BindView(R.id.new_tip)
    ImageView mNewTip;
    @BindView(R.id.version_text)
    TextView mVersionText;
    @BindView(R.id.version_explain)
    TextView mVersionExplain;
    @BindView(R.id.item_function_introduce)
    View mViewFuncIntro;
    @BindView(R.id.item_app_upgrade)
    View mViewAppUpdate;
    @BindView(R.id.view_debug)
    View mViewDebug;


    /**
     * FIRSTTYPE is passed from onCreate and TWOTYPE from the upgrade row click.
     */
    private static final int FIRSTTYPE = 1;
    private static final int TWOTYPE = 2;


    /**
     * Android requires the NEW_TASK flag when the Context is not an activity; the plain overload
     * below omits it.
     */
    public static void startActivityNewTask(Context activity) {
        Intent intent = new Intent(activity, MyAboutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void startActivity(Context activity) {
        Intent intent = new Intent(activity, MyAboutActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_center_about_layout);
        ButterKnife.bind(this);
        initView();
        doAppUpgradeCheck(FIRSTTYPE);
    }


    private void initView() {
        mTitle.setText(getString(R.string.user_about_text));
        mVersionExplain.setText(getString(R.string.smart_hoem_verion_text, "7.3.0.0"));
        mVersionText.setText("7.3.0.0");

        // For debug: three quick taps toggle file logging.
        final long[] mHits = new long[3];
        mVersionExplain.setOnClickListener(v -> {
            // mHits is a sliding window holding the last three tap times: the values shift left,
            // then the newest is appended. The check passes when the oldest of the three is within
            // 1000 ms of now. For example, taps at 5000, 5400 and 5800 give 5000 >= 4800 and fire,
            // while taps at 5000, 5600 and 6200 give 5000 >= 5200 and do not.
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            if (mHits[0] >= (SystemClock.uptimeMillis() - 1000)) {
                // Zeroing the window means a fourth tap cannot fire again using two old
                // timestamps; three fresh taps are needed.
                for (int i = 0; i < mHits.length; i++) {
                    mHits[i] = 0;
                }
                // Each trigger flips the current file-log state and applies it to both CLog and
                // the push SDK. It sets the UseDoh preference to the opposite value, tells local
                // listeners through the broadcast's "on" extra, and shows the debug row only while
                // logging is on.
                boolean on = !CLog.isFileLog();
                CLog.setFileLog(on);
                PushManager.setFileLog(on);
                AppPreferences.setUseDoh(this, !on);
                Intent intent = new Intent("com.qihoo.smarthome.output.file.log.onoff");
                intent.putExtra("on", on);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                mViewDebug.setVisibility(on ? View.VISIBLE : View.GONE);
            }
        });
        // Both rows end up hidden: the upgrade row too, because the two arguments of
        // TextUtils.equals are the same literal.
        mViewFuncIntro.setVisibility(View.GONE);
        mViewAppUpdate.setVisibility(TextUtils.equals("Overseas", "Overseas") ? View.GONE : View.VISIBLE);
        // When the screen opens, the debug row matches whether CLog file logging is currently on.
        mViewDebug.setVisibility(CLog.isFileLog() ? View.VISIBLE : View.GONE);

        final long[] mNetHits = new long[3];
        mImgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same three-taps-within-1000 ms window as the version line, but in
                // its own array so taps on the two views never mix. When it fires, it opens the
                // network test screen with a fixed list of host names.
                System.arraycopy(mNetHits, 1, mNetHits, 0, mNetHits.length - 1);
                mNetHits[mNetHits.length - 1] = SystemClock.uptimeMillis();
                if (mNetHits[0] >= (SystemClock.uptimeMillis() - 1000)) {
                    for (int i = 0; i < mNetHits.length; i++) {
                        mNetHits[i] = 0;
                    }
                    NetTestActivity.start(MyAboutActivity.this, java.util.Arrays.asList(
                            new String[]{"mdm.openapi.vendor.example",
                                    "ota3.vendor-home.example",
                                    "q.smart.vendor.example",
                                    "smart.vendor.example"
                            }));
                }
            }
        });
    }

    @OnClick(R.id.back_zone)
    public void onClickBackZone() {
        finish();
    }

    @OnClick(R.id.item_user_profile)
    public void onClickUserPtotocol() {
        CommonWebviewActivity.startActivity(MyAboutActivity.this, getString(R.string.url_user_agreement),
                CommonWebviewActivity.FROMUSERPTOTOCOL);
    }

    @OnClick(R.id.item_function_introduce)
    public void onClickFunctionIntroduce() {
        CommonWebviewActivity.startActivity(MyAboutActivity.this, "https://smart.vendor.example/superappfaq/fun_intro/list_gnjs.html",
                CommonWebviewActivity.FROMAPPFUNCTIONINTRO);
        Rtick.addStat("2014");
    }

    @OnClick(R.id.item_goto_net)
    public void onClickGotoNet() {
        String officialWebsite = getString(R.string.url_official_website);
        // ACTION_VIEW hands the URL to an external app that can show it, unlike the other rows,
        // which use the in-app web view.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(officialWebsite);
        intent.setData(content_url);
        this.startActivity(intent);
    }

    @OnClick(R.id.item_app_upgrade)
    public void onClickAppUpgrade() {
        // The check starts only when the network is available; otherwise the user sees a toast and
        // no request is made.
        if (Utils.isNetworkAvailable(this)) {
            doAppUpgradeCheck(TWOTYPE);
            Rtick.addStat("2013");
        } else {
            CameraToast.show(this, R.string.qihoo_accounts_dialog_error_no_network, Toast.LENGTH_SHORT);
        }
    }

    @OnClick(R.id.view_debug)
    public void onDebug() {
        startActivity(new Intent(this, DebugActivity.class));
    }


    /**
     * @param type 升级检测类型（1：启动升级检测，2：主动升级检测）
     */
    private void doAppUpgradeCheck(final int type) {
        // Only the user-started check shows progress. Both onComplete and onError dismiss it, so
        // the dialog closes on either path.
        if (type == TWOTYPE) {
            mProgressDialog.show();
        }

        Updater.getInstance().check().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UpdateInfo>() {
            @Override
            public void onComplete() {
                if (type == TWOTYPE) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors from the silent check are ignored; only the user-started check reports a
                // failure.
                if (type == TWOTYPE) {
                    mProgressDialog.dismiss();
                    CameraToast.show(MyAboutActivity.this, R.string.upgrade_config_fail_prompt, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onNext(UpdateInfo value) {
                // FIRSTTYPE updates the screen quietly: when hasNew == 1 it shows the tip and the
                // new version name, otherwise it hides the tip and resets the text to the built-in
                // version. TWOTYPE answers the user with the update dialog or an already-latest
                // toast.
                if (type == FIRSTTYPE) {
                    if (value.hasNew == 1) {
                        mNewTip.setVisibility(View.VISIBLE);
                        mVersionText.setText(value.verName);
                    } else {
                        mNewTip.setVisibility(View.GONE);
                        mVersionText.setText("7.3.0.0");
                    }
                } else if (type == TWOTYPE) {
                    if (value.hasNew == 1) {
                        showUpdateDialog(value);
                    } else {
                        CameraToast.show(MyAboutActivity.this, R.string.already_latest_version_prompt, Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    private void showUpdateDialog(final UpdateInfo updateinfo) {
        // The dialog shows the update description and the new version name. Confirming starts an
        // ApkDownloader that saves the package into the cache directory, using the update's URL
        // and MD5. Cancelling just closes the dialog, since its listener is null.
        new CamAlertDialog.Builder(this)
                .setMessage(updateinfo.description)
                .setTitle(Utils.getStringSafe(MyAboutActivity.this, R.string.update_app_title))
                .setTipMessage(Utils.getStringSafe(MyAboutActivity.this, R.string.latest_version_prompt) + updateinfo.verName)
                .setMessageLeft(true)
                .setTitleDriver(true)
                .setPositiveButton(R.string.update_app_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApkDownloader downloader = new ApkDownloader(MyAboutActivity.this.getBaseContext(),
                                8739, new File(
                                FileUtil.getInstance().getCacheDir(), "360jia.apk"),
                                Utils.getStringSafe(MyAboutActivity.this, R.string.download_apk));
                        downloader.downloadAPK(updateinfo.url, updateinfo.md5);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.update_app_cancle, null)
                .show();
    }
}
