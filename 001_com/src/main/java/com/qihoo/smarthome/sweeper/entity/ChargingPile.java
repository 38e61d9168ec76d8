/*
 * Holds a charging pile's pos array and head value. getPos returns the array itself, so changes
 * made through it alter this object.
 */
package com.qihoo.smarthome.sweeper.entity;

import java.util.Arrays;

public class ChargingPile {

    int[] pos;
    int head;

    @Override
    public String toString() {
        return "ChargingPile{" +
                "pos=" + Arrays.toString(pos) +
                ", head=" + head +
                '}';
    }

    public int getHead() {
        return head;
    }

    public int[] getPos() {
        return pos;
    }
}
