/*
 * Manages a toolbar of nine map-editing buttons and shows only the subset held in activeButtons.
 * Each showX method picks that subset from the has-flags set earlier, and refresh then hides every
 * button and shows the subset if the panel is active. The has setters and setActive only store
 * values, so they take effect on the next showX or refresh call.
 */
package com.qihoo.smarthome.sweeper.ui.controls;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.qihoo.smarthome.sweeper.R;

public class SweepPanel {
	private View root;
	
	private boolean hasForbidArea = false;
	private boolean hasMap = false;
	private boolean hasAttribute = false;
	private boolean hasVirtualWall = false;
	/**
	 * When false, refresh hides all buttons but keeps activeButtons for later.
	 */
	private boolean active = true;
	
	/**
	 * Starts empty, so the constructor's clearSelection hides every button.
	 */
	private ImageButtonItem[] activeButtons = new ImageButtonItem[0];
	
	private ImageButtonItem[] allButtons;
	
	public ImageButtonItem strategyButton;
	public ImageButtonItem saveMapButton;
	public ImageButtonItem countButton;
	public ImageButtonItem addAreaButton;
	public ImageButtonItem editAreaButton;
	public ImageButtonItem virtualWallButton;
	public ImageButtonItem mopForbidButton;
	public ImageButtonItem forbidButton;
	public ImageButtonItem editForbidButton;
	
	private String model;
	
	public SweepPanel(View root, final ButtonHolder.OnSelectListener listener){
		this.root = root;
		
		strategyButton = new ImageButtonItem(root.findViewById(R.id.layout_set_sweep_attribute), R.drawable.icon_button_sweep_strategy, R.string.sweep_strategy, listener);
		saveMapButton =  new ImageButtonItem(root.findViewById(R.id.layout_save_map), R.drawable.icon_button_save_map, R.string.save_map, listener);
		countButton =  new ImageButtonItem(root.findViewById(R.id.layout_set_sweep_count), R.drawable.icon_button_sweep_count_1_selector, R.string.sweep_count, listener);
		addAreaButton =  new ImageButtonItem(root.findViewById(R.id.layout_add_sweep_area), R.drawable.icon_button_add_sweep_area, R.string.add_sweep_region, listener);
		editAreaButton =  new ImageButtonItem(root.findViewById(R.id.layout_edit_sweep_area), R.drawable.icon_button_edit_sweep_area, R.string.adjustment_area, listener);
		virtualWallButton =  new ImageButtonItem(root.findViewById(R.id.layout_add_virtual_wall), R.drawable.icon_button_virtual_wall, R.string.virtual_wall, listener);
		mopForbidButton =  new ImageButtonItem(root.findViewById(R.id.layout_add_mop_forbid_area), R.drawable.icon_button_mop_forbid_area, R.string.mop_off_limit_area, listener);
		forbidButton =  new ImageButtonItem(root.findViewById(R.id.layout_add_forbid_area), R.drawable.icon_button_forbid_area, R.string.sweep_off_limit_area, listener);
		editForbidButton =  new ImageButtonItem(root.findViewById(R.id.layout_edit_forbid_area), R.drawable.icon_button_set_forbidden_area, R.string.set_forbid_area, listener);
		
		allButtons = new ImageButtonItem[]{
			strategyButton,
			saveMapButton,
			countButton,
			addAreaButton,
			editAreaButton,
			virtualWallButton,
			mopForbidButton,
			forbidButton,
			editForbidButton,
		};
		
		clearSelection();
	}
	
	public void setModel(String model){
		this.model = model;
	}
	
	public void setActive(boolean active){
		this.active = active;
	}
	
	/**
	 * Hiding everything first clears buttons left over from the previous subset.
	 */
	public void refresh(){
		for(ImageButtonItem item : allButtons){
			item.setVisible(false);
		}
		
		if (active){
			for(ImageButtonItem item : activeButtons){
				item.setVisible(true);
			}
		}
	}
	
	public void clearSelection(){
		activeButtons = new ImageButtonItem[0];
		refresh();
	}
	
	/**
	 * Model S6 always gets the plain off-limit title; other models get the add title until a
	 * forbid area exists. setModel must be called first for this check to see the model.
	 */
	public void setHasForbidArea(boolean has){
		hasForbidArea = has;
		forbidButton.setTitleRes(has || TextUtils.equals(model, "S6") 
				? R.string.sweep_off_limit_area
				: R.string.add_sweep_off_limit_area);
	}
	
	/**
	 * Odd counts use icon 1 and even counts use icon 2: count 1 gives (0)%2 = 0, and count 2 gives
	 * 1. Count 0 gives -1 in Java, so it gets icon 2. Off the main thread, the update is posted to
	 * the button view and repeated there.
	 */
	public void updateCountIcon(final int count){
		if (Looper.myLooper() == Looper.getMainLooper()) {
			countButton.setIconRes(((count - 1) % 2 == 0) 
					? R.drawable.icon_button_sweep_count_1_selector
					: R.drawable.icon_button_sweep_count_2_selector);
		} else {
			countButton.getView().post(()->{
				applyCountIcon(count);
			});
		}
	}
	
	private void applyCountIcon(final int count) {
		updateCountIcon(count);
	}
	
	/**
	 * The forbid-area editor button appears in both the strategy and the map subsets; the other
	 * button is added only when its flag is set.
	 */
	public void showStrategyButtons(){
		if (hasAttribute) {
			activeButtons = new ImageButtonItem[]{ strategyButton, editForbidButton };
		} else {
			activeButtons = new ImageButtonItem[]{ editForbidButton };
		}
		
		refresh();
	}
	
	public void showMapButtons(){
		if (hasMap) {
			activeButtons = new ImageButtonItem[]{ saveMapButton, editForbidButton };
		} else {
			activeButtons = new ImageButtonItem[]{ editForbidButton };
		}
		
		refresh();
	}
	
	/**
	 * The forbid-area button is always shown. The mop forbid button is added when hasForbidArea is
	 * set and the virtual wall button when hasVirtualWall is set, so both flags give three
	 * buttons.
	 */
	public void showForbidButtons(){
		if (hasForbidArea && hasVirtualWall){
			activeButtons = new ImageButtonItem[]{ virtualWallButton, mopForbidButton, forbidButton };
		} else if (hasForbidArea){
			activeButtons = new ImageButtonItem[]{ mopForbidButton, forbidButton };
		} else if (hasVirtualWall){
			activeButtons = new ImageButtonItem[]{ virtualWallButton, forbidButton };
		} else {
			activeButtons = new ImageButtonItem[]{ forbidButton };
		}
		
		refresh();
	}
	
	/**
	 * The count button is shown disabled while editing an area and enabled in add mode.
	 */
	public void showEditAreaMode(){
		activeButtons = new ImageButtonItem[]{ countButton, editAreaButton, editForbidButton };
		countButton.setEnabledState(false);
		refresh();
	}
	
	public void showAddAreaMode(){
		activeButtons = new ImageButtonItem[]{ countButton, addAreaButton };
		countButton.setEnabledState(true);
		refresh();
	}

	public void setHasMap(boolean has){
		hasMap = has;
	}

	public void setHasAttribute(boolean has){
		hasAttribute = has;
	}

	public void setHasVirtualWall(boolean has){
		hasVirtualWall = has;
	}
}
