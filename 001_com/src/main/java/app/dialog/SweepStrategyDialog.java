/*
 * Shows a guide dialog that leads to either the quiet-hours or the timer settings for one sweeper.
 * onCreate reads the type, serial number and model from the arguments. initViews shows the
 * matching title, background and sample for the type. The OK text opens the matching settings
 * screen through FragmentsActivity and then dismisses.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.entity.SweeperSupport;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;

import com.qihoo.smarthome.sweeper.control.SweeperManager;

public class SweepStrategyDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView titleText;
    private View backgroundView;
    private View doNotDisturbView;
    private View timerView;
    private TextView cancelText;
    private TextView okText;

    /**
     * 0 selects the do-not-disturb guide and any other value selects the timer guide; for example,
     * type 1 opens "sweep_plan" on OK.
     */
    private int type = 0;

    private String serialNumber;
    private String model;

    public SweepStrategyDialog() {
    }

    private void initViews(View view) {
        titleText = view.findViewById(R.id.text_title);
        backgroundView = view.findViewById(R.id.layout_background);
        doNotDisturbView = view.findViewById(R.id.layout_do_not_disturb_guide_sample);
        timerView = view.findViewById(R.id.layout_timer_guide_sample);
        cancelText = view.findViewById(R.id.text_cancel);
        okText = view.findViewById(R.id.text_ok);
        cancelText.setOnClickListener(this);
        okText.setOnClickListener(this);

        // type is already set here, because onCreate runs before onCreateView.
        if (type == 0) {
            titleText.setText(R.string.set_do_not_disturb_tip);
            backgroundView.setBackgroundResource(R.drawable.icon_do_not_disturb_guide);

            doNotDisturbView.setVisibility(View.VISIBLE);
            timerView.setVisibility(View.GONE);

        } else {
            titleText.setText(R.string.set_timer_tip);
            backgroundView.setBackgroundResource(R.drawable.icon_timer_guide);

            doNotDisturbView.setVisibility(View.GONE);
            timerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.text_ok:
                // The opened screen gets the same serial number and model. For example, type 0
                // with a support record whose getMultiQuietHours is 1 opens "quiet_hours_v2" with
                // defaultItem set to true.
                Bundle bundle = new Bundle();
                bundle.putString("sn", serialNumber);
                bundle.putString("model",model);
                SweeperSupport support = SweeperManager.querySweeperSupport(serialNumber);
                if (type == 0) {
                    bundle.putBoolean("defaultItem", true);
                    // A missing support record, or any getMultiQuietHours value other than 1,
                    // falls back to "quiet_hours".
                    if (support != null){
                        if (support.getMultiQuietHours() == 1) {
                            FragmentsActivity.openFragment(getContext(), "quiet_hours_v2", bundle);
                        } else {
                            FragmentsActivity.openFragment(getContext(), "quiet_hours", bundle);
                        }
                    } else {
                        FragmentsActivity.openFragment(getContext(), "quiet_hours", bundle);
                    }

                } else {
                    FragmentsActivity.openFragment(getContext(), "sweep_plan", bundle);
                }
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing "type" defaults to 0, the do-not-disturb guide.
            type = bundle.getInt("type", 0);
            serialNumber = bundle.getString("sn");
            model = bundle.getString("model");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_sweep_strategy_guide, null);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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
