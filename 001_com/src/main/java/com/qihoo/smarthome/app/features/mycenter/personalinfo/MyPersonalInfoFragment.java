/*
 * Shows the signed-in user's avatar, display name and account, read from the user info held by the
 * AccUtil singleton, and starts the avatar change flow. A tap on any avatar view opens an album
 * picker in a plugin. The path it returns is checked for an existing file, turned into a content
 * or file URI and sent to the system crop activity, which writes a square image to a cache file.
 * When the crop result returns, its path is read from that cache URI. doMyInit must run before a
 * crop result arrives, because it sets the crop target URI.
 */
package com.qihoo.smarthome.app.features.mycenter.personalinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.features.login.util.AccUtil;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.mvp.BaseFragmentV2;
import com.qihoo.smarthome.app.ui.widget.CameraToast;
import com.qihoo.smarthome.app.ui.widget.CommonSettingItem;
import com.qihoo.smarthome.app.util.FileUtil;
import com.qihoo.smarthome.app.util.Utils;
import com.qihoo360.replugin.RePlugin;

import java.io.File;

public class MyPersonalInfoFragment extends BaseFragmentV2<MyPersonalInfoContractPresenterImpl>
        implements MyPersonalInfoContract.MyPersonalInfoContractView {

    @BindView(R.id.common_title_text)
    TextView mTitle;
    @BindView(R.id.avatar_img)
    ImageView mAvatarImg;
    @BindView(R.id.account_text)
    TextView mAccountText;
    @BindView(R.id.item_user_nickname)
    CommonSettingItem mUserNickName;

    /**
     * Set in onAttach. It stays null if attach never delivered an activity, which the avatar
     * result branch checks.
     */
    private Context mContext;
    /**
     * Crop output file in the app cache. doMyInit sets it and the crop result branch reads it
     * back, because the crop is asked not to return image data.
     */
    private Uri mCropImageTmpUri;

    /**
     * Request codes that let onActivityResult tell the picker result from the crop result.
     */
    private final int REQUEST_CHANGE_AVATAR = 1001;
    private final int REQUEST_CROP_PHOTO = 1002;

    @Override
    public int getRootViewLayoutId() {
        return R.layout.fragment_my_personal_info_layout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity == null) return;
        mContext = activity;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Runs after the base initViews, because doMyInit needs the bound views and mContext.
        doMyInit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the presenter's subscriptions together with the view, since the presenter keeps
        // a reference to this view.
        if (mPresenter != null) {
            mPresenter.unsubscribe();
        }
    }

    @Override
    public void doMyInit() {
        // The title falls back from nickname to secure phone to username, as getNickName shows.
        mTitle.setText(getNickName());
        // circleCropTransform draws the avatar URL as a circular image.
        Glide.with(mContext).load(AccUtil.getInstance().getCamUserInfo().mAvatorUrl)
                .apply(RequestOptions.circleCropTransform()).into(mAvatarImg);

        mAccountText.setText(getAccount());
        mUserNickName.setMessage(AccUtil.getInstance().getCamUserInfo().mNickname);

        mCropImageTmpUri = Uri.fromFile(new File(FileUtil.getInstance().getCacheDir(),
                "crop_tmp_file"));
    }


    @OnClick(R.id.back_zone)
    public void onClickBackZone() {
        getActivity().finish();
    }

    private String getNickName() {
        // Example: with an empty nickname and a phone set, the phone is shown. With both empty,
        // the username is shown, even if it is empty too.
        if (!TextUtils.isEmpty(AccUtil.getInstance().getCamUserInfo().mNickname)) return AccUtil.getInstance().getCamUserInfo().mNickname;
        if (!TextUtils.isEmpty(AccUtil.getInstance().getCamUserInfo().mSecPhoneNumber)) {
            return AccUtil.getInstance().getCamUserInfo().mSecPhoneNumber;
        } else {
            return AccUtil.getInstance().getCamUserInfo().mUsername;
        }
    }

    private String getAccount() {
        // The account line shows the secure phone when present, otherwise the login email.
        if (!TextUtils.isEmpty(AccUtil.getInstance().getCamUserInfo().mSecPhoneNumber)) {
            return AccUtil.getInstance().getCamUserInfo().mSecPhoneNumber;
        } else {
            return AccUtil.getInstance().getCamUserInfo().mLoginEmail;
        }
    }

    @OnClick({R.id.avatar_arrow, R.id.item_user_avatar, R.id.avatar_img})
    public void onClickAvatarChange() {
        // Opens an activity of the camera plugin by class name. The type extra marks the request
        // as choose_avatar.
        Intent photoIntent = RePlugin.createIntent("camera",
                "com.qihoo.jia.ui.activity.tantan.local.activity.AlbumUploadMainActivity");
        Bundle bundle = new Bundle();
        bundle.putString("type", "choose_avatar");
        photoIntent.putExtras(bundle);
        // The activity is the caller here, so the result goes to the activity's onActivityResult
        // with REQUEST_CHANGE_AVATAR.
        RePlugin.startActivityForResult(getActivity(), photoIntent, REQUEST_CHANGE_AVATAR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHANGE_AVATAR:
                // The picker returns the chosen image's file path in the result extra. A cancel or
                // a null intent is ignored.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    final String url = data.getStringExtra("result");
                    // 检查图片文件合法性
                    if (!TextUtils.isEmpty(url) && mContext != null) {
                        File file = new File(url);
                        // A path to a file that does not exist shows a toast instead of cropping.
                        if (file.exists() == false) {
                            CameraToast.show(getActivity(), R.string.send_img_file_not_exist, CameraToast.LENGTH_SHORT);
                        } else {
                            Uri uri = null;
                            // From Android 7.0, file URIs cannot be shared with other apps, so a
                            // FileProvider content URI is used. Older versions use a plain file
                            // URI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(mContext, "com.qihoo.camera.provider", new File(url));
                            } else {
                                uri = Uri.fromFile(new File(url));
                            }
                            intoImageCROP(uri);
                        }
                    }
                }
                break;

            case REQUEST_CROP_PHOTO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The crop writes to mCropImageTmpUri instead of returning data, so the image
                    // path comes from that URI, though data must still be non-null.
                    final String url = mCropImageTmpUri.getPath();
                    ModifyUserHead(url);
                }
                break;


            default:
                break;
        }
    }

    private void ModifyUserHead(String url) {
    }

    // 图片裁切
    private void intoImageCROP(Uri uri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            // Lets the crop app read the input URI and write the output, which a FileProvider
            // content URI requires.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");

            // Requests a 1:1 crop scaled to 200 by 200 pixels.
            int size = 200;
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", size);
            intent.putExtra("outputY", size);
            intent.putExtra("return-data", false);
            // return-data false keeps the bitmap out of the result intent, and the output goes to
            // the cache file URI.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImageTmpUri);

            // Starts the crop only when Utils.isIntentSafe accepts the intent. Otherwise the user
            // is told cropping is not supported.
            if (Utils.isIntentSafe(intent)) {
                // Started from the fragment, so the crop result comes back to this
                // onActivityResult with REQUEST_CROP_PHOTO.
                startActivityForResult(intent, REQUEST_CROP_PHOTO);
            } else {
                CameraToast.show(getActivity(), R.string.crop_not_support, CameraToast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            CLog.e("intoImageCROP fail " + e.getMessage());
            CameraToast.show(getActivity(), R.string.crop_not_support, CameraToast.LENGTH_SHORT);
        }
    }
}
