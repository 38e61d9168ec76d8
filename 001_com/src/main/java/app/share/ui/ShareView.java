/*
 * Receives share outcomes: msg is empty on success and carries error text otherwise.
 */
package app.share.ui;

import fragment.base.MvpView;

public interface ShareView extends MvpView<SharePresenter> {

    void onShareResult(boolean suceess, String msg);
}
