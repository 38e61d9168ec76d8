/*
 * Lists four ad types, each bound to a fixed integer from 1 to 4 that getValue returns.
 */
package com.qihoo.sdk.qhadsdk;

public enum  AdType  {

//    广告类型
    TYPE_AD_IOT(1),
    TYPE_AD_BUSINESS(2),
    TYPE_AD_REAPER(3),
    TYPE_AD_UBIX(4);

    private final int value;

    private AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
