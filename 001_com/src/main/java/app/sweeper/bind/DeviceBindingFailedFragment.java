/*
 * Shows the bind failure page. Arguments read in onCreate set the title, an optional description,
 * the button text, the model-specific reason list and whether the log link appears. The main
 * button either opens the activation web page or finishes with RESULT_OK, which
 * BindSweeperFragment answers by showing its switch-WiFi tips. Button text also acts as the mode:
 * several branches compare it with string resources to tell the activation, manual-connect and
 * confirm pages apart.
 */
package app.sweeper.bind;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.common.StatReporter;
import app.sweeper.Logger;
import app.sweeper.control.DeviceBindBaseFragment;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.ui.web.WebViewActivity;

import java.util.Locale;

/**
 * 绑定失败页面。
 */
public class DeviceBindingFailedFragment extends DeviceBindBaseFragment implements View.OnClickListener {

    private TextView descText;
    private String title;
    private String desc;
    private String buttonText;
    private String model;
    private String from;
    private TextView startButton;
    private View reasonS6View;
    private View reasonS5S8View;
    private View logView;
    private boolean supportLog;

    /**
     * With an empty desc, the model's reason list is shown (except on the activation page) and the
     * description view is hidden. With a desc, only the description text is set and the reason
     * views keep their layout visibility.
     */
    private void refreshFailureReason() {
        if (TextUtils.isEmpty(desc)) {
            // 激活失败时不展示原因
            if (!TextUtils.equals(getStringSafe(R.string.device_bind_failed_activation), buttonText)) {
                TextView infoView;
                // "S6" gets its own list; any other model, including an empty one, gets the shared
                // list.
                if (TextUtils.equals(model, "S6")) {
                    infoView = reasonS6View.findViewById(R.id.tv_wlan_status);
                    reasonS6View.setVisibility(View.VISIBLE);
                    reasonS6View.setVisibility(View.VISIBLE);
                    reasonS5S8View.setVisibility(View.GONE);
                } else {
                    reasonS6View.setVisibility(View.GONE);
                    reasonS5S8View.setVisibility(View.VISIBLE);
                    infoView = reasonS5S8View.findViewById(R.id.tv_wlan_status);

                    // 日语环境下多显示一条原因
                    String language = Locale.getDefault().getLanguage();
                    boolean isJA = TextUtils.equals(language, "ja");
                    // The fifth reason item appears only when the default locale language is
                    // Japanese.
                    reasonS5S8View.findViewById(R.id.layout_item_5).setVisibility(isJA ? View.VISIBLE : View.GONE);

                }
                if (infoView != null) {
                    // 目标版本和系统版本都不低于 Android 10 时使用新的文案
                    int targetSdkVersion = getContext().getApplicationInfo().targetSdkVersion;
                    int currentSdkVersion = Build.VERSION.SDK_INT;
                    Logger.error("DeviceBindingFailedFragment targetSdkVersion="+ targetSdkVersion+", currentSdkVersion="+ currentSdkVersion);
                    if (targetSdkVersion >= Build.VERSION_CODES.Q && currentSdkVersion >= Build.VERSION_CODES.Q) {
                        infoView.setText(getStringSafe(R.string.sweeper_bind_failed_reason_5_v2));
                    } else {
                        infoView.setText(getStringSafe(R.string.sweeper_bind_failed_reason_5));
                    }
                }
            }
            descText.setVisibility(View.GONE);
        } else {
            descText.setText(desc);
        }
    }

    /**
     * The button keeps its layout text when buttonText is empty. The log link is hidden on
     * confirm, manual-connect and activation pages; elsewhere it follows supportLog.
     */
    private void bindViews(View view) {
        descText = (TextView) view.findViewById(R.id.text_desc);
        startButton = (TextView) view.findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(buttonText)) {
            startButton.setText(buttonText);
        }
        reasonS6View = view.findViewById(R.id.reason_s6);
        reasonS5S8View = view.findViewById(R.id.reason_s5_s8);
        logView = view.findViewById(R.id.tv_update_log);
        logView.setOnClickListener(this);
        if (TextUtils.equals(getStringSafe(R.string.confirm), buttonText)
                || TextUtils.equals(getStringSafe(R.string.connect_manually), buttonText)
                || TextUtils.equals(getStringSafe(R.string.device_bind_failed_activation), buttonText)) {
            logView.setVisibility(View.GONE);
        } else {
            logView.setVisibility(supportLog ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update_log: {
                // The log link opens the hotspot binding page for this model.
                startHotspotBindPage(model);
                break;
            }
            case R.id.btn_start:
                //设备激活
                if (TextUtils.equals(getStringSafe(R.string.device_bind_failed_activation), buttonText)) {
                    // 打开激活页面
                    StatReporter.onEventSimple(getContext(), "3074");
                    Bundle bundle = new WebViewActivity.Builder()
                            .hasTitleBar(true)
                            
                            
                            
                            
                            .build();
                    String url = "https://robot.example/cleanrobot/app/sn_active.html";
                    WebViewActivity.start(getContext(), "", url, bundle, 0);
                } else {
                    // When opened from "h5", the bind page is opened again first; every
                    // non-activation click then returns RESULT_OK to the caller.
                    if (TextUtils.equals(from, "h5")) {
                        startDeviceBindPage2(model, "");
                    }
                    setResultCode(Activity.RESULT_OK);
                    finishActivity();
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys default to empty strings and supportLog to false. Without arguments the
        // fields stay null, which the TextUtils checks treat as empty or unequal.
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("title", "");
            desc = args.getString("desc", "");
            buttonText = args.getString("buttonText", "");
            model = args.getString("model", "");
            from = args.getString("from", "");
            supportLog = args.getBoolean("supportLog", false);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_binding_failed, container, false);
        setTitleBar(view, title, false);
        bindViews(view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshFailureReason();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
