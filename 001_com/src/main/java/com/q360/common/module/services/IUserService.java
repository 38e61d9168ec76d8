package com.q360.common.module.services;

/**
 * The callbacks the connect pages hand to the app: connect progress, page state and bind results.
 */
public interface IUserService extends IConnectListener, IConnectStateListener, IDeviceBindListener {

    void onBindPageFinished(int pageState);
}
