/*
 * Keeps a process-wide record of live activities. Once init hands it the Application, lifecycle
 * callbacks push each activity onto a stack when it is created and remove it when it is destroyed,
 * logging the remaining list each time. A counter rises on each start and falls on each stop. The
 * singleton is built lazily by the holder class on the first getInstance call. Nothing is recorded
 * before init runs, so activities created earlier are never added.
 */
package bootstrap;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import lannonex.LannoNexLogger;

import java.util.Stack;

public class ActivityTracker {
    private static final String TAG = "a";
    
    private Application application;
    /**
     * Kept in creation order. Duplicates are allowed, and remove drops only the first equal entry.
     */
    private Stack<Activity> activities = new Stack<>();
    /**
     * Can go below zero when an activity started before init is later stopped, for example 0
     * becomes -1.
     */
    private int startedCount = 0;

    private void printActivities() {
        for (Activity activity : activities) {
            LannoNexLogger.debugWithTag(TAG, "printActivity:" + activity.getClass().getSimpleName() + " taskID:" + activity.getTaskId());
        }
    }

    public void init(Application app) {
        application = app;
        // Each init call registers one more callback set, so after two calls every created
        // activity would be pushed twice.
        registerCallbacks();
    }

    static class InstanceHolder {
        static final ActivityTracker INSTANCE = new ActivityTracker();
    }

    private ActivityTracker() {

    }

    public static ActivityTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void registerCallbacks() {

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LannoNexLogger.debugWithTag(TAG, "onActivityDestroyed:" + activity.getClass().getSimpleName());
                // With an empty stack the callback returns before logging, even for untracked
                // activities.
                if (isEmpty()) return;
                if (isTracked(activity)) {
                    removeActivity(activity);
                }
                printActivities();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LannoNexLogger.debugWithTag(TAG, "onActivityCreated:" + activity.getClass().getSimpleName());
                addActivity(activity);
                printActivities();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

        });
    }

    public boolean isTracked(Activity activity) {
        return activities.contains(activity);
    }
    public void addActivity(Activity activity) {
        activities.add(activity);
    }
    public void removeActivity(Activity activity) {
        if (activity == null) return;
        activities.remove(activity);
    }

    public boolean isEmpty() {
        return activities == null || activities.isEmpty();
    }
}
