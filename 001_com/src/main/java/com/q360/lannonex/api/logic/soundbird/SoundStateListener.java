/*
 * Lifecycle contract with a prepare step and a release step.
 */
package com.q360.lannonex.api.logic.soundbird;

public interface SoundStateListener {

    void prepare();

    void release();
}
