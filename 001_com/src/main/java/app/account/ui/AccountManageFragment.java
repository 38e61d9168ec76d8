/*
 * Drives an account settings screen that shows the signed-in account's login name, avatar,
 * nickname, bound phone, sex, birthday and app language, and lets the user change them or open
 * related screens. onCreate builds the auth key, the user refresher and the dialogs from the
 * fragment arguments. onCreateView wires the rows, builds both pickers and chooses a crop target.
 * onViewCreated and onResume start user refreshes, and onViewCreated also loads sex and birthday
 * from the server. Changes come back through onActivityResult, the refresh listener and the RPC
 * parser callbacks, which rewrite the shared account field and the row labels, while logout, log
 * uploads and account changes are announced by local broadcasts.
 */
package app.account.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.common.widget.WheelView;
import com.qihoo.smarthome.app.util.AppPreferences;
import com.qihoo.smarthome.sweeper.common.BaseActivity;
import com.qihoo.smarthome.sweeper.common.BaseFragment;
import com.qihoo.sweeper.accountmanage.LanguageChangeActivity;
import com.qihoo.sweeper.accountmanage.OtherSettingsActivity;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.sweeper.accountmanage.SettingNickNameActivity;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.ModifyUserHeadShot;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.RefreshUser;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.IRefreshListener;
import com.qihoo360.accounts.api.auth.i.IUploadHeadShotListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import app.common.LocaleUtils;
import app.accountui.AccountLauncher;
import app.accounts.util.LoginViewBuilder;
import app.dialog2.CommonDialog;
import app.dialog2.LoadingDialog;
import app.login.AccountStore;
import app.login.BasicConfig;
import app.login.QuickLogin;
import app.sweeper.DensityUtil;
import app.sweeper.LogManager;
import app.sweeper.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One fragment is the click listener for the settings rows; onClick tells them apart by view id,
 * so every row wired in initViews needs a branch there.
 */
public class AccountManageFragment extends BaseFragment implements OnClickListener {
    /**
     * The account whose Q and T tokens sign every request here; it comes from the fragment
     * arguments and is replaced by each successful refresh.
     */
    private QihooAccount account;
    private String fromSource;
    private String sign;
    private String crypt;
    /**
     * Built in onCreate from the from, sign and crypt arguments and shared by the refresher, the
     * avatar upload and both custom-info RPCs.
     */
    private ClientAuthKey authKey;
    /**
     * Host captured in onAttach and cleared in onDetach; onCreate and the logout confirm finish
     * the host through this field.
     */
    private Activity activity;

    /**
     * Request codes that onActivityResult tells apart: a pick leads to a crop, a crop leads to an
     * upload, and the web flows return new Q and T.
     */
    private final int PICK_IMAGE_REQUEST = 1001;
    private final int nickNameRequest = 1002;
    private final int cropRequest = 1003;
    private final int bindPhoneRequest = 1004;
    private final int changePwdRequest = 1005;
    private final int loginHistoryRequest = 1006;

    /**
     * Created in onCreate with refreshListener, so every refresh started here reports to that
     * listener.
     */
    private RefreshUser refreshUser;
    private View rootView, killView, nickNameView, iconView, nameView, bindPhoneView, changePwdView, logoutView, logUploaderView, loginHistoryView, languageView, otherSettingsView;

    private ImageView iconImage;
    /**
     * Output target for the system crop screen, set in onCreateView: a new MediaStore image entry
     * from Android Q on, otherwise a file named crop_tmp_file in a cache directory; the crop
     * result is uploaded from this uri.
     */
    private Uri cropImageUri;
    private LoadingDialog waitingDialog;
    private ImageView newVersionIcon;

    /**
     * Shown while logs are uploaded; uploadReceiver dismisses it when the uploader reports back,
     * and onClick dismisses it at once when there is no network.
     */
    private ProgressDialog uploadDialog;

    private LinearLayout otherSettingsLayout;

    // birthday in seconds
    public long birthdayMillis = 0;
    private View birthdayView;
    private TextView birthdayText;
    private DatePicker datePicker;
    private PopupWindow datePopup;

    private View sexView;
    private PopupWindow sexPopup;

    /**
     * Birthday last chosen in the date picker as year-month-day without zero padding, such as
     * 1990-3-7; the modify-info success path caches it and shows it.
     */
    private String birthdayValue;
    /**
     * Sex code chosen in the sex picker: 1 for male, 2 for female; 0 and any other value show as
     * not set.
     */
    private int sexValue;
    /**
     * Read from the delete_account_prompt argument in onCreate.
     */
    private boolean deleteAccountPrompt = false;

