/*
 * Wraps an icon-and-title tile in one of two modes, chosen by the constructor: plain click or
 * selection toggle. Both modes bind the icon and title the same way. The enabled state is kept on
 * the icon and title, and the handlers read the icon's enabled flag to decide whether to pass a
 * click on, or which selected value to report.
 */
package app.sweeper.ui2;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.smarthome.R;

public class IconItemView extends BaseItemView {
    ImageView iconView;

    TextView titleText;

    public IconItemView(View view, int iconRes, String title, final OnItemClickListener listener) {
        this.view = view;

        this.iconView = (ImageView) view.findViewById(R.id.image_icon);
        this.titleText = (TextView) view.findViewById(R.id.text_title);

        this.iconView.setImageResource(iconRes);
        this.titleText.setText(title);

        view.setOnClickListener(
                v -> onItemClick(listener, v));
    }

    /**
     * Selection mode: every click reports a selected value instead of a plain click.
     */
    public IconItemView(View view, int iconRes, String title, final OnSelectListener listener) {
        this.view = view;
        this.iconView = (ImageView) view.findViewById(R.id.image_icon);
        this.titleText = (TextView) view.findViewById(R.id.text_title);

        this.iconView.setImageResource(iconRes);
        this.titleText.setText(title);

        view.setOnClickListener(v -> onItemToggle(listener, v));
    }

    private void onItemClick(OnItemClickListener listener, View view) {
        if (listener != null) {

            // Clicks are dropped while the icon is disabled, even though the root view stays
            // clickable.
            if (iconView.isEnabled()) {
                listener.onItemClick(IconItemView.this);
            }
        }
    }

    private void onItemToggle(OnSelectListener listener, View view) {
        if (listener != null) {
            // The reported value is the icon's current enabled flag. Only setItemEnabled changes
            // that flag; the click itself does not.
            listener.onSelectChanged(IconItemView.this, iconView.isEnabled());
        }
    }

    public void setItemEnabled(boolean enabled) {

        // The root stays clickable and enabled in both states so taps still reach the handlers,
        // which then check the icon. Example: setItemEnabled(false) turns the title grey
        // (#666666), and a tap in click mode is then ignored.
        this.view.setClickable(true);
        this.view.setEnabled(true);

        this.iconView.setEnabled(enabled);
        this.titleText.setEnabled(enabled);
        if (enabled) {

            titleText.setTextColor(Color.parseColor("#222222"));
        } else {

            titleText.setTextColor(Color.parseColor("#666666"));
        }
    }


    public void setTitle(String title) {
        this.titleText.setText(title);
    }
}
