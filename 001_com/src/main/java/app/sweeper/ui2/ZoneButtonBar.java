/*
 * A bar of three zone-shape buttons (multilateral, circle and rectangle) found inside the given
 * root. The type picks the icon set. Every button and the bar itself report to the same listener,
 * each passing itself as the clicked item. The whole bar's visibility is read and set through the
 * root view.
 */
package app.sweeper.ui2;

import android.view.View;

import com.qihoo.smarthome.R;

public class ZoneButtonBar extends BaseItemView {
    public ImageButtonItem multilateralButton;
    public ImageButtonItem circleButton;
    public ImageButtonItem rectangleButton;
    private View barView;

    public ZoneButtonBar(View root, int type, OnItemClickListener listener) {
        this.barView = root;
        // Any type other than 1, 2 or 3 gets the forbidden-zone icons.
        if (type == 1) {
            //拖布禁区
            multilateralButton = createButton(R.id.image_button_multilateral, R.drawable.icon_button_sweep_mop_forbid_multilateral, listener);
            circleButton = createButton(R.id.image_button_circle, R.drawable.icon_button_sweep_mop_forbid_circle, listener);
            rectangleButton = createButton(R.id.image_button_rectangle, R.drawable.icon_button_sweep_mop_forbid_rectangle, listener);
        } else if (type == 2) {
            //地毯区
            multilateralButton = createButton(R.id.image_button_multilateral, R.drawable.icon_button_sweep_carpet_multilateral, listener);
            circleButton = createButton(R.id.image_button_circle, R.drawable.icon_button_sweep_carpet_circle, listener);
            rectangleButton = createButton(R.id.image_button_rectangle, R.drawable.icon_button_sweep_carpet_rectangle, listener);
        } else if (type == 3) {
            //地毯区，不显示多边形按钮
            root.findViewById(R.id.image_button_multilateral).setVisibility(View.GONE);
            circleButton = createButton(R.id.image_button_circle, R.drawable.icon_button_sweep_carpet_circle, listener);
            rectangleButton =  createButton(R.id.image_button_rectangle, R.drawable.icon_button_sweep_carpet_rectangle, listener);
        } else {
            //清扫禁区
            multilateralButton = createButton(R.id.image_button_multilateral, R.drawable.icon_button_sweep_forbid_multilateral, listener);
            circleButton = createButton(R.id.image_button_circle, R.drawable.icon_button_sweep_forbid_circle, listener);
            rectangleButton = createButton(R.id.image_button_rectangle, R.drawable.icon_button_sweep_forbid_rectangle, listener);
        }
        if (listener != null) {
            // A tap on the bar's own area, outside the buttons, reports the bar itself.
            root.setOnClickListener(view -> onBarClick(listener, view));
        }
    }

    public boolean isBarShown() {
        if (barView == null) {
            return false;
        }
        return barView.getVisibility() == View.VISIBLE;
    }

    /**
     * The Boolean is unboxed, so null throws; a missing root makes the call a no-op.
     */
    public void setBarVisible(Boolean isShow) {
        if (barView == null) {
            return;
        }
        barView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private ImageButtonItem createButton(int id, int iconRes, OnItemClickListener listener) {
        // Searches inside the bar root, so all three ids must be children of it.
        View root = barView.findViewById(id);
        return new ImageButtonItem(root, iconRes, listener);
    }

    private void onBarClick(OnItemClickListener listener, View root) {
        listener.onItemClick(this);
    }
}
