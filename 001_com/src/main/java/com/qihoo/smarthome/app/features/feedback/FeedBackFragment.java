/*
 * Collects a feedback text, an optional contact string and a few attached image or video files,
 * checks them, and uploads them off the main thread. initView wires the two edit fields to shared
 * listeners and the add-picture button to a picker activity, whose returned path goes through
 * onActivityResult into addPicture, which adds a thumbnail and a FileInfo entry to mPathList.
 * onFeedBack validates the contact and the content, then runs FeedBackTask, which calls
 * onStartUploading, onUploading on a worker thread and onUploadingResult, in that order. The wait
 * dialog used by that sequence is built in onAttach, so it exists before any upload can start.
 */
package com.qihoo.smarthome.app.features.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.common.BaseFragment;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.ui.widget.CamAlertDialog;
import com.qihoo.smarthome.app.ui.widget.CameraToast;
import com.qihoo.smarthome.app.ui.widget.JiaProgressDialog;
import com.qihoo.smarthome.app.util.AppPreferences;
import com.qihoo.smarthome.app.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pictureselector.activity.MainActivity;
import pictureselector.utils.DensityUtil;

public class FeedBackFragment extends BaseFragment implements OnClickListener {
    /**
     * Request code for the chooser started by startMediaPicker; its result goes to
     * handleImageOrVideo, which reads the picked item's details from the media store.
     */
    private static final int REQUEST_CODE_PICK = 1002;
    /**
     * Request code for the picture-selector activity, which returns a file path in the "result"
     * extra.
     */
    private static final int REQUEST_IMAGE_CODE = 10001;
    private String mFeedbackTag = "feedback";//意见反馈tag
    /**
     * Starts true and is updated by the focus listener; the text watcher uses it to decide whether
     * the contact delete icon may be toggled.
     */
    private boolean mContactFocus = true;
    private EditText mContentEt, mContactEt;
    private ImageView mDelImg;
    private Activity mActivity;
    /**
     * Any value other than -2 or -3 makes getFeedbackTypeName fall back to mFeedbackName.
     */
    private int mFeedbackType = -1;//-2 建议；-3 咨询
    private String mFeedbackName = "";//反馈名称
    /**
     * When non-empty, getFeedbackContent puts it in front of the typed text, followed by a ";".
     */
    private String mFeedbackDeviceName = ""; //反馈的设备名称
    private TextView mContentSizeTv;
    private CamAlertDialog errorToastDialog;
    private JiaProgressDialog mWaitDialog;

