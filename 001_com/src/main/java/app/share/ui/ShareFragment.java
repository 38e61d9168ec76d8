/*
 * Confirms sharing a device with a phone number and sends the request through SharePresenter.
 * initTitleBar() binds the views, wires clicks, fills the views from the fragment arguments and
 * creates the presenter, which registers itself with this view. Checkbox clicks record permission
 * flags in aclModel. The submit button disables itself and asks the presenter to share, and
 * onShareResult() re-enables it; on success it also posts InviteSendEvent and finishes the
 * activity. onDestroyView() detaches the presenter so pending requests are disposed.
 */
package app.share.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.app.features.valritor.model.AclModel;
import com.qihoo.smarthome.app.features.valritor.model.InviteSendEvent;

import app.event.EventBus;
import fragment.base.BaseMvpFragment;

public class ShareFragment extends BaseMvpFragment<SharePresenter> implements ShareView,View.OnClickListener {

    private TextView titleView;
    private TextView descView;
    private TextView shareToView;
    private TextView permissionTitleView;
    private View permissionZone;
    private CheckBox v2Switch;
    private CheckBox v3Switch;
    private View layoutV3;
    private TextView submitButton;

    private String sn;
    private String phone;
    private int devType;
    private String devName;
    private String model;

    private Context context;

    /**
     * Collects permission flags from the checkboxes. Its JSON is sent only for device type 1.
     */
    private AclModel aclModel=new AclModel();

    @Override
    public int getLayoutId() {
        return R.layout.activty_share_sure_layout;
    }

    /**
     * Must run after initTitleBar() binds the views, since it writes into them. With no arguments
     * it returns early, leaving sn, phone and the other fields null or 0 and the texts unset.
     */
    public void loadArguments() {
        if (getArguments() == null) {
            return;
        }
        Bundle bundle = getArguments();
        sn = bundle.getString("sn");
        phone = bundle.getString("phone");
        // getInt returns 0 when the key is missing, and the permission zone is then hidden.
        devType = bundle.getInt("devType");
        devName = bundle.getString("devName");
        model = bundle.getString("model");
        // Html.fromHtml renders markup in the formatted string, with phone inserted.
        descView.setText(Html.fromHtml(getString(R.string.smart_home_share_to_text, phone)));
        shareToView.setText(getString(R.string.smart_home_share_to_sesc, phone));

        // permission options are only shown for device type 1
        permissionZone.setVisibility(devType == 1 ? View.VISIBLE : View.GONE);

        titleView.setText(devName);

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // onAttach() normally sets context first, and getActivity() covers the case where it did
        // not.
        if(context==null){
            context=getActivity();
        }
        View parentView = getView();
        titleView = (TextView) parentView.findViewById(R.id.common_title_text);
        descView = (TextView) parentView.findViewById(R.id.share_desc);
        shareToView = (TextView) parentView.findViewById(R.id.shaer_to_desc);
        permissionTitleView = (TextView) parentView.findViewById(R.id.share_permiss_title);
        permissionZone = parentView.findViewById(R.id.permission_zone);
        v2Switch = (CheckBox) parentView.findViewById(R.id.v2_switch);
        v3Switch = (CheckBox) parentView.findViewById(R.id.v3_switch);
        layoutV3 = parentView.findViewById(R.id.layout_v3);
        submitButton = (TextView) parentView.findViewById(R.id.btn_sure_share);

        v2Switch.setOnClickListener(this);
        v3Switch.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        loadArguments();

        // The constructor calls setPresenter on this fragment, so the new object needs no
        // assignment here.
        new SharePresenter(context, this);
    }

    @Override
    public void onShareResult(boolean suceess, String msg) {
        if (suceess) {
            ToastUtils2.show(getActivity(), R.string.smart_home_phone_share_suceess, Toast.LENGTH_SHORT);
            EventBus.getInstance().post(new InviteSendEvent());
            getActivity().finish();
        } else {
            ToastUtils2.showText(getActivity(), msg, Toast.LENGTH_SHORT);
        }
        // Runs for both outcomes so a failed request can be retried. After a success the activity
        // is already finishing.
        submitButton.setEnabled(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (null != activity) {
            this.context = activity;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.v2_switch){
            // Checkbox state maps to 1 when checked and 0 when not.
            aclModel.setAcl2(v2Switch.isChecked()?1:0);
        }else if(id==R.id.v3_switch){
            aclModel.setAcl4(v3Switch.isChecked()?1:0);
        }else if(id==R.id.btn_sure_share){

            // Stays disabled until onShareResult() so the request cannot be submitted again while
            // it is pending.
            submitButton.setEnabled(false);
            if (devType == 1) {
                // Device type 1 always sends acl3 as 1 along with the checkbox flags. Other types
                // send an empty acl string.
                aclModel.setAcl3(1);
                presenter.shareToPhone(sn, devType, phone, aclModel.toJson());
            } else {
                presenter.shareToPhone(sn, devType, phone, "");
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != presenter) {
            ((SharePresenter) presenter).detach();
        }
    }
}
