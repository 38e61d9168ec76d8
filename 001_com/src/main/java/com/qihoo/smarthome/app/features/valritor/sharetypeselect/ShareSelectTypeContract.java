/*
 * Declares the view and presenter pair for the share type screen: the view must offer doMyInit,
 * and the presenter adds nothing to BasePresenter.
 */
package com.qihoo.smarthome.app.features.valritor.sharetypeselect;

import com.qihoo.smarthome.app.mvp.BasePresenter;
import com.qihoo.smarthome.app.mvp.BaseView;

public interface ShareSelectTypeContract {
    interface ShareSelectTypeContractView extends BaseView<ShareSelectTypeContractPresenterImpl>{
        void doMyInit();
    }
    interface ShareSelectTypeContractPresenter extends BasePresenter{

    }
}
