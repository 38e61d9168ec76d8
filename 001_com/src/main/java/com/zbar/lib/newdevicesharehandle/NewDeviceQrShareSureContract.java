/*
 * Pairs a view and a presenter for the share-code screen: the presenter looks up and accepts an
 * invite code, then calls the view back with the lookup data or the outcome of accepting.
 */
package com.zbar.lib.newdevicesharehandle;

import com.qihoo.smarthome.app.mvp.BasePresenter;
import com.qihoo.smarthome.app.mvp.BaseView;

/**
 * 获取扫一扫中分享的密钥信息
 */
public interface NewDeviceQrShareSureContract {
    interface NewDeviceQrShareSureContractView extends BaseView<NewDeviceQrShareSureContractPresenterImpl> {
        void doMyInit();

        void showInviteInfo(InviteInfoResult result);

        void startAcceptRequest();

        void showAcceptResult(boolean isBingo, String msg);
    }

    interface NewDeviceQrShareSureContractPresenter extends BasePresenter {
        void getInviteInfo(String inviteCode);

        void doAcceptInviteByCode(String inviteCode);
    }
}
