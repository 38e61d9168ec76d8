/*
 * One radio row with a title and a description; the given icon resource becomes the radio button's
 * drawable.
 */
package app.sweeper.ui2;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qihoo.smarthome.R;

public class RadioItem extends BaseItemView {
    private TextView titleView;
    private TextView descView;
    private RadioButton radio;

    public RadioItem(View root, int iconRes, int titleRes, int descRes) {
        view = root;
        radio = root.findViewById(R.id.radio_button);
        titleView = root.findViewById(R.id.text_title);
        descView = root.findViewById(R.id.text_desc);
        radio.setButtonDrawable(iconRes);
        titleView.setText(titleRes);
        descView.setText(descRes);
    }

    public void setChecked(boolean checked) {
        radio.setChecked(checked);
        // Mirrors the check onto the root's selected state, so a selector background can follow
        // it.
        view.setSelected(checked);
    }

    public void setDescription(int descRes) {
        // Only the description can change after construction; the title and drawable stay fixed.
        descView.setText(descRes);
    }

    public void setDescription(String desc) {
        descView.setText(desc);
    }
}
