/*
 * A tile showing a title, a value and a unit. The constructors fill only the title and the unit;
 * the value stays empty until setValue is called.
 */
package app.sweeper.ui2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qihoo.smarthome.R;

import androidx.core.content.ContextCompat;

public class ValueItem extends BaseItemView {
    private TextView titleView;
    private TextView valueView;
    private TextView unitView;

    public ValueItem(View view, String title, String unit) {
        this.view = view;
        valueView = view.findViewById(R.id.text_value);
        unitView = view.findViewById(R.id.text_unit);
        titleView = view.findViewById(R.id.text_title);
        titleView.setText(title);
        unitView.setText(unit);
    }

    public void setBackgroundRes(Context context, int res) {
        // Skipped when there is no view; the given context loads the drawable.
        if (view != null) {
            view.setBackground(ContextCompat.getDrawable(context, res));
        }
    }

    public void setVisibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public ValueItem(View view, int titleRes, String unit) {
        this.view = view;
        valueView = view.findViewById(R.id.text_value);
        unitView = view.findViewById(R.id.text_unit);
        titleView = view.findViewById(R.id.text_title);
        titleView.setText(titleRes);
        unitView.setText(unit);
    }

    public ValueItem(View view, String title, String unit, int valueColor) {
        // Delegates to the string-title constructor, then colors the value and unit but not the
        // title.
        this(view, title, unit);
        valueView.setTextColor(valueColor);
        unitView.setTextColor(valueColor);
    }

    /**
     * 设置单位
     */
    public void setUnit(String unit) {
        unitView.setText(unit);
    }

    /**
     * 设置值
     */
    public void setValue(String value) {
        valueView.setText(value);
    }

    /**
     * 设置值的最小高度
     */
    public void setValueMinHeight(int minHeight) {
        // The minimum height is in pixels.
        valueView.setMinHeight(minHeight);
    }

    /**
     * 设置值的字体大小
     */
    public void setValueTextSize(int textSize) {
        // TextView.setTextSize(float) treats the number as scaled pixels, so 16 means 16sp.
        valueView.setTextSize(textSize);
    }
}
