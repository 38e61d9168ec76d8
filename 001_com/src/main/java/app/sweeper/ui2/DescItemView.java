/*
 * Fills a row view with a title, an optional description and an icon. The description line appears
 * only for non-empty text. A click listener is attached only when one is given, so a null listener
 * leaves the row's click handling as the layout set it.
 */
package app.sweeper.ui2;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo.smarthome.R;

public class DescItemView extends BaseItemView {
    private TextView descText;
    private View iconView;
    private View layout;
    private TextView titleText;

    public DescItemView(View view, String titleStr, String descStr, final OnItemClickListener listener) {
        // Must run first, because the lines below use the fields it assigns.
        bindViews(view);
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onItemClick(listener, view);
                }
            });
        }
        this.titleText.setText(titleStr);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the description with
        // GONE.
        if (!TextUtils.isEmpty(descStr)) {
            this.descText.setVisibility(View.VISIBLE);
            this.descText.setText(descStr);
        } else {
            this.descText.setVisibility(View.GONE);
        }
    }

    private void bindViews(View view) {
        this.view = view;
        this.layout = view.findViewById(R.id.layout);
        this.titleText = (TextView) view.findViewById(R.id.layout_title);
        this.descText = (TextView) view.findViewById(R.id.layout_desc);
        this.iconView = view.findViewById(R.id.layout_icon);
    }

    private void onItemClick(OnItemClickListener listener, View view) {
        listener.onItemClick(this);
    }

    public void setTitleColor(int color) {
        this.titleText.setTextColor(color);
    }

    public void setIconVisible(boolean visible) {
        // 0 and 4 are View.VISIBLE and View.INVISIBLE, and INVISIBLE keeps the icon's space in the
        // layout.
        this.iconView.setVisibility(visible ? 0 : 4);
    }
}
