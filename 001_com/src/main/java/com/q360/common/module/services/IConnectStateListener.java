package com.q360.common.module.services;

import com.q360.common.module.api.bean.TokenInfo;

/**
 * Hears the state of the connect page: its state changes, the device connected, and the user
 * pressing the bind-success button.
 */
public interface IConnectStateListener {

    void onConnectStateChange(int pageState);

    void onConnectedSuccess(TokenInfo tokenInfo, IBindPage bindPage);

    void onClickedBindSuccessBtn();
}
