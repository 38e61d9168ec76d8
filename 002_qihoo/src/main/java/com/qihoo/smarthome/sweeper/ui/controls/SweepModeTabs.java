/*
 * Three text tabs (room, total and area sweep) share one click listener. The selectX methods mark
 * exactly one tab as selected, which makes it larger, bold and underlined with an indicator
 * drawable. The isXId methods let the shared listener tell which tab was clicked by its view id.
 */
package com.qihoo.smarthome.sweeper.ui.controls;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;

public class SweepModeTabs {
	private View roomSweepLayout;
	private TextView roomSweepButton;
	private TextView totalSweepButton;
	private TextView areaSweepButton;
	
	public SweepModeTabs(View root, View.OnClickListener listener){
		roomSweepLayout = root.findViewById(R.id.layout_room_sweep);
		roomSweepButton = root.findViewById(R.id.btn_room_sweep);
		totalSweepButton = root.findViewById(R.id.btn_total_sweep);
		areaSweepButton = root.findViewById(R.id.btn_area_sweep);
		
		roomSweepButton.setOnClickListener(listener);
		totalSweepButton.setOnClickListener(listener);
		areaSweepButton.setOnClickListener(listener);
	}
	
	public void selectRoomSweep(){
		updateTabStyle(roomSweepButton, true);
		updateTabStyle(totalSweepButton, false);
		updateTabStyle(areaSweepButton, false);
	}
	
	public void selectTotalSweep(){
		updateTabStyle(roomSweepButton, false);
		updateTabStyle(totalSweepButton, true);
		updateTabStyle(areaSweepButton, false);
	}
	
	public void selectAreaSweep(){
		updateTabStyle(roomSweepButton, false);
		updateTabStyle(totalSweepButton, false);
		updateTabStyle(areaSweepButton, true);
	}
	
	/**
	 * Size and bold change only when the selection changes; for example, a newly selected tab
	 * grows from 14 to 18 dip. The bottom indicator is reset on every call.
	 */
	private void updateTabStyle(TextView btn, boolean selected){
		if (btn.isSelected() != selected){
			btn.setSelected(selected);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, selected ? 18 : 14);
			btn.getPaint().setFakeBoldText(selected);
		}
		btn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, selected ? R.drawable.icon_round_rect_indicator : 0);
	}

	/**
	 * Hides or shows only the room tab together with its layout; the other two tabs stay visible.
	 */
	public void setVisible(boolean visible){
		roomSweepButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		roomSweepLayout.setVisibility(roomSweepButton.getVisibility());
	}
	
	public void setButtonsEnabled(boolean enabled){
		roomSweepButton.setEnabled(enabled);
		totalSweepButton.setEnabled(enabled);
		areaSweepButton.setEnabled(enabled);
	}

	/**
	 * These read the views' selected flag, which updateTabStyle sets.
	 */
	public boolean isRoomSweepSelected(){
		return roomSweepButton.isSelected();
	}

	public boolean isTotalSweepSelected(){
		return totalSweepButton.isSelected();
	}
	
	public boolean isAreaSweepSelected(){
		return areaSweepButton.isSelected();
	}
	
	/**
	 * Setting the text keeps the tab's current size and bold styling.
	 */
	public void setRoomSweepText(String text){
		roomSweepButton.setText(text);
	}
	
	public void setTotalSweepText(String text){
		totalSweepButton.setText(text);
	}
	
	public void setAreaSweepText(String text){
		areaSweepButton.setText(text);
	}
	
	/**
	 * These compare against the layout ids, so they match the View passed to the click listener.
	 */
	public boolean isRoomSweepId(int id){
		return (R.id.btn_room_sweep == id);
	}

	public boolean isTotalSweepId(int id){
		return (R.id.btn_total_sweep == id);
	}
	
	public boolean isAreaSweepId(int id){
		return (R.id.btn_area_sweep == id);
	}
}
