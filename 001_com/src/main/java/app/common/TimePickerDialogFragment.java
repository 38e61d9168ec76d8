/*
 * Shows a full-screen translucent hour and minute picker and reports the chosen time through
 * OnTimeSetListener. onCreate reads an initial time from the arguments. onCreateView then inflates
 * the layout, binds the pickers and seeds them, using the current time when no time was given. OK
 * reports the picker values and dismisses; cancel or a tap on the root view only dismisses.
 */
package app.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.common.widget.NumberPickerView;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimePickerDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * -1 marks hour and minute as unset, which makes bindInitialTime use the device clock.
     */
    private int hour = -1;
    private int minute = -1;
    private NumberPickerView hourPicker;
    private NumberPickerView minutePicker;
    private TimePickerDialogFragment.OnTimeSetListener timeListener;

    private void bindInitialTime() {
        int h = hour;
        int m = minute;
        // If either value is unset, both are taken from the clock, so a given hour is never mixed
        // with the current minute.
        if (hour == -1 || minute == -1) {
            GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
            h = calendar.get(Calendar.HOUR_OF_DAY);
            m = calendar.get(Calendar.MINUTE);
        }
        setupPicker(hourPicker, 0, 23, h);
        setupPicker(minutePicker, 0, 59, m);
    }

    private void bindViews(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        hourPicker = view.findViewById(R.id.picker_hour);
        minutePicker = view.findViewById(R.id.picker_minute);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    /**
     * Clamps the value into [min, max] before applying it, so an hour argument of 25 shows 23 and
     * a minute of 75 shows 59.
     */
    private void setupPicker(NumberPickerView picker, int min, int max, int value) {
        if (value < min) value = min;
        if (value > max) value = max; // auto correct value.
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (timeListener != null) {
                    timeListener.onTimeSet(this, hourPicker.getValue(), minutePicker.getValue());
                }
                // dismissAllowingStateLoss lets the dialog close even after the host has saved its
                // state.
                dismissAllowingStateLoss();
                break;
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key, so arguments that lack these keys start
            // the pickers at 00:00 instead of the current time.
            hour = args.getInt("hour");
            minute = args.getInt("minute");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_picker_dialog, container, false);
        bindViews(view);
        // Must come after bindViews, which looks up the pickers that setupPicker configures.
        bindInitialTime();
        return view;
    }

    public void setOnTimeSetListener(TimePickerDialogFragment.OnTimeSetListener listener) {
        timeListener = listener;
    }

    public interface OnTimeSetListener {
        void onTimeSet(TimePickerDialogFragment dialog, int hour, int minute);
    }
}
