/*
 * Shows one share user of a device, read from the fragment arguments, and lets the owner stop
 * sharing with them. Views are bound in initTitleBar, which then fills them from the arguments and
 * creates the presenter. A confirmed stop-share request goes through the presenter, whose result
 * comes back in onDeleteShareResult, where success shows a toast and closes the screen. Destroying
 * the view detaches the presenter so pending requests are disposed.
 */
package valritor;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog2.CommonDialog;
import app.sweeper.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.app.features.valritor.permissionmanage.ShareUser;

import com.qihoo.smarthome.app.util.JSONUtils;
import fragment.base.BaseMvpFragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 相当于一个 Activity（V层）
 *
 * <p>
 * ValriTorPresenter 为 P层
 */
public class ValriTorFragment extends BaseMvpFragment<ValriTorPresenter> implements ValriTorView, View.OnClickListener {

    private ShareUser shareUser;
    /**
     * Set in onAttach, or from the activity's base context if still null when arguments are
     * loaded; used for Glide, string lookups and the presenter.
     */
    private Context context;

    private String sn;
    /**
     * Device type from the arguments; the value 1 makes the stop-share confirmation send no
     * request.
     */
    private int deviceType;

    private TextView titleView;
    private TextView nicknameView;
    private ImageView avatarView;
    private TextView lastTimeView;
    private TextView useTimeView;

    @Override
    public int getLayoutId() {
        return R.layout.smart_home_camera_activity_share_manage_layout;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        View view = getView();

        avatarView = view.findViewById(R.id.user_avatar);
        lastTimeView = view.findViewById(R.id.last_time);
        useTimeView = view.findViewById(R.id.use_time);
        titleView = view.findViewById(R.id.top_bar_title_txt);
        nicknameView = view.findViewById(R.id.tv_nickname);
        view.findViewById(R.id.stop_share).setOnClickListener(this);
        view.findViewById(R.id.top_bar_back_but).setOnClickListener(this);

        // Runs after the views are looked up because loadArguments writes into them.
        loadArguments();
    }

    public void loadArguments() {
        if (context == null) {
            context = this.getActivity().getBaseContext();
        }

        if (getArguments() == null) {
            Logger.error("zt", "getArguments() == null");
            return;
        }

        Bundle bundle = getArguments();
        sn = bundle.getString("sn");
        deviceType = bundle.getInt("devtype");
        // The share user arrives as a JSON string under "shareuser" and is parsed here; every
        // later step in this method needs it non-null.
        shareUser = JSONUtils.fromJson(ShareUser.class, bundle.getString("shareuser"));
        if (shareUser != null) {
            Logger.error("zt", "mShareUser:" + shareUser.aclInfo);
        } else {
            Logger.error("zt", "mShareUser is null");
            // Without a share user, no presenter is created, so the stop-share confirmation sends
            // nothing.
            return;
        }
        // Title and nickname both fall back to the phone number when the nickname is empty.
        titleView.setText(!TextUtils.isEmpty(shareUser.nickName) ? shareUser
                .nickName : shareUser.phoneNum);
        nicknameView.setText(!TextUtils.isEmpty(shareUser.nickName) ? shareUser
                .nickName : shareUser.phoneNum);
        Glide.with(context).load(shareUser.imageUrl)
                .apply(RequestOptions.circleCropTransform().error(R.drawable.user_default)).into(avatarView);
        useTimeView.setText(context
                .getString(R.string
                        .smart_home_camera_share_cameras_v2_history_list_watch_count_content,
                        String.valueOf(shareUser.oprCount)));
        // A zero use count shows a placeholder instead of a last-use time.
        if (shareUser.oprCount == 0) {
            lastTimeView.setText(getString(R.string.smart_home_camera_last_watch_time_null));
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
            // The stored time is in seconds; multiplying by 1000L gives the milliseconds the
            // formatter takes, as a long.
            lastTimeView.setText(dateFormat.format(shareUser.lastOprTime * 1000L));
        }
        // The presenter registers itself with this view through setPresenter; no reference to it
        // is kept here.
        new ValriTorPresenter(context, this);
    }

    @Override
    public void onDeleteShareResult(boolean result) {
        // Closes the loading dialog that was shown when the request was sent.
        loadingDialog.hide();
        if(result){
            ToastUtils2.show(getActivity(), R.string.smart_home_camera_share_cameras_v2_do_not_share_done_toast, Toast.LENGTH_SHORT);
            // On success the screen closes; on failure it stays open.
            getActivity().finish();
        }else{
            ToastUtils2.show(getActivity(), R.string.smart_home_camera_share_cameras_v2_do_not_share_fail_toast, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Called when a fragment is first attached to its context.
     * {@link #onCreate(Bundle)} will be called after this.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            this.context = context;
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.top_bar_back_but) {
            getActivity().finish();
        } else if (id == R.id.stop_share) {
            CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
            builder.setTitle(R.string.smart_home_camera_del_share_camera_user_title);
            builder.setMessage(R.string.smart_home_camera_del_share_camera_user);
            builder.setPositiveButton(R.string.smart_home_camera_del_share_camera_user_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Sends the request only when a presenter exists and the device type is not 1;
                    // otherwise the dialog just closes.
                    if (deviceType != 1 && presenter != null) {
                        loadingDialog.show();
                        // The share user is identified to the server by its family qid and phone
                        // number.
                        presenter.deleteShareUser(sn, deviceType, shareUser.familyQid, shareUser.phoneNum);
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.del_share_camera_user_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching disposes pending requests, so no result is delivered after the view is gone.
        if (presenter != null) {
            presenter.detach();
        }
    }
}
