/*
 * Pairs the view and presenter roles for the shared-device list. The presenter loads a first page
 * or a further page. The view receives page data, failure notices or an init request in return.
 */
package com.qihoo.smarthome.app.features.valritor.mainpage;

import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;
import com.qihoo.smarthome.app.mvp.BasePresenter;
import com.qihoo.smarthome.app.mvp.BaseView;

public interface MyShareDeviceListContract {
    interface MyShareDeviceListContractView extends BaseView<MyShareDeviceListContractPresenterImpl> {
        void showFirstPageData(MyShareModel model);

        void showMorePageData(MyShareModel myShareModel);

        void getMoreFailed(String message);

        void doMyInit();

        void getDataFailed();
    }

    interface MyShareDeviceListContractPresenter extends BasePresenter {
        void getOnePageShareDevice(boolean refresh);

        void getMorePageShareDevice(int type, int offset);
    }
}
