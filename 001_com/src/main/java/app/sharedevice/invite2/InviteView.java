/*
 * Callbacks the InvitePresenter uses to update the invite screen: loading state, the shared-user
 * list, the invite dialog and a cancel result.
 */
package app.sharedevice.invite2;

import fragment.base.MvpView;

import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;

public interface InviteView extends MvpView<InvitePresenter> {

    void showLoading();

    void hideLoading();

    void showShareUsers(ShareUserModel data);

    void refreshShareUsers();

    void showInviteDialog();

    void hideInviteDialog();

    void showCancelResult(boolean isCancel);

}