    private Runnable mErrorToastRunnable;
    private Runnable mSucceedToastRunnable;
    /**
     * Used by showErrorToast to close the toast dialog three seconds after it is shown.
     */
    private Handler mErrorToastHandler = new Handler();
    private ImageView mAddPictureIv;
    private LinearLayout mSelectedPictureLl;
    /**
     * Each entry matches one thumbnail in mSelectedPictureLl; the thumbnail's delete button finds
     * its entries by comparing path strings.
     */
    private List<FileInfo> mPathList;
    private TextView mChildTitleTv;
    /**
     * Taken from the "model" argument and appended to the uploaded text; it stays null when no
     * arguments were supplied.
     */
    private String mModel;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // Built when the fragment attaches, so onStartUploading and onUploadingResult can show and
        // dismiss it without a null check.
        mWaitDialog = new JiaProgressDialog(mActivity);
        mWaitDialog.setCanceledOnTouchOutside(false);
        mWaitDialog.setMessage(mActivity.getString(R.string.waiting));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            mModel = bundle.getString("model");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        initView(view);
        return view;
    }

    private View.OnFocusChangeListener changeListener = new View.OnFocusChangeListener() {

        @Override
        @SuppressLint("NewApi")
        public void onFocusChange(View view, boolean hasFocus) {
            // The focus state is stored first, so that edits made while the contact field is
            // unfocused no longer change the delete icon.
            mContactFocus = hasFocus;
            if (hasFocus) {
                if (!mContactEt.getText().toString().equals("")) {
                    mDelImg.setVisibility(View.VISIBLE);
                }
            } else {
                mDelImg.setVisibility(View.GONE);
                // Validation runs on focus loss only when the field is in the activated state, so
                // simply leaving the field normally shows no error toast.
                if (view.isActivated()) {
                    testContact();
                }
            }

        }
    };

    /**
     * Registered on both edit fields, so each callback fires for edits in either one:
     * onTextChanged updates the contact delete icon and afterTextChanged updates the content
     * counter.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Keeps typing in the content field from showing or hiding the contact delete icon
            // while the contact field has no focus.
            if (!mContactFocus) {
                return;
            }
            // The delete icon appears only when the trimmed contact is non-empty, so a contact
            // made only of spaces keeps it hidden.
            if (!mContactEt.getText().toString().trim().equals("")) {
                mDelImg.setVisibility(View.VISIBLE);
            } else {
                mDelImg.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = mContentEt.getText().toString();
            if (TextUtils.isEmpty(content)) {
                mContentSizeTv.setText(R.string.fb_content_text_size);
            } else {
                // For example, 12 typed characters show "12/500"; the counter only displays the
                // count and does not cut the text at 500.
                mContentSizeTv.setText(content.length() + "/500");
            }
        }
    };

    private void initView(View view) {
        // The attachment list is created fresh each time the view is built, so any earlier
        // attachments are dropped together with the old view.
        mPathList = new ArrayList<>();
        mContentSizeTv = (TextView) view.findViewById(R.id.fb_text_size);
        mContentEt = (EditText) view.findViewById(R.id.fb_content_et);
        mContentEt.addTextChangedListener(mTextWatcher);
        mContactEt = (EditText) view.findViewById(R.id.fb_contact_et);
        mContactEt.setSingleLine(true);
        mContactEt.setOnFocusChangeListener(changeListener);
        mContactEt.addTextChangedListener(mTextWatcher);

        mDelImg = (ImageView) view.findViewById(R.id.fb_contact_delete);
        mDelImg.setOnClickListener(this);
        mAddPictureIv = (ImageView) view.findViewById(R.id.iv_add_picture);
        mAddPictureIv.setOnClickListener(this);
        mSelectedPictureLl = (LinearLayout) view.findViewById(R.id.ll_selected_picture);
        mChildTitleTv = (TextView) view.findViewById(R.id.tv_second_item);
        // Both runnables read errorToastDialog when they run, so they close whichever dialog
        // showErrorToast created most recently; the success runnable also finishes the host
        // activity.
        mErrorToastRunnable = new Runnable() {
            @Override
            public void run() {
                errorToastDialog.dismiss();
            }
        };

        mSucceedToastRunnable = new Runnable() {
            @Override
            public void run() {
                errorToastDialog.dismiss();
                mActivity.finish();
            }
        };
    }

    public void onClick(View v) {
        if (v.getId() == R.id.fb_contact_delete) {
            mContactEt.setText("");
        } else if (v.getId() == R.id.iv_add_picture) {
            // Once three attachments are listed, the picker is not opened and a limit toast is
            // shown instead.
            if (mPathList != null && mPathList.size() == 3){
                CameraToast.show(getActivity(), R.string.max_pic_add_tip, Toast.LENGTH_SHORT);
                return;
            }
            // If the picker activity cannot be started, the exception is only printed, so the user
            // sees nothing happen.
            try {
                startActivityForResult(new Intent(getContext(), MainActivity.class), REQUEST_IMAGE_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startMediaPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // Keeps the same media-store URI but adds a combined image and video type, so the chooser
        // can offer both kinds of media.
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI , "image/*; video/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片或视频"), REQUEST_CODE_PICK);
    }

    /**
     * Example: device name "Cam" and typed text " hello " give "Cam;hello"; with no device name
     * the result is just the trimmed text.
     */
    public String getFeedbackContent() {
        StringBuffer builder = new StringBuffer();
        if (!TextUtils.isEmpty(mFeedbackDeviceName)) {
            builder.append(mFeedbackDeviceName).append(";");
        }
        builder.append(mContentEt.getText().toString().trim());
        return builder.toString();
    }

    public String getFeedbackContact() {
        return mContactEt.getText().toString().trim();
    }


    /**
     * Codes -2 and -3 map to fixed tag strings; for any other code the stored name is returned,
     * which is empty unless something sets it.
     */
    public String getFeedbackTypeName() {
        if (mFeedbackType == -2)
            return "jianyi";
        if (mFeedbackType == -3)
            return "zixun";

        return mFeedbackName;
    }


    public int getFeedbackType() {
        return mFeedbackType;
    }

    public List<FileInfo> getmPathList() {
        return mPathList;
    }

    /**
     * Returns the type name, which onUploading passes to sendFeedBackMessage as the tag.
     */
    public String getFeedbackTag() {
        return this.getFeedbackTypeName();
    }

    public void onFeedBack() {
        // Contact validation comes first and shows its own toast, so a bad contact stops the
        // submit before the content is checked.
        if (!testContact()) {
            return;
        }
        if (getFeedbackContent().equals("")) {
            CameraToast.show(getActivity(), R.string.fb_commit_failed_null, Toast.LENGTH_SHORT);
        } else if (getFeedbackContent().length() < 8) {
            CameraToast.show(getActivity(), R.string.fb_commit_failed_too_short, Toast.LENGTH_SHORT);
        } else {
            Utils.hideSoftInput(getContext(), mContactEt);
            new FeedBackTask(this).execute();
        }
    }

    /**
     * Keeps the fragment only through a weak reference, so a running upload does not hold a
     * destroyed fragment in memory; each callback does nothing once the fragment has been
     * collected.
     */
    static class FeedBackTask extends AsyncTask<Void, Void, ResultEntity> {
        private WeakReference<FeedBackFragment> mFragmentRef;

        public FeedBackTask(FeedBackFragment fragment) {
            mFragmentRef = new WeakReference<FeedBackFragment>(fragment);
        }

        @Override
        protected ResultEntity doInBackground(Void... params) {
            if (mFragmentRef.get() != null) {
                // onUploading runs here on the worker thread and reads the edit fields from there.
                return mFragmentRef.get().onUploading();
            }
            // A null result means the fragment was gone; onUploadingResult returns early for null.
            return null;
        }

        @Override
        protected void onPostExecute(ResultEntity result) {
            super.onPostExecute(result);
            if (mFragmentRef.get() != null) {
                mFragmentRef.get().onUploadingResult(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mFragmentRef.get() != null) {
                mFragmentRef.get().onStartUploading();
            }
        }
    }

    /***
     * 显示的错误信息，默认当作成功来处理
     */
    private void showErrorToast(String msg, boolean isError) {
        // Only one toast dialog is kept at a time: any earlier one is dismissed before the new one
        // replaces it.
        if (errorToastDialog != null) {
            errorToastDialog.dismiss();
        }
        errorToastDialog = new CamAlertDialog(this.getContext(), R.style.NewDialog, true);
        android.view.WindowManager.LayoutParams params = errorToastDialog.getWindow().getAttributes();
        // A negative y offset moves the dialog window up by 200dp from its normal position.
        params.y = -DensityUtil.dip2px(200);

        View view = getActivity().getLayoutInflater().inflate(R.layout.toast_error, null);
        TextView toastTextView = (TextView) view.findViewById(R.id.stv_toast);
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
        toastTextView.setText(msg);
        if (isError) {
            iconView.setImageResource(R.drawable.commit_disable);
        } else {
            iconView.setImageResource(R.drawable.commit_succeed);
        }
        errorToastDialog.setContentView(view);
        errorToastDialog.setCancelable(true);
        errorToastDialog.setCanceledOnTouchOutside(false);
        errorToastDialog.show();
        if (isError) {
            // Error dialogs only close after three seconds, while the success dialog also finishes
            // the activity when it closes.
            mErrorToastHandler.postDelayed(mErrorToastRunnable, 3 * 1000);
        } else {
            mErrorToastHandler.postDelayed(mSucceedToastRunnable, 3 * 1000);
        }
    }

    /**
     * 判断用户输入的联系方式是否符合要求：为空时通过；不能含汉字；纯数字时长度至少为5；
     * 否则须为邮箱格式。
     *
     * @return 若不符合要求则提示用户，并返回false
     */
    private boolean testContact() {

        // Example: "1234" is numeric but shorter than 5 and is rejected, while "12345" passes.
        // Text with Chinese characters is rejected before the numeric check, and any other text
        // must pass Utils.isEmail.
        String strContact = getFeedbackContact();
        if (strContact == null || strContact.equals("")) {
            return true;
        }
        if (Utils.isChineseChar(strContact)) {
            CameraToast.show(getActivity(), R.string.fb_commit_failed_not_chinese_char, Toast.LENGTH_SHORT);
            return false;
        }

        if (Utils.isNumeric(strContact)) {
            if (strContact.length() < 5) {
                CameraToast.show(getActivity(), R.string.fb_commit_failed_num_short_char, Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            if (!Utils.isEmail(getFeedbackContact())) {
                CameraToast.show(getActivity(), R.string.fb_commit_failed_email_error_char, Toast.LENGTH_SHORT);
                return false;
            }
        }
        return true;
    }

    public void onStartUploading() {
        CLog.e("onStartUploading()");
        // Skips showing the dialog when the fragment has already been detached by the time the
        // task starts.
        if (mActivity != null && FeedBackFragment.this.isAdded()) {
            mWaitDialog.show();
        }
    }

    /**
     * Runs on the FeedBackTask worker thread. Example: content "Cam;door offline" with model "X1"
     * becomes "Cam;door offline\nmodel=X1", followed by a blank line and the stored SN list when
     * that list is non-empty.
     */
    public ResultEntity onUploading() {
        CLog.e("onUploading()");
        String strContent = getFeedbackContent();
        String strSNList = AppPreferences.getFeedbackString();
        CLog.e("strContent=" + strContent);
        CLog.e("strSNList=" + strSNList);
        CLog.e("mModel=" + mModel);

        // Empty content is sent as it is, with no model or SN list added.
        if (!TextUtils.isEmpty(strContent)) {
            strContent += "\n" + "model=" + mModel;
            if (!TextUtils.isEmpty(strSNList)) {
                strContent += "\n\n" + strSNList;
            }
        }
        // The attachment list itself is passed, not a copy.
        ResultEntity result = new FeedBackAction(getActivity()).sendFeedBackMessage(getFeedbackContact(), strContent,
                false, getmPathList(), this.getFeedbackTag());

        return result;
    }

    public void onUploadingResult(ResultEntity result) {
        CLog.e("onUploadingResult(result=" + result + ")");
        // If the fragment was detached during the upload, it returns without touching any views or
        // the dialog.
        if (mActivity == null || !FeedBackFragment.this.isAdded()) {
            return;
        }
        if (result == null) {
            return;
        }
        mWaitDialog.dismiss();

        // Errno 0 means success, and its toast is shown only while the fragment is visible; -5
        // gets the over-limit message, and any other code shows the server's errmsg.
        if (result.getErrno() == 0) {
            if (isVisible()) {
                CameraToast.show(getActivity(), R.string.submit_succ_prompt, Toast.LENGTH_SHORT);
            }
        } else if (result.getErrno() == -5) {
            CameraToast.show(getActivity(), R.string.fb_commit_over_limit, Toast.LENGTH_SHORT);
        } else {
            CameraToast.show(getActivity(), result.getErrmsg(), Toast.LENGTH_SHORT);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                handleImageOrVideo(data.getData());
            }
        } else if (requestCode == REQUEST_IMAGE_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String imagePath = data.getStringExtra("result");
                // An empty path or a detached fragment ends handling here, so no attachment is
                // added.
                if (TextUtils.isEmpty(imagePath) || getContext() == null) {
                    return;
                }
                File file = new File(imagePath);
                if (file.exists()) {
                    // Files from the picture selector are always labelled image/jpeg with source
                    // "img", while media-store picks keep their real MIME type with source "file".
                    String mimeType = "image/jpeg";
                    addPicture(file.getAbsolutePath(), mimeType, "img");
                } else {
                    CameraToast.show(getActivity(), R.string.send_img_file_not_exist, Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Queries the full row for the picked URI, reads only the first row, and sorts it by MIME
     * prefix; items that are neither image nor video are ignored.
     */
    private void handleImageOrVideo(Uri uri) {
        CLog.e("handleImageOrVideo(uri=" + uri + ")");
        Context context = getContext();
        if (context == null) {
            return;
        }
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
                    if (mimeType.startsWith("image/")){
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                        String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        long imageSizeInBytes = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                        CLog.e("imagePath=" + imagePath + ", size=" + imageSizeInBytes);
                        addPicture(imagePath, mimeType, "file");
                    } else if (mimeType.startsWith("video/")) {
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                        String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        long videoSizeInBytes = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                        CLog.e("videoPath=" + videoPath + ", size=" + videoSizeInBytes);
                        addPicture(videoPath, mimeType, "file");
                    }
                }
            } finally {
                // The cursor is closed in finally, so it is released even when a column lookup
                // throws.
                cursor.close();
            }
        }
    }

    public void addPicture(final String path, String mimeType, String source){
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(73),DensityUtil.dip2px(86));
        final View layout = ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(R.layout.item_add_picture, null);
        final ImageView selectImageView = (ImageView) layout.findViewById(R.id.iv_select_item);
        ImageView delete = (ImageView) layout.findViewById(R.id.iv_delete_picture);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thumbnail view is removed first, and then mPathList entries whose
                // getFileName equals the captured path.
                mSelectedPictureLl.removeView(layout);
                for (int i = 0; i < mPathList.size(); i++) {
                    if (TextUtils.equals(mPathList.get(i).getFileName(), path)) {
                        mPathList.remove(i);
                    }
                }
            }
        });
        mSelectedPictureLl.addView(layout, lp);
        mPathList.add(new FileInfo(path,mimeType,source));
        Glide.with(this).load("file://" + path).into(selectImageView);
    }

    @Override
    public void onDestroy() {
        // Closes any toast dialog that is still showing before the fragment is torn down.
        if (errorToastDialog != null) {
            errorToastDialog.dismiss();
        }
        super.onDestroy();
    }

}
