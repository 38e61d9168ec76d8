/*
 * Shows the cleaned area, the estimated area and the cleaning time as value-unit pairs. Areas
 * arrive in square metres and AreaUnitUtils converts them to the user's unit, with the result
 * truncated to an int before display.
 */
package com.qihoo.smarthome.sweeper.ui.controls;

import android.content.Context;
import android.view.View;

import com.qihoo.smarthome.sweeper.R;
import com.qihoo.smarthome.sweeper.common.AreaUnitUtils;

public class SweepInfoPanel {
	private TextPairView areaInfo;
	private TextPairView estimateInfo;
	private TextPairView timeInfo;

	private Context context;
	
	public SweepInfoPanel(View root){
		context = root.getContext();
		String areaUnit = AreaUnitUtils.getAreaUnitSymbol(root.getContext());
		areaInfo = new TextPairView(root.findViewById(R.id.layout_sweep_area), R.string.sweep_area, areaUnit);
		estimateInfo = new TextPairView(root.findViewById(R.id.layout_battery_level), R.string.estimate_the_area, areaUnit);
		timeInfo = new TextPairView(root.findViewById(R.id.layout_sweep_time), R.string.sweep_time, "min");
		// Only the estimate and the time start at 0; the cleaned area shows nothing until it is
		// set.
		estimateInfo.setValue("0");
		timeInfo.setValue("0");
	}
	
	public void setSweepTime(int minute){
		timeInfo.setValue(String.valueOf(minute));
	}
	
	public void setSweepArea(int m2Size){
		areaInfo.setValue(String.valueOf((int)AreaUnitUtils.convertArea(context, m2Size)));
	}
	
	public void setEstimatedArea(int m2Size){
		estimateInfo.setValue(String.valueOf((int)AreaUnitUtils.convertArea(context, m2Size)));
	}
	
	/**
	 * Changes only the unit labels; values already shown stay in the old unit until they are set
	 * again.
	 */
	public void refreshUnits(){
		String areaUnit = AreaUnitUtils.getAreaUnitSymbol(context);
		areaInfo.setUnit(areaUnit);
		estimateInfo.setUnit(areaUnit);
	}
}
