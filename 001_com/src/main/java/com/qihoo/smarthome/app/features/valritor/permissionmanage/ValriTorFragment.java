/*
 * Shows one share user's details for a device and lets the owner stop sharing with that user.
 * initViews calls doMyInit, which reads sn, devtype and the JSON-encoded user from the arguments.
 * It then fills the title, avatar, watch count and last-watch time, and only after that creates
 * the presenter, which attaches itself through setPresenter. Confirming the stop-share dialog
 * calls the presenter. Its boolean result either closes the activity with a success toast or shows
 * a failure toast. Pending requests are cleared in onDestroyView.
 */
package com.qihoo.smarthome.app.features.valritor.permissionmanage;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.mvp.BaseFragmentV2;
import com.qihoo.smarthome.app.ui.widget.CamAlertDialog;
import com.qihoo.smarthome.app.ui.widget.CameraToast;
import com.qihoo.smarthome.app.util.JSONUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ValriTorFragment extends BaseFragmentV2<ShageManageContractPresenterImpl> implements ShageManageContract.ShageManageContractView {

    @BindView(R.id.user_avatar)
    ImageView mAvatar;
    @BindView(R.id.last_time)
    TextView mLastestTime;
    @BindView(R.id.use_time)
    TextView mUseTime;
    @BindView(R.id.top_bar_title_txt)
    public TextView mTitle;

    /**
     * Set in onAttach, or from the activity's base context in doMyInit if it is still null; Glide
     * and the string lookups use it.
     */
    private Context mContext;

    private String mSn;
    private int mDevType;
    /**
     * Parsed from the "shareuser" argument; it stays null when the arguments or the parse are
     * missing, which the stop-share handler checks before sending.
     */
    private ShareUser mShareUser;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (null != context) {
            mContext = context;
        }

    }

    @Override
    protected void initViews() {
        super.initViews();
        doMyInit();

    }

    @Override
    public void doMyInit() {
        {
            if (null == mContext) {
                mContext = getActivity().getBaseContext();
            }


            // Without arguments the method returns before the presenter below is constructed,
            // leaving every view unfilled.
            if (getArguments() == null) {
                CLog.e("zt", "getArguments() == null");
                return;
            }
            Bundle bundle = getArguments();
            mSn = bundle.getString("sn");
            mDevType = bundle.getInt("devtype");
            // The share user arrives as JSON; the null branch logs and leaves the screen empty,
            // since the field reads below need a non-null user.
            mShareUser = JSONUtils.fromJson(ShareUser.class, bundle.getString("shareuser"));
            if (mShareUser != null) {
                CLog.e("zt", "mShareUser:" + mShareUser.aclInfo);
            } else {
                CLog.e("zt", "mShareUser is null");
                return;
            }
            // Falls back to the phone number when the nickname is null or empty.
            mTitle.setText(!TextUtils.isEmpty(mShareUser.nickName) ? mShareUser.nickName : mShareUser.phoneNum);
            // The avatar is cropped to a circle; if loading fails, the default user drawable is
            // shown instead.
            Glide.with(mContext).load(mShareUser.imageUrl).apply(RequestOptions.circleCropTransform().error(R.drawable.user_default)).into(mAvatar);


            mUseTime.setText(mContext.getString(R.string.smart_home_camera_share_cameras_v2_history_list_watch_count_content, String.valueOf(mShareUser.oprCount)));

            // A zero oprCount shows the null last-watch-time string instead of formatting
            // lastOprTime.
            if (mShareUser.oprCount == 0) {
                mLastestTime.setText(getString(R.string.smart_home_camera_last_watch_time_null));
            } else {
                SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                // lastOprTime is in seconds and is multiplied by 1000L in long arithmetic to get
                // the milliseconds the formatter expects, so large values cannot overflow int. For
                // example, 1,700,000,000 becomes 1,700,000,000,000 ms and is shown as month-day
                // hour:minute in the default locale.
                mLastestTime.setText(formatter.format(mShareUser.lastOprTime * 1000L));
            }

            // The instance is not stored here; its constructor registers itself on this view
            // through setPresenter.
            new ShageManageContractPresenterImpl(mContext, this);
        }
    }

    @Override
    public void showCancleResult(boolean isSuccess) {
        // On success the hosting activity is finished and the screen closes; on failure the screen
        // stays open so the user can try again.
        if (isSuccess) {
            CameraToast.show(getActivity(), R.string.smart_home_camera_share_cameras_v2_do_not_share_done_toast, Toast.LENGTH_SHORT);
            getActivity().finish();
        } else {
            CameraToast.show(getActivity(), R.string.smart_home_camera_share_cameras_v2_do_not_share_fail_toast, Toast.LENGTH_SHORT);
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears pending cancel requests, so a reply arriving after the view is destroyed is not
        // delivered.
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
    }

    @OnClick(R.id.stop_share)
    public void onClickCancleShare() {
        // Stopping a share needs confirmation. Only the positive button sends a request, and both
        // buttons dismiss the dialog.
        new CamAlertDialog.Builder(getActivity())
                .setTitle(R.string.smart_home_camera_del_share_camera_user_title)
                .setMessage(R.string.smart_home_camera_del_share_camera_user)
                .setPositiveButton(R.string.smart_home_camera_del_share_camera_user_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // device type 1 is not cancelled through this service
                        if (1 != mDevType && mPresenter != null && mShareUser != null) {
                            ((ShageManageContractPresenterImpl) mPresenter).doNewDeviceCancleShare(mSn, mDevType, mShareUser.familyQid, mShareUser.phoneNum);
                        }

                        dialog.dismiss();
                    }

                })
                .setNegativeButton(R.string.del_share_camera_user_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).show();

    }

    @OnClick(R.id.top_bar_back_but)
    public void onClickBack() {
        getActivity().finish();
    }


    @Override
    public int getRootViewLayoutId() {
        return R.layout.smart_home_camera_activity_share_manage_layout;
    }
}
