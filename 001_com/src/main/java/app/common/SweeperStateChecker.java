/*
 * Null-safe checks on a Sweeper's numeric state and sub-state, plus a model-name prefix check; a
 * null sweeper makes each check false. The state sets overlap. State 2 counts as cleaning, and
 * also as standby when the sub-state is 0. State 1 counts as cleaning, sweeping and returning.
 */
package app.common;

import com.qihoo.smarthome.sweeper.entity.Sweeper;

/**
 * Sweeper state utilities.
 */
public class SweeperStateChecker {

    public static boolean isCleaning(Sweeper sweeper) {
        return sweeper != null && (sweeper.getState() == 1 || sweeper.getState() == 2);
    }

    public static boolean isStandby(Sweeper sweeper) {
        return sweeper != null && (
                sweeper.getState() == 2 ||
                        sweeper.getState() == 3 ||
                        sweeper.getState() == 9 ||
                        sweeper.getState() == 4 ||
                        sweeper.getState() == 8) &&
                sweeper.getSubState() == 0;
    }

    public static boolean isReturning(Sweeper sweeper) {
        return sweeper != null && (
                sweeper.getState() == 1 ||
                        sweeper.getState() == 0 ||
                        sweeper.getState() == 5);
    }

    /**
     * Whether the model name starts with "C60" or "C50".
     */
    public static boolean isSupportedModel(String model) {
        // The match is case-sensitive: "C60A" passes, while "c60a" and null fail.
        return model != null && (model.startsWith("C60") || model.startsWith("C50"));
    }

    public static boolean hasSubState(Sweeper sweeper) {
        // True for state 1 even when the sub-state is 0.
        return sweeper != null && (sweeper.getState() == 1 || sweeper.getSubState() != 0);
    }

    public static boolean isSweeping(Sweeper sweeper) {
        return sweeper != null && sweeper.getState() == 1;
    }
}
