/*
 * Slide-in panel with three radio items for water volume, at levels 1 (low) to 3 (high). Tapping
 * an unchosen item checks it and tells the select listener which item was picked; tapping the
 * chosen item slides the panel out without notifying.
 */
package com.qihoo.smarthome.sweeper.ui.controls;

import android.view.View;

import com.qihoo.smarthome.sweeper.R;

/**
 * 水量选择控件
 */

public class WaterVolumeSelector extends SlidePanel implements View.OnClickListener {
	private int level = 1;
	
	private RadioItemView lowItem;
	private RadioItemView middleItem;
	private RadioItemView highItem;
	
	private ButtonHolder.OnSelectListener selectListener;
	
	public WaterVolumeSelector(View root, ButtonHolder.OnSelectListener listener) {
		// bind runs before the listener is stored, so the default level set inside it triggers no
		// callback.
		bind(root);
		setSelectListener(listener);
	}
	
	@Override
	protected void bind(View view) {
		super.bind(view);
		lowItem = new RadioItemView(view.findViewById(R.id.layout_water_volume_low), R.drawable.icon_radio_water_volume_low_selector, R.string.title_water_volume_low, R.string.desc_water_volume_low);
		middleItem = new RadioItemView(view.findViewById(R.id.layout_water_volume_middle), R.drawable.icon_radio_water_volume_middle_selector, R.string.title_water_volume_middle, R.string.desc_water_volume_middle);
		highItem = new RadioItemView(view.findViewById(R.id.layout_water_volume_high), R.drawable.icon_radio_water_volume_high_selector, R.string.title_water_volume_high, R.string.desc_water_volume_high);
		lowItem.getView().setOnClickListener(this);
		middleItem.getView().setOnClickListener(this);
		highItem.getView().setOnClickListener(this);

		/** 设置默认的档位 */
		setLevel(1);
	}

	public int getLevel(){
		return level;
	}
	
	/**
	 * Calling setLevel never notifies the listener; only clicks do. Values other than 1 to 3 leave
	 * all three items unchecked.
	 */
	public void setLevel(int level) {
		this.level = level;

		lowItem.setChecked(level == 1);
		middleItem.setChecked(level == 2);
		highItem.setChecked(level == 3);
	}
	
	public void setSelectListener(ButtonHolder.OnSelectListener listener){
		this.selectListener = listener;
	}
	
	private void notifySelected(ButtonHolder button){
		if (this.selectListener != null){
			selectListener.onSelected(button);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Items are told apart by view id, so the three layouts need distinct ids.
		if (v.getId() == lowItem.getView().getId()){
			if (level == 1){
				this.slideOut();
			} else {
				setLevel(1);
				notifySelected(lowItem);
			}
		} else if (v.getId() == middleItem.getView().getId()){
			if (level == 2){
				this.slideOut();
			} else {
				setLevel(2);
				notifySelected(middleItem);
			}
		} else if (v.getId() == highItem.getView().getId()){
			if (level == 3){
				this.slideOut();
			} else {
				setLevel(3);
				notifySelected(highItem);
			}
		}
	}
}
