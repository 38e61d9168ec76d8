package app.config;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.qihoo.adsdk.report.util.CommonUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the statistics SDK when the app comes to the foreground or leaves it, and when the
 * network changes, with the current network type (CommonUtil.getNetworkType).
 */
public final class ForegroundWatcher {

    public interface ForegroundCallback {
        /** A connectivity broadcast that left the network type as it was. */
        void onStatusUnchanged();

        /** The app came to the foreground (true) or went to the background (false). */
        void onVisibilityChanged(boolean visible, int networkType);

        /** The network type changed; available is false when there is none. */
        void onNetworkChanged(boolean available, int networkType);
    }

    private static final List<ForegroundCallback> callbacks = new CopyOnWriteArrayList<>();
    private static boolean registered;
    private static int startedActivities;
    private static int lastNetworkType = Integer.MIN_VALUE;

    private ForegroundWatcher() {
    }

    public static void register(Context context, ForegroundCallback callback) {
        addCallback(context, callback);
    }

    public static synchronized void addCallback(Context context, ForegroundCallback callback) {
        callbacks.add(callback);
        if (registered) {
            return;
        }
        registered = true;
        final Context appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new LifecycleCounter(appContext));
        }
        lastNetworkType = CommonUtil.getNetworkType(appContext);
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                onConnectivityChanged(appContext);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static void onConnectivityChanged(Context context) {
        int networkType = CommonUtil.getNetworkType(context);
        boolean changed;
        synchronized (ForegroundWatcher.class) {
            changed = networkType != lastNetworkType;
            lastNetworkType = networkType;
        }
        for (ForegroundCallback callback : callbacks) {
            if (changed) {
                callback.onNetworkChanged(CommonUtil.isNetworkAvailable(context), networkType);
            } else {
                callback.onStatusUnchanged();
            }
        }
    }

    private static void onVisibility(Context context, boolean visible) {
        int networkType = CommonUtil.getNetworkType(context);
        for (ForegroundCallback callback : callbacks) {
            callback.onVisibilityChanged(visible, networkType);
        }
    }

    private static final class LifecycleCounter implements Application.ActivityLifecycleCallbacks {
        private final Context context;

        LifecycleCounter(Context context) {
            this.context = context;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            boolean toForeground;
            synchronized (ForegroundWatcher.class) {
                toForeground = startedActivities++ == 0;
            }
            if (toForeground) {
                onVisibility(context, true);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            boolean toBackground;
            synchronized (ForegroundWatcher.class) {
                startedActivities = Math.max(0, startedActivities - 1);
                toBackground = startedActivities == 0;
            }
            if (toBackground) {
                onVisibility(context, false);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
