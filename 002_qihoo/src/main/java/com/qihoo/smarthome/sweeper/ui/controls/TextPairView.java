/*
 * Binds a value, a unit and a title, such as a number with its unit under a caption. The title and
 * unit are set at construction, and setValue fills the value later. The styling methods differ in
 * reach: typeface covers the value and unit, color covers all three, and size and minimum height
 * touch only the value.
 */
package com.qihoo.smarthome.sweeper.ui.controls;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;

public class TextPairView extends ButtonHolder {
    private TextView valueText;
    private TextView unitText;
    private TextView titleText;

    public TextPairView(View view, String title, String unit) {
        this.view = view;
        this.valueText = (TextView) view.findViewById(R.id.text_value);
        this.unitText = (TextView) view.findViewById(R.id.text_unit);
        this.titleText = (TextView) view.findViewById(R.id.text_title);

        titleText.setText(title);
        unitText.setText(unit);
    }

    public TextPairView(View view, int titleId, String unit) {
        this.view = view;
        this.valueText = (TextView) view.findViewById(R.id.text_value);
        this.unitText = (TextView) view.findViewById(R.id.text_unit);
        this.titleText = (TextView) view.findViewById(R.id.text_title);

        titleText.setText(titleId);
        unitText.setText(unit);
    }

    public void setValue(String value) {
        valueText.setText(value);
    }

    public void setUnit(String unit) {
        unitText.setText(unit);
    }

    public void setTypeface(Typeface typeface) {
        valueText.setTypeface(typeface);
        unitText.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        valueText.setTextColor(color);
        unitText.setTextColor(color);
        titleText.setTextColor(color);
    }

    public void setTextSize(int size) {
        // TextView.setTextSize(float) reads the size as scaled pixels (sp).
        valueText.setTextSize(size);
    }

    public void setMinHeight(int minHeightPx) {
        // The minimum height is given in raw pixels, unlike the sp size above.
        valueText.setMinHeight(minHeightPx);
    }
}
