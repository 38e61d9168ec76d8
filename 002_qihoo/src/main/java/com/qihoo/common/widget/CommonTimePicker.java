/*
 * Combines three wheel pickers for hours (00 to 23), minutes and seconds (00 to 59) and reports
 * changes through OnTimeSetListener. Setup finds the pickers, fills them, selects 08:00:00 and
 * then registers this view as their listener. onItemSelected updates the cached hour, minute or
 * second and notifies the listener when that value changed. The getters read each picker's current
 * selection rather than the cached fields.
 */
package com.qihoo.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择器  (时，分，秒三个Picker的组合控件）
 */
public class CommonTimePicker extends LinearLayout implements CommonScrollPicker.OnItemSelectedListener {
    //小时，分钟，秒的选择器
    private CommonScrollPicker hourPicker, minutePicker, secondPicker;
    //当前的时分秒
    private int hour, minute, second;
    //设置时间的Listener
    private OnTimeSetListener listener;

    public CommonTimePicker(Context context) {
        super(context);
        init();
    }

    public CommonTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        //加载该View
        inflate(getContext(), R.layout.common_time_picker, this);
        hourPicker = (CommonScrollPicker) findViewById(R.id.common_pick_hour);
        minutePicker = (CommonScrollPicker) findViewById(R.id.common_pick_minute);
        secondPicker = (CommonScrollPicker) findViewById(R.id.common_pick_second);
        //24小时
        hourPicker.setData(createNumberList(24));
        //分钟,秒分别是60
        minutePicker.setData(createNumberList(60));
        secondPicker.setData(createNumberList(60));
        // setSelectPosition moves a wheel without calling the picker's listener, so these defaults
        // send no onTimeSet.
        setHour(8);
        setMinute(0);
        setSecond(0);
        hourPicker.setOnItemSelectedListener(this);
        minutePicker.setOnItemSelectedListener(this);
        secondPicker.setOnItemSelectedListener(this);

    }
    //设置分割线的宽度
    public void setPickerSlpitWidth(int width) {
        {
            View picker_split = findViewById(R.id.common_picker_split_hm);
            ViewGroup.LayoutParams layoutParams = picker_split.getLayoutParams();
            ((LayoutParams) layoutParams).width = width;
            picker_split.setLayoutParams(layoutParams);
        }

        {
            View picker_split = findViewById(R.id.common_picker_split_ms);
            ViewGroup.LayoutParams layoutParams = picker_split.getLayoutParams();
            ((LayoutParams) layoutParams).width = width;
            picker_split.setLayoutParams(layoutParams);
        }
    }
    //设置秒选择器是否显示
    public void setPickerSecondVisibility(int visibility) {
        // Only the wheel and its split are hidden; getSecond still reads the seconds picker.
        secondPicker.setVisibility(visibility);
        View picker_split = findViewById(R.id.common_picker_split_ms);
        picker_split.setVisibility(visibility);
    }
    //设置时间选择的Listener
    public void setOnTimeSetListener(OnTimeSetListener listener) {
        this.listener = listener;
    }

    private List<String> createNumberList(int max) {
        // Builds the strings "00" up to max - 1, padding values under 10 with a zero; for example,
        // 24 gives "00" to "23".
        List<String> result = new ArrayList<String>();
        for (int i = 0; i <  max; i ++) {
            //数字(转化为String类型)
            String s = String.valueOf(i);
            //小数字补0
            if (i < 10) {
                s = "0" + s;
            }
            result.add(s);
        }
        return result;
    }

    @Override
    public void onItemSelected(CommonScrollPicker picker, int currentIndex) {
        // Starts from the cached values, so only the field of the reporting picker can differ.
        int newHour = hour;
        int newMinute = minute;
        int newSecond = second;
        boolean changed = false;
        if (picker == hourPicker) {
            newHour = currentIndex;
        } else if (picker == minutePicker) {
            newMinute = currentIndex;
        } else if (picker == secondPicker) {
            newSecond = currentIndex;
        }
        // Only one picker reports per call, so at most one of these branches applies.
        if (newHour != hour) {
            hour = newHour;
            changed = true;
        } else if (newMinute != minute) {
            minute = newMinute;
            changed = true;
        } else if (newSecond != second) {
            second = newSecond;
            changed = true;
        }
        //时间有变化时通知
        if (changed) {
            // The listener gets the cached values: moving the minute wheel from 0 to 30 at hour 8
            // gives onTimeSet(8, 30, 0).
            if (listener != null) {
                listener.onTimeSet(hour, minute, second);
            }
        }
    }
    //获得时间
    public int getHourOfDay() {
        // Returns -1 when the hour wheel has no items.
        return hourPicker.getSelectedPosition();
    }

    public int getMinute() {
        return minutePicker.getSelectedPosition();
    }

    public int getSecond() {
        return secondPicker.getSelectedPosition();
    }
    //设置时间
    public void setHour(int hour) {
        // The cached value is stored even when setSelectPosition ignores it as out of range, such
        // as 25 for hours.
        this.hour = hour;
        hourPicker.setSelectPosition(this.hour);
    }

    public void setMinute(int minute) {
        this.minute = minute;
        minutePicker.setSelectPosition(this.minute);
    }

    public void setSecond(int second) {
        this.second = second;
        secondPicker.setSelectPosition(this.second);
    }
    //选择监听器
    public interface OnTimeSetListener {
        void onTimeSet(int hour, int minute, int second);
    }
}
