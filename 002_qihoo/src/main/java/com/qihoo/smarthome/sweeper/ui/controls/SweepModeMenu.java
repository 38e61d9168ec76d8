/*
 * Pop-up menu of sweep-mode radio buttons that reports the chosen mode (0 auto, 1 quiet, 2 strong,
 * 3 max) to a listener. show and animateHide scale the radio group from its bottom centre over 200
 * ms. A click on the menu backdrop hides it, and setMode checks a radio without notifying.
 */
package com.qihoo.smarthome.sweeper.ui.controls;

import android.view.View;
import android.widget.RadioGroup;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.StatUtils;

public class SweepModeMenu implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private OnModeChangeListener listener;
	
	private View menuView;
	private RadioGroup modeGroup;
	
	public SweepModeMenu(View root, OnModeChangeListener listener) {
		this.listener = listener;
		menuView = root;
		menuView.setOnClickListener(this);
		
		modeGroup = root.findViewById(R.id.radio_group_sweep_mode);
		modeGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (modeGroup != group || listener == null){
			return;
		}
		
		// Auto, quiet and strong also record a stat event; max records none.
		switch(checkedId) {
		case R.id.radio_max:
			listener.onModeSelected(3);
			break;
		case R.id.radio_auto:
			listener.onModeSelected(0);
			StatUtils.addStatNumber(menuView.getContext(), "1004");
			break;
		case R.id.radio_quiet: 
			listener.onModeSelected(1);
			StatUtils.addStatNumber(menuView.getContext(), "1005");
			break;
		case R.id.radio_strong: 
			listener.onModeSelected(2);
			StatUtils.addStatNumber(menuView.getContext(), "1006");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the backdrop layout's id closes the menu.
		if (v.getId() == R.id.layout_sweep_mode_menu){
			animateHide();
		}
	}
	
	public void setMaxModeVisible(boolean visible){
		modeGroup.findViewById(R.id.radio_max).setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public boolean isVisible(){
		return menuView.getVisibility() == View.VISIBLE;
	}
	
	public int getModeGroupWidth(){
		return modeGroup.getWidth();
	}
	
	/**
	 * Positions the group, then opens the menu with the scale-in animation.
	 */
	public void setTranslation(float x, float y){
		modeGroup.setTranslationX(x);
		modeGroup.setTranslationY(y);
		
		show();
	}
	
	/**
	 * The pivot comes from the current size, so the group must already be laid out for the scale
	 * to grow from its bottom centre.
	 */
	public void show(){
		menuView.setVisibility(View.VISIBLE);
		modeGroup.setPivotY(modeGroup.getHeight());
		modeGroup.setPivotX(modeGroup.getWidth()/2);
		modeGroup.setScaleY(0);
		modeGroup.setScaleX(0);
		modeGroup.animate()
			.setDuration(200)
			.scaleY(1)
			.scaleX(1);
	}
	
	public void animateHide(){
		modeGroup.setPivotY(modeGroup.getHeight());
		modeGroup.setPivotX(modeGroup.getWidth()/2);
		modeGroup.setScaleY(1);
		modeGroup.setScaleX(1);
		modeGroup.animate()
			.setDuration(200)
			.scaleY(0)
			.scaleX(0)
			.withEndAction(()->{
				finishHide();
			});
	}

	final void finishHide(){
		menuView.setVisibility(View.GONE);
	}

	/**
	 * Values outside 0 to 3 leave the checked radio unchanged.
	 */
	public void setMode(int mode) {
		if (mode == 0) {
			checkRadio(R.id.radio_auto);
		} else if (mode == 1) {
			checkRadio(R.id.radio_quiet);
		} else if (mode == 2) {
			checkRadio(R.id.radio_strong);
		} else if (mode == 3) {
			checkRadio(R.id.radio_max);
		}
	}

	/**
	 * The listener is detached around check so a programmatic change neither calls onModeSelected
	 * nor records a stat.
	 */
	private void checkRadio(int checkId){
		modeGroup.setOnCheckedChangeListener(null);
		modeGroup.check(checkId);
		modeGroup.setOnCheckedChangeListener(this);
	}
	
	public interface OnModeChangeListener {
		public void onModeSelected(int mode);
	}
}
