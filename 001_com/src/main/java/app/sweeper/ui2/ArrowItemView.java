/*
 * Wraps a row view that shows tip text and an optional arrow icon. A click anywhere on the row is
 * passed to the listener as this item, unless clicking has been turned off with setClickable.
 */
package app.sweeper.ui2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.smarthome.R;

public class ArrowItemView extends BaseItemView {
    private boolean clickable = true;

    private ImageView arrowView;
    TextView tipText;

    public ArrowItemView(View view, String tips, final OnItemClickListener onItemClickListener) {
        this.view = view;

        this.tipText = (TextView) view.findViewById(R.id.tv_tips);
        this.arrowView = (ImageView) view.findViewById(R.id.img_arrow);

        this.tipText.setText(tips);
        view.setOnClickListener(
                v -> onItemClick(onItemClickListener, v));
    }

    private void onItemClick(OnItemClickListener onItemClickListener, View view) {
        // Both conditions are checked on each click, so setClickable(false) takes effect at once
        // without rebinding, and a null listener makes clicks do nothing.
        if (this.clickable && onItemClickListener != null) {
            onItemClickListener.onItemClick(this);
        }
    }


    public void setArrowVisible(boolean visible) {
        // A layout without img_arrow gives a null field here, and the call then does nothing.
        if (this.arrowView == null) {
            return;
        }

        this.arrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setVisible(boolean visible) {
        this.view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
