/*
 * Wraps an inflated guide layout that starts hidden and, when shown, fills in a title, icon and
 * description for either the point-sweep or the area-sweep guide. Both guide methods set all three
 * views before calling show. Tapping the confirm text or the area outside the inner background
 * hides the guide again.
 */
package com.qihoo.smarthome.sweeper.ui.controls;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;

public class GuideView extends ButtonHolder {
    private TextView titleText;
    private TextView confirmText;
    private ImageView iconView;
    private TextView descText;
    private View background;

    public GuideView(View view) {
        this.view = view;
        this.background = view.findViewById(R.id.layout_background);
        this.titleText = (TextView) view.findViewById(R.id.text_title);
        this.iconView = (ImageView) view.findViewById(R.id.image_icon);
        this.descText = (TextView) view.findViewById(R.id.text_desc);
        this.confirmText = (TextView) view.findViewById(R.id.text_confirm);

        this.confirmText.setOnClickListener(v -> onConfirmClick(v));

        // A clickable inner background consumes its own taps, so only taps outside it reach the
        // outer view's listener and dismiss the guide.
        this.background.setClickable(true);

        this.view.setClickable(true);
        // The guide starts hidden and appears only when show or one of the guide methods runs.
        this.view.setVisibility(View.GONE);
        this.view.setOnClickListener(v -> onBackgroundClick(v));
    }

    private void onConfirmClick(View v) {
        hide();
    }

    private void onBackgroundClick(View v) {
        hide();
    }

    public void showPointSweep() {
        this.titleText.setText(R.string.point_sweep);
        this.iconView.setImageResource(R.drawable.icon_point_sweep_guide);
        this.descText.setText(R.string.point_sweep_guide_desc);
        show();
    }

    public void showAreaSweep() {
        this.titleText.setText(R.string.area_sweep);
        this.iconView.setImageResource(R.drawable.icon_area_sweep_guide);
        this.descText.setText(R.string.area_sweep_guide_desc);
        show();
    }

    public void hide() {
        this.view.setVisibility(View.GONE);
    }

    public void show() {
        this.view.setVisibility(View.VISIBLE);
    }

}
