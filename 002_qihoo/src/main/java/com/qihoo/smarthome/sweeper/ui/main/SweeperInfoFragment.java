/*
 * Shows one robot's card: its name, state text, battery level, cover image and a start/pause
 * button. onCreate reads the model, device type and device count from the arguments, and creates a
 * SweeperController when the inherited sn is set. onViewCreated registers the controller, restores
 * its state and queries the device; onDestroyView unregisters it. The controller then reports
 * through the callback overrides, which refresh the text, battery and button. A button tap sends a
 * command and disables the button until refreshButtonState finds neither watched command pending.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.SweeperUtils;
import com.qihoo.smarthome.sweeper.entity.DevImgInfo;
import com.qihoo.smarthome.sweeper.entity.Sweeper;
import com.qihoo.smarthome.sweeper.mapview.SweeperController;
import com.qihoo.smarthome.sweeper.ui.FragmentsActivity;
import com.qihoo.smarthome.sweeper.ui.SweeperFragment;
import com.qihoo.smarthome.sweeper.util.PrefsHelper;

import java.util.Calendar;

public class SweeperInfoFragment extends SweeperFragment implements View.OnClickListener {
    private TextView sweeperNameText;
    private TextView sweepStateText;
    private TextView batteryUseText;
    private TextView startSweepButton;
    private ImageView coverImage;
    private ImageView batteryUseImage;
    private View entryLayout;

    /**
     * Created only when sn is non-empty; onViewCreated and onDestroyView skip their work when it
     * is null.
     */
    private SweeperController sweeperController;
    private String model;
    private int devType;
    /**
     * Number of devices listed, 0 when absent from the arguments; only adjustCoverHeight reads it.
     */
    private int devNum = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            model = args.getString("model");
            devType = args.getInt("devType");
            devNum = args.getInt("devNum");
        }

        if (!TextUtils.isEmpty(sn)) {
            // The fragment passes itself, so the callback overrides below receive the controller's
            // updates.
            sweeperController = new SweeperController(sn, this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sweeper_info, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (sweeperController != null) {
            // Runs after initViews in onCreateView, so any callback triggered here finds the views
            // already bound.
            sweeperController.register();
            sweeperController.restoreState();
            sweeperController.queryState();

            Sweeper sweeper = sweeperController.getSweeper();
            if (sweeper != null) {
                // The cover lookup tries the model key first, then "devType-model". With devType 3
                // and model "A1", the fallback key is "3-A1". If neither is stored, the image from
                // the layout stays.
                DevImgInfo devImgInfo = PrefsHelper.getDevImgInfo(getContext(), model);
                if (devImgInfo == null) {
                    devImgInfo = PrefsHelper.getDevImgInfo(getContext(), devType + "-" + model);
                }
                Logger.error("devImgInfo=" + devImgInfo);
                if (devImgInfo != null) {
                    // The hour selects the artwork, the placeholder and the battery text color
                    // together. At 18:30 the day set and dark text are used; at 19:00 the night
                    // set and white text.
                    boolean isDayLight = isDaylight();
                    String iconUrl = isDayLight ? devImgInfo.getDay() : devImgInfo.getNignt();
                    Logger.error("isDayLight=" + isDayLight + ", iconUrl=" + iconUrl);
                    Glide.with(coverImage).load(iconUrl)
                            .apply(new RequestOptions().placeholder(isDayLight ? R.drawable.bg_sweeper_cover_default_day : R.drawable.bg_sweeper_cover_default_night))
                            .into(coverImage);
                    batteryUseText.setTextColor(Color.parseColor(isDayLight ? "#222222" : "#ffffff"));
                }
            }
        }
    }

    // day runs from 6:00 up to the end of the 18th hour
    private boolean isDaylight() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);

        return hour >= 6 && hour <= 18;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregisters in onDestroyView to match the registration in onViewCreated, so a view
        // recreated from the back stack registers again.
        if (sweeperController != null) {
            sweeperController.unregister();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        sweeperNameText = (TextView) view.findViewById(R.id.text_sweeper_name);
        sweepStateText = (TextView) view.findViewById(R.id.text_sweep_state);
        batteryUseText = (TextView) view.findViewById(R.id.text_battery_use);
        startSweepButton = (TextView) view.findViewById(R.id.text_start_sweep);
        coverImage = (ImageView) view.findViewById(R.id.image_icon_cover);
        batteryUseImage = (ImageView) view.findViewById(R.id.image_battery_use);
        entryLayout = view.findViewById(R.id.layout_entry);

        startSweepButton.setOnClickListener(this);
        entryLayout.setOnClickListener(this);

        // Posted so it runs after layout, when getWidth returns the measured width instead of 0.
        coverImage.post(() -> adjustCoverHeight());
    }

    // the cover keeps a fixed aspect ratio, flatter when several devices are listed
    final void adjustCoverHeight() {
        Logger.error("mImageIconCover.getWidth()=" + coverImage.getWidth());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
        // For a width of 1000 px, more than one device gives a height of 542 and otherwise 668;
        // the cast drops any fraction.
        if (devNum > 1) {
            params.height = (int) (coverImage.getWidth() * 0.542);
        } else {
            params.height = (int) (coverImage.getWidth() * 0.668);
        }
        coverImage.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_entry:
                // Nothing happens while the controller has no Sweeper; otherwise the
                // supported-model check picks which main screen opens for this sn.
                Sweeper sweeper = sweeperController.getSweeper();
                if (sweeper == null) {
                    break;
                }
                String model = sweeper.getModel();
                Bundle args = new Bundle();
                args.putString("sn", sn);
                FragmentsActivity.startFragment2(getContext(), SweeperUtils.isSupportedModel(model)
                        ? "main_c60" : "main", args);
                break;
            case R.id.text_start_sweep:
                openAddDeviceSelect();
                break;
            default:
        }
    }

    /**
     * Chooses one command from the current Sweeper. State 1 sends pause; a non-zero sub-state with
     * any other state sends continue; otherwise it sends start, using the C60 variant for
     * supported models. The button is disabled at once with an in-progress label, and
     * refreshButtonState restores it later.
     */
    private void openAddDeviceSelect() {
        Sweeper sweeper = sweeperController.getSweeper();
        if (sweeper != null) {
            if (sweeper.getState() == 1) {
                sweeperController.pauseSweep();
                startSweepButton.setEnabled(false);
                startSweepButton.setText(R.string.pausing_sweep);
            } else if (sweeper.getSubState() != 0) {
                sweeperController.continueSweep();
                startSweepButton.setEnabled(false);
                startSweepButton.setText(R.string.starting_sweep);
            } else {
                if (SweeperUtils.isSupportedModel(sweeper.getModel())) {
                    sweeperController.startSweepC60();
                } else {
                    sweeperController.startSweep();
                }
                startSweepButton.setEnabled(false);
                startSweepButton.setText(R.string.starting_sweep);
            }
        }
    }

    @Override
    public void onTitleChanged() {
        Sweeper sweeper = sweeperController.getSweeper();
        if (sweeper != null) {
            String title = sweeper.getTitle();
            sweeperNameText.setText(title);
            // Role 1 shows the name alone; any other role adds the share marker after the name.
            if (sweeper.getRole() == 1) {
                sweeperNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                sweeperNameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.icon_sweeper_share_flag), null);
            }
        }
    }

    @Override
    public void onStateChanged() {
        Sweeper sweeper = sweeperController.getSweeper();
        if (sweeper != null) {
            updateStateText(sweeper);
            refreshButtonState();
        }
    }

    private void updateStateText(Sweeper sweeper) {
        if (SweeperUtils.isSupportedModel(sweeper.getModel())) {
            sweepStateText.setText(sweeper.getStateDescC60(getContext()));
        } else {
            sweepStateText.setText(sweeper.getStateDesc(getContext()));
        }
    }

    @Override
    public void onBatteryChanged() {
        Sweeper sweeper = sweeperController.getSweeper();
        if (sweeper != null) {
            updateStateText(sweeper);
            updateBattery(sweeper.getBatteryUse());
        }
    }

    private void updateBattery(int battery) {
        batteryUseText.setText(battery + "%");
        // Three icon bands: below 33 low, 33 to 65 half, and 66 or more full. For example, 65
        // shows half and 66 shows full.
        if (battery < 33) {
            batteryUseImage.setImageResource(R.drawable.icon_battary_low);
        } else if (battery < 66) {
            batteryUseImage.setImageResource(R.drawable.icon_battary_half);
        } else {
            batteryUseImage.setImageResource(R.drawable.icon_battary_full);
        }
    }

    @Override
    public void onOnline() {
        Logger.error("onOnline()");
        Sweeper sweeper = sweeperController.getSweeper();
        if (sweeper != null) {
            int onlineFlag = sweeper.getOnline();
            // An offline device gets a disabled button and the offline text in place of the state
            // description. refreshButtonState then recomputes the label and the enabled state.
            startSweepButton.setEnabled(onlineFlag != 0);

            if (onlineFlag != 0) {
                updateStateText(sweeper);
            } else {
                sweepStateText.setText(R.string.device_offline);
            }
        }
        refreshButtonState();
    }

    @Override
    public void onStatusChanged(String index, String taskid) {
        Logger.error("onSendCmdStart(cmd=" + index + ", taskid=" + taskid + ")");
    }

    @Override
    public void onCommandResult(String index, int code, String msg, String taskid) {
        Logger.error("onSendCmdFaild(cmd=" + index + ", code=" + code + ", msg=" + msg + ", taskid="
                + taskid + ")");
        refreshButtonState();
    }

    @Override
    public void onDataReceived(String index, String rawData, String taskid) {
        Logger.debug("onResponse(cmd=" + index + ", data=" + rawData
                + ", taskid=" + taskid + ")");
        refreshButtonState();
    }

    @Override
    public void onNotify(String index, String taskid) {
        Logger.debug("onSendCmdTimeout(cmd=" + index + ", taskid=" + taskid
                + ")");
        refreshButtonState();
    }

    /**
     * Derives the button from the Sweeper. It is enabled only while online and labelled pause for
     * state 1 and start for any other state. If either watched command is still sending, the
     * button is disabled again and shows the pausing or starting label for the current state, so a
     * tap cannot be repeated mid-command.
     */
    private void refreshButtonState() {
        Sweeper sweeper = sweeperController.getSweeper();
        if (sweeper != null) {
            int onlineFlag = sweeper.getOnline();
            startSweepButton.setEnabled(onlineFlag != 0);

            if (sweeper.getState() == 1) {
                startSweepButton.setText(R.string.pause_sweep);
            } else if (sweeper.getState() == 2) {
                startSweepButton.setText(R.string.start_sweep);
            } else {
                startSweepButton.setText(R.string.start_sweep);
            }

            // while a start or pause command is still pending, keep the button disabled
            if (sweeperController.isCmdSending("21005") || sweeperController.isCmdSending("21017")) {
                startSweepButton.setEnabled(false);
                if (sweeper.getState() == 1) {
                    startSweepButton.setText(R.string.pausing_sweep);
                } else {
                    startSweepButton.setText(R.string.starting_sweep);
                }
            }
        }
    }
}
