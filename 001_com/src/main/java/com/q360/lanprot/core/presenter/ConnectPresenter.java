/*
 * A presenter whose createModel builds a new ConnectModel on each call, through
 * createConnectModel.
 */
package com.q360.lanprot.core.presenter;

import mvp.model.BaseModel;
import com.q360.middle.viper.core.presenter.Presenter;

import model.ConnectModel;

public class ConnectPresenter extends Presenter {

    public ConnectModel createConnectModel() {
        return new ConnectModel();
    }

    @Override
    public BaseModel createModel() {
        return createConnectModel();
    }

}
