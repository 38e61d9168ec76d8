/*
 * Shows the binding-failed screen, filled from its arguments: a title, an optional description, an
 * optional button label, the model and the screen it came from. With no description, a list of
 * likely reasons is shown instead. S6 gets one version, every other model gets another, and that
 * second version's fifth item appears only when the device language is Japanese. The start button
 * records a statistic when the screen came from an H5 page, then finishes with RESULT_OK.
 */
package com.qihoo.smarthome.sweeper.ui.binddev;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.StatUtils;
import com.qihoo.smarthome.sweeper.ui.BaseTitleFragment;

import java.util.Locale;

public class DeviceBindingFailedFragment extends BaseTitleFragment implements View.OnClickListener {
    private String title;
    private String desc;
    private String buttonText;
    private String from;
    private String model;

    private TextView descText;
    private TextView startButton;
    private View reasonS6View;
    private View reasonS5S8View;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments the fields stay null; the TextUtils checks below treat null as empty,
        // so the screen then shows the reason list for non-S6 models.
        if (bundle != null) {
            title = bundle.getString("title", "");
            desc = bundle.getString("desc", "");
            buttonText = bundle.getString("buttonText", "");
            model = bundle.getString("model", "");
            from = bundle.getString("from", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_binding_failed, container, false);
        setupTitleBar(rootView, title, false);
        // Binds the views and the button listener; it must run here, before onViewCreated calls
        // updateContent, which uses those views.
        onPlusClick(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateContent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void updateContent() {
        // An empty desc selects a reason list by model; a non-empty one is shown as text, and the
        // reason views keep their layout visibility.
        if (TextUtils.isEmpty(desc)) {
            if (TextUtils.equals(model, "S6")) {
                reasonS6View.setVisibility(View.VISIBLE);
                reasonS5S8View.setVisibility(View.GONE);
            } else {
                reasonS6View.setVisibility(View.GONE);
                reasonS5S8View.setVisibility(View.VISIBLE);
                // Compares only the language code, so a Japanese locale of any region shows item
                // 5.
                boolean japan = TextUtils.equals(Locale.getDefault().getLanguage(), "ja");
                View item5View = reasonS5S8View.findViewById(R.id.layout_item_5);
                item5View.setVisibility(japan ? View.VISIBLE : View.GONE);
            }
            descText.setVisibility(View.GONE);
        } else {
            descText.setText(desc);
        }
    }

    private void onPlusClick(View rootView) {
        descText = (TextView) rootView.findViewById(R.id.text_desc);
        startButton = (TextView) rootView.findViewById(R.id.btn_start);
        startButton.setOnClickListener(this);

        // An empty buttonText keeps the label set in the layout.
        if (!TextUtils.isEmpty(buttonText)) {
            startButton.setText(buttonText);
        }
        reasonS6View = rootView.findViewById(R.id.reason_s6);
        reasonS5S8View = rootView.findViewById(R.id.reason_s5_s8);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:
                // The statistic is sent only for the "h5" source, while the result code and finish
                // happen for every source.
                if (TextUtils.equals(from, "h5")) {
                    reportOnH5LifeCycleClick(model);
                }
                setResultCode(Activity.RESULT_OK);
                finishActivity();
                break;
            default:
                break;
        }
    }

    /** Counts, per model, the taps on the start button of a binding that an H5 page opened. */
    private void reportOnH5LifeCycleClick(String model) {
        StatUtils.addStatNumber(getContext(), "h5_bind_failed_start_" + model);
    }
}
