/*
 * Record for one backup entry that links a cleaning task (its id, start time and sweep record
 * data) to the BackupMap it belongs to. Only the favourite flag and the map name can be changed
 * afterwards; the other fields have getters only. toString nests the record and backupMap output
 * inside its own text.
 */
package com.qihoo.smarthome.sweeper.entity;

/**
 * Document: 条目
 */

public class BackupMapItem {
    /**
     * Identifier of the cleaning task, kept as a string and never parsed here.
     */
    private String cleanId;
    /**
     * 任务开始的时间
     */
    private long startTime;
    /**
     * 是否收藏
     */
    private int isCollection;
    /**
     * 属于哪张地图名称
     */
    private String mapName;

    /**
     * Nested objects are held by reference; getters return the same instances, not copies.
     */
    private SweepRecordData record;

    private BackupMap backupMap;

    public String getCleanId() {
        return cleanId;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getIsCollection() {
        return isCollection;
    }

    /**
     * The favourite flag is an int rather than a boolean, and the setter accepts any value without
     * range checking.
     */
    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public SweepRecordData getRecord() {
        return record;
    }

    public BackupMap getBackupMap() {
        return backupMap;
    }

    @Override
    public String toString() {
        // Calls toString on record and backupMap, so their formats appear inline here, or "null"
        // when unset.
        return "BackupMapItem{" +
                "cleanId='" + cleanId + '\'' +
                ", startTime=" + startTime +
                ", isCollection=" + isCollection +
                ", mapName='" + mapName + '\'' +
                ", record=" + record +
                ", backupMap=" + backupMap +
                '}';
    }
}
