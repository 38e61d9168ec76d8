/*
 * Declares jumps to the pairing and result pages; ServiceHub creates and stores an implementation.
 */
package app.services;

import android.app.Activity;

import component.BasePresenter;

/**
 * 页面跳转相关操作接口。
 */
public interface NavigationService extends BasePresenter {

    void openPairingPage(Activity host, String productId, String category);

    void openResultPage(Activity host, String outcome, String productId);
}
