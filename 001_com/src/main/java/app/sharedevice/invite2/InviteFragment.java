/*
 * Screen for inviting others to share a device: it reads device details from its arguments, lists
 * the users who already share the device, and offers phone, QR-code and WeChat mini-program
 * invites. initTitleBar binds the views and then calls initContent, which creates an
 * InvitePresenter that registers itself with this fragment. That presenter reloads the user list
 * on every resume and answers bus events by calling back into the view methods here. The WeChat
 * path fetches an invite code, then builds a mini-program card whose thumbnail is chosen from the
 * model and serial number.
 */
package app.sharedevice.invite2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ApiClient;

import fragment.base.BaseMvpFragment;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.sharedevice.R;
import com.qihoo.smarthome.app.common.share.ShareContentMiniProgram;
import com.qihoo.smarthome.app.common.share.WxShareHelper;
import com.qihoo.smarthome.app.features.valritor.model.ShareUserModel;
import com.qihoo.smarthome.app.features.valritor.phoneshare.PhoneAddActivity;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.smarthome.sweeper.entity.InviteCode;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;
import com.qihoo.smarthome.sweeper.net.entity.Head;

import dialog.InviteDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.image.LongNameResolver;

import java.util.List;
import java.util.Map;

import app.valritor.list.ShareUserAdapter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.SweeperApi;
import com.qihoo.smarthome.sweeper.net.clean.HeadObserver;

import app.sweeper.DensityUtil;
import app.sweeper.Logger;

public class InviteFragment extends BaseMvpFragment<InvitePresenter> implements InviteView, View.OnClickListener {

