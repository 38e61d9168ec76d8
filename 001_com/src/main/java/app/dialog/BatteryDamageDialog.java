/*
 * Shows a full-screen battery-damage dialog with the sweeper name, an error description, and
 * buttons to close, send feedback or call support. onCreate reads the "name" and "isFragmentList"
 * arguments, and onCreateView then inflates the layout and has initViews fill and wire it. The
 * close icon and the back key close the same way. In list mode (isFragmentList 1) the dialog
 * dismisses itself and notifies the close listener; otherwise it finishes the hosting activity.
 */
package app.dialog;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseActivity;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.service.SweeperErrorHandler;

import app.launcher.ActivityLauncher;

import java.util.Calendar;

import app.settings.UserInfoManager;

public class BatteryDamageDialog extends BaseDialogFragment {
    private String name;
    private TextView nameText;
    private ImageView closeImage;
    private TextView reportText;
    private TextView callText;
    private TextView updateText;
    private OnCloseListener listener;
    /**
     * A value of 1 means the dialog closes itself and calls the listener. Any other value finishes
     * the activity on close, including the default 0 when the argument is missing.
     */
    private int listMode = 0;

    public BatteryDamageDialog() {
    }

    /**
     * A null view returns early and leaves every view field null.
     */
    private void initViews(View view) {
        if (view == null) {
            return;
        }
        nameText = view.findViewById(R.id.text_name);
        closeImage = view.findViewById(R.id.image_close);
        reportText = view.findViewById(R.id.tv_report);
        callText = view.findViewById(R.id.tv_call);
        updateText = view.findViewById(R.id.tv_update_content);
        // The call button shows only when isChineseLocale is true and the local time is within
        // working hours. In every other case it is gone.
        if (isChineseLocale()) {
            if (isWorkingHours()) {
                callText.setVisibility(View.VISIBLE);
            } else {
                callText.setVisibility(View.GONE);
            }
        } else {
            callText.setVisibility(View.GONE);
        }
        callText.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                onCallClick(view);
            }
        });

        // The update text comes from the sweeper error descriptions for code -2749. The name text comes
        // from the "name" argument.
        String updateContent = SweeperErrorHandler.getErrorDesc(-2749);
        nameText.setText(name);
        updateText.setText(updateContent);
        // Background taps go to onViewClick, which does nothing, so a tap on the background has no
        // effect.
        view.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                onViewClick(view);
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                onCloseClick(view);
            }
        });
        reportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFeedbackClick(view);
            }
        });

    }

    /**
     * True when Build.MANUFACTURER equals the checked name, ignoring case; onCallClick uses this
     * to choose how to place the call.
     */
    public static boolean isXiaomi() {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }

    /**
     * Compares minutes since midnight against 540 and 1080, both ends inclusive. For example,
     * 18:00 gives 1080 and counts, 18:01 gives 1081 and does not, and 8:59 gives 539 and does not.
     */
    private boolean isWorkingHours() {
        Calendar calendar = Calendar.getInstance();
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // 9:00 - 18:00 转换为分钟（540 - 1080）
        int startTime = 9 * 60; // 9:00
        int endTime = 18 * 60;  // 18:00
        // 判断时间是否在范围内
        if (minutes >= startTime && minutes <= endTime) {
            return true; // 在9:00-18:00之间
        } else {
            return false; // 不在范围内
        }
    }

    /**
     * On a matching manufacturer it asks for CALL_PHONE through the host BaseActivity and calls
     * directly with ACTION_CALL once granted; a denial does nothing. Otherwise it opens the dialer
     * prefilled through ACTION_DIAL, which needs no permission. The host must be a BaseActivity or
     * the cast throws.
     */
    private void onCallClick(View view) {
        if (isXiaomi()) {
            ((BaseActivity) getActivity()).performCodeWithPermission("拨打电话需要权限，请问是否允许", new BaseActivity.PermissionCallback() {
                @Override
                public void onDenied() {

                }

                @Override
                public void onGranted() {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + "4000000000"));
                    startActivity(intent);
                }
            },Manifest.permission.CALL_PHONE);

        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+"4000000000"));
            startActivity(intent);

        }

    }

    private static void onViewClick(View view) {
    }

    /**
     * In list mode the listener is called without a null check, so setOnCloseListener must run
     * before the dialog is closed that way.
     */
    private void onCloseClick(View view) {
        if (listMode == 1) {
            dismissAllowingStateLoss();
            listener.onClose();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Reads the saved feedback serial list from the per-user preferences file
     * "smart_home_user_<qid>", with an empty string as the default. It then opens the feedback
     * screen with that list, the qid, the stat m2 value and type "battery".
     */
    private void onFeedbackClick(View view) {
        //我的扫地机反馈
        String qid = UserInfoManager.getInstance(getActivity()).getUserInfo().getQid();
        String feedbackSnLits = getActivity().getSharedPreferences("smart_home_user_" + qid, Context.MODE_PRIVATE)
                        .getString("my_sweeper_feedback_string", "");
        Bundle bundle = new Bundle();
        bundle.putString("snList", feedbackSnLits);
        bundle.putString("qid", qid);
        bundle.putString("m2", QHStatAgent.getM2(getActivity()));
        bundle.putString("type", "battery");
        ActivityLauncher.open(getActivity(), "feedback", bundle);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        Bundle bundle = getArguments();
        if (bundle != null) {
            name = bundle.getString("name");
            // getInt returns 0 for a missing key, so without "isFragmentList" closing finishes the
            // activity.
            listMode = bundle.getInt("isFragmentList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.battery_damage_dialog_fragment, null);
        initViews(view);
        // The back key is handled like the close icon; all other keys fall through to default
        // handling.
        getDialog().setOnKeyListener((dialogInterface, keyCode, keyEvent) -> onKey(dialogInterface, keyCode, keyEvent));

        isWorkingHours();
        return view;
    }

    /**
     * Returning true for back keeps the dialog's own cancel from running, so only this close path
     * runs.
     */
    private boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (listMode == 1) {
                dismissAllowingStateLoss();
                listener.onClose();
            } else {
                getActivity().finish();
            }
            return true;
        }
        return false;
    }


    public void setOnCloseListener(OnCloseListener listener) {
        this.listener = listener;
    }

    public interface OnCloseListener {
        void onClose();
    }
}
