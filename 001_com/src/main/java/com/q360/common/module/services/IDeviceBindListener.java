package com.q360.common.module.services;

import com.q360.common.module.api.bean.BindData;

/**
 * Hears what a bind page collected (the mode and its data), to bind the device itself.
 */
public interface IDeviceBindListener {

    void onResult(BindData bindData, IBindPage bindPage);

    /** The bind page closed; pageState is its last state. */
    void onBindPageFinished(int pageState);
}
