/*
 * Styles three sweep-type tabs (room, total and area) as a group. Each select method marks exactly
 * one tab as selected, giving it a larger bold title and an indicator drawable. All three tabs
 * share one click listener, which tells them apart with the is…Id methods. Hiding the room tab
 * also hides its layout_room_sweep container.
 */
package app.sweeper.ui2;

import android.view.View;
import android.widget.TextView;

import com.qihoo.smarthome.R;

public class SweepTabs {

    private View container;
    private TextView roomButton;
    private TextView totalButton;
    private TextView areaButton;

    public SweepTabs(View root, View.OnClickListener listener) {
        container = root.findViewById(R.id.layout_room_sweep);
        roomButton = (TextView) root.findViewById(R.id.btn_room_sweep);
        totalButton = (TextView) root.findViewById(R.id.btn_total_sweep);
        areaButton = (TextView) root.findViewById(R.id.btn_area_sweep);

        roomButton.setOnClickListener(listener);
        totalButton.setOnClickListener(listener);
        areaButton.setOnClickListener(listener);
    }

    /**
     * Size and bold change only when the selection actually flips, while the bottom indicator is
     * set on every call; a selected tab gets size 18 and an unselected one 14.
     */
    private void styleTab(TextView textView, boolean selected) {
        if (textView.isSelected() != selected) {
            textView.setSelected(selected);
            textView.setTextSize(1, selected ? 18f : 14f);
            textView.getPaint().setFakeBoldText(selected);
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, selected ? R.drawable.icon_round_rect_indicator : 0);
    }

    public void selectAreaTab() {
        styleTab(roomButton, false);
        styleTab(totalButton, false);
        styleTab(areaButton, true);
    }

    /**
     * Disabling only stops the tabs from taking clicks; their selection styling stays as it is.
     */
    public void setTabsEnabled(boolean enabled) {
        roomButton.setEnabled(enabled);
        totalButton.setEnabled(enabled);
        areaButton.setEnabled(enabled);
    }

    public void selectRoomTab() {
        styleTab(roomButton, true);
        styleTab(totalButton, false);
        styleTab(areaButton, false);
    }

    public void selectTotalTab() {
        styleTab(roomButton, false);
        styleTab(totalButton, true);
        styleTab(areaButton, false);
    }

    public void setRoomTabVisible(boolean visible) {
        roomButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The container copies the room button's resulting visibility, so both are shown or hidden
        // together.
        container.setVisibility(roomButton.getVisibility());
    }

    public boolean isAreaSweepId(int id) {
        return R.id.btn_area_sweep == id;
    }

    /**
     * Selection state is read from the views themselves, so it reflects the last select call.
     */
    public boolean isAreaTabSelected() {
        return areaButton.isSelected();
    }

    public boolean isRoomSweepId(int id) {
        return R.id.btn_room_sweep == id;
    }

    public boolean isRoomTabSelected() {
        return roomButton.isSelected();
    }

    public boolean isTotalSweepId(int id) {
        return R.id.btn_total_sweep == id;
    }

    public boolean isTotalTabSelected() {
        return totalButton.isSelected();
    }

    public void setRoomText(String text) {
        roomButton.setText(text);
    }

    public void setTotalText(String text) {
        totalButton.setText(text);
    }

    public void setAreaText(String text) {
        areaButton.setText(text);
    }
}
