/*
 * Binds a radio-button row whose button drawable, title and description are fixed at construction,
 * and exposes a single checked state.
 */
package com.qihoo.smarthome.sweeper.ui.controls;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;

public class RadioItemView extends ButtonHolder {
    private RadioButton radioButton;
    private TextView titleText;
    private TextView descText;

    public RadioItemView(View view, int buttonDrawableId, int titleId, int descId) {
        this.view = view;
        this.radioButton = (RadioButton) view.findViewById(R.id.radio_button);
        this.titleText = (TextView) view.findViewById(R.id.text_title);
        this.descText = (TextView) view.findViewById(R.id.text_desc);

        radioButton.setButtonDrawable(buttonDrawableId);
        titleText.setText(titleId);
        descText.setText(descId);
    }

    public void setChecked(boolean checked) {
        radioButton.setChecked(checked);
        // Mirrors the check on the row's selected state, so selector backgrounds on the row can
        // follow it.
        view.setSelected(checked);
    }
}
