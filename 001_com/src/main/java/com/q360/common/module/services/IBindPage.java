package com.q360.common.module.services;

/**
 * A screen that shows the state of binding a robot to the account.
 */
public interface IBindPage {

    void onShowBindingView();

    void onShowBindSuccessView();

    void onShowBindFailureView(int errorCode, String errorMessage);

    void onFinishView();
}
