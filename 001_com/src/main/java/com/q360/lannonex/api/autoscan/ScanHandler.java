/*
 * Accepts tasks to run and can be shut down with quit.
 */
package com.q360.lannonex.api.autoscan;

public interface ScanHandler {

    void post(Runnable task);

    void quit();
}
