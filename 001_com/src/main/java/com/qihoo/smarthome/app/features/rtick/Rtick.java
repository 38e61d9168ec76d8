/*
 * Sends page-view and counted-event analytics through QHStatAgent, always passing the
 * SweeperApplication instance as the context. Every call is first logged through CLog and then
 * wrapped so that any Exception from reporting is only printed and never reaches the caller.
 * addStat is the single-count form of addStatNumber.
 */
package com.qihoo.smarthome.app.features.rtick;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.app.log.CLog;

public class Rtick {
    public static void onPageStart(String s) {
        CLog.e("onPageStart(s=" + s + ")");
        try {
            QHStatAgent.onPageStart(SweeperApplication.getInstance(), s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPageEnd(String s) {
        CLog.e("onPageEnd(s=" + s + ")");
        try {
            QHStatAgent.onPageEnd(SweeperApplication.getInstance(), s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The number is passed straight through as the event's value, so a caller can report several
     * occurrences in one call.
     */
    public static void addStatNumber(String statId, int number) {
        CLog.e("addStatNumber(stat=" + statId + ", number=" + number + ")");
        try {
            QHStatAgent.onEvent(SweeperApplication.getInstance(), statId, number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addStat(String statId) {
        // For example, addStat(Stat.START_UP_APP) reports event "2041" with a count of 1.
        addStatNumber(statId, 1);
    }
}
