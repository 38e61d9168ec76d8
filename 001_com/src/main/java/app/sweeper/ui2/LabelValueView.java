/*
 * Shows a value text and a label that joins a unit and a title. The second constructor also sets a
 * background drawable on the root.
 */
package app.sweeper.ui2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qihoo.smarthome.R;

import androidx.core.content.ContextCompat;

public class LabelValueView extends BaseItemView {
    private String unit;

    TextView valueText;
    TextView titleText;

    public LabelValueView(View view,  String value, String title, String unit) {
        this.view = view;
        this.unit = unit;

        valueText = (TextView) view.findViewById(R.id.text_value);
        titleText = (TextView) view.findViewById(R.id.text_title);

        valueText.setText(value);
        setTitle(title);
    }



    public LabelValueView(Context context, View view, String value, String title, String unit, int drawbleRes) {
        this.view = view;
        this.unit = unit;

        valueText = (TextView) view.findViewById(R.id.text_value);
        titleText = (TextView) view.findViewById(R.id.text_title);

        valueText.setText(value);
        setTitle(title);


        // The drawable is looked up with the Context passed in, not the view's own.
        view.setBackground(ContextCompat.getDrawable(context, drawbleRes));
    }

    public void setValue(String value) {
        this.valueText.setText(value);
    }

    public void setTitle(String title) {
        // The unit is fixed at construction and placed before the title: unit "min" and title
        // "Time" give "min(Time)". A null unit shows as the text null.
        this.titleText.setText(this.unit + "(" + title + ")");
    }
}
