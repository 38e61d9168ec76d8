/*
 * Callback the presenter uses to deliver a loaded share-user model to the screen.
 */
package app.valritor.list;

import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;

import fragment.base.MvpView;

/**
 * 查看共享设备用户列表页面的View层
 */

public interface ShareUserView extends MvpView<ShareUserPresenter> {

    void onShareUsersLoaded(ShareUserModel model);
}
