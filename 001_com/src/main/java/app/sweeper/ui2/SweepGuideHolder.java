/*
 * Drives a guide overlay that starts hidden and is filled with either the point-sweep or the
 * area-sweep title, icon and description before it is shown. A tap on the confirm text or on the
 * root view hides it again.
 */
package app.sweeper.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.smarthome.R;

public class SweepGuideHolder extends BaseItemView {

    private View backgroundView;
    private TextView titleView;
    private ImageView iconView;
    private TextView descView;
    private TextView confirmView;

    /**
     * Assigns the inherited view and binds the child views from the inflated layout. It then wires
     * both ways of dismissing the overlay; the overlay stays GONE until a show method runs.
     */
    public SweepGuideHolder(View view) {
        this.view = view;
        backgroundView = view.findViewById(R.id.layout_background);
        titleView = view.findViewById(R.id.text_title);
        iconView = view.findViewById(R.id.image_icon);
        descView = view.findViewById(R.id.text_desc);
        confirmView = view.findViewById(R.id.text_confirm);
        confirmView.setOnClickListener(this::onConfirmClick);
        // The background is made clickable so a tap on the card is consumed there, instead of
        // reaching the root listener, which would dismiss the guide.
        backgroundView.setClickable(true);
        view.setClickable(true);
        view.setVisibility(View.GONE);
        view.setOnClickListener(this::onRootClick);
    }


    /**
     * Content is set before showGuide, so the overlay never appears with stale text or icon left
     * over from the other guide.
     */
    public void showPointSweepGuide(){
        titleView.setText(R.string.point_sweep);
        iconView.setImageResource(R.drawable.icon_point_sweep_guide);
        descView.setText(R.string.point_sweep_guide_desc);
        showGuide();
    }

    public void showAreaSweepGuide(){
        titleView.setText(R.string.area_sweep);
        iconView.setImageResource(R.drawable.icon_area_sweep_guide);
        descView.setText(R.string.area_sweep_guide_desc);
        showGuide();
    }

    private void onConfirmClick(View view){
        hideGuide();
    }

    private void onRootClick(View view){
        hideGuide();
    }

    public void hideGuide() {
        view.setVisibility(View.GONE);
    }

    public void showGuide() {
        view.setVisibility(View.VISIBLE);
    }


}
