/*
 * Adds a home-screen shortcut to SplashActivity unless the launcher's favorites table already has
 * an entry titled with the app name, and reports the outcome through CreateCallBack. create stores
 * the callback and then calls isAddShortCut. That method finds the launcher's settings provider
 * authority through getAuthorityFromPermission and queries its favorites. Only when that check
 * returns false does addShortCut broadcast the install intent and set the preference flag. Both
 * private methods report through the callback field, so create must set it before either of them
 * runs.
 */
package com.qihoo.smarthome.app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.ui.SplashActivity;
import com.qihoo.smarthome.app.log.CLog;

import java.util.List;
import java.util.regex.Pattern;

public class ShotCut {

    /**
     * Set by create on each call and read by isAddShortCut and addShortCut, which both report
     * through it.
     */
    private CreateCallBack callBack;

    // 查询当前桌面中读取权限匹配 launcher READ_SETTINGS 的 ContentProvider 的 authority
    private static String getAuthorityFromPermission(Context context) {
        // Resolves the default home app and scans only that package's providers. The first
        // provider whose read permission matches the pattern wins, for example one guarded by
        // com.android.launcher.permission.READ_SETTINGS.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(mainIntent, 0);
        // With no home activity there is no launcher to query, so null is returned and the caller
        // treats it as "not added".
        if (resolveInfo == null) {
            return null;
        }
        List<ProviderInfo> providers = context.getPackageManager().queryContentProviders(
                resolveInfo.activityInfo.packageName,resolveInfo.activityInfo.applicationInfo.uid,
                PackageManager.GET_PROVIDERS);
        if (providers != null) {
            for (int i=0; i<providers.size(); i++) {
                ProviderInfo provider = providers.get(i);
                if (provider.readPermission != null) {
                    if (Pattern.matches(".*launcher.*READ_SETTINGS", provider.readPermission)) {
                        return provider.authority;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns true only when the favorites query yields at least one row whose title equals
     * applicationName, and then also reports createFailed. A missing authority, a null or empty
     * cursor, or any exception returns false, so the caller goes on to create the shortcut.
     */
    private boolean isAddShortCut(Context context, String applicationName) {
        long startTime = System.currentTimeMillis();
        String authority = getAuthorityFromPermission(context);
        if (authority == null) {
            return false;
        }

        // Logs the milliseconds spent finding the authority.
        CLog.e("Finals", System.currentTimeMillis() - startTime + "  eee");
        String url = "content://" + authority + "/favorites?notify=true";
        try {
            Uri CONTENT_URI = Uri.parse(url);
            Cursor c = context.getContentResolver().query(
                    CONTENT_URI,
                    null,
                    " title= ? ",
                    new String[] { applicationName },
                    null);

            if (c == null || !c.moveToNext()) {
                return false;
            }
            callBack.createFailed(context.getString(R.string.same_icon_shortcut));
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private void addShortCut(Context context) {
        Intent shortcut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // Asks the launcher not to add a second copy if an identical shortcut already exists.
        shortcut.putExtra("duplicate", false);
        String title = context.getResources().getString(R.string.sh_app_name);
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
                .fromContext(context,
                        R.mipmap.ic_launcher);
        Intent shortcutIntent = new Intent(context, SplashActivity.class);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,title);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,iconRes);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        context.sendBroadcast(shortcut);

        // Success is recorded and reported as soon as the broadcast is sent, because the broadcast
        // returns no confirmation from the launcher.
        AppPreferences.getAppSP().edit().putBoolean("add_lunch", true).commit();
        callBack.createSucc(Utils.getStringSafe(context, R.string.create_shortcut_success));
    }

    /**
     * Does nothing when context is null, and the callback is not invoked in that case. The
     * duplicate check compares against the trimmed app_name string, while the created shortcut is
     * titled with sh_app_name.
     */
    public void create(Context context, CreateCallBack callBack) {
        this.callBack = callBack;
        if (context != null) {
            boolean isAddedShortCut = isAddShortCut(context, context.getString(R.string.app_name).trim());
            if (!isAddedShortCut) {
                addShortCut(context);
            }
        }
    }

    public interface CreateCallBack {

        void createSucc(String msg);

        void createFailed(String msg);

    }
}
