/*
 * Declares the share user list pair: the presenter loads the list for a device type and serial,
 * and the view receives it through showShareUserList.
 */
package com.qihoo.smarthome.app.features.valritor.shareuserlist;

import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;
import com.qihoo.smarthome.app.mvp.BasePresenter;
import com.qihoo.smarthome.app.mvp.BaseView;

interface ShareUserListContract {
    interface ShareUserListContractView extends BaseView<ShareUserListContractPresenterImpl>{
        void doMyInit();
        void showShareUserList(ShareUserModel model);
    }
    interface ShareUserListContractPresenter extends BasePresenter{
        void getShareUserList(int dev_type,String sn);
    }
}
