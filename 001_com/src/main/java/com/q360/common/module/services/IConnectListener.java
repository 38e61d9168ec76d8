package com.q360.common.module.services;

import com.q360.common.module.api.bean.TokenInfo;

/**
 * Hears how connecting a robot to the network goes: started, done with its token, failed, and the
 * bind page closed.
 */
public interface IConnectListener {

    void deviceConnectStart();

    void deviceConnectDone(TokenInfo info, IBindPage bindPage);

    void deviceConnectError(int errno, String message);

    void bindPageFinished(int pageState);
}
