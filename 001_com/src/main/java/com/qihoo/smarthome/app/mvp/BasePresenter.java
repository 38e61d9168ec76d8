package com.qihoo.smarthome.app.mvp;

/**
 * Presenter side of the share screens' contracts: the screen calls subscribe when it starts and
 * unsubscribe when it goes away.
 */
public interface BasePresenter {
    void subscribe();

    void unsubscribe();
}
