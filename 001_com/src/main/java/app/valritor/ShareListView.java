/*
 * Callbacks SharePresenter drives: showShareList appends a page, showMoreShareList puts a first
 * page in place, and showError and hideLoading end loading.
 */
package app.valritor;

import com.qihoo.smarthome.app.features.valritor.model.MyShareModel;

import fragment.base.MvpView;

/**
 * 被分享的设备列表
 */
public interface ShareListView extends MvpView<SharePresenter> {

    public void showError(String error);

    public void showShareList(MyShareModel shareModel);

    public void showMoreShareList(MyShareModel shareModel);

    public void hideLoading();
}
