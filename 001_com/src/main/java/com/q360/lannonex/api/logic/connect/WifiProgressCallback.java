package com.q360.lannonex.api.logic.connect;

/**
 * Marker subtype for views that show overall percentage progress.
 */
public interface WifiProgressCallback extends ConnectStepCallback {
}
