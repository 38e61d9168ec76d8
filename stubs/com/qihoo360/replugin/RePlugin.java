// Stand-in for the plug-in host API (RePlugin's com.qihoo360.replugin.RePlugin), which no registry
// serves. Here the app runs as its own host in one process, so the host is this application.
package com.qihoo360.replugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.List;

public class RePlugin {

    /** The running application, found through the framework's ActivityThread; null before it exists. */
    public static Context getHostContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Host and plug-in share one class loader here. */
    public static ClassLoader getHostClassLoader() {
        return RePlugin.class.getClassLoader();
    }

    /** An intent for a plug-in's activity; the plug-ins are part of this app, so it names the host's own class. */
    public static Intent createIntent(String pluginName, String className) {
        Context host = getHostContext();
        return new Intent().setComponent(new ComponentName(host != null ? host.getPackageName() : pluginName, className));
    }

    /** Starts the activity when the app holds its class; false for a plug-in this app does not hold. */
    public static boolean startActivity(Context context, Intent intent) {
        if (!isLoaded(intent)) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /** Starts a plug-in's activity by class name (the plug-in is part of this app). */
    public static boolean startActivity(Context context, Intent intent, String pluginName, String activity) {
        intent.setComponent(createIntent(pluginName, activity).getComponent());
        return startActivity(context, intent);
    }

    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (!isLoaded(intent)) {
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    private static boolean isLoaded(Intent intent) {
        try {
            return intent.getComponent() != null
                    && Class.forName(intent.getComponent().getClassName(), false, getHostClassLoader()) != null;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * The plug-ins are built into this app, so none is installed apart from it: no info, nothing
     * to preload, and a plug-in file cannot be installed (null, as the host answers a failed
     * install).
     */
    public static PluginInfo getPluginInfo(String pluginName) {
        return null;
    }

    public static List<PluginInfo> getPluginInfoList() {
        return new ArrayList<>();
    }

    public static boolean isPluginInstalled(String pluginName) {
        return false;
    }

    public static PluginInfo install(String path) {
        return null;
    }

    public static boolean preload(String pluginName) {
        return false;
    }

    public static boolean preload(PluginInfo pluginInfo) {
        return false;
    }

    /** A plug-in's code runs in the host here, so its context is the host's. */
    public static Context fetchContext(String pluginName) {
        return getHostContext();
    }

    public static ComponentName createComponentName(String pluginName, String className) {
        return createIntent(pluginName, className).getComponent();
    }

    /** Host and plug-ins share one class loader, so there is no class to map. */
    public static void registerHookingClass(String className, ComponentName target, Class<?> defaultClass) {
    }
}
