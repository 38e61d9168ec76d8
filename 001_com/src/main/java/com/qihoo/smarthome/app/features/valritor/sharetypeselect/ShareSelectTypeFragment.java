/*
 * Fragment that offers the ways to share one device: phone share via PhoneAddActivity, a QR code
 * page in a plugin, and ValriTorMainPageActivity. doMyInit reads the serial, type, name, model,
 * share text and host flag from the arguments. The click handlers then pass these values on to the
 * next screen. When the host flag is set, the share zone is hidden.
 */
package com.qihoo.smarthome.app.features.valritor.sharetypeselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.features.rtick.Rtick;
import com.qihoo.smarthome.app.features.valritor.mainpage.ValriTorMainPageActivity;
import com.qihoo.smarthome.app.features.valritor.phoneshare.PhoneAddActivity;
import com.qihoo.smarthome.app.mvp.BaseFragmentV2;
import com.qihoo360.replugin.RePlugin;

public class ShareSelectTypeFragment extends BaseFragmentV2<ShareSelectTypeContractPresenterImpl> implements ShareSelectTypeContract.ShareSelectTypeContractView {
    private Context mContext;
    private String mSn;
    private int mDevType;
    private String mDevName;
    private String model;
    private boolean isFromHost;
    @BindView(R.id.share_text)
    TextView mShareText;
    @BindView(R.id.common_title_text)
    TextView mTitle;
    @BindView(R.id.share_zone)
    View shareZone;

    /**
     * Keeps the attaching activity as the context; if this never ran, doMyInit falls back to
     * getActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            mContext = activity;
        }
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.fragment_common_share_devie_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
        doMyInit();
    }

    @OnClick(R.id.phone_share_zone)
    public void onClickPhoneShare() {
        PhoneAddActivity.start(mContext, mSn,mDevType,mDevName,model);
    }

    @OnClick(R.id.qr_share_zone)
    public void onClickQrShare() {
        // only device type 3 opens the sweeper plugin's QR code page
        if (mDevType != 1 && mDevType == 3) {
            RePlugin re = new RePlugin();
            Intent in = re.createIntent("sweeper","com.qihoo.smarthome.sweeper.ui.FragmentsActivity");
            in.putExtra("type","my_qr_code");
            in.putExtra("sn",mSn);
            RePlugin.startActivity(mContext,in);
            // The statistic is only recorded after the plugin activity has been started.
            Rtick.addStat("2007");
        }
    }

    @OnClick(R.id.share_manage_zone)
    public void onClickValriTor() {
        ValriTorMainPageActivity.start(mContext);
    }

    @Override
    public void doMyInit() {
        if (mContext == null) {
            mContext = getActivity();
        }
        // Without arguments the fields keep their defaults (null serial, type 0) and the title and
        // share text stay unset, so the click handlers pass on those defaults.
        if (null == getArguments()) {
            return;
        }
        mSn = getArguments().getString("sn");
        // The type is read under the lowercase key devtype; a missing key yields 0, which never
        // takes the QR branch.
        mDevType = getArguments().getInt("devtype");
        mDevName = getArguments().getString("devName");
        model = getArguments().getString("model");
        isFromHost = getArguments().getBoolean("formHost", false);
        mTitle.setText(mContext.getString(R.string.smart_home_share_device_text));
        mShareText.setText(getArguments().getString("shareText"));
        // With formHost true the share zone is hidden; when the key is absent it defaults to false
        // and the zone is shown.
        shareZone.setVisibility(isFromHost ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.back_zone)
    public void onClickBack() {
        getActivity().finish();
    }

}
