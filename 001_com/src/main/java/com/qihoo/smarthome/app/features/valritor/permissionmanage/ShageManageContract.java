/*
 * Pairs a view that initialises itself and reports a boolean cancel result with a presenter that
 * sends one cancel request built from device, family and phone values.
 */
package com.qihoo.smarthome.app.features.valritor.permissionmanage;

import com.qihoo.smarthome.app.mvp.BasePresenter;
import com.qihoo.smarthome.app.mvp.BaseView;

public interface ShageManageContract {
    interface ShageManageContractView extends BaseView<ShageManageContractPresenterImpl>{
        public void doMyInit();
        public void showCancleResult(boolean isSuccess);

    }
    interface ShageManageContractPresenter extends BasePresenter{
        public void doNewDeviceCancleShare(String mSn, int mDevType, String familyQid, String phoneNum);

    }
}
