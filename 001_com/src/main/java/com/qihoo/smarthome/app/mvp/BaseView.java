package com.qihoo.smarthome.app.mvp;

/**
 * View side of the share screens' contracts: the presenter hands itself to the view.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
