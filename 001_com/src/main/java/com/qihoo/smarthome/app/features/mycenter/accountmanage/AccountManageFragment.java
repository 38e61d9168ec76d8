/*
 * Shows the signed-in account's profile (avatar, nickname, login name, bound phone, sex and
 * birthday) and lets the user edit it, sign out, or open account web pages. Rows are first filled
 * from cached user info and preferences, then updated from the account service: a GetSQLUserInfo
 * task loads the avatar and chains GetNetUserInfo to refresh the token, while getUserDetailInfo
 * fetches sex and birthday over RPC. Picking a new avatar runs a chain of activity results:
 * selector, then crop, then upload. Web pages for password, phone binding and login history return
 * fresh Q/T credentials through onActivityResult. The picker popups keep the pending choice in
 * setSex/setBirthday, and the RPC parser reads it back when the server confirms.
 */
package com.qihoo.smarthome.app.features.mycenter.accountmanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.SmartApplication;
import com.qihoo.smarthome.app.common.AppBaseActivity;
import com.qihoo.smarthome.app.features.login.activity.AccountWebViewContainerActivity;
import com.qihoo.smarthome.app.features.login.bean.CamUserInfo;
import com.qihoo.smarthome.app.features.login.fragment.BaseFragment;
import com.qihoo.smarthome.app.features.login.util.AccUtil;
import com.qihoo.smarthome.app.features.login.util.IntentAdapter;
import com.qihoo.smarthome.app.features.login.util.ManageLogin;
import com.qihoo.smarthome.app.features.login.util.QucUtils;
import com.qihoo.smarthome.app.features.rtick.Rtick;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.ui.widget.CamAlertDialog;
import com.qihoo.smarthome.app.ui.widget.CameraToast;
import com.qihoo.smarthome.app.ui.widget.JiaProgressDialog;
import com.qihoo.smarthome.app.ui.widget.WheelView;
import com.qihoo.smarthome.app.util.AppPreferences;
import com.qihoo.smarthome.app.util.FileUtil;
import com.qihoo.smarthome.app.util.Utils;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.ModifyUserHeadShot;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.i.IUploadHeadShotListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pictureselector.activity.MainActivity;

/**
 * Fragment for the account page; it handles clicks on its own rows through onClick and relies on
 * mActivity, set in onAttach and cleared in onDetach, to tell whether late callbacks may still
 * touch the host.
 */
