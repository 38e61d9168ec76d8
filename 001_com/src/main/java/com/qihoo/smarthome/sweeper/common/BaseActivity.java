/*
 * Base screen that subclasses inherit. It wraps the context in the stored locale, listens for
 * local broadcasts that end the session or close all screens, and runs code behind runtime
 * permission checks. The overdue receiver is registered in onResume and removed in onPause, so
 * only a resumed activity reacts to token-expiry or unauthorized broadcasts. The destroy receiver
 * lives from onCreate to onDestroy, so paused activities also finish when it fires. When the
 * overdue dialog is dismissed, it broadcasts the token-overdue action and then the destroy-all
 * action, and that second broadcast reaches each registered BaseActivity, including this one.
 */
package com.qihoo.smarthome.sweeper.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.sweeper.baseui.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.common.LocaleUtils;

import app.sweeper.Logger;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

public class BaseActivity extends FragmentActivity {

    /**
     * Result of performCodeWithPermission: at most one of these methods is called per request, and
     * the stored reference is then dropped.
     */
    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }


    /**
     * Holds the callback of the latest request only; a newer call replaces it before any earlier
     * result arrives.
     */
    private PermissionCallback pendingCallback;
    /**
     * When true, onDestroy kills the whole app process after the normal teardown has run.
     */
    protected boolean killOnDestroy = false;
    /**
     * Request code used for every request made through performCodeWithPermission; results carrying
     * any other code go to the superclass.
     */
    private int permissionRequestCode = 88;


    /**
     * The session-overdue action shows the title and message from the intent extras, falling back
     * to a generic re-login message if either is empty; the unauthorized action always uses that
     * generic message.
     */
    private BroadcastReceiver overdueReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.qihoo.smarthome.sid.overdue")) {
                String title = intent.getStringExtra("title");
                String msg = intent.getStringExtra("msg");
                Logger.error("title="+title);
                Logger.error("msg="+msg);
                if(TextUtils.isEmpty(title) || TextUtils.isEmpty(msg)) {
                    showOverdueDialog(null, getString(R.string.invalid_user_info_login_again));
                }
                else {
                    showOverdueDialog(title, msg);
                }

            } else if(TextUtils.equals(action, "com.qihoo.smarthome.unauthorized")) {
                showOverdueDialog(null, getString(R.string.invalid_user_info_login_again));
            }
        }
    };

    /**
     * Finishes this activity when the destroy-all action arrives; it stays registered for the
     * whole lifetime, so background activities close too.
     */
    private BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(TextUtils.equals(action, "com.qihoo.smarthome.destory.all.activtys")) {
                BaseActivity.this.finish();
            }
        }
    };

    /**
     * Non-null while a dialog is pending; it keeps repeated broadcasts from stacking several
     * dialogs, and onDismiss clears it.
     */
    private AlertDialogFragment overdueDialog = null;
    /**
     * Creates and shows a dialog only if none is pending; later calls are ignored until it is
     * dismissed, even if they carry a different message.
     */
    protected void showOverdueDialog(String title, String msg) {
        if(overdueDialog == null) {
            overdueDialog = new AlertDialogFragment();
            overdueDialog.setTitle(title);
            overdueDialog.setTitleColor(Color.parseColor("#222222"));
            overdueDialog.setTitleSize(18);
            overdueDialog.setMessage(msg);
            overdueDialog.setMessageColor(Color.parseColor("#666565"));
            overdueDialog.setMessageSize(14);
            overdueDialog.setConfirmText(getString(R.string.confirm));
            overdueDialog.setCancelText("");
            overdueDialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
                @Override
                public void onCancel(DialogFragment dialog) {
                    dialog.dismissAllowingStateLoss();
                }

                @Override
                public void onConfirm(DialogFragment dialog) {
                    dialog.dismissAllowingStateLoss();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissal by either button ends here: first announce the expired token, then
                    // close every BaseActivity, then clear the field so a later session can show
                    // the dialog again.
                    LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(new Intent(
                            "com.qihoo.smarthome.global.UserTokenOverdue"
                    ));
                    LocalBroadcastManager.getInstance(BaseActivity.this).sendBroadcast(new Intent(
                            "com.qihoo.smarthome.destory.all.activtys"
                    ));
                    overdueDialog = null;
                }
            });
            overdueDialog.show(getSupportFragmentManager(), "alert_overdue_dialog");
        }

    }


    /**
     * Registers the destroy receiver once per instance; it stays registered until onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /*
        receivers
         */
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.destory.all.activtys");
        LocalBroadcastManager.getInstance(this).registerReceiver(destroyReceiver, filter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applies the current app locale before any resources load, so getString in this class and
        // its subclasses returns the chosen language.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase, LocaleUtils.getCurrentLocale(newBase)));
    }

    /**
     * Reads this package's targetSdkVersion from the package manager; returns 0 if the lookup
     * throws NameNotFoundException.
     */
    public int getTargetSdkVersion() {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return targetSdkVersion;
    }


    @Override
    protected void onDestroy() {

        // Pairs with the registration in onCreate, so the broadcast manager keeps no reference to
        // a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(destroyReceiver);


        super.onDestroy();

        // The process kill comes after super.onDestroy, so the framework teardown finishes first.
        if(killOnDestroy) {
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume; while paused, this activity does not receive
        // overdue broadcasts.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(overdueReceiver);

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results for permissionRequestCode are handled here, and a denial shows a long toast
        // before onDenied. Both branches clear the pending callback, so it fires only once.
        if (requestCode == permissionRequestCode) {
            if (verifyPermissions(grantResults)) {
                if (pendingCallback != null) {
                    pendingCallback.onGranted();
                    pendingCallback = null;
                }
            } else {
                ToastUtils2.showToast(this, R.string.no_permission_to_run, Toast.LENGTH_LONG);
                if (pendingCallback != null) {
                    pendingCallback.onDenied();
                    pendingCallback = null;
                }
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.sid.overdue");
        filter.addAction("com.qihoo.smarthome.unauthorized");
        // Registered on every resume and removed on every pause, so the registration never
        // doubles.
        LocalBroadcastManager.getInstance(this).registerReceiver(overdueReceiver, filter);
    }

    /**
     * True only if every listed permission is already granted; an empty array yields true.
     */
    private boolean hasAllPermissions(String[] permissions) {
        for(String p : permissions) {
            int result = ContextCompat.checkSelfPermission(this, p);
            if(result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true as soon as any permission needs a rationale; an empty array yields false.
     */
    private boolean shouldShowRationale(String[] permissions) {
        boolean shouldShowRationale = false;
        for(String p : permissions) {
            shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, p);
            if(shouldShowRationale) {
                break;
            }
        }

        return shouldShowRationale;
    }

    private void requestPermissionsWithRationale(String rationaleMessage, final int requestCode, final String[] permissions) {

        // The app's own dialog appears only when a message is given and the system would show no
        // rationale for any of the permissions; otherwise the request goes straight to the system.
        // Cancelling the dialog dismisses it without making a request.
        if(!TextUtils.isEmpty(rationaleMessage) && !shouldShowRationale(permissions)) {
            AlertDialogFragment reasonDialog = new AlertDialogFragment();
            reasonDialog.setMessage(rationaleMessage);
            reasonDialog.setMessageColor(Color.parseColor("#666565"));
            reasonDialog.setMessageSize(14);
            reasonDialog.setConfirmText(getString(R.string.permission_confirm));
            reasonDialog.setCancelText(getString(R.string.permission_cancel));
            reasonDialog.setCallback(new AlertDialogFragment.AlertDialogListener() {
                @Override
                public void onCancel(DialogFragment dialog) {
                    dialog.dismissAllowingStateLoss();
                }

                @Override
                public void onDismiss(DialogInterface dialog) {

                }

                @Override
                public void onConfirm(DialogFragment dialog) {
                    dialog.dismissAllowingStateLoss();
                    // The request is made only after the user confirms; its result then arrives in
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(BaseActivity.this, permissions, requestCode);
                }
            });
            reasonDialog.show(getSupportFragmentManager(), "alert_check_Permission");
            return;

        }

        ActivityCompat.requestPermissions(this, permissions, requestCode);

    }


    /**
     * An empty permission list returns at once without calling the callback. Below Android M, or
     * when everything is already granted, onGranted runs synchronously. Otherwise the answer comes
     * later through onRequestPermissionsResult.
     */
    public void performCodeWithPermission(String requestRationale, PermissionCallback callback, String... permissions) {

        if (permissions.length == 0) {
            return;
        }
        pendingCallback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasAllPermissions(permissions)) {
            requestPermissionsWithRationale(requestRationale, permissionRequestCode, permissions);
        } else if (pendingCallback != null) {
            pendingCallback.onGranted();
            pendingCallback = null;
        }

    }

    /**
     * Checks a single permission: before Android M the result is always true; from M on, the check
     * used depends on this app's target SDK.
     */
    public boolean selfPermissionGranted(String permission) {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getTargetSdkVersion() >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                result = checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                result = PermissionChecker.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
            }
        }

        return result;
    }

    /**
     * An empty array counts as denied; otherwise every entry must equal PERMISSION_GRANTED.
     */
    public boolean verifyPermissions(int[] grantResults) {
        if(grantResults.length <  1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * Compares the localized lang resource with zh_CN, so the result follows the locale applied in
     * attachBaseContext.
     */
    protected boolean isChineseLocale() {
        return TextUtils.equals("zh_CN", getString(R.string.lang));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
