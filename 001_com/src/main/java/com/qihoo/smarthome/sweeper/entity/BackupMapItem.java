package com.qihoo.smarthome.sweeper.entity;

/**
 * Describes one backup map entry: a clean id, a start time, an int collection flag, a map name,
 * and its SweepRecordData and BackupMap. Only isCollection and mapName have setters, so those are
 * the only values callers can change after the object is filled.
 */
public class BackupMapItem {
    private String cleanId;
    private long startTime;
    private int isCollection;
    private String mapName;
    private SweepRecordData record;
    private BackupMap backupMap;

    public BackupMap getBackupMap() {
        return backupMap;
    }

    public String getCleanId() {
        return cleanId;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public String getMapName() {
        return mapName;
    }

    public SweepRecordData getRecord() {
        return record;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    @Override
    public String toString() {
        // The nested record and backupMap are printed through their own toString, and a missing
        // one prints as null.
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