    /**
     * Uploads the cropped avatar and, on success, refreshes the user so the new avatar url reaches
     * account and the screen. From Android 13 on, a Bitmap handed back by the crop screen is sent;
     * otherwise, or when no Bitmap came back, the image is read from uri.
     */
    private void uploadHeadShot(final Uri uri, Bitmap bitmap) {
        ModifyUserHeadShot muhs = new ModifyUserHeadShot(getContext(), authKey, new IUploadHeadShotListener() {
            @Override
            public void onUploadError(int errorType, int errorCode, String msg) {
                Logger.debug("上传头像失败：" + msg);
                // Upload callbacks can arrive after the fragment has left its activity; isAdded
                // guards getString and the toast, which need an attached context.
                if (isAdded()) {
                    String tip = msg;
                    // An empty server message falls back to the generic failure text.
                    if (TextUtils.isEmpty(tip)) {
                        tip = getString(R.string.change_avatar_failed);
                    }
                    ToastUtils2.show(getContext(), tip, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onUploadSuccess(String url, String q, String t) {
                Logger.debug("上传头像成功");
                if (isAdded()) {
                    // The refresh uses the q and t handed to this callback rather than account.mQ
                    // and account.mT; refreshListener then replaces account with the refreshed
                    // user.
                    refreshUser.refresh(account.mAccount, q, t);
                    ToastUtils2.showRes(getContext(), R.string.change_avatar_suc, Toast.LENGTH_LONG);
                }
            }
        });
        // Opening the uri can throw FileNotFoundException, which the catch below only logs.
        try {
            Logger.debug("正在上传头像...");
            ToastUtils2.showRes(getContext(), R.string.upload_avatar_ing, Toast.LENGTH_LONG);

            DataInputStream dis;
            // On Android 13 and later with a non-null bitmap, the bitmap is compressed in memory;
            // a null bitmap, or an older version, reads the crop output from uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && bitmap != null) {
                dis = new DataInputStream(bitmapToStream(bitmap));
            } else {
                dis = new DataInputStream(getContext().getContentResolver().openInputStream(uri));
            }
            // Q and T (account.mQ, account.mT) authorise the upload. Success and failure arrive on
            // the listener above.
            muhs.request(account.mQ, account.mT, "m", dis, "jpeg");
        } catch (FileNotFoundException e) {
            // The user has already seen the uploading toast, and no success or failure toast
            // follows in this case.
            Logger.error("ModifyUserHead exception -> " + e);
        }
    }

    /**
     * Compresses the bitmap as PNG at quality 100 into a byte array and wraps that array as a
     * stream; any exception while doing so yields null.
     */
    public static InputStream bitmapToStream(Bitmap bitmap) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            return isBm;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Creates an empty MediaStore image entry for the crop screen to write into, on external
     * storage when it is mounted and on internal storage otherwise.
     */
    private Uri insertImageUri(Context context) {
    // 外部存储是否可用
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * Finds and labels each settings row, makes this fragment their click listener, and fills sex,
     * birthday and language from local preferences and the locale before any server reply. It has
     * to run before initDatePicker, which reads the birthdayMillis that parseBirthday sets here.
     */
    private void initViews(View view) {
        TextView titleView = (TextView) view.findViewById(R.id.common_title_text);
        titleView.setText(getStringSafe(R.string.mycenter_account_manage_text));
        view.findViewById(R.id.back_zone).setOnClickListener(this);
        killView = view.findViewById(R.id.account_kill);
        ((TextView) killView.findViewById(R.id.setting_name)).setText(R.string.close_account_setting_item);
        killView.setOnClickListener(this);

        changePwdView = view.findViewById(R.id.account_change_pwd);
        ((TextView) changePwdView.findViewById(R.id.setting_name)).setText(R.string.acc_change_pwd_title);
        changePwdView.setOnClickListener(this);

        nickNameView = view.findViewById(R.id.account_nick_name);
        nickNameView.setOnClickListener(this);

        iconView = view.findViewById(R.id.account_icon);
        // The avatar row shows an image instead of bound-data text; loadIcon draws into this
        // ImageView.
        iconImage = (ImageView) iconView.findViewById(R.id.setting_item_right_image);
        iconImage.setVisibility(View.VISIBLE);
        iconView.findViewById(R.id.account_setting_bound_data).setVisibility(View.GONE);
        iconView.setOnClickListener(this);
        nameView = view.findViewById(R.id.account_name);
        // The login name row gets no arrow and no click listener, so it is display only.
        nameView.findViewById(R.id.setting_item_right_arrow).setVisibility(View.GONE);

        bindPhoneView = view.findViewById(R.id.account_bind_phone);
        bindPhoneView.setOnClickListener(this);
        loginHistoryView = view.findViewById(R.id.account_login_history);
        loginHistoryView.setOnClickListener(this);
        newVersionIcon = (ImageView) bindPhoneView.findViewById(R.id.new_version_icon);

        languageView = view.findViewById(R.id.account_language);
        languageView.setOnClickListener(this);
        ((TextView) languageView.findViewById(R.id.account_setting_name)).setText(getStringSafe(R.string.smart_home_user_language_text));

        sexView = view.findViewById(R.id.account_bindsex);
        sexView.setOnClickListener(this);
        ((TextView) sexView.findViewById(R.id.account_setting_name)).setText(getStringSafe(R.string.smart_home_user_sex_text));
        birthdayView = view.findViewById(R.id.account_bind_birthday);
        ((TextView) birthdayView.findViewById(R.id.account_setting_name)).setText(getStringSafe(R.string.smart_home_user_birthday_text));
        birthdayView.setOnClickListener(this);

        otherSettingsLayout = (LinearLayout) view.findViewById(R.id.account_other_settings_layout);
        otherSettingsView = view.findViewById(R.id.account_other_settings);
        ((TextView) otherSettingsView.findViewById(R.id.setting_name)).setText(getStringSafe(R.string.smart_home_user_other_settings));
        otherSettingsView.setOnClickListener(this);

        // Other settings appear only in full-feature mode; the login history row is hidden in the
        // opposite case further down.
        if (DensityUtil.isFullFeatureMode()) {
            otherSettingsLayout.setVisibility(View.VISIBLE);
        } else {
            otherSettingsLayout.setVisibility(View.GONE);
        }

        logoutView = view.findViewById(R.id.layout_logout);
        logoutView.setOnClickListener(this);

        logUploaderView = view.findViewById(R.id.log_uploder);
        ((TextView) logUploaderView.findViewById(R.id.setting_name)).setText(getStringSafe(R.string.upload_click));
        logUploaderView.setOnClickListener(this);

        birthdayText = (TextView) birthdayView.findViewById(R.id.account_setting_bound_data);
        // A birthday cached in preferences is shown at once and parsed into birthdayMillis, so the
        // date picker opens on it.
        if (!TextUtils.isEmpty(AppPreferences.getUserBirthday())) {
            birthdayText.setText(AppPreferences.getUserBirthday());
            parseBirthday();
        }

        // Cached sex code 1 shows male and 2 shows female; 0 or any other value leaves the label
        // as laid out.
        if (AppPreferences.getUserSex() != 0) {
            if (AppPreferences.getUserSex() == 1) {
                ((TextView) sexView.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_sex_male));
            } else if (AppPreferences.getUserSex() == 2) {
                ((TextView) sexView.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_sex_female));
            }
        }

        DensityUtil.applyVisibility(0, logoutView);
        if (!DensityUtil.isFullFeatureMode()) {
            // 8 is the platform value of View.GONE.
            DensityUtil.setVisibility(loginHistoryView, 8);
        }

        // Finds the display name of the current app locale in LanguageOptions, whose locale list
        // and name list are matched by index.
        TextView languageTextView = (TextView) languageView.findViewById(R.id.account_setting_bound_data);
        Locale currentAppLanguage = LocaleUtils.getCurrentLocale(getContext());
        List<Locale> optionsLanguages = LanguageOptions.getInstance().getLocales();
        for (int i = 0; i < optionsLanguages.size(); i++) {
            // For Chinese, both language and country must match, so each country variant picks its
            // own name; other languages match on the language code alone, taking the first option
            // with that code. With no match the label keeps its layout text.
            if (TextUtils.equals(currentAppLanguage.getLanguage(), "zh")) {
                if (TextUtils.equals(currentAppLanguage.getLanguage(), optionsLanguages.get(i).getLanguage()) && TextUtils.equals(currentAppLanguage.getCountry(), optionsLanguages.get(i).getCountry())) {
                    String languageName = LanguageOptions.getInstance().getLanguageNames().get(i);
                    if (languageName.contains("(")) {
                        // Only the text before the first opening parenthesis is shown, so a name
                        // such as Deutsch(Deutschland) becomes Deutsch.
                        String showLanguageName = languageName.split("\\(")[0];
                        languageTextView.setText(showLanguageName);
                    } else {
                        languageTextView.setText(languageName);
                    }
                    break;
                }
            } else {
                if (TextUtils.equals(currentAppLanguage.getLanguage(), optionsLanguages.get(i).getLanguage())) {
                    String languageName = LanguageOptions.getInstance().getLanguageNames().get(i);
                    if (languageName.contains("(")) {
                        String showLanguageName = languageName.split("\\(")[0];
                        languageTextView.setText(showLanguageName);
                    } else {
                        languageTextView.setText(languageName);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Builds the birthday popup once per view; showDatePicker later resets its date and shows it.
     * Confirm sends a changed date to the server and keeps the popup open when the date equals the
     * one shown.
     */
    @SuppressLint("WrongConstant")
    private void initDatePicker() {
        View searchView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_date_picker, null, false);

        // -1 for width and height is MATCH_PARENT, so the popup covers the whole window.
        datePopup = new PopupWindow(searchView, -1, -1);
        datePopup.setBackgroundDrawable(new BitmapDrawable());
        datePopup.setAnimationStyle(R.style.popu_animation);
        datePopup.setFocusable(true);
        datePopup.setOutsideTouchable(true);
        // 16 is the platform soft-input flag that resizes the window for the keyboard.
        datePopup.setSoftInputMode(16);
        datePopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        datePicker = (DatePicker) searchView.findViewById(R.id.date_picker);
        datePicker.setCalendarViewShown(false);
        // Dates after the current moment cannot be chosen.
        datePicker.setMaxDate(System.currentTimeMillis());

        Calendar calendar = Calendar.getInstance();
        // birthdayMillis holds seconds, so it is scaled to milliseconds; at 0 the picker starts on
        // the zero instant, 1 January 1970 in UTC.
        calendar.setTimeInMillis(birthdayMillis * 1000);

        int mMonth = calendar.get(Calendar.MONTH);
        int mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int mYear = calendar.get(Calendar.YEAR);
        datePicker.updateDate(mYear, mMonth, mDayOfMonth);

        TextView cfmBtn = (TextView) searchView.findViewById(R.id.tv_ok);
        cfmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker month is zero-based, so 7 March 1990 yields 1990-3-7; month and day
                // are not zero padded.
                birthdayValue = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
                // The new value is compared with the row text as strings, so 1990-03-07 shown
                // against a pick of 1990-3-7 counts as a change and is sent.
                if (!TextUtils.equals(birthdayValue, birthdayText.getText().toString())) {
                    updateUserCustomInfo(false, "birthday", birthdayValue);
                } else {
                    ToastUtils2.showRes(getActivity(), R.string.smart_home_user_reselect_age, Toast.LENGTH_SHORT);
                    // Returning here skips the dismiss below, so the popup stays open for another
                    // choice.
                    return;
                }

                if (datePopup != null)
                    datePopup.dismiss();
            }
        });

        TextView cancelBtn = (TextView) searchView.findViewById(R.id.tv_cancel);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (datePopup != null)
                    datePopup.dismiss();
            }
        });
    }

    /**
     * Builds the sex popup, whose wheel lists male then female. Confirm closes the popup first and
     * sends code 1 or 2 only when the selection differs from the row text.
     */
    @SuppressLint("WrongConstant")
    private void initSexPicker() {
        View searchView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sex_picker, null, false);

        // -1 for width and height is MATCH_PARENT, so the popup covers the whole window.
        sexPopup = new PopupWindow(searchView, -1, -1);
        sexPopup.setBackgroundDrawable(new BitmapDrawable());
        sexPopup.setAnimationStyle(R.style.popu_animation);
        sexPopup.setFocusable(true);
        sexPopup.setOutsideTouchable(true);
        sexPopup.setSoftInputMode(16);
        sexPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        WheelView          wheelView = (WheelView) searchView.findViewById(R.id.wheelView);
        // Item order and text matter: the confirm handler maps the male text to 1 and any other
        // item to 2.
        List<String> sexList = Arrays.asList(getStringSafe(R.string.smart_home_user_sex_male),
                getString(R.string.smart_home_user_sex_female));
        wheelView.setItems(sexList);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int position, String item) {
                super.onSelected(position, item);
            }
        });

        TextView cfmBtn = (TextView) searchView.findViewById(R.id.tv_ok);
        cfmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sexPopup.dismiss();

                // The wheel text is compared with the row label, so a row showing not set counts
                // as changed for either choice.
                if (!TextUtils.equals(wheelView.getSeletedItem(), ((TextView) (sexView.findViewById(R.id.account_setting_bound_data))).getText().toString())) {
                    // Choosing female, for example, gives sexValue 2 and sends {"sex":"2"}.
                    sexValue = wheelView.getSeletedItem().equals(getStringSafe(R.string.smart_home_user_sex_male)) ? 1 : 2;
                    updateUserCustomInfo(true, "sex", String.valueOf(sexValue));
                } else {
                    ToastUtils2.showRes(getActivity(), R.string.smart_home_user_reselect_sex, Toast.LENGTH_SHORT);
                }
            }
        });

        TextView cancelBtn = (TextView) searchView.findViewById(R.id.tv_cancel);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sexPopup != null)
                    sexPopup.dismiss();
            }
        });
    }

    /**
     * Asks a system crop activity for a square 200 by 200 image written to cropImageUri, without
     * the Bitmap in the result; used below Android S. If no activity handles the crop action, or
     * building the request throws, a not-supported toast shows.
     */
    private void cropImage(Uri srcUri) {
        try {
            Logger.debug("intoImageCROP uri -> " + srcUri.getPath());
            // cropImageUri is set in onCreateView; a null value throws here and ends in the catch
            // with the not-supported toast.
            Logger.debug("intoImageCROP mCropImageTmpUri -> " + cropImageUri.getPath());
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(srcUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("return-data", false);
            // With return-data false, the file or entry behind cropImageUri is the only place the
            // crop result arrives.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
            // Checking for a handler first avoids starting an unresolvable intent.
            if (DensityUtil.canResolveIntent(getContext(), intent)) {
                startActivityForResult(intent, cropRequest);
            } else {
                ToastUtils2.showRes(getContext(), R.string.crop_not_support, Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            Logger.error("intoImageCROP fail " + e.getMessage());
            ToastUtils2.showRes(getContext(), R.string.crop_not_support, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Same crop request as cropImage but also asks for the cropped Bitmap under the data extra,
     * which onActivityResult passes to uploadHeadShot; used from Android S on.
     */
    private void cropImageWithData(Uri srcUri) {
        try {
            Logger.debug("intoImageCROP uri -> " + srcUri.getPath());
            Logger.debug("intoImageCROP mCropImageTmpUri -> " + cropImageUri.getPath());
            // getExternalCacheDir returns null when external storage is unavailable; the exception
            // from toString on it falls into the catch and shows the not-supported toast.
            Logger.debug("intoImageCROP mCropImageTmpUri -> " + getContext().getExternalCacheDir().toString());
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(srcUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("return-data", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
            if (DensityUtil.canResolveIntent(getContext(), intent)) {
                startActivityForResult(intent, cropRequest);
            } else {
                ToastUtils2.showRes(getContext(), R.string.crop_not_support, Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            Logger.error("intoImageCROP fail " + e.getMessage());
            ToastUtils2.showRes(getContext(), R.string.crop_not_support, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Saves the account through AccountStore, then sends its JSON form under the data extra in a
     * local broadcast.
     */
    private void broadcastAccountChanged(Context context) {
        AccountStore.saveAccount(context, account);
        Intent intent = new Intent("com.qihoo.account.info.changed.ACTION");
        intent.putExtra("data", AccountJson.toJson(account).toString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Takes the new Q and T that the web flows put in their result; both must be non-empty,
     * otherwise account and its stored copy stay unchanged.
     */
    private void notifyQtChanged(Intent data) {
        Logger.error("notifyQTChanged(data=" + data + ")");
        String Q = data.getStringExtra("Q");
        String T = data.getStringExtra("T");
        if (!TextUtils.isEmpty(Q) && !TextUtils.isEmpty(T)) {
            account.mQ = Q;
            account.mT = T;
            broadcastAccountChanged(getContext());
        }
    }

    /**
     * The login name falls back from the account name through the user name, login email and secure email. The first non-empty value
     * is shown.
     */
    private void updateLoginName() {
        String loginName = account.mAccount;
        if (TextUtils.isEmpty(loginName)) {
            loginName = account.getUserName();
        }
        if (TextUtils.isEmpty(loginName)) {
            loginName = account.getLoginEmail();
        }
        if (TextUtils.isEmpty(loginName)) {
            loginName = account.getSecEmail();
        }
        setSettingItem(nameView, getStringSafe(R.string.acc_login_name_label), null, loginName);
    }

    /**
     * Glide draws the avatar cropped to a circle, showing the default user image while loading and
     * when loading fails.
     */
    private void loadIcon(String url) {
        Glide.with(getContext())
                .load(url)
                .apply(RequestOptions
                        .errorOf(R.drawable.user_default)
                        .placeholderOf(R.drawable.user_default)
                        .circleCrop()).into(iconImage);
        // The row text is set to icon, but initViews hides this row's bound-data view.
        setSettingItem(iconView, getStringSafe(R.string.acc_icon_label), null, "icon");
    }

    /**
     * An empty phone shows the not-bound text, with the new badge visible until the bind-phone row
     * has been tapped once; a bound phone hides the badge and shows the number.
     */
    private void updatePhoneStatus(String phone) {
        String state = phone;
        if (TextUtils.isEmpty(state)) {
            state = getStringSafe(R.string.bind_phone_not_done);
            if (!AppPreferences.getClickBindPhone()) {
                newVersionIcon.setVisibility(View.VISIBLE);
            } else {
                newVersionIcon.setVisibility(View.GONE);
            }
        } else {
            newVersionIcon.setVisibility(View.GONE);
        }
        setSettingItem(bindPhoneView, getStringSafe(R.string.acc_bind_phone_label), null, state);
    }

    /**
     * Writes name into the row's label view and selected into its bound-data view.
     */
    private void setSettingItem(View view, String name, String summary, String selected) {
        ((TextView) view.findViewById(R.id.account_setting_name)).setText(name);
        ((TextView) view.findViewById(R.id.account_setting_bound_data)).setText(selected);
    }

    /**
     * A null nickname shows as an empty string.
     */
    private void updateNickName(String nickName) {
        setSettingItem(nickNameView, getStringSafe(R.string.acc_nick_name_label), getStringSafe(nickName == null ? R.string.acc_bound_nick_name_label : R.string.acc_alter_nick_name_label), nickName == null ? "" : nickName);
    }

    /**
     * Turns the birthday row text into seconds since the epoch in birthdayMillis. Only a
     * three-part dash form is parsed: 1990-3-7 sets the calendar to 7 March 1990 at the current
     * time of day and stores its milliseconds divided by 1000. A non-numeric part throws
     * NumberFormatException, and text of any other shape leaves birthdayMillis unchanged.
     */
    private void parseBirthday() {
        String birthday = birthdayText.getText().toString();
        if (!TextUtils.isEmpty(birthday)) {
            String[] s = birthday.split("-");
            if (s != null && s.length == 3) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Integer.valueOf(s[0]), Integer.valueOf(s[1]) - 1, Integer.valueOf(s[2]));
                // Multiplying by 0.001 and casting to long truncates to whole seconds.
                birthdayMillis = (long) (calendar.getTimeInMillis() * 0.001);
            }
        }
    }

    /**
     * Moves the prepared picker to the current birthdayMillis before showing it, so a birthday
     * saved since initDatePicker ran is picked up.
     */
    @SuppressLint("WrongConstant")
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(birthdayMillis * 1000);

        int mMonth = calendar.get(Calendar.MONTH);
        int mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int mYear = calendar.get(Calendar.YEAR);
        datePicker.updateDate(mYear, mMonth, mDayOfMonth);

        // datePopup is null after onDetach, and then nothing shows.
        if (datePopup != null)
            datePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void showSexPicker() {
        if (sexPopup != null)
            sexPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Opens the bind-mobile web page through QuickLogin with bindPhoneRequest as request code,
     * passing QID, Q and T; result code 1 brings back new tokens.
     */
    private void startBindPhone() {
        Bundle config = BasicConfig.buildLoginConfig(getActivity()).build();
        String title = getString(R.string.acc_bind_phone_label);
        String url = "https://account.example/security/bindmobilewap?src=YOUR_APP_SRC&skin=blue&client=app&appJumpNotify=2&isShowSuccess=1";
        QuickLogin.launchForResult(this, config, bindPhoneRequest, title, url, account.mQID, account.mQ, account.mT);
    }

    /**
     * A non-empty secure mobile selects the token-based password flow with that number; otherwise
     * the email-based flow starts.
     */
    private void startChangePassword() {
        Logger.debug("startChangePassword----------account.mQID==" + account.mQID);
        String phone = account.getSecMobile();
        if (!phone.isEmpty()) {
            startModifyPasswordWithToken();
        } else {
            startModifyPassword();
        }
    }

    /**
     * Receives the outcome of every refresh started through refreshUser.
     */
    private IRefreshListener refreshListener = new IRefreshListener() {

        @Override
        public void onRefreshSuccess(UserTokenInfo userTokenInfo) {
            // account is replaced before the null and isAdded checks, so later requests use the
            // refreshed tokens even when the fragment is no longer added.
            account = userTokenInfo.toQihooAccount();
            if (account != null && isAdded()) {
                updateNickName(account.getNickName());
                loadIcon(account.getAvatarUrl());
                updateLoginName();
                updatePhoneStatus(account.getSecMobile());
                broadcastAccountChanged(getContext());
            }
        }

        @Override
        public void onRefreshError(int code, int qErrno, String msg) {
            // Shows the raw error code, server error number and message.
            ToastUtils2.show(getContext(), "onRefreshError(arg0=" + code + ", arg1=" + qErrno + ", arg2=" + msg + ")", Toast.LENGTH_LONG);
        }

        @Override
        public void onInvalidQT(int errorType, int errorCode, String errorMessage) {
            // An invalid Q or T, reported in either form, sends the app-wide unauthorized
            // broadcast; the reaction is left to its receivers.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.qihoo.smarthome.unauthorized"));
        }

        @Override
        public void onInvalidQT(String message) {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.qihoo.smarthome.unauthorized"));
        }
    };

    /**
     * Hears the log uploader's success and failure actions; it is registered in onViewCreated and
     * removed in onDestroyView. Both outcomes close the progress dialog and re-enable the upload
     * row, and only the toast differs.
     */
    BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.error("action=" + action);
            if (TextUtils.equals(action, "com.qihoo.smarthome.log.uploader.LOADING")) {
                uploadDialog.dismiss();
                ToastUtils2.show(getContext(), getStringSafe(R.string.uploaded), Toast.LENGTH_LONG);
                logUploaderView.setEnabled(true);
            } else if (TextUtils.equals(action, "com.qihoo.smarthome.log.uploader.LOADING_FAIL")) {
                uploadDialog.dismiss();
                ToastUtils2.show(getContext(), getStringSafe(R.string.upload_failed), Toast.LENGTH_LONG);
                logUploaderView.setEnabled(true);
            }
        }
    };

    /**
     * Opens the login-record web page through QuickLogin with loginHistoryRequest; result code 1
     * brings back new Q and T, handled like the bind-phone result.
     */
    private void startLoginHistory() {

        Bundle config = BasicConfig.buildLoginConfig(getActivity()).build();
        String title = getString(R.string.acc_login_history_title);
        String url = "https://account.example/activity/loginrecord?src=YOUR_APP_SRC&skin=blue&client=app&isShowSuccess=1&appJumpNotify=1";
        QuickLogin.launchForResult(this, config, loginHistoryRequest, title, url, account.mQID, account.mQ, account.mT);

    }

    /**
     * An image from one particular photos provider is decoded and saved again into MediaStore with
     * the title temp, and the new uri is returned; any other uri passes through unchanged.
     */
    private Uri fixPhotosUri(Uri selectedImage) {
        if (selectedImage.toString().contains("content://com.google.android.apps.photos.contentprovider")) {
            // Google Photos content is re-encoded into MediaStore and its new uri is used instead
            InputStream inputStream = null;
            try {
                inputStream = getContext().getContentResolver().openInputStream(selectedImage);
            } catch (FileNotFoundException e) {
                // A missing stream becomes an unchecked exception thrown out of onActivityResult.
                throw new RuntimeException(e);
            }
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            // On success insertImage returns a content uri as a string.
            String path = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, "temp", null);
            Logger.error("clm","path: " + path);
            // insertImage returns null when the insert fails; the picked uri is then kept.
            return path == null ? selectedImage : Uri.parse(path);
        }
        return selectedImage;
    }

    /**
     * Dispatches on request code. A pick leads to a crop, a crop to an upload, and a nickname edit
     * to a refresh; the three web flows are acted on only with result code 1 and carry new Q and
     * T.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case PICK_IMAGE_REQUEST:
                // -1 is Activity.RESULT_OK.
                if (resultCode == -1 && data != null) {
                    Uri _uri = data.getData();
                    _uri = fixPhotosUri(_uri);

                    // From Android S the crop result also carries the Bitmap, but uploadHeadShot
                    // uses it only from Android 13, so on Android 12 and 12L the output at
                    // cropImageUri is read instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        cropImageWithData(_uri);
                    } else {
                        cropImage(_uri);
                    }

                }
                break;
            case cropRequest:
                if (resultCode == -1 && data != null) {
                    Bitmap bitmap = null;
                    Bundle bundle = data.getExtras();
                    // With return-data false the extras may lack data; bitmap then stays null and
                    // uploadHeadShot reads cropImageUri.
                    if (bundle != null) {
                        //在这里获得了剪裁后的Bitmap对象
                        bitmap = (Bitmap) bundle.getParcelable("data");
                    }
                    // cropImageUri, not the result intent's uri, names the cropped image.
                    uploadHeadShot(cropImageUri, bitmap);// 上传图片
                }
                break;
            case nickNameRequest:
                if (resultCode == -1 && data != null) {
                    updateNickName(data.getStringExtra("nickName"));
                    // The new nickname shows at once from the result, and the refresh then
                    // replaces account with the server's copy.
                    this.refreshUser.refresh(this.account.mAccount, this.account.mQ, this.account.mT);
                }
                break;
            case bindPhoneRequest:
                Logger.error("手机号绑定结果");
                // 1 is Activity.RESULT_FIRST_USER; other codes, including RESULT_OK, leave the
                // tokens as they were.
                if (resultCode == 1) {
                    notifyQtChanged(data);
                }
                break;
            case changePwdRequest:
                Logger.error("修改密码结果");
                if (resultCode == 1) {
                    notifyQtChanged(data);
                }
                break;
            case loginHistoryRequest:
                Logger.error("登录历史返回结果,有可能修改密码");
                if (resultCode == 1) {
                    notifyQtChanged(data);
                }
                break;
            default:
        }
    }

    /**
     * The host is kept so onCreate and the logout dialog can finish it through this field.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity == null) {
            return;
        }
        this.activity = activity;
    }

    /**
     * Each branch matches a view id wired in initViews; the birthday and sex rows only show their
     * popups.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.account_change_pwd) {
            this.startChangePassword();
        } else if (v.getId() == R.id.account_nick_name) {
            // Copies the fragment arguments and adds the current account, so the nickname screen
            // gets the latest tokens.
            Bundle params = new Bundle(getArguments());
            params.putParcelable("account", this.account);
            SettingNickNameActivity.start(this, nickNameRequest, params);
        } else if (v.getId() == R.id.account_icon) {
            // The avatar picker asks for READ_MEDIA_IMAGES from Android 13 and
            // WRITE_EXTERNAL_STORAGE below it; once granted, both open the gallery with
            // PICK_IMAGE_REQUEST, and a denial does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestPermissions(getString(R.string.request_permission_storage_tips_icon), new BaseActivity.PermissionCallback() {

                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, PICK_IMAGE_REQUEST);
                    }
                }, Manifest.permission.READ_MEDIA_IMAGES);
            } else {
                requestPermissions(getString(R.string.request_permission_storage_tips_icon), new BaseActivity.PermissionCallback() {

                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, PICK_IMAGE_REQUEST);
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }


        } else if (v.getId() == R.id.account_bind_phone) {
            // The first tap records the click in preferences, so updatePhoneStatus keeps the badge
            // hidden on later visits.
            if (newVersionIcon.getVisibility() == View.VISIBLE) {
                AppPreferences.setClickBindPhone(true);
                newVersionIcon.setVisibility(View.GONE);
            }
            this.startBindPhone();
        } else if (v.getId() == R.id.layout_logout) {
            this.showLogoutConfirm();
        } else if (v.getId() == R.id.log_uploder) {
            // The row stays disabled until uploadReceiver hears success or failure, so repeated
            // taps are ignored meanwhile.
            logUploaderView.setEnabled(false);
            Logger.debug("log_uploder------------------------------------");
            uploadDialog.show();
            try {
                if (DensityUtil.isNetworkAvailable(getContext())) {
                    // Logs are copied into a directory keyed by QID, and only a true result from
                    // the copy sends the broadcast that starts the uploader.
                    if (CacheStore.copyFiles(LogManager.getInstance().getLogDir(getContext()).toString(), LogManager.getInstance().getVersionedDir(getContext(), "log", account.mQID).toString())) {
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.qihoo.smarthome.log.uploader.ACTION"));
                    }
                } else {
                    uploadDialog.dismiss();
                    ToastUtils2.show(getContext(), getStringSafe(R.string.error_toast_no_net), Toast.LENGTH_LONG);
                }
            } catch (Exception e) {

            }
        } else if (v.getId() == R.id.account_bind_birthday) {
            showDatePicker();
        } else if (v.getId() == R.id.account_bindsex) {
            showSexPicker();
        } else if (v.getId() == R.id.back_zone) {
            getActivity().finish();
        } else if (v.getId() == R.id.account_login_history) {
            this.startLoginHistory();
        } else if (v.getId() == R.id.account_kill) {
            // Closing the account is handed to the receivers of this local broadcast; nothing else
            // happens here.
            Intent intent = new Intent("com.qihoo.smarthome.cancel.account");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        } else if (v.getId() == R.id.account_language) {
            // The language-change broadcast is sent before the language screen opens.
            Intent intent = new Intent("com.qihoo.smarthome.change.language");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            startActivity(new Intent(getContext(), LanguageChangeActivity.class));
        } else if (v.getId() == R.id.account_other_settings) {
            // The other settings screen gets the QID as its qid extra.
            Intent intent = new Intent(getContext(), OtherSettingsActivity.class);
            intent.putExtra("qid", account.mQID);
            startActivity(intent);
        }
    }

    /**
     * On confirm, the overdue-token broadcast goes out with user_token_overdue false, the host is
     * finished and a second broadcast asks all activities to close; cancel only dismisses the
     * dialog.
     */
    public void showLogoutConfirm() {
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext())
                .setModal(false)
                .setTitle(R.string.smart_home_user_logout_text)
                .setMessage(R.string.logout_msg);

        builder.setPositiveButton(R.string.logout_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent intent = new Intent("com.qihoo.smarthome.global.UserTokenOverdue");
                intent.putExtra("user_token_overdue", false);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                if (AccountManageFragment.this.activity != null) {
                    AccountManageFragment.this.activity.finish();
                }
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.qihoo.smarthome.destory.all.activtys"));

            }
        }).setNegativeButton(R.string.logout_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Fetches sex and birthday for the QID, signed with Q and T, and writes them into the rows
     * inside the parser callback, which returns null as the parsed result. Server values replace
     * the cached ones shown by initViews but are not written back to preferences.
     */
    public void loadUserCustomInfo() {
        Map<String, String> signFields = new HashMap();
        signFields.put(CoreConstant.PARAM_Q, account.mQ);
        signFields.put(CoreConstant.PARAM_T, account.mT);
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("qid", account.mQID);
        // fields lists the two values requested, comma separated.
        requestParams.put("fields", "sex,birthday");
        QucRpc userCustomInfoRpc = new QucRpc(getContext(), authKey, rpcListener);
        userCustomInfoRpc.request("CommonAccount.getUserCustomInfo", requestParams, signFields, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String responseStr) {
                // An empty response, or a fragment without a context, sets both rows to not set.
                if (!TextUtils.isEmpty(responseStr) && getContext() != null) {
                    try {
                        JSONObject response = new JSONObject(responseStr);
                        int errno = response.getInt("errno");
                        // A non-zero errno leaves both rows as they were, as does a swallowed JSON
                        // error.
                        if (errno == 0) {
                            String data = response.getString("data");
                            // data holds JSON as a string, so it is parsed a second time.
                            JSONObject jsonObject = new JSONObject(data);

                            int sex = jsonObject.getInt("sex");
                            String birthday = jsonObject.getString("birthday");

                            // 1 shows male and 2 female; 0 and any unknown code show not set.
                            if (sex == 0) {
                                ((TextView) sexView.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_no_setting));
                            } else if (sex == 1) {
                                ((TextView) sexView.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_sex_male));
                            } else if (sex == 2) {
                                ((TextView) sexView.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_sex_female));
                            } else {
                                ((TextView) sexView.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_no_setting));
                            }

                            // An empty birthday shows not set and leaves birthdayMillis as it was.
                            if (TextUtils.isEmpty(birthday)) {
                                birthdayText.setText(getStringSafe(R.string.smart_home_user_no_setting));
                            } else {
                                birthdayText.setText(birthday);
                                parseBirthday();
                            }
                        }
                    } catch (JSONException e) {
                        // ignore
                    }
                } else {
                    ((TextView) sexView.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_no_setting));
                    birthdayText.setText(getStringSafe(R.string.smart_home_user_no_setting));
                }

                return null;
            }
        });
    }

    /**
     * Shared by both custom-info RPCs; it only logs, since results are handled in the parser
     * callbacks.
     */
    private IQucRpcListener rpcListener = new IQucRpcListener() {

        @Override
        public void onRpcError(int code, int qErrno, String msg, RpcResponseInfo response) {
            Logger.error("zt", "failed");
        }

        @Override
        public void onRpcSuccess(RpcResponseInfo response) {
            Logger.error("zt", "succ");
        }
    };

    /**
     * Reads from, sign, crypt, the account and the delete-prompt flag from the arguments, then
     * builds the dialogs, auth key and refresher the rest of the fragment uses.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every value comes from getArguments; without a bundle the host is finished.
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.fromSource = bundle.getString("from");
            this.sign = bundle.getString("sign");
            this.crypt = bundle.getString("crypt");
            this.account = (QihooAccount) bundle.getParcelable("account");
            this.deleteAccountPrompt = bundle.getBoolean("delete_account_prompt");
        } else {
            ToastUtils2.show(getContext(), "参数错误：mFrom=" + this.fromSource + ", mSign" + this.sign + ", mCrypt=" + this.crypt, Toast.LENGTH_LONG);
            this.activity.finish();
        }
        // Without a usable account (isValid false), the host is finished. The code after still runs
        // during this call.
        if (account == null || !account.isValid()) {
            ToastUtils2.show(getContext(), "账号信息不完整", Toast.LENGTH_LONG);
            this.activity.finish();
        }
        // Cancelable loading dialog carrying the waiting text.
        this.waitingDialog = new LoadingDialog(getContext());
        this.waitingDialog.setCancelable(true);
        this.waitingDialog.setMessage(getString(R.string.waiting));
        // The key is built from whatever was read above; missing arguments reach ClientAuthKey as
        // null.
        this.authKey = new ClientAuthKey(this.fromSource, this.sign, this.crypt);
        // Every refresh reports to refreshListener through this instance.
        this.refreshUser = new RefreshUser(getContext(), this.authKey, this.refreshListener);
        uploadDialog = new ProgressDialog(getContext());
        uploadDialog.setMessage(getString(R.string.uploading));
        uploadDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Inflates the layout, keeps it as the popups' anchor, builds both popups and chooses where
     * the crop screen writes its output.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the root view's layout params are not generated from a container.
        View view = inflater.inflate(R.layout.fragment_account_manage, null);
        rootView = view;
        initViews(view);
        initDatePicker();
        initSexPicker();
        // From Android Q a MediaStore entry serves as the crop target; below it a plain file uri
        // is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cropImageUri = insertImageUri(getContext());
        } else {
            File dir;
            // A folder named after the package on external storage is used when storage is
            // mounted, otherwise the internal cache directory.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                dir = new File(Environment.getExternalStorageDirectory(), getContext().getPackageName() + "/cache");
            } else {
                dir = getContext().getCacheDir();
            }

            if (!dir.exists())
                dir.mkdirs();
            // The same file name is reused, so each crop overwrites the last one.
            cropImageUri = Uri.fromFile(new File(dir, "crop_tmp_file"));
        }
        return view;
    }

    /**
     * Dismisses a showing date popup and drops both the popup and the host; showDatePicker and the
     * logout dialog check these for null afterwards.
     */
    public void onDetach() {
        super.onDetach();
        if (datePopup != null) {
            if (datePopup.isShowing())
                datePopup.dismiss();
            datePopup = null;
        }
        this.activity = null;
    }

    /**
     * Rebinds the rows from the account in memory, then starts another refresh whose listener
     * updates them again.
     */
    public void onResume() {
        super.onResume();
        // With no account in the arguments the rows stay unfilled and no refresh starts.
        if (account == null) {
            return;
        }
        updateNickName(account.getNickName());
        loadIcon(account.getAvatarUrl());
        updateLoginName();
        updatePhoneStatus(account.getSecMobile());
        refreshUser.refresh(account.mAccount, account.mQ, account.mT);
    }

    /**
     * Runs the first refresh and the custom-info load once per view and registers the upload
     * receiver, which onDestroyView unregisters for the same view.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (account == null) {
            return;
        }
        this.refreshUser.refresh(this.account.mAccount, this.account.mQ, this.account.mT);
        loadUserCustomInfo();
        // Only the uploader's success and failure actions are received.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.smarthome.log.uploader.LOADING");
        filter.addAction("com.qihoo.smarthome.log.uploader.LOADING_FAIL");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(uploadReceiver, filter);
    }

    /**
     * Launches the email-based password change from the host activity with request code 0, passing
     * QID, Q, T and the login email.
     */
    public void startModifyPassword() {
        if (account != null) {
            LoginViewBuilder config = BasicConfig.buildLoginConfig(getActivity());
            AccountLauncher.launchModifyPasswordEmail(getActivity(), config.build(), 0, this.account.mQID, this.account.mQ, this.account.mT, this.account.getLoginEmail());
        }
    }

    /**
     * Launches the token-based password change from the host activity with request code 0, passing
     * the secure mobile number.
     */
    public void startModifyPasswordWithToken() {
        if (account != null) {
            LoginViewBuilder config = BasicConfig.buildLoginConfig(getActivity());
            AccountLauncher.launchModifyPassword(getActivity(), config.build(), 0, this.account.mQID, this.account.mQ, this.account.mT, this.account.getSecMobile());
        }
    }

    /**
     * Sends one changed field to the server as a JSON object in fields_data. isSex picks what the
     * success path stores: sexValue into the sex preference and row, or birthdayValue into the
     * birthday preference, the row and birthdayMillis, so callers set the matching field before
     * calling.
     */
    public void updateUserCustomInfo(final boolean isSex, String key, String value) {
        Map signFields = new HashMap();
        signFields.put(CoreConstant.PARAM_Q, account.mQ);
        signFields.put(CoreConstant.PARAM_T, account.mT);
        JSONObject jsonObject = new JSONObject();
        try {
            // The value stays a string, so sex 2 goes out as {"sex":"2"} and a birthday as
            // {"birthday":"1990-3-7"}.
            jsonObject.put(key, value);
        } catch (JSONException e) {
            // ignore
        }

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("qid", account.mQID);
        requestParams.put("fields_data", jsonObject.toString());

        QucRpc userCustomInfoRpc = new QucRpc(getContext(), authKey, rpcListener);
        userCustomInfoRpc.request("CommonAccount.modifyUserCustomInfo", requestParams, signFields, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String responseStr) {
                // An empty response or a fragment without a context changes nothing and shows no
                // toast.
                if (!TextUtils.isEmpty(responseStr) && getContext() != null) {
                    try {
                        JSONObject response = new JSONObject(responseStr);
                        int errno = response.getInt("errno");
                        // errno 0 shows a generic saved toast before local state changes; any
                        // other value shows the server's errmsg.
                        if (errno == 0) {
                            ToastUtils2.showRes(getActivity(), R.string.fn_home_guard_setting_ok_prompt, Toast.LENGTH_SHORT);

                            if (isSex) {
                                AppPreferences.setUserSex(sexValue);

                                if (sexValue == 0) {
                                    ((TextView) sexView.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_no_setting));
                                } else if (sexValue == 1) {
                                    ((TextView) sexView.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_sex_male));
                                } else if (sexValue == 2) {
                                    ((TextView) sexView.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_sex_female));
                                } else {
                                    ((TextView) sexView.findViewById(R.id.account_setting_bound_data)).setText(getStringSafe(R.string.smart_home_user_no_setting));
                                }
                            } else {
                                // The birthday is cached and re-parsed so the next date picker
                                // opens on it.
                                AppPreferences.setUserBirthday(birthdayValue);

                                birthdayText.setText(birthdayValue);
                                parseBirthday();
                            }
                        } else {
                            ToastUtils2.show(getActivity(), response.getString("errmsg"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        // ignore
                    }
                }

                return null;
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Matches the registration made in onViewCreated.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(uploadReceiver);
        super.onDestroyView();
    }

    public void onDestroy() {
        super.onDestroy();
    }
}
