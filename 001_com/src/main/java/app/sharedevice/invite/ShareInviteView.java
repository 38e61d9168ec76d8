/*
 * Callbacks InvitePresenter uses to show loading, the invite details and the result of accepting a
 * share.
 */
package app.sharedevice.invite;

import com.qihoo.smarthome.app.features.valritor.newdevicesharehandle.InviteInfoResult;

import fragment.base.MvpView;

public interface ShareInviteView extends MvpView<InvitePresenter> {
    void showLoading();
    void showInviteInfo(InviteInfoResult result);
    void onShareResult(boolean success, String msg);
}
