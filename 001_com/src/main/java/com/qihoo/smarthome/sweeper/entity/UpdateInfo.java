/*
 * Holds four int values for a firmware update, per the class's own comment. Only the implicit
 * no-arg constructor exists, so every field starts at 0 and is filled through setters.
 */
package com.qihoo.smarthome.sweeper.entity;

/**
 * 掃地機固件更新時的訊息
 */
public class UpdateInfo {
    private int code;
    private int progress;
    private int curMode;
    private int ModeProgress;

    public int getCode() {
        return code;
    }

    public int getCurMode() {
        return curMode;
    }

    public int getModeProgress() {
        return ModeProgress;
    }

    public int getProgress() {
        return progress;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCurMode(int curMode) {
        this.curMode = curMode;
    }

    public void setModeProgress(int modeProgress) {
        // The parameter name differs from the field only in its first letter's case, so the bare
        // name ModeProgress here refers to the field, and the assignment works without this.
        ModeProgress = modeProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "code=" + code +
                ", progress=" + progress +
                ", curMode=" + curMode +
                ", ModeProgress=" + ModeProgress +
                '}';
    }
}
