/*
 * Prepares each account screen. On creation it passes a nested bundle from the launching intent's
 * extras to AuthParamsHelper, then locks the screen to portrait unless the SDK and target rule
 * that out. It supplies the page-jump helper and four view classes to the base activity, sends a
 * local broadcast on pause when inherited flags allow, and notifies KeyboardUtils on resume.
 */
package account.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo360.accounts.ui.base.BaseActivity;
import com.qihoo360.accounts.ui.base.PageJump;
import com.qihoo360.accounts.ui.base.PageJumpImpl;

import app.accountui.ErrorDialogView;
import app.accountui.LoadingDialogView;
import app.accountui.PromptDialogView;
import app.accountui.ToastDialogView;

import app.accounts.util.KeyboardUtils;

import app.ui.AuthParamsHelper;

import views.DialogView;
import views.ListItemView;
import views.OptionDialogView;

public abstract class BaseAccountActivity extends BaseActivity {

    protected Bundle extrasBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getExtras returns null when the intent carries no extras, and then no request parameters
        // are installed.
        extrasBundle = intent.getExtras();
        if (extrasBundle != null) {
            Bundle bundle = extrasBundle;
            // The nested bundle may be absent, and it is passed to install as found, null
            // included.
            Bundle externalParamsBundle = bundle.getBundle("qihoo_account_custome_request_params");
            AuthParamsHelper.install(externalParamsBundle);
        }

        // Any exception from reading the app info or requesting the orientation is caught, so
        // onCreate still finishes.
        try {
            ApplicationInfo applicationInfo = getApplicationInfo();
            int targetSdkVersion = applicationInfo.targetSdkVersion;
            int sdkVersion = Build.VERSION.SDK_INT;
            // a fixed orientation is not set for translucent activities on 8.0/8.1 with target 27+
            if (sdkVersion == Build.VERSION_CODES.O || sdkVersion == Build.VERSION_CODES.O_MR1) {
                if (targetSdkVersion >= Build.VERSION_CODES.O_MR1) {
                    // Leaves the orientation unset here, and every other SDK and target pairing
                    // falls through to portrait.
                    return;
                }
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {

        }
    }

    @Override
    protected PageJump createPageJump() {
        return new PageJumpImpl(this);
    }

    /**
     * These four getters give the base activity view classes, and each must fit its declared
     * bound.
     */
    @Override
    protected Class<? extends DialogView> getAppConfigClass() {
        return PromptDialogView.class;
    }

    @Override
    protected Class<? extends OptionDialogView> getAccountInfoClass() {
        return ToastDialogView.class;
    }

    @Override
    protected Class<? extends ListItemView> getPageConfigClass() {
        return LoadingDialogView.class;
    }

    @Override
    protected Class<? extends OptionDialogView> getSessionClass() {
        return ErrorDialogView.class;
    }

    @Override
    protected void onPause() {
        // Broadcasts only when both inherited flags are set, and does so before super.onPause
        // runs.
        if (antihijackEnable && isResumed) {
            Intent antiIntent = new Intent("qihoo_account_password_pause");
            LocalBroadcastManager.getInstance(this).sendBroadcast(antiIntent);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.onActivityResumed(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
