/*
 * Pairs a view that initialises itself and shows a share result with an optional message, and a
 * presenter that sends a phone share with device values and permission JSON.
 */
package com.qihoo.smarthome.app.features.valritor.phoneshare;

import com.qihoo.smarthome.app.mvp.BasePresenter;
import com.qihoo.smarthome.app.mvp.BaseView;

public interface PhoneaShareContract {

    interface PhoneaShareContractView extends BaseView<PhoneaShareContractPresenterImpl> {
        public void doMyInit();

        public void showShareResult(boolean isSuccess, String msg);

    }

    interface PhoneaShareContractPresenter extends BasePresenter{
        public void doPhoneShare(String mSn, int mDevType, String phoneNum, String aclInfo);
    }
}
