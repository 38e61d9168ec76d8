/*
 * Keeps a per-class count of live activities and tallies lifecycle transitions, acting as
 * application-wide lifecycle callbacks. Create and destroy keep the per-class counts and a list of
 * live activities in step. Start/stop and resume/pause each increment separate static counters.
 * Foreground state comes from comparing the resume and pause totals, so it is only accurate if
 * these callbacks are registered before any activity resumes.
 */
package app.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
   /**
    * A key is removed when its count reaches zero, so any key present maps to at least 1.
    */
   private static HashMap<String, Integer> activityCounts = new HashMap<String, Integer>();
   private static List<Activity> activities = new ArrayList<Activity>();

   /**
    * Returns the active instances count for specific activity
    *
    * @param activityName full class name of the activity
    * @return the number of live instances, or 0 if there are none
    */
   public static int getActivityCount(String activityName) {
      return activityCounts.containsKey(activityName) ? activityCounts.get(activityName) : 0;
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      // The contains check keeps the same instance from being listed twice if the callback fires
      // again for it.
      if (activities != null && !activities.contains(activity)) {
         activities.add(activity);
      }
      String name = activity.getClass().getName();
      if (activityCounts.containsKey(name)) {
         int count = activityCounts.get(name);
         activityCounts.put(name, ++count);
      } else {
         activityCounts.put(name, 1);
      }
   }

   @Override
   public void onActivityDestroyed(Activity activity) {
      if (activities != null) {
         activities.remove(activity);
      }
      String name = activity.getClass().getName();
      // A destroy for a class never counted as created is ignored rather than making the count
      // negative; a count of 1 drops to 0 and the key is removed.
      if (activityCounts.containsKey(name)) {
         int count = activityCounts.get(name);
         --count;
         if (count > 0) {
            activityCounts.put(name, count);
         } else {
            activityCounts.remove(name);
         }
      }
   }

   @Override
   public void onActivityStarted(Activity activity) {
      startedCount++;
   }

   private static int startedCount = 0;

   @Override
   public void onActivityStopped(Activity activity) {
      stoppedCount++;
      Log.w("test", "application is visible: " + (startedCount > stoppedCount));
   }

   private static int stoppedCount = 0;

   /**
    * The resume and pause counters only grow, so the comparison acts as a running balance: after
    * two resumes and one pause, 2 > 1 reports foreground.
    */
   public static boolean isAppInForeground() {
      return resumedCount > pausedCount;
   }
   @Override
   public void onActivityResumed(Activity activity) {
      resumedCount++;
   }

   private static int resumedCount = 0;

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

   }

   @Override
   public void onActivityPaused(Activity activity) {
      pausedCount++;
      Log.w("test", "application is in foreground: " + (resumedCount > pausedCount));
   }

   private static int pausedCount = 0;

}