    /**
     * Set in onAttach, or from getActivity in initContent if still null; used for strings, the
     * adapter and the share helper.
     */
    private Context context;
    private LinearLayout wechatInviteLayout;
    private String devName;
    private String model;
    private int devType;
    private String sn;
    private ShareUserAdapter adapter;
    private RecyclerView listView;
    private View emptyView;
    private TextView noContentText;
    private ImageView noContentIcon;
    private RecyclerView.LayoutManager layoutManager;
    private WxShareHelper shareHelper;
    /**
     * Last non-empty user list shown, or null after a response without data.
     */
    private List<ShareUserModel.ShareUser> shareUsers;
    private TextView userListText;
    private TextView titleText;
    /**
     * Only set while an invite dialog is open; hideInviteDialog clears it again.
     */
    private InviteDialog dialog;
    private boolean formHost;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_share_devie_layout;
    }


    /**
     * Fetches model alias maps and stores them in LongNameResolver, so shareByWechat can turn a
     * model code into a display name. The request is bound through observeEvent to DESTROY_VIEW. A
     * failure is only logged, which leaves whatever names the resolver already had.
     */
    @SuppressLint("CheckResult")
    private void loadStringMaps() {
        ApiClient.getConfigApi().getModelAliases()
                .compose(observeEvent(BaseFragment.Event.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Map<String, Map<String, String>>>() {
                    @Override
                    public void accept(Map<String, Map<String, String>> stringMapMap) {
                        Logger.debug("stringMapMap=" + stringMapMap);
                        LongNameResolver.getInstance().setNames(stringMapMap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Logger.debug("accept(throwable=" + throwable + ")");
                    }
                });
    }

    /**
     * Picks the mini-program thumbnail by testing prefixes and exact names in order, falling back
     * to the x90 image; a null model also lands there. For X100 or S10 models the serial decides:
     * an sn like "ABCDEFG4XX" has '4' at index 7, so the block variant is used, while a shorter or
     * empty sn gets the plain x100 image.
     */
    private Bitmap chooseInviteBitmap(String model) {
        Bitmap luimg = null;

        if (model != null && model.startsWith("C50")) {
            luimg = BitmapFactory.decodeResource(getResources(), R.drawable.invite_share_wx_c60);
        } else if (TextUtils.equals(model, "X90")) {
            luimg = BitmapFactory.decodeResource(getResources(), R.drawable.invite_share_wx_x90);
        } else if (TextUtils.equals(model, "H9")) {
            luimg = BitmapFactory.decodeResource(getResources(), R.drawable.invite_share_wx_x90);
        } else if (TextUtils.equals(model, "S5")) {
            luimg = BitmapFactory.decodeResource(getResources(), R.drawable.invite_share_wx_s5);
        } else if (TextUtils.equals(model, "S6")) {
            luimg = BitmapFactory.decodeResource(getResources(), R.drawable.invite_share_wx_s6);
        } else if (TextUtils.equals(model, "S7")) {
            luimg = BitmapFactory.decodeResource(getResources(), R.drawable.invite_share_wx_s7);
        } else if (TextUtils.equals(model, "S7Pro-S7-N")) {
            luimg = BitmapFactory.decodeResource(getResources(), R.drawable.invite_share_wx_s7);
        } else if (TextUtils.equals(model, "X95")) {
            luimg = BitmapFactory.decodeResource(getResources(), R.drawable.invite_share_wx_x90);
        } else if (model != null && (model.startsWith("X100") || model.startsWith("S10"))) {
            if (!TextUtils.isEmpty(sn) && sn.length() >= 8 && (sn.toCharArray())[7] == '4') {
                luimg = BitmapFactory.decodeResource(getResources(), R.drawable.invite_share_wx_x100_block);
            } else {
                luimg = BitmapFactory.decodeResource(getResources(), R.drawable.invite_share_wx_x100);
            }
        } else if (model != null && model.startsWith("H10")) {
            luimg = BitmapFactory.decodeResource(getResources(), R.drawable.invite_share_wx_h10);
        } else {
            luimg = BitmapFactory.decodeResource(getResources(), R.drawable.invite_share_wx_x90);
        }
        return luimg;
    }

    /**
     * Builds the card title from the alias, or from the raw model when the alias is empty: alias
     * "" with model "S7" gives a "(S7)" suffix. The invite code is embedded as the token query
     * parameter of the mini-program path. shareHelper must already be set, which shareByWechat
     * does before its request.
     */
    private void shareWechatMiniProgram(String modeShowText, String inviteCode) {

        String title = "一起来用Acme扫地机器人";
        String desc = "";
        title += ("(" + (TextUtils.isEmpty(modeShowText) ? model : modeShowText) + ")");
        ShareContentMiniProgram shareContentMiniProgram = new ShareContentMiniProgram(title, desc,
                "//pages/index/index?token=" + inviteCode,
                "https://app.example/cleanrobot/event/h5/xiaochengxudibanben.html",
                chooseInviteBitmap(model)
        );
        shareHelper.shareMiniProgram(shareContentMiniProgram);
    }

    /**
     * Looks up every view and wires the three invite rows to onClick before initContent runs,
     * because initContent writes into titleText, userListText and listView.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        View view = getView();

        titleText = (TextView) view.findViewById(R.id.common_title_text);
        userListText = (TextView) view.findViewById(R.id.tv_userlist);
        listView = (RecyclerView) view.findViewById(R.id.listview);
        emptyView = view.findViewById(R.id.empty_view);
        noContentIcon = (ImageView) view.findViewById(R.id.no_content_icon);
        noContentText = (TextView) view.findViewById(R.id.no_content_txt);
        wechatInviteLayout = (LinearLayout) view.findViewById(R.id.ly_wechat_invite);
        wechatInviteLayout.setOnClickListener(this);
        view.findViewById(R.id.ly_phone_number_invite).setOnClickListener(this);
        view.findViewById(R.id.ly_qr_code_invite).setOnClickListener(this);
        initContent();
    }

    /**
     * Called by the presenter on a refresh bus event; does nothing until initContent has created
     * the presenter.
     */
    @Override
    public void refreshShareUsers(){
        if(presenter != null){
            ((InvitePresenter)presenter).loadShareUsers(devType , sn);
        }
    }

    /**
     * Reads sn, devtype, devName, model and formHost from the arguments. With no arguments it
     * returns before the adapter and presenter exist, so later list calls rely on the presenter
     * null checks. The count label starts at 0 until the first list arrives.
     */
    public void initContent() {

        if (context == null) {
            context = getActivity();
        }
        if (getArguments() == null) {
            return;
        }
        Bundle bundle = getArguments();
        sn = bundle.getString("sn");
        devType = bundle.getInt("devtype");
        devName = bundle.getString("devName");
        model = bundle.getString("model");
        formHost = bundle.getBoolean("formHost");
        titleText.setText(context.getString(R.string.smart_home_invite_family_text));

        userListText.setText(context.getString(R.string.smart_home_share_user_list , 0));

        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        adapter = new ShareUserAdapter(context , devType , sn);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);

        // The instance is not kept here: its constructor calls setPresenter on this view and
        // starts listening to the event bus.
        new InvitePresenter(context, this);

        // Aliases are fetched only when DensityUtil.isEnabled() returns true; the WeChat row is
        // hidden on either branch.
        if (DensityUtil.isEnabled()) {
            loadStringMaps();
            wechatInviteLayout.setVisibility(View.GONE);
        } else {
            wechatInviteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    /**
     * Runs for each successful list response; the model parameter hides the model field. Null data
     * or a null list switches to the empty view, clears the adapter and drops shareUsers. A list
     * of 3 users fills the adapter and sets the label count to 3. An empty list shows the empty
     * view with a count of 0.
     */
    @Override
    public void showShareUsers(ShareUserModel model) {
        loadingDialog.dismiss();

        if(model.data == null || model.data.list == null){
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            adapter.clearItems();
            shareUsers = null;
            userListText.setText(context.getString(R.string.smart_home_share_user_list , 0));
            return;
        }
        if(model.data.list.size() > 0){
            adapter.setItems(model.data.list);
            shareUsers = model.data.list;
            userListText.setText(context.getString(R.string.smart_home_share_user_list , shareUsers.size()));
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else {
            userListText.setText(context.getString(R.string.smart_home_share_user_list , 0));
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showInviteDialog() {
        dialog = new InviteDialog(getActivity());
        dialog.show();
    }

    /**
     * Shows a done or failed toast and ends the loading that was shown before cancelInvite. The
     * list is reloaded only after a successful cancel, so the removed user disappears.
     */
    @Override
    public void showCancelResult(boolean isCancel) {
        ToastUtils2.showToast(getActivity() ,isCancel ? R.string.smart_home_camera_share_cameras_v2_do_not_share_done_toast : R.string.smart_home_camera_share_cameras_v2_do_not_share_fail_toast , Toast.LENGTH_SHORT);
        loadingDialog.dismiss();
        if(isCancel){
            presenter.loadShareUsers(devType , sn);
        }
    }

    /**
     * Stores the activity as context; initContent falls back to getActivity only if this left it
     * null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            this.context = activity;
        }
    }

    /**
     * Routes taps on the phone, QR and WeChat rows. The phone option opens PhoneAddActivity with
     * the device details, and back_zone finishes the hosting activity.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.ly_phone_number_invite) {
            PhoneAddActivity.start(context, sn, devType, devName, model);

        } else if (id == R.id.ly_qr_code_invite) {
            shareByQrCode();

        } else if (id == R.id.ly_wechat_invite) {
            shareByWechat();
        }else if(id == R.id.back_zone){
            getActivity().finish();
        }
    }

    /**
     * Detaching disposes the presenter's bus and request subscriptions, so no callback reaches
     * views that are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(presenter != null){
            ((InvitePresenter)presenter).detach();
        }
    }

    /**
     * Reloads the share list on every resume, including the first, so the list is refreshed each
     * time the screen returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(presenter != null){
            ((InvitePresenter)presenter).loadShareUsers(devType , sn);
        }
    }

    /**
     * Only devType 3 acts here: it sends a local broadcast carrying sn, and other types send
     * nothing.
     */
    public void shareByQrCode() {
        if (devType == 1) {
        } else if (devType == 3) {
            Intent intent = new Intent("com.qihoo.smarthome.open.qr.share.ACTION");
            intent.putExtra("sn", sn);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Creates the share helper lazily. If WeChat is installed, it resolves the model alias and
     * then requests an invite code for sn; on success the code and alias reach
     * shareWechatMiniProgram on the main thread. Failures are only logged, and without WeChat a
     * short toast is shown instead.
     */
    public void shareByWechat() {

        if (shareHelper == null) {
            shareHelper = WxShareHelper.getInstance(context);
        }
        if (WxShareHelper.isWeChatInstalled(context)) {

            // Captured as final for the callback, so it holds whatever the resolver had at tap
            // time; aliases loaded later are not used by this share.
            final String alias = LongNameResolver.getInstance().getLongName(model);
            Logger.debug("modeAlias=" + alias);

            SweeperApi.getInstance().getInviteCode(sn)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HeadObserver<InviteCode>() {
                        @Override
                        public void onFailed(ErrorInfo errorInfo) {
                            super.onFailed(errorInfo);
                            Logger.debug("errorInfo=" + errorInfo);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onSuccess(Head<InviteCode> head) {
                            super.onSuccess(head);

                            Logger.debug("errorInfoHead=" + head);
                            // Assumes the response carries data; the code becomes the token in the
                            // mini-program path.
                            String inviteCode = head.getData().getInviteCode();
                            Logger.debug("inviteCode=" + inviteCode);

                            shareWechatMiniProgram(alias, inviteCode);

                        }
                    });

        } else {
            ToastUtils2.showText(context, "未安装微信客户端", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Dismisses only a dialog that is still showing and clears the reference, so a repeated
     * dismiss event is a no-op.
     */
    @Override
    public void hideInviteDialog() {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }
}
