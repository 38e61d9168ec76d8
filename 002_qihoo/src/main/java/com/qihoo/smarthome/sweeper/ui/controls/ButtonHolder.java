/*
 * Base holder for a clickable view, with callbacks for selection and for toggles carrying an
 * enabled flag.
 */
package com.qihoo.smarthome.sweeper.ui.controls;

import android.view.View;

public class ButtonHolder {
	protected View view;
	
	public View getView(){
		return view;
	}
	
	public interface OnSelectListener {
		void onSelected(ButtonHolder button);
	};
	
	public interface OnToggleListener {
		void onToggled(ButtonHolder button, boolean enabled);
	};
}
