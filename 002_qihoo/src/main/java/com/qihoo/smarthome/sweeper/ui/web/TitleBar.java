/*
 * Wraps a title-bar view. It looks up the title text and back button once and hides the plus
 * button for good. Callers then set the title, the bar's visibility and the back action.
 */
package com.qihoo.smarthome.sweeper.ui.web;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;

class TitleBar {

    private View rootView;
    private TextView titleView;
    private ImageView backButton;

    public TitleBar(View view) {
        rootView = view;
        titleView = view.findViewById(R.id.text_title);
        backButton = view.findViewById(R.id.image_back);
        final ImageView plusButton = view.findViewById(R.id.image_plus);
        plusButton.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setVisible(boolean visible) {
        // Hiding uses GONE, so the bar also gives up its layout space.
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
