/*
 * Mutable holder of three integers: start position, user id and mask. It has plain getters and
 * setters and a toString.
 */
package com.qihoo.smarthome.sweeper.entity;

public class SweepPath {


    private int startPos;
    private int userId;
    /**
     * Stored and returned exactly as given; no bit layout is defined here.
     */
    private int mask;

    public SweepPath(int startPos, int userId, int mask) {
        this.startPos = startPos;
        this.userId = userId;
        this.mask = mask;
    }

    public int getMask() {
        return mask;
    }

    public int getStartPos() {
        return startPos;
    }

    public int getUserId() {
        return userId;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "SweepPath{" +
                "startPos=" + startPos +
                ", userId=" + userId +
                ", mask=" + mask +
                '}';
    }
}
