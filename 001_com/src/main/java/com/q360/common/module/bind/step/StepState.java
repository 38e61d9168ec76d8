package com.q360.common.module.bind.step;

/**
 * State of one step of a connect or upgrade progress list.
 */
public enum StepState {
    NONE,
    ING,
    SUCCESS,
    FAIL
}
