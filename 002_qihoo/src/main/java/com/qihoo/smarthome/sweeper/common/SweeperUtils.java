/*
 * Classifies a Sweeper by its numeric state and subState; every check returns false for null.
 */
package com.qihoo.smarthome.sweeper.common;

import android.text.TextUtils;

import com.qihoo.smarthome.sweeper.entity.Sweeper;

/**
 * 扫地机状态判断工具
 */
public class SweeperUtils {

    /**
     * 判断是否正在工作中（状态为1或子状态不为0）
     */
    public static boolean isWorking(Sweeper sweeper) {
        // A nonzero subState counts as working whatever the state is, e.g. state 2 with subState
        // 3.
        return sweeper != null && (sweeper.getState() == 1 || sweeper.getSubState() != 0);
    }

    /**
     * 判断是否处于待命类状态且子状态为0
     */
    public static boolean isStandby(Sweeper sweeper) {
        // Because subState must be 0, this is never true together with isWorking; at state 2 it
        // can overlap isActive.
        return sweeper != null && (sweeper.getState() == 2 || sweeper.getState() == 3 || sweeper.getState() == 9
                || sweeper.getState() == 4 || sweeper.getState() == 8) && sweeper
                .getSubState() == 0;
    }

    /**
     * 判断状态是否为1或2
     */
    public static boolean isActive(Sweeper sweeper) {
        return sweeper != null && (sweeper.getState() == 1 || sweeper.getState() == 2);
    }

    public static boolean isSupportedModel(String model) {
        // The match is exact and case-sensitive; a null model returns false.
        return TextUtils.equals(model, "C60") || TextUtils.equals(model, "C50");
    }

}
