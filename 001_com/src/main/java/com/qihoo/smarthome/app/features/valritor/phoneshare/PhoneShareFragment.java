/*
 * Confirms sharing a device with a phone number and sends the share request. initViews resolves a
 * context, fills the texts from the arguments in doMyInit, then creates the presenter, which
 * registers itself through setPresenter. For device type 1, the permission area is shown and the
 * two checkboxes set flags in an AclModel that is sent as JSON; other types send no permission
 * data. The confirm button is disabled while a request runs and re-enabled on either result.
 */
package com.qihoo.smarthome.app.features.valritor.phoneshare;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.features.valritor.model.AclModel;
import com.qihoo.smarthome.app.features.valritor.shareuserlist.ShareUserListActivity;
import com.qihoo.smarthome.app.mvp.BaseFragmentV2;
import com.qihoo.smarthome.app.ui.widget.CameraToast;

public class PhoneShareFragment extends BaseFragmentV2<PhoneaShareContractPresenterImpl> implements PhoneaShareContract.PhoneaShareContractView {

    @BindView(R.id.common_title_text)
    TextView mTitle;
    @BindView(R.id.share_desc)
    TextView mShareDesc;
    @BindView(R.id.shaer_to_desc)
    TextView mShareToDesc;
    @BindView(R.id.share_permiss_title)
    TextView mPermissionTitle;
    @BindView(R.id.permission_zone)
    View mPermissionZone;
    @BindView(R.id.v2_switch)
    CheckBox v2Switch;
    @BindView(R.id.v3_switch)
    CheckBox v3Switch;
    @BindView(R.id.layout_v3)
    View mLayoutV3;
    @BindView(R.id.btn_sure_share)
    TextView mTextSureShare;

    private Context mContext;
    private String phoneNum;
    private String mDevName;
    private String mSn;
    private String model;
    private int mDevType;
    /**
     * Collects the chosen permission flags. acl2 and acl4 follow the checkboxes, and acl3 is
     * forced to 1 before sending for type 1.
     */
    private AclModel aclModel = new AclModel();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (null != activity) {
            this.mContext = activity;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (null == mContext) {
            // Falls back to the activity when onAttach left mContext null.
            mContext = getActivity();
        }
        doMyInit();
        new PhoneaShareContractPresenterImpl(mContext, this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }

    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.activty_share_sure_layout;
    }

    @Override
    public void doMyInit() {
        if (getArguments() == null) {
            return;
        }
        Bundle bundle = getArguments();
        this.mSn = bundle.getString("sn");
        this.phoneNum = bundle.getString("phone");
        this.mDevType = bundle.getInt("devType");
        this.mDevName = bundle.getString("devName");
        this.model = bundle.getString("model");

        this.mShareDesc.setText(Html.fromHtml(this.getString(R.string.smart_home_share_to_text, phoneNum)));
        this.mShareToDesc.setText(this.getString(R.string.smart_home_share_to_sesc, phoneNum));
        // The permission area is visible only for device type 1; for example, devType 2 hides it
        // with GONE.
        this.mPermissionZone.setVisibility(this.mDevType != 1 ? View.GONE : View.VISIBLE);
        mTitle.setText(mDevName);
    }

    @Override
    public void showShareResult(boolean isSuccess, String msg) {
        if (isSuccess) {
            CameraToast.show(getActivity(), R.string.smart_home_phone_share_suceess, Toast.LENGTH_SHORT);
            // After the success toast, opens the share user list with the same device name, type,
            // sn and model.
            ShareUserListActivity.startActivity(mContext, mDevName, mDevType, mSn, model);
        } else {
            CameraToast.show(getActivity(), msg, Toast.LENGTH_SHORT);
        }
        this.mTextSureShare.setEnabled(true);
    }

    @OnClick(R.id.v2_switch)
    public void onClickV2(){
        aclModel.setAcl2(v2Switch.isChecked() ? 1 : 0);
    }
    @OnClick(R.id.v3_switch)
    public void onClickV3(){
        aclModel.setAcl4(v3Switch.isChecked() ? 1 : 0);
    }
    @OnClick(R.id.btn_sure_share)
    public void onClickSureShare() {
        mTextSureShare.setEnabled(false);
        // For type 1 the JSON from aclModel is sent; any other type passes an empty string, which
        // the presenter leaves out of the request.
        if (mDevType == 1) {
            aclModel.setAcl3(1);
            mPresenter.doPhoneShare(mSn, mDevType, phoneNum, aclModel.toJson());
        } else {
            mPresenter.doPhoneShare(mSn, mDevType, phoneNum, "");
        }
    }

}
