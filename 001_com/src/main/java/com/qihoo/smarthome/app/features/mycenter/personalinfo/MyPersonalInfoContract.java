/*
 * Pairs the personal-info view, which must implement doMyInit to fill its widgets, with a
 * presenter that adds nothing to the base presenter.
 */
package com.qihoo.smarthome.app.features.mycenter.personalinfo;

import com.qihoo.smarthome.app.mvp.BasePresenter;
import com.qihoo.smarthome.app.mvp.BaseView;

/**
 * 个人信息契约类
 */
public interface MyPersonalInfoContract {

    interface MyPersonalInfoContractView extends BaseView<MyPersonalInfoContractPresenterImpl> {


        void doMyInit();
    }

    interface MyPersonalInfoContractPresenter extends BasePresenter {


    }
}
