/*
 * Shows the screen for a scanned device share and drives its acceptance. When the views are ready,
 * doMyInit takes the "result" argument and removes a fixed marker string to get the invite code.
 * Only if something remains does it create the presenter and request the invite info. The accept
 * button sends the code. On success the fragment sends two local broadcasts, opens the main entry
 * and finishes the activity; on failure it shows the message in a toast.
 */
package com.zbar.lib.newdevicesharehandle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import butterknife.OnClick;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.features.main.MainEntryHelper;
import com.qihoo.smarthome.app.mvp.BaseFragmentV2;
import com.qihoo.smarthome.app.ui.widget.CameraToast;

/**
 * 获取-分享的密钥-形成的业务逻辑
 */
public class NewDeviceQrShareSureFragment
        extends BaseFragmentV2<NewDeviceQrShareSureContractPresenterImpl>
        implements NewDeviceQrShareSureContract.NewDeviceQrShareSureContractView {

    private Context mContext;

    private String inviteCode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity == null) {
            return;
        }
        // This base context is what showAcceptResult uses for the broadcasts, the main-entry
        // launch and the toast.
        mContext = activity.getBaseContext();

    }


    @Override
    protected void initViews() {
        super.initViews();
        doMyInit();
    }

    @Override
    public void doMyInit() {
        // Returning here means no presenter is created, which the accept click guards against with
        // its null check.
        if (getArguments() == null) {
            return;
        }

        String inviteCode = getArguments().getString("result");
        // replace removes every occurrence of the marker, not only a trailing one; a scan that is
        // only the marker leaves an empty code and stops at the next check.
        this.inviteCode = inviteCode.replace("&360sweeper", "");
        if(TextUtils.isEmpty(this.inviteCode)){
            return;
        }

        // The constructor registers itself through setPresenter, which is why the new object is
        // not assigned here and mPresenter is usable on the next line.
        new NewDeviceQrShareSureContractPresenterImpl(this);

        mPresenter.getInviteInfo(this.inviteCode);
    }

    @Override
    public void startAcceptRequest() {
    }

    @Override
    public void showAcceptResult(boolean isBingo, String msg) {
        if (isBingo) {
            // Both broadcasts are app-local and go out before the main screen starts and this
            // activity finishes.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.qihoo.smarthome.sweeper.SWEEPER_UPDATE"));
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("com.qihoo.smarthome.switch.main.tabs.ACTION"));
            MainEntryHelper.start(mContext, null);
            getActivity().finish();
        } else {
            CameraToast.show(mContext, msg, CameraToast.LENGTH_SHORT);
        }
    }

    @Override
    public void showInviteInfo(InviteInfoResult inviteInfo) {

    }

    @OnClick(R.id.sweep_accept_button)
    public void onClickAcceptBtn() {
        // Covers the case where doMyInit returned before creating a presenter.
        if (mPresenter != null) {
            mPresenter.doAcceptInviteByCode(inviteCode);
        }
    }

    @OnClick(R.id.go_back)
    public void onClickBack() {
        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears pending requests so their replies do not reach a fragment whose views are gone.
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.activity_sweeper_capture_result_new;
    }
}
