/*
 * A single shared slot for one SweepShareInfo, guarded by the instance lock: setInfo replaces the
 * value, getInfo reads it without clearing, and takeInfo returns it and empties the slot so it is
 * consumed once.
 */
package com.qihoo.smarthome.sweeper.util;

import com.qihoo.smarthome.sweeper.entity.SweepShareInfo;

public class SweepShareHolder {

    public static final SweepShareHolder INSTANCE = new SweepShareHolder();

    private SweepShareInfo info;

    public synchronized void setInfo(SweepShareInfo info) {
        this.info = info;
    }

    public synchronized SweepShareInfo getInfo() {
        return info;
    }

    public synchronized SweepShareInfo takeInfo() {
        SweepShareInfo info = this.info;
        this.info = null;
        return info;
    }
    
}
