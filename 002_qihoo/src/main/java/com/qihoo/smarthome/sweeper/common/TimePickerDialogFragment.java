/*
 * Shows a translucent dialog with hour and minute wheels and reports the chosen time through
 * OnTimePickListener. onCreate reads hour and minute from the arguments. onCreateView binds the
 * pickers and only then sets their ranges and starting values, since initPickerValues needs the
 * bound views. Tapping the background or Cancel dismisses without a callback; OK calls the
 * listener with both values and then dismisses.
 */
package com.qihoo.smarthome.sweeper.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.common.widget.NumberPickerView;
import com.qihoo.smarthome.sweeper.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimePickerDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private NumberPickerView hourPicker;
    private NumberPickerView minutePicker;

    private OnTimePickListener listener;

    /**
     * -1 marks an unset value and survives only when there are no arguments at all. getInt returns
     * 0 for a missing key, so arguments without these keys start at 00:00.
     */
    private int hour = -1;
    private int minute = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);

        Bundle args = getArguments();
        if (null != args) {
            hour = args.getInt("hour");
            minute = args.getInt("minute");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_picker_dialog, container, false);
        bindViews(view);
        initPickerValues();

        return view;
    }

    private void bindViews(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        hourPicker = (NumberPickerView) view.findViewById(R.id.picker_hour);
        minutePicker = (NumberPickerView) view.findViewById(R.id.picker_minute);

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    private void initPickerValues() {
        int initHour;
        int initMinute;

        // If either value is unset, both come from the current local time. For example, hour 9
        // with minute -1 shows the present time, not 9 o'clock.
        if (hour == -1 || minute == -1) {
            GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
            initHour = calendar.get(Calendar.HOUR_OF_DAY);
            initMinute = calendar.get(Calendar.MINUTE);
        } else {
            initHour = hour;
            initMinute = minute;
        }

        setupPicker(hourPicker, 0, 23, initHour);
        setupPicker(minutePicker, 0, 59, initMinute);
    }

    private void setupPicker(NumberPickerView picker, int min, int max, int value) {
        // Clamps the value into range before setting it: for the hour picker, 25 becomes 23 and -5
        // becomes 0.
        if (value < min) value = min;
        if (value > max) value = max;

        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.btn_ok:
                // The listener runs before the dismissal; with none set, OK only closes the
                // dialog.
                if (null != listener) listener.onTimePick(this, hourPicker.getValue(), minutePicker.getValue());
                dismissAllowingStateLoss();
                break;
        }
    }

    public void setListener(OnTimePickListener listener) {
        this.listener = listener;
    }

    public interface OnTimePickListener {

        void onTimePick(TimePickerDialogFragment dialog, int hour, int minute);
    }
}
