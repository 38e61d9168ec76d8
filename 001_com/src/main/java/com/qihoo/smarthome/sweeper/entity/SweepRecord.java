/*
 * Wraps one SweepRecordData. record has no setter, so only code in this package or reflection can
 * fill it, and getRecord otherwise returns null.
 */
package com.qihoo.smarthome.sweeper.entity;

public class SweepRecord {
    SweepRecordData record;

    public SweepRecordData getRecord() {
        return record;
    }

    @Override
    public String toString() {
        return "SweepRecord{" +
                "record='" + record + '\'' +
                '}';
    }
}
