/*
 * Fills the password screen's title and description according to the security type of the chosen
 * Wi-Fi scan result. An open network and a missing scan result both get the first text pair; any
 * other security type gets the second pair.
 */
package com.q360.lanprot.core.presenter;

import android.net.wifi.ScanResult;

import mvp.model.BaseModel;
import binding.WifiPasswordBinding;
import com.q360.common.module.wifi.WifiSecurity;
import com.q360.middle.viper.core.presenter.Presenter;

import model.WifiModel;

import wifi.security.SecurityTypeParser;

public class WifiPasswordPresenter extends Presenter {

    private ScanResult scanResult;


    /**
     * Stores the result and sets the texts at once, so the binding must already exist when this is
     * called; a later call overwrites the texts.
     */
    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
        if (scanResult != null) {
            // The type is parsed from the capabilities string; only WifiSecurity.OPEN takes this
            // branch.
            if (SecurityTypeParser.parseSecurityType(scanResult.capabilities) == WifiSecurity.OPEN) {
                ((WifiPasswordBinding) getBinding()).title.setText("\u8bf7\u8bbe\u7f6e\u4f7f\u7528\u5bc6\u7801");
                ((WifiPasswordBinding) getBinding()).description
                        .setText("\u4e3a\u4fdd\u8bc1\u8bbe\u5907\u7684\u4f7f\u7528\u5b89\u5168\uff0c\u5176\u4ed6\u7528\u6237\u5fc5\u987b\u901a\u8fc7\u8be5\u5bc6\u7801\u6765\u4f7f\u7528\u8bbe\u5907\u3002");
            } else {
                ((WifiPasswordBinding) getBinding()).title.setText("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u5bc6\u7801");
                ((WifiPasswordBinding) getBinding()).description
                        .setText("\u4e3a\u4fdd\u8bc1\u8bbe\u5907\u7684\u4f7f\u7528\u5b89\u5168\uff0c\u8bf7\u8054\u7cfb\u9996\u6b21\u7ed1\u5b9a\u4eba\u5458\u83b7\u53d6\u5bc6\u7801\u3002");
            }
        } else {
            ((WifiPasswordBinding) getBinding()).title.setText("\u8bf7\u8bbe\u7f6e\u4f7f\u7528\u5bc6\u7801");
            ((WifiPasswordBinding) getBinding()).description
                    .setText("\u4e3a\u4fdd\u8bc1\u8bbe\u5907\u7684\u4f7f\u7528\u5b89\u5168\uff0c\u5176\u4ed6\u7528\u6237\u5fc5\u987b\u901a\u8fc7\u8be5\u5bc6\u7801\u6765\u4f7f\u7528\u8bbe\u5907\u3002");
        }
    }

    public WifiModel createWifiModel() {
        return new WifiModel();
    }

    @Override
    public BaseModel createModel() {
        return createWifiModel();
    }

}
