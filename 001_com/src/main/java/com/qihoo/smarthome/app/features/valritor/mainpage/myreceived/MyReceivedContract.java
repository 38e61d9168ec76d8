/*
 * Declares the two sides of the received-shares screen. The view side holds the callbacks that
 * carry list pages and accept or refuse outcomes. The presenter side holds the requests the view
 * makes for the first page, later pages, accepting and refusing.
 */
package com.qihoo.smarthome.app.features.valritor.mainpage.myreceived;

import com.qihoo.smarthome.app.features.valritor.model.MyReceivedModel;
import com.qihoo.smarthome.app.mvp.BasePresenter;
import com.qihoo.smarthome.app.mvp.BaseView;

public interface MyReceivedContract {
    interface MyReceivedContractView extends BaseView<MyReceivedContractPresenterImpl> {
        void doMyInit();
        void showGetDataFailed();
        void showFirstPageMyReceivedDevice(MyReceivedModel model);
        void showMorePageMyReceivedDevice(MyReceivedModel model);
        void getMoreDataFailed(String msg);
        /**
         * Both result callbacks carry the sn the request named, whether it succeeded or failed, so
         * the view can act on that device's row.
         */
        void showReceivedShareResult(boolean doSuc, String sn);
        void showResuseShareResult(boolean doSuc, String sn);
    }

    interface MyReceivedContractPresenter extends BasePresenter {
        void getFirstPageReceivedDevice(boolean onlyRemote);
        void getMorePageReceivedDevice(int nextDevType, int nextOffset);
        void doRefuseShare(String sn, int devType);
        void doReceiveShare(String sn, int devType);
    }
}
