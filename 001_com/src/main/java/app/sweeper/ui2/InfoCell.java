/*
 * Wraps an inflated info-cell layout that holds value, unit and title text views. The constructor
 * fills the three views and the background drawable once, and later calls change text, colours and
 * visibility. The constructor dereferences all three views, so the layout must contain them, while
 * the colour setters tolerate a missing view.
 */
package app.sweeper.ui2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo.smarthome.R;

import androidx.core.content.ContextCompat;

public class InfoCell extends BaseItemView {

    TextView valueView;
    TextView unitView;
    TextView titleView;

    public InfoCell(Context context, View view, String value, String unit, String title, int bgResId) {
        this.view = view;
        valueView = (TextView) view.findViewById(R.id.text_value);
        unitView = (TextView) view.findViewById(R.id.text_unit);
        titleView = (TextView) view.findViewById(R.id.text_title);
        valueView.setText(value);
        setUnit(unit);
        titleView.setText(title);
        view.setBackground(ContextCompat.getDrawable(context, bgResId));
    }

    /**
     * The unit gets the value colour, so after this call the value and unit always match.
     */
    public void setColors(int valueColor, int titleColor) {
        setValueColor(valueColor);
        setUnitColor(valueColor);
        setTitleColor(titleColor);
    }

    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * An empty or null unit leaves in place whatever unit text the layout or an earlier call
     * already set.
     */
    public void setUnit(String unit) {
        if (!TextUtils.isEmpty(unit)) {
            unitView.setText(unit);
        }
    }

    public void setUnitColor(int color) {
        if (unitView != null) {
            unitView.setTextColor(color);
        }
    }

    public void setValueColor(int color) {
        if (valueView != null) {
            valueView.setTextColor(color);
        }
    }

    public void setVisible(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setValue(String value) {
        valueView.setText(value);
    }
}
