/*
 * Holder for a charging dock's position array and an int head value, with getters and a toString
 * that prints the array's contents.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.util.Arrays;

/**
 * Document: 充电桩信息
 */

public class ChargingPile {


    /**
     * 充电坐标：X,Y
     */
    int[] pos;

    /**
     * Package-private, so classes in the same package can read or assign it directly without the
     * getter.
     */
    int head;

    /**
     * Returns the stored array itself, so a caller writing into it changes this object's position.
     */
    public int[] getPos() {
        return pos;
    }

    public int getHead() {
        return head;
    }

    @Override
    public String toString() {
        return "ChargingPile{" +
                "pos=" + Arrays.toString(pos) +
                ", head=" + head +
                '}';
    }
}