public class AccountManageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Value of the "goto" argument that makes the page open phone binding as soon as it is
     * created; getUserRd also uses it as its request code.
     */
    public static final int ARG_GOTO_BIND_TO_PHONE = 0;

    public static final String LOGIN_HISTORY = "https://i.360.cn/activity/loginrecord?src=mpc_smarthome_and&skin=blue&client=app&isShowSuccess=1&appJumpNotify=1";

    private final int CLOSE_PATTERN_LOCK = 1;
    private final int OPEN_OR_CHANGE_PATTERN_LOCK = 2;

    /**
     * Request codes for startActivityForResult; each routes a returning activity to its own case
     * in onActivityResult, so they must stay distinct from REQUEST_BIND_PHONE,
     * REQUEST_CHANGE_PASSWORD and REQUEST_LOGIN_HISTORY below.
     */
    private final int REQUEST_CHANGE_AVATAR = 1001;
    private final int REQUEST_CROP_PHOTO = 1002;
    public static final String BIND_MOBILE_URL = "https://i.360.cn/security/bindmobilewap?src=mpc_smarthome_and&skin=blue&client=app&appJumpNotify=2&isShowSuccess=1";
    public static final String URL_MODIFY_PWD = "https://i.360.cn/profile/chuserpwdwap?src=mpc_smarthome_and&skin=blue&client=app&isShowSuccess=1&appJumpNotify=1";
    public static final String FORGET_PASSWORD = "https://i.360.cn/findpwdwap?src=mpc_smarthome_and&skin=blue&client=app&isShowSuccess=1&appJumpNotify=1";
    public static final String FORGET_PASSWORD_OVERSEA = "https://i.360.cn/findpwdwap/withzone?src=mpc_smarthome_and&skin=blue&client=app&isShowSuccess=1&appJumpNotify=1";

    private AccUtil mAccUtil;
    private View root;

    private DatePicker datePicker;
    private PopupWindow mPopupWindow;
    private PopupWindow sexPopupWindow;

    private Activity mActivity;
    private CamAlertDialog mAuthenDialog;
    private JiaProgressDialog mWaitDialog;
    private View mKillAcountEntry;
    private View mChangePwdEntry;
    private ImageView mAccountIconImageView;
    private View mAccountIconEntry;
    private View mAccountNickNameEntry;
    private View mAccountLoginNameEntry;
    private View mBindSexEntry;
    private View mBindBirthdayEntry;
    private Button logoutBtn;
    /**
     * Two separate refreshers: mRefreshUserIcon is built once in onAttach and stores the refreshed
     * token info, while mRefreshUserPwd is rebuilt on every getUserRd call with a listener that
     * opens a web page.
     */
    private RefreshUser mRefreshUserIcon;
    private RefreshUser mRefreshUserPwd;

    private EditText mUserPwdET;
    private View mAccountBindPhoneEntry;
    private TextView mShowPwdText;
    private View mAccountLoginHistoryEntry;
    private SmartApplication mCamApplication;
    private View mLogoutEntry;
    private Handler mHandler;
    private TextView hint;
    private int purpose;

    private TextView mTextBirthday;
    /**
     * Pending picker choices, written by the OK buttons before updateUserSexOrBirthday is called
     * and read back in its parser once the server accepts the change.
     */
    private String setBirthday;
    private int setSex;

    /**
     * Birthday as seconds since the epoch, derived by setSelectTime from the shown birthday text;
     * it stays 0 until a birthday is parsed, so the date picker then opens near 1 January 1970 in
     * local time.
     */
    public long mTimeStamp = 0;

    private final int REQUEST_BIND_PHONE = 1003;
    private final int REQUEST_CHANGE_PASSWORD = 1004;
    private final int REQUEST_LOGIN_HISTORY = 1005;

    private ImageView newTagImageView;
    /**
     * File Uri in the SD cache directory that the crop activity writes its output to; set in
     * onCreateView and read back when REQUEST_CROP_PHOTO returns.
     */
    private Uri mCropImageTmpUri;

    /**
     * Captures the host activity and builds objects that need a context before any view exists:
     * the shared account helper, a cancelable wait dialog and the icon refresher.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // With a null activity nothing is initialised, so mActivity, mAccUtil and mWaitDialog stay
        // null and later code that uses them would fail.
        if (activity == null) {
            return;
        }
        mActivity = activity;
        mAccUtil = AccUtil.getInstance();
        mWaitDialog = new JiaProgressDialog(getContext());
        mWaitDialog.setCancelable(true);
        mWaitDialog.setMessage(getStringSafe(R.string.waiting));
        // mRefreshListener is a field initialiser, so it has already run and is non-null when
        // onAttach passes it here.
        mRefreshUserIcon = new RefreshUser(mActivity, new ClientAuthKey("mpc_smarthome_and", "YOUR_SIGN_KEY", "YOUR_CRYPT_KEY"), mRefreshListener);
    }

    /**
     * Closes the date popup so it does not outlive the host window, and clears mActivity so async
     * callbacks that check it stop touching the host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }

        mActivity = null;
    }

    /**
     * Inflates the layout and wires rows and both picker popups; the crop target Uri is also fixed
     * here, before any avatar result can come back.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_account_manage, null);
        mHandler = new Handler();

        Bundle bundle = getArguments();
        // Both the key check and the value check are needed, because getInt returns 0 for a
        // missing key and 0 equals ARG_GOTO_BIND_TO_PHONE.
        if (bundle != null && bundle.containsKey("goto") && bundle.getInt("goto") == ARG_GOTO_BIND_TO_PHONE) {
            // Posting defers the refresh until view creation has finished, and the context check
            // inside covers a fragment detached before the post runs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getContext() != null) {
                        getUserRd(getContext(), ARG_GOTO_BIND_TO_PHONE);
                    }
                }
            });
        }
        init(root);
        // The pickers are built after init, so a birthday restored from preferences there has
        // already set mTimeStamp, which the date picker uses for its first date.
        initDatePickerWindow();
        initSexPickerWindow();

        File sdCatchDir = FileUtil.getInstance().getmSDCacheDir();
        mCropImageTmpUri = Uri.fromFile(new File(sdCatchDir, "crop_tmp_file"));
        return root;
    }

    /**
     * Sex and birthday are fetched only once the fragment is added and attached, because the RPC
     * needs mActivity as its context.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isAdded() || mActivity == null) {
            return;
        }
        getUserDetailInfo();
    }

    /**
     * Looks up every row, sets fixed labels and click handlers, and shows the cached sex and
     * birthday from preferences until the server answer arrives.
     */
    private void init(View root) {
        TextView commonTitleText = (TextView) root.findViewById(R.id.common_title_text);
        commonTitleText.setText(getStringSafe(R.string.mycenter_account_manage_text));

        View backZone = root.findViewById(R.id.back_zone);
        backZone.setOnClickListener(this);

        mKillAcountEntry = root.findViewById(R.id.account_kill);
        TextView nameText = (TextView) mKillAcountEntry.findViewById(R.id.setting_name);
        nameText.setText(R.string.close_account_setting_item);
        TextView descText = (TextView) mKillAcountEntry.findViewById(R.id.setting_desc);
        descText.setText(R.string.close_account_setting_item_desc);
        mKillAcountEntry.setOnClickListener(this);

        mChangePwdEntry = root.findViewById(R.id.account_change_pwd);
        TextView changePwdText = (TextView) mChangePwdEntry.findViewById(R.id.setting_name);
        changePwdText.setText(R.string.acc_change_pwd_title);
        mChangePwdEntry.setOnClickListener(this);

        mAccountNickNameEntry = root.findViewById(R.id.account_nick_name);
        mAccountNickNameEntry.setOnClickListener(this);

        mAccountIconEntry = root.findViewById(R.id.account_icon);
        mAccountIconImageView = (ImageView) mAccountIconEntry.findViewById(R.id.setting_item_right_image);
        mAccountIconImageView.setVisibility(View.VISIBLE);
        View mArrowRight = mAccountIconEntry.findViewById(R.id.account_setting_bound_data);
        mArrowRight.setVisibility(View.GONE);
        mAccountIconEntry.setOnClickListener(this);

        mAccountLoginNameEntry = root.findViewById(R.id.account_name);
        View arrowRight = mAccountLoginNameEntry.findViewById(R.id.setting_item_right_arrow);
        arrowRight.setVisibility(View.GONE);


        mAccountBindPhoneEntry = root.findViewById(R.id.account_bind_phone);
        mAccountBindPhoneEntry.setOnClickListener(this);
        mAccountLoginHistoryEntry = root.findViewById(R.id.account_login_history);
        mAccountLoginHistoryEntry.setOnClickListener(this);
        newTagImageView = (ImageView) mAccountBindPhoneEntry.findViewById(R.id.new_version_icon);

        //性别生日选择
        mBindSexEntry = root.findViewById(R.id.account_bindsex);
        mBindSexEntry.setOnClickListener(this);
        ((TextView) mBindSexEntry.findViewById(R.id.account_setting_name)).setText(getStringSafe(R.string.smart_home_user_sex_text));
        mBindBirthdayEntry = root.findViewById(R.id.account_bind_birthday);
        ((TextView) mBindBirthdayEntry.findViewById(R.id.account_setting_name)).setText(getStringSafe(R.string.smart_home_user_birthday_text));
        mBindBirthdayEntry.setOnClickListener(this);

        mLogoutEntry = root.findViewById(R.id.layout_logout);
        mLogoutEntry.setOnClickListener(this);

        mTextBirthday = mBindBirthdayEntry.findViewById(R.id.account_setting_bound_data);
        // A cached birthday is shown and parsed at once, so the date picker starts on it even
        // before the network reply.
        if (!TextUtils.isEmpty(AppPreferences.getUserBirthday())) {
            mTextBirthday.setText(AppPreferences.getUserBirthday());
            setSelectTime();
        }
        // Sex codes follow the server's scheme: 1 shows male, 2 shows female, and 0 or any other
        // value leaves the row text unchanged.
        if (AppPreferences.getUserSex() != 0) {
            if (AppPreferences.getUserSex() == 1) {
                TextView mSexText = mBindSexEntry.findViewById(R.id.account_setting_bound_data);
                mSexText.setText(getStringSafe(R.string.smart_home_user_sex_male));
            } else if (AppPreferences.getUserSex() == 2) {
                TextView mSexText = mBindSexEntry.findViewById(R.id.account_setting_bound_data);
                mSexText.setText(getStringSafe(R.string.smart_home_user_sex_female));
            }
        }

        Utils.ensureVisbility(View.VISIBLE, mLogoutEntry);

        // Outside the Chinese locale the close-account and login-history rows are hidden, so their
        // click branches cannot be reached there.
        if (!Utils.isChinese()) {
            Utils.ensureVisbility(mKillAcountEntry, View.GONE);
            Utils.ensureVisbility(mAccountLoginHistoryEntry, View.GONE);
        }
    }

    /**
     * A null nickname shows an empty row, while an empty string is shown as it is.
     */
    private void setNickName() {
        String nickName = mAccUtil.getCamUserInfo().mNickname;
        setEntry(mAccountNickNameEntry,
                getStringSafe(R.string.acc_nick_name_label),
                nickName == null ? getStringSafe(R.string.acc_bound_nick_name_label) : getStringSafe(R.string.acc_alter_nick_name_label),
                nickName == null ? "" : nickName);
    }

    private void setIcon() {
        setEntry(mAccountIconEntry, getStringSafe(R.string.acc_icon_label), null, "icon");
    }

    /**
     * Picks the first non-empty identifier in order: stored login account, secure phone number,
     * login email, then username. For example, with no stored account and no phone but an email
     * set, the email is shown.
     */
    private void setAccountName() {
        String account = AppPreferences.getLoginAccount();
        if (TextUtils.isEmpty(account)) {
            account = mAccUtil.getCamUserInfo().mSecPhoneNumber;
        }
        if (TextUtils.isEmpty(account)) {
            account = mAccUtil.getCamUserInfo().mLoginEmail;
        }
        if (TextUtils.isEmpty(account)) {
            account = mAccUtil.getCamUserInfo().mUsername;
        }
        setEntry(mAccountLoginNameEntry, getStringSafe(R.string.acc_login_name_label), null, account);
    }

    /**
     * With no phone bound, the row shows the "not done" text and a new-tag badge until the user
     * has tapped the row once, which onClick records in preferences; with a phone bound the badge
     * is always hidden.
     */
    private void setBindPhone() {
        String bindPhone = mAccUtil.getCamUserInfo().mSecPhoneNumber;
        if (TextUtils.isEmpty(bindPhone)) {
            bindPhone = getStringSafe(R.string.bind_phone_not_done);
            if (AppPreferences.getClickBindPhone() == false) {
                newTagImageView.setVisibility(View.VISIBLE);
            } else {
                newTagImageView.setVisibility(View.GONE);
            }
        } else {
            //绑定了手机号后埋的提示就去掉了
            newTagImageView.setVisibility(View.GONE);
        }
        setEntry(mAccountBindPhoneEntry, getStringSafe(R.string.acc_bind_phone_label), null, bindPhone);
    }

    /**
     * Writes a row's label and its value text; both rows' TextViews share the same ids in every
     * entry layout, so one helper serves all rows.
     */
    private void setEntry(View rootView, String entryName, String entryHint, String entryData) {
        TextView entryNameText = (TextView) rootView.findViewById(R.id.account_setting_name);
        entryNameText.setText(entryName);

        TextView entryDataText = (TextView) rootView.findViewById(R.id.account_setting_bound_data);
        entryDataText.setText(entryData);
    }

    /**
     * Rows are refilled on every resume so changes made on other screens, such as a new nickname,
     * show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        setNickName();
        setIcon();
        setAccountName();
        setBindPhone();

        // Starts the chain that reloads the avatar and then refreshes the user token in the
        // background; the task holds the fragment only weakly.
        new GetSQLUserInfo(this).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Focuses a field by faking a tap after a 100 ms delay, giving the view time to be laid out
     * before the touch arrives.
     */
    private void setKeyboardFocus(final EditText primaryTextField) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A down event followed by an up event at the same point forms a tap at the
                // field's top-left corner, which focuses it.
                primaryTextField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                primaryTextField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
                // Puts the cursor after the existing text.
                primaryTextField.setSelection(primaryTextField.length());
            }
        }, 100);
    }

    /**
     * Routes row clicks by view id; web-page rows go through the start helpers, and the avatar row
     * starts the picture selector for a result.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.account_change_pwd) {
            startChangePassword();
        } else if (view.getId() == R.id.account_nick_name) {
            SettingNickNameActivity.startActivity(mActivity);
        } else if (view.getId() == R.id.account_icon) {
            Intent intent = new Intent(view.getContext(), MainActivity.class);
            startActivityForResult(intent, REQUEST_CHANGE_AVATAR);
        } else if (view.getId() == R.id.account_bind_phone) {
            //如果Setting的红点在显示，则隐掉，因为按钮已经点击过
            if (newTagImageView.getVisibility() == View.VISIBLE) {
                AppPreferences.setClickBindPhone(true);
                newTagImageView.setVisibility(View.GONE);
            }
            startBindPhone();
        } else if (view.getId() == R.id.layout_logout) {
            accountExit();
        } else if (view.getId() == R.id.account_bind_birthday) {
            showDatePickerWindow();
        } else if (view.getId() == R.id.account_bindsex) {
            showSexPickerDialog();
        } else if (view.getId() == R.id.back_zone) {
            getActivity().finish();
        } else if (view.getId() == R.id.account_login_history) {
            startLoginHistory();
        } else if (view.getId() == R.id.account_kill) {
            // When AppPreferences.getMySweepNum() is positive a prompt dialog is shown first;
            // otherwise the close-account page opens directly.
            if (AppPreferences.getMySweepNum() > 0) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                AccountRemovedPromptDialogFragment fragment = AccountRemovedPromptDialogFragment.newInstance();
                fragment.show(transaction, "dialog");
            } else {
                AccountRemovedPromptDialogFragment.gotoCloseAccountPage(getContext());
            }
        }
    }

    /**
     * Asks for confirmation before signing out; the sign-out itself is done by receivers of the
     * two broadcasts sent on confirm.
     */
    public void accountExit() {
        new CamAlertDialog.Builder(getContext())
                .setIsError(false)
                .setTitle(R.string.smart_home_user_logout_text)
                .setMessage(R.string.logout_msg)
                .setPositiveButton(R.string.logout_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The host is finished before broadcasting, and the broadcasts use
                        // getActivity, which can still return it during the finish call.
                        if (mActivity != null) {
                            mActivity.finish();
                        }
                        // The false extra marks the sign-out as user-chosen rather than caused by
                        // an expired token; both intents are local broadcasts, so only receivers
                        // registered with LocalBroadcastManager in this process get them.
                        Intent intent = new Intent("com.qihoo.smarthome.global.UserTokenOverdue");
                        intent.putExtra("user_token_overdue", false);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.qihoo.smarthome.destory.all.activtys"));
                    }
                })
                .setNegativeButton(R.string.logout_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Refreshes the user token and, once the refresh succeeds, opens the matching web page:
     * request code 1 opens password change, ARG_GOTO_BIND_TO_PHONE opens phone binding, and any
     * other code opens nothing. The wait dialog is shown right after the request starts and is
     * dismissed by every callback.
     */
    private void getUserRd(final Context context, final int requestCode) {
        mRefreshUserPwd = new RefreshUser(context, new ClientAuthKey("mpc_smarthome_and", "YOUR_SIGN_KEY", "YOUR_CRYPT_KEY"), new IRefreshListener() {
            @Override
            public void onRefreshSuccess(UserTokenInfo userTokenInfo) {
                if (userTokenInfo != null) {
                    try {
                        // Only a token whose orgInfo contains "rd" opens the page; when the key is
                        // missing, getString throws and the catch below skips opening it.
                        userTokenInfo.orgInfo.getString("rd");
                        if (requestCode == 1) {
                            Intent intent = new Intent(mActivity, AccountWebViewContainerActivity.class);
                            intent.putExtra("url", URL_MODIFY_PWD);
                            intent.putExtra("request_code", 1);
                            startActivity(intent);
                        } else if (requestCode == ARG_GOTO_BIND_TO_PHONE) {
                            Intent intent = new Intent(mActivity, AccountWebViewContainerActivity.class);
                            intent.putExtra("url", BIND_MOBILE_URL);
                            intent.putExtra("request_code", requestCode);
                            startActivity(intent);
                        }
                    } catch (Exception e) {

                    }

                    // The dialog is dismissed only for non-null token info; a null result leaves
                    // it showing until the user cancels it.
                    if (mWaitDialog != null) {
                        mWaitDialog.dismiss();
                    }
                }
            }

            @Override
            public void onInvalidQT(int i, int i1, String s) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onInvalidQT(String s) {
                if (mWaitDialog != null) {
                    mWaitDialog.dismiss();
                }
            }

            @Override
            public void onRefreshError(int i, int i1, String s) {
                // The no-network toast and the dismissal run after one second on the fragment's
                // handler, not inside the callback.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CameraToast.showToast(context, R.string.error_toast_no_net);
                        if (mWaitDialog != null) {
                            mWaitDialog.dismiss();
                        }
                    }
                }, 1000);
            }
        });
        // The SSO tag and the trailing null argument are passed through to the account library
        // unchanged.
        mRefreshUserPwd.setSsoTag("1");
        mRefreshUserPwd.refresh(mAccUtil.getCamUserInfo().u,
                mAccUtil.getQ(),
                mAccUtil.getT(),
                null);
        mWaitDialog.show();
    }


    /**
     * First step of the avatar reload: reads cached user info off the main thread, then, if the
     * fragment is still added, loads the avatar and starts GetNetUserInfo.
     */
    static class GetSQLUserInfo extends AsyncTask<Void, Void, UserTokenInfo> {

        WeakReference<AccountManageFragment> wrapperFragment;

        GetSQLUserInfo(AccountManageFragment fragment) {
            // A weak reference lets a finished or detached fragment be collected while the task is
            // pending; onPostExecute drops the result when it has gone.
            wrapperFragment = new WeakReference<>(fragment);
        }

        @Override
        protected UserTokenInfo doInBackground(Void... params) {
            return AccUtil.getInstance().getCamUserInfo();
        }

        @Override
        protected void onPostExecute(UserTokenInfo info) {
            final AccountManageFragment fragment = wrapperFragment.get();
            if (fragment == null || !fragment.isAdded()) {
                return;
            }

            // The cast relies on getCamUserInfo returning a CamUserInfo, which it is declared to
            // return in downUserIco.
            CamUserInfo camUserInfo = (CamUserInfo) info;
            fragment.downUserIco(fragment.mAccountIconImageView, fragment.getContext(), camUserInfo.getLocalIcoPath());
            new GetNetUserInfo(fragment).execute();
        }

    }

    /**
     * Loads the avatar from the cached avatar URL with Glide, falling back to the default user
     * image on error; icoPath is used only to record the local avatar path once a load succeeds.
     */
    private void downUserIco(final ImageView userView, Context context, final String icoPath) {
        CamUserInfo camUserInfo = AccUtil.getInstance().getCamUserInfo();
        Glide.with(context)
                .load(camUserInfo.mAvatorUrl)
                .apply(RequestOptions.errorOf(R.drawable.user_default))
                .into(new ImageViewTarget<Drawable>(userView) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        // The local path is saved only after a successful load, so a failed load
                        // keeps the previous value.
                        AccUtil.getInstance().setAvatorLocal(icoPath);
                    }

                    @Override
                    protected void setResource(@Nullable Drawable resource) {
                        // Sets the drawable directly; a null resource clears the image while a
                        // load is cleared or pending.
                        userView.setImageDrawable(resource);
                    }
                });
    }

    /**
     * Second step of the avatar reload: refreshes the user token through mRefreshUserIcon, whose
     * listener stores the new token info in AccUtil. The refresh is started inside doInBackground,
     * not on the main thread.
     */
    static class GetNetUserInfo extends AsyncTask<Void, Void, Void> {

        WeakReference<AccountManageFragment> wrapperFragment;

        GetNetUserInfo(AccountManageFragment fragment) {
            wrapperFragment = new WeakReference<>(fragment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            AccountManageFragment fragment = wrapperFragment.get();
            // Each guard ends the task quietly: a collected or detached fragment, or a refresher
            // or helper that onAttach never set.
            if (fragment != null && fragment.isAdded() && fragment.mRefreshUserIcon != null && fragment.mAccUtil != null) {
                try {
                    // Without both Q and T credentials there is nothing to refresh with, so no
                    // request is made.
                    if (fragment.mAccUtil.getQ() != null && fragment.mAccUtil.getT() != null) {
                        fragment.mRefreshUserIcon.refresh(fragment.mAccUtil.getU(),
                                fragment.mAccUtil.getQ(),
                                fragment.mAccUtil.getT());
                    }
                } catch (Exception ex) {
                    CLog.e("e:" + ex.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }

    }


    /**
     * Handles results in request-code order: avatar selection leads to cropping, cropping leads to
     * upload, and the three web pages can hand back new credentials.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHANGE_AVATAR:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The picture selector returns the chosen file path in the "result" extra.
                    String avatarPath = data.getStringExtra("result");
                    if (!TextUtils.isEmpty(avatarPath) && getContext() != null) {
                        File avatar = new File(avatarPath);
                        if (avatar.exists()) {
                            Uri path;
                            if (Build.VERSION.SDK_INT >= 24) {
                                path = FileProvider.getUriForFile(getContext(), "com.qihoo.smarthome.provider", new File(avatarPath));
                            } else {
                                path = Uri.fromFile(new File(avatarPath));
                            }
                            intoImageCROP(path);
                        } else {
                            CameraToast.show(getContext(), R.string.send_img_file_not_exist, 0);
                        }
                    }
                }
                break;
            case REQUEST_CROP_PHOTO:
                // The crop app wrote its output to mCropImageTmpUri, so the upload reads that file
                // rather than anything in data; data only has to be non-null.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ModifyUserHead(mCropImageTmpUri.getPath());
                }
                break;
            case REQUEST_BIND_PHONE:
                CLog.e("手机号绑定结果");
                // The web pages report changed credentials with result code 1; any other code
                // leaves Q and T as they are.
                if (resultCode == 1) {
                    notifyQTChanged(data);
                }
                break;
            case REQUEST_CHANGE_PASSWORD:
                CLog.e("修改密码结果");
                if (resultCode == 1) {
                    notifyQTChanged(data);
                }
                break;
            case REQUEST_LOGIN_HISTORY:
                CLog.e("登录历史返回结果,有可能修改密码");
                if (resultCode == 1) {
                    notifyQTChanged(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads the cropped image as the new avatar. The host activity's handler is sent a message
     * before the upload and another one on success or failure, so the host must be an
     * AppBaseActivity.
     */
    private void ModifyUserHead(String avatarPath) {
        final ModifyUserHeadShot modifyUserHead = new ModifyUserHeadShot(Utils.getContext(), new ClientAuthKey("mpc_smarthome_and", "YOUR_SIGN_KEY", "YOUR_CRYPT_KEY"), new IUploadHeadShotListener() {
            @Override
            public void onUploadSuccess(final String avatarUrl, final String Q, final String T) {
                CLog.d("上传头像成功");
                // A successful upload returns new Q and T values, which replace the stored ones
                // before the avatar URL is updated.
                AccUtil.getInstance().setQT(Q, T);
                AccUtil.getInstance().setAvatorUrl(avatarUrl);
                // After 1.5 seconds the avatar is reloaded from the new URL and the host is
                // notified; the isAdded and mActivity check protects only the host message, not
                // the reload or the toast.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GetSQLUserInfo task = new GetSQLUserInfo(AccountManageFragment.this);
                        task.execute();
                        CameraToast.showToast(getContext(), R.string.change_avatar_suc);
                        if (!isAdded() || mActivity == null) {
                            return;
                        }
                        ((AppBaseActivity) mActivity).getHandler().obtainMessage(4369).sendToTarget();
                    }
                }, 1500);
            }

            @Override
            public void onUploadError(int errorCode, int subErrorCode, String errorMsg) {
                CLog.d("上传头像失败：" + errorMsg);
                if (isAdded() && mActivity != null) {
                    CameraToast.showToast(mActivity, R.string.change_avatar_failed);
                    ((AppBaseActivity) mActivity).getHandler().obtainMessage(4370).sendToTarget();
                }
            }
        });
        File file = new File(avatarPath);
        DataInputStream input = null;
        try {
            CLog.d("正在上传头像...");
            // The "uploading" message and toast are shown only while attached; the upload itself
            // starts either way.
            if (mActivity != null) {
                ((AppBaseActivity) mActivity).getHandler().obtainMessage(4371).sendToTarget();
                CameraToast.showToast(mActivity, R.string.upload_avatar_ing);
            }
            // A missing file ends here with a logged FileNotFoundException, and no upload callback
            // is ever called.
            input = new DataInputStream(new FileInputStream(file));
            // The stream is handed to the upload request together with the current Q and T, a mode
            // string and the image type "jpeg".
            modifyUserHead.request(AccUtil.getInstance().getQ(), AccUtil.getInstance().getT(), "m", input, "jpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks a system crop activity for a square 200 by 200 image written to mCropImageTmpUri rather
     * than returned in the intent.
     */
    private void intoImageCROP(Uri data) {
        try {
            // Read and write grants let the crop app open a FileProvider content Uri and write its
            // output.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cropIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cropIntent.setDataAndType(data, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 200);
            cropIntent.putExtra("outputY", 200);
            cropIntent.putExtra("return-data", false);
            // With return-data false the crop result comes back only in the output file, which is
            // read when REQUEST_CROP_PHOTO returns.
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImageTmpUri);
            // If no activity can handle the crop intent, a "not supported" toast is shown instead
            // of starting it, and a thrown exception leads to the same toast.
            if (Utils.isIntentSafe(cropIntent)) {
                startActivityForResult(cropIntent, REQUEST_CROP_PHOTO);
            } else {
                CameraToast.show(getContext(), R.string.crop_not_support, 0);
            }
        } catch (Exception e) {
            CLog.e("intoImageCROP fail " + e.getMessage());
            CameraToast.show(getContext(), R.string.crop_not_support, 0);
        }
    }

    /***********************************************************************************************
     * 性别生日操作
     **********************************************************************************************/
    private IQucRpcListener getSecurityInfoListener = new IQucRpcListener() {
        @Override
        public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
            // Only logs the outcome; the sex and birthday RPCs do their real work in their parser
            // callbacks.
            Log.e("zt", "succ");
        }

        @Override
        public void onRpcError(int i, int i1, String s, RpcResponseInfo rpcResponseInfo) {
            Log.e("zt", "failed");
        }
    };

    /**
     * Stores each successful token refresh from mRefreshUserIcon in the shared AccUtil;
     * invalid-credential and error results are ignored.
     */
    private IRefreshListener mRefreshListener = new IRefreshListener() {
        @Override
        public void onRefreshSuccess(UserTokenInfo userTokenInfo) {
            AccUtil.getInstance().setUserTokenInfo(userTokenInfo);
        }

        @Override
        public void onInvalidQT(int i, int i1, String s) {

        }

        @Override
        public void onInvalidQT(String s) {

        }

        @Override
        public void onRefreshError(int i, int i1, String s) {

        }
    };


    /**
     * Fetches sex and birthday for the current QID with the stored Q/T credentials, and fills both
     * rows from the raw response in the parser callback.
     */
    public void getUserDetailInfo() {
        Map<String, String> requestParam = new HashMap<>();
        String q = AccUtil.getInstance().getQ();
        requestParam.put("Q", q);
        String t = AccUtil.getInstance().getT();
        requestParam.put("T", t);

        Map<String, String> params = new HashMap<>();
        params.put("qid", AccUtil.getInstance().getQID());
        // Only the two fields shown on this page are requested, as a comma-separated list.
        params.put("fields", "sex,birthday");
        QucRpc rpc = new QucRpc(mActivity, new ClientAuthKey("mpc_smarthome_and", "YOUR_SIGN_KEY", "YOUR_CRYPT_KEY"), getSecurityInfoListener);
        rpc.request("CommonAccount.getUserCustomInfo", params, requestParam, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String s) {
                // An empty response or a detached fragment marks both rows as not set.
                if (TextUtils.isEmpty(s) || getContext() == null) {
                    ((TextView) mBindSexEntry.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_no_setting));
                    mTextBirthday.setText(getStringSafe(R.string.smart_home_user_no_setting));
                    return null;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int errno = jsonObject.getInt("errno");
                    if (errno == 0) {
                        // The data field is read as text and parsed a second time into its own
                        // object, from which sex and birthday are taken.
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
                        int sex = jsonObject1.getInt("sex");
                        String birthday = jsonObject1.getString("birthday");
                        // Sex 1 shows male, 2 shows female, and 0 or any other value shows "not
                        // set".
                        if (sex == 0) {
                            ((TextView) mBindSexEntry.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_no_setting));
                        } else if (sex == 1) {
                            ((TextView) mBindSexEntry.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_sex_male));
                        } else if (sex == 2) {
                            ((TextView) mBindSexEntry.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_sex_female));
                        } else {
                            ((TextView) mBindSexEntry.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_no_setting));
                        }
                        // A non-empty birthday is shown and parsed into mTimeStamp so the date
                        // picker opens on it; a non-zero errno leaves both rows unchanged.
                        if (TextUtils.isEmpty(birthday)) {
                            mTextBirthday.setText(getStringSafe(R.string.smart_home_user_no_setting));
                        } else {
                            mTextBirthday.setText(birthday);
                            setSelectTime();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

    }

    /**
     * Sends one custom field to the server as a JSON object. isSex chooses which pending field is
     * saved and shown on success, so the caller must set setSex or setBirthday before calling.
     */
    public void updateUserSexOrBirthday(final boolean isSex, final String key, String value) {
        Map<String, String> requestParam = new HashMap<>();
        String q = AccUtil.getInstance().getQ();
        requestParam.put("Q", q);
        String t = AccUtil.getInstance().getT();
        requestParam.put("T", t);
        Map<String, String> params = new HashMap<>();
        // The value is always stored as a string, for example {"sex":"1"} or
        // {"birthday":"1990-1-5"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("qid", AccUtil.getInstance().getQID());
        params.put("fields_data", jsonObject.toString());
        QucRpc rpc = new QucRpc(mActivity, new ClientAuthKey("mpc_smarthome_and", "YOUR_SIGN_KEY", "YOUR_CRYPT_KEY"), getSecurityInfoListener);
        rpc.request("CommonAccount.modifyUserCustomInfo", params, requestParam, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String s) {
                if (TextUtils.isEmpty(s) || getContext() == null) {
                    return null;
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int errno = jsonObject.getInt("errno");
                    if (errno == 0) {
                        CameraToast.show(getActivity(), R.string.fn_home_guard_setting_ok_prompt, Toast.LENGTH_SHORT);
                        // On success the chosen value is written to preferences and shown, so the
                        // next init restores it without waiting for the network.
                        if (isSex) {
                            AppPreferences.setUserSex(setSex);
                            if (setSex == 0) {
                                ((TextView) mBindSexEntry.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_no_setting));
                            } else if (setSex == 1) {
                                ((TextView) mBindSexEntry.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_sex_male));
                            } else if (setSex == 2) {
                                ((TextView) mBindSexEntry.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_sex_female));
                            } else {
                                ((TextView) mBindSexEntry.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_no_setting));
                            }
                        } else {
                            // Setting the text before setSelectTime matters, because setSelectTime
                            // parses the birthday from the row text.
                            AppPreferences.setUserBirthday(setBirthday);
                            mTextBirthday.setText(setBirthday);
                            setSelectTime();
                        }
                    } else {
                        // On a non-zero errno the server's errmsg is shown as a toast and nothing
                        // is saved.
                        CameraToast.show(getActivity(), jsonObject.getString("errmsg"), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Builds the full-screen birthday popup once; showDatePickerWindow later re-syncs the picker's
     * date before each show.
     */
    @SuppressLint("WrongConstant")
    private void initDatePickerWindow() {
        View contentview = LayoutInflater.from(mActivity).inflate(R.layout.dialog_date_picker, null);
        mPopupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background together with outside-touchable lets a tap outside the content
        // dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.popu_animation);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        datePicker = contentview.findViewById(R.id.date_picker);
        datePicker.setCalendarViewShown(false);
        // The picker's upper bound is the moment the popup is built, so future birthdays cannot be
        // chosen.
        datePicker.setMaxDate(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mTimeStamp * 1000L);
        datePicker.updateDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        TextView tvOK = (TextView) contentview.findViewById(R.id.tv_ok);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePicker months start at 0, so one is added, and parts are not zero-padded: 5
                // January 1990 gives "1990-1-5", the same form setSelectTime splits.
                setBirthday = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                // Picking the date that is already shown only triggers a reselect toast; the popup
                // stays open and nothing is sent.
                if (TextUtils.equals(setBirthday, mTextBirthday.getText().toString())) {
                    CameraToast.show(getActivity(), R.string.smart_home_user_reselect_age, Toast.LENGTH_SHORT);
                    return;
                }
                Rtick.addStat("2002");
                updateUserSexOrBirthday(false, "birthday", setBirthday);
                if (mPopupWindow != null) mPopupWindow.dismiss();
            }
        });

        TextView tvCancel = (TextView) contentview.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Builds the sex popup with a two-item wheel, male then female; the OK handler turns the
     * chosen label into a server code.
     */
    @SuppressLint("WrongConstant")
    private void initSexPickerWindow() {
        View contentview = LayoutInflater.from(mActivity).inflate(R.layout.dialog_sex_picker, null);
        sexPopupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sexPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        sexPopupWindow.setAnimationStyle(R.style.popu_animation);
        sexPopupWindow.setFocusable(true);
        sexPopupWindow.setOutsideTouchable(true);
        sexPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sexPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        final WheelView wheelView = (WheelView) contentview.findViewById(R.id.wheelView);
        wheelView.setItems(Arrays.asList(getStringSafe(R.string.smart_home_user_sex_male), getString(R.string.smart_home_user_sex_female)));
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
            }
        });

        TextView tvOK = (TextView) contentview.findViewById(R.id.tv_ok);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the comparison, so even an unchanged choice dismisses
                // it, unlike the date popup.
                sexPopupWindow.dismiss();
                // Comparing labels with the shown row text works because the row shows the same
                // strings that the wheel items use.
                if (TextUtils.equals(wheelView.getSeletedItem(), ((TextView) mBindSexEntry.findViewById(R.id.account_setting_bound_data)).getText().toString())) {
                    CameraToast.show(getActivity(), R.string.smart_home_user_reselect_sex, Toast.LENGTH_SHORT);
                    return;
                }

                Rtick.addStat("2001");
                // Any choice other than the male label maps to 2, so the wheel's two items give 1
                // for male and 2 for female.
                setSex = wheelView.getSeletedItem().equals(getStringSafe(R.string.smart_home_user_sex_male)) ? 1 : 2;
                updateUserSexOrBirthday(true, "sex", String.valueOf(setSex));
            }
        });

        TextView tvCancel = (TextView) contentview.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sexPopupWindow != null) sexPopupWindow.dismiss();
            }
        });
    }

    /**
     * Moves the picker to the date in mTimeStamp, which may have changed since the popup was
     * built, then shows it anchored to the bottom of the root view.
     */
    @SuppressLint("WrongConstant")
    private void showDatePickerWindow() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mTimeStamp * 1000L);
        datePicker.updateDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        if (mPopupWindow != null)
            mPopupWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Shows the sex popup anchored to the bottom of the root view; the wheel keeps its last
     * position between shows.
     */
    private void showSexPickerDialog() {
        if (sexPopupWindow != null)
            sexPopupWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 根据当前生日字符串换算出对应时间戳
     */
    private void setSelectTime() {
        // Expects the shown text in "year-month-day" form with three numeric parts; any other
        // split length leaves mTimeStamp unchanged.
        String birthDate = mTextBirthday.getText().toString();
        if (!TextUtils.isEmpty(birthDate)) {
            String[] date = birthDate.split("-");
            if (date != null && date.length == 3) {
                Calendar calendar = Calendar.getInstance();
                // Calendar months start at 0, so "1990-1-5" becomes set(1990, 0, 5); hour, minute
                // and second keep the values from getInstance, the current time of day.
                calendar.set(Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1, Integer.valueOf(date[2]));
                // Multiplying by 0.001 and casting truncates milliseconds to whole seconds, the
                // unit that the pickers multiply back by 1000.
                mTimeStamp = (long) (calendar.getTimeInMillis() * 0.001);
            }
        }
    }


    /**
     * Opens the phone-binding web page with the current QID and Q/T; a result code of 1 on return
     * brings new credentials to notifyQTChanged.
     */
    private void startBindPhone() {
        QucUtils.toWebPage(this, IntentAdapter.getInitParams(getActivity()).build(),
                REQUEST_BIND_PHONE, getString(R.string.acc_bind_phone_label), BIND_MOBILE_URL, mAccUtil.getQID(),
                mAccUtil.getQ(), mAccUtil.getT());
    }

    /**
     * Opens the password-change web page in the same way; changing the password can issue new Q/T
     * values, which come back through REQUEST_CHANGE_PASSWORD.
     */
    private void startChangePassword() {
        QucUtils.toWebPage(this, IntentAdapter.getInitParams(getActivity()).build(),
                REQUEST_CHANGE_PASSWORD, getString(R.string.acc_change_pwd_title), URL_MODIFY_PWD, mAccUtil.getQID(),
                mAccUtil.getQ(), mAccUtil.getT());
    }

    /**
     * Opens the login-history page, which can also change the password, so its result is handled
     * like the other two pages.
     */
    private void startLoginHistory() {
        QucUtils.toWebPage(this, IntentAdapter.getInitParams(getActivity()).build(),
                REQUEST_LOGIN_HISTORY, getString(R.string.acc_login_history_title), LOGIN_HISTORY, mAccUtil.getQID(),
                mAccUtil.getQ(), mAccUtil.getT());
    }

    /**
     * Stores new Q/T credentials returned by a web page both in the in-memory AccUtil and in the
     * persisted account, so later requests and later launches use them.
     */
    private void notifyQTChanged(Intent data) {
        CLog.e("notifyQTChanged(data=" + data + ")");
        String Q = data.getStringExtra("Q");
        String T = data.getStringExtra("T");
        CLog.e("Q empty=" + TextUtils.isEmpty(Q));
        CLog.e("T empty=" + TextUtils.isEmpty(T));
        // Both values must be non-empty; if either is missing, the old credentials are kept
        // everywhere.
        if (!TextUtils.isEmpty(Q) && !TextUtils.isEmpty(T)) {
            mAccUtil.setQT(Q, T);
            // The stored account is updated only when one exists, and then is written back through
            // ManageLogin.store.
            QihooAccount qihooAccount = ManageLogin.get(getContext());
            if (qihooAccount != null) {
                qihooAccount.mQ = Q;
                qihooAccount.mT = T;
                ManageLogin.store(getContext(), qihooAccount);
            }
        }
    }
}
