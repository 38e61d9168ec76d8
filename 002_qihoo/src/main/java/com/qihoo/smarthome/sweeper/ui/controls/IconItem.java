/*
 * Binds an icon and title inside a root view and turns clicks on the root into select or toggle
 * callbacks, depending on which constructor is used. Enabled state lives on the icon and title,
 * not on the root.
 */
package com.qihoo.smarthome.sweeper.ui.controls;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.smarthome.sweeper.R;

public class IconItem extends ButtonHolder {
	ImageView icon;
	TextView title;
	
	public IconItem(View root, int iconRes, String titleText, final OnSelectListener listener) {
		this.view = root;
		icon = root.findViewById(R.id.image_icon);
		title = root.findViewById(R.id.text_title);
		icon.setImageResource(iconRes);
		title.setText(titleText);
		root.setOnClickListener(v -> notifySelected(listener, v));
	}
	
	/**
	 * Clicks still arrive when the item is disabled, because the root stays enabled; the icon's
	 * state filters them here.
	 */
	private void notifySelected(OnSelectListener listener, View v){
		if (listener != null && icon.isEnabled()){
			listener.onSelected(IconItem.this);
		}
	}
	
	public IconItem(View root, int iconRes, String titleText, final OnToggleListener listener) {
		this.view = root;
		icon = root.findViewById(R.id.image_icon);
		title = root.findViewById(R.id.text_title);
		icon.setImageResource(iconRes);
		title.setText(titleText);
		root.setOnClickListener(v -> notifyToggled(listener, v));
	}
	
	private void notifyToggled(OnToggleListener listener, View v){
		if (listener != null){
			listener.onToggled(IconItem.this, icon.isEnabled());
		}
	}
	
	/**
	 * The root is forced clickable and enabled so that disabled items still receive clicks.
	 */
	public void setEnabled(boolean enabled){
		view.setClickable(true);
		view.setEnabled(true);
		icon.setEnabled(enabled);
		title.setEnabled(enabled);
	}
}
