/*
 * Shows a guide dialog that suggests setting either do-not-disturb hours or a sweep schedule, and
 * the integer type argument chooses which. Type 0 gets the do-not-disturb title, background and
 * sample, and every other value gets the timer variant. Confirming opens the matching settings
 * screen through FragmentsActivity with the sn, the model and a defaultItem flag, then closes the
 * dialog. Cancelling only closes it.
 */
package com.qihoo.smarthome.sweeper.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

public class SweepStrategyGuideDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    private View backgroundView;
    private View doNotDisturbSample;
    private View timerSample;

    private TextView titleText;
    private TextView cancelText;
    private TextView okText;

    /**
     * 0 selects the do-not-disturb guide and any other value the timer guide. It stays 0 when
     * there are no arguments or no "type" key.
     */
    private int type = 0;
    private String sn;
    private String model;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        Bundle params = getArguments();
        if (params != null) {
            type = params.getInt("type", 0);
            sn = params.getString("sn");
            model = params.getString("model");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the parent is null, layout params on the root element of the layout are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_sweep_strategy_guide, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View root) {
        titleText = root.findViewById(R.id.text_title);

        backgroundView = root.findViewById(R.id.layout_background);
        doNotDisturbSample = root.findViewById(R.id.layout_do_not_disturb_guide_sample);
        timerSample = root.findViewById(R.id.layout_timer_guide_sample);

        cancelText = root.findViewById(R.id.text_cancel);
        okText = root.findViewById(R.id.text_ok);

        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);

        // Exactly one sample is made VISIBLE and the other GONE, so the hidden sample takes up no
        // space.
        if (type == 0) {
            titleText.setText(R.string.set_do_not_disturb_tip);
            backgroundView.setBackgroundResource(R.drawable.icon_do_not_disturb_guide);
            doNotDisturbSample.setVisibility(View.VISIBLE);
            timerSample.setVisibility(View.GONE);
        } else {
            titleText.setText(R.string.set_timer_tip);
            backgroundView.setBackgroundResource(R.drawable.icon_timer_guide);
            doNotDisturbSample.setVisibility(View.GONE);
            timerSample.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.text_ok:
                // Arguments for the screen being opened: this device's sn and model, with
                // defaultItem set to true.
                Bundle params = new Bundle();
                params.putString("sn", sn);
                params.putString("model", model);
                params.putBoolean("defaultItem", true);

                // querySweeperSupport may return null. A null support, or a multiQuietHours value
                // other than 1, falls back to "quiet_hours". A device that reports 1 opens
                // "quiet_hours_v2".
                SweeperSupport support = SweeperManager.querySweeperSupport(sn);
                if (type == 0) {
                    if (support != null && support.getMultiQuietHours() == 1) {
                        FragmentsActivity.startFragment2(getContext(), "quiet_hours_v2", params);
                    } else {
                        FragmentsActivity.startFragment2(getContext(), "quiet_hours", params);
                    }
                } else {
                    // The timer variant always opens "sweep_plan", whatever the device supports.
                    FragmentsActivity.startFragment2(getContext(), "sweep_plan", params);
                }
                dismissAllowingStateLoss();
                break;
        }
    }
}
