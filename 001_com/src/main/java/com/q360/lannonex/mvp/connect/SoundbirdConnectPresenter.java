/*
 * Fetches a device code for the attached SoundBirdListener view. requestDeviceCode asks
 * FcCodeInfoCache for the code and passes either the result or the error to the view, but only
 * while the view is still attached. setSoundbirdMode hands its flag straight to
 * FcCodeInfoCache.forceRefresh.
 */
package com.q360.lannonex.mvp.connect;

import com.q360.lannonex.api.bean.FCResDeviceCodeInfo;
import com.q360.lannonex.api.logic.FcCodeInfoCache;
import com.q360.lannonex.api.logic.soundbird.SoundBirdListener;
import com.q360.voice.base.mvp.model.MvpModel;

import presenter.BasePresenter;

public class SoundbirdConnectPresenter extends BasePresenter<SoundBirdListener> {

    /**
     * With true, drops the device code that FcCodeInfoCache holds for every caller and fetches a new one.
     */
    public void setSoundbirdMode(boolean isDebug) {
        FcCodeInfoCache.forceRefresh(isDebug);
    }

    /**
     * 获取设备code
     */
    public void requestDeviceCode(final int connectType) {
        FcCodeInfoCache.fetchCodeInfo(new MvpModel.ResultCallback() {
            @Override
            public void success(Object result) {
                FCResDeviceCodeInfo item = (FCResDeviceCodeInfo) result;
                // The callback can arrive after the view has detached, so the view is checked
                // before each use. The connectType is passed back unchanged so the view can tell
                // which request answered.
                if (!SoundbirdConnectPresenter.this.isViewGone()) {
                    SoundbirdConnectPresenter.this.getView().showDeviceCode(connectType, item);
                }
            }

            @Override
            public void failure(com.q360.voice.base.retrofit.api.Error error) {
                if (!SoundbirdConnectPresenter.this.isViewGone()) {
                    SoundbirdConnectPresenter.this.getView().showError(error);
                }
            }
        });
    }
}
