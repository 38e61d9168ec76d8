/*
 * Wraps a named option whose selected state controls a background layer and the colour of the
 * name. The state is stored in the layout's selected flag and read back by isSelected. The longer
 * constructor records a background type and resource ids for setSelectedState; the short
 * constructor leaves them at 0. Both send a click on the root to the listener without changing the
 * selection, so only setSelectedState changes it.
 */
package app.sweeper.ui2;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo.smarthome.R;

public class SelectableItemView extends BaseItemView {
    /**
     * When not selected, only the value 1 shows the unselected background; any other type hides
     * the layer.
     */
    private int bgType;
    View layout;
    TextView nameText;
    /**
     * -1 means no resource. The short constructor leaves this at 0.
     */
    private int selectedBgRes;
    View selectedBg;

    View specialBg;
    private int unselectedBgRes;


    public SelectableItemView(View view, String name, final OnItemClickListener listener) {
        this.view = view;
        this.layout = view.findViewById(R.id.layout);
        this.nameText = (TextView) view.findViewById(R.id.layout_name);
        this.selectedBg = view.findViewById(R.id.layout_view);
        this.specialBg = view.findViewById(R.id.view_special_bg);
        if (!TextUtils.isEmpty(name)) {
            this.nameText.setText(name);
        }

        view.setOnClickListener(v -> onLayoutClick(listener, v));
    }

    public void setSelectedState(boolean selected) {
        // Setting the selected flag also updates any state-list drawables in the layout.
        this.layout.setSelected(selected);
        if (selected) {
            // With the short constructor this value is 0, not -1, so setBackgroundResource(0)
            // removes the layer's background and the layer is still shown.
            if (this.selectedBgRes != -1) {
                this.selectedBg.setBackgroundResource(this.selectedBgRes);
                this.selectedBg.setVisibility(View.VISIBLE);
            } else {
                this.selectedBg.setVisibility(View.GONE);
            }

            this.nameText.setTextColor(Color.parseColor("#7242ff"));
        } else {
            // Example: bgType 1 with unselectedBgRes set shows that resource, while bgType 0, or
            // unselectedBgRes -1, hides the layer.
            if (this.bgType != 1 || this.unselectedBgRes == -1) {
                this.selectedBg.setVisibility(View.GONE);
            } else {
                this.selectedBg.setBackgroundResource(this.unselectedBgRes);
                this.selectedBg.setVisibility(View.VISIBLE);
            }

            this.nameText.setTextColor(Color.parseColor("#666666"));

        }
    }

    /**
     * Used by the short constructor. onItemClick does the same for the long one.
     */
    private void onLayoutClick(OnItemClickListener listener, View view) {
        if (listener != null) {
            listener.onItemClick(this);
        }
    }

    private void onItemClick(OnItemClickListener listener, View view) {
        if (listener != null) {
            listener.onItemClick(this);
        }
    }

    /**
     * unselectedBgRes, selectedBgRes and specialBgRes are the unselected, selected and special
     * backgrounds; -1 means none.
     */
    public SelectableItemView(View view, String name, int bgType, int unselectedBgRes, int selectedBgRes, int specialBgRes, final OnItemClickListener listener) {
        this.view = view;
        this.layout = view.findViewById(R.id.layout);
        this.nameText = (TextView) view.findViewById(R.id.layout_name);
        this.selectedBg = view.findViewById(R.id.layout_view);
        this.specialBg = view.findViewById(R.id.view_special_bg);
        if (!TextUtils.isEmpty(name)) {
            this.nameText.setText(name);
        }
        this.bgType = bgType;
        this.unselectedBgRes = unselectedBgRes;
        this.selectedBgRes = selectedBgRes;
        // The starting unselected background needs both resources, stricter than setSelectedState,
        // which needs only unselectedBgRes.
        if (bgType == 1 && unselectedBgRes != -1 && selectedBgRes != -1) {
            this.selectedBg.setBackgroundResource(unselectedBgRes);
            this.selectedBg.setVisibility(View.VISIBLE);
        } else {
            this.selectedBg.setVisibility(View.GONE);
        }
        // The special background is set once here; selection never changes it.
        if (specialBgRes != -1) {
            this.specialBg.setBackgroundResource(specialBgRes);
        }

        view.setOnClickListener(v -> onItemClick(listener, v));
    }

    public String getName() {
        TextView textView = this.nameText;
        // Returns an empty string, not null, when there is no name view.
        return textView == null ? "" : textView.getText().toString();
    }

    public boolean isSelected() {
        return this.layout.isSelected();
    }
}
