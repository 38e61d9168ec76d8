/*
 * Outcome callback: an untyped result on success, or a failure message.
 */
package com.q360.lannonex.mvp.view;

public interface ResultCallback {
    void onResult(Object result);

    void onFailure(String msg);
}
