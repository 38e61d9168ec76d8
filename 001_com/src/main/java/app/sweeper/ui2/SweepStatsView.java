/*
 * Drives a stats panel of four values: swept area, a second area value, sweep time in minutes and
 * an obstacle count. Both area values go through AreaUnitFormatter.convertArea using the view's
 * Context and are shown as whole numbers next to the current unit symbol. refresh reads that
 * symbol again for the two area items. The obstacle row can be shown or hidden as a whole.
 */
package app.sweeper.ui2;

import android.content.Context;
import android.view.View;

import app.common.AreaUnitFormatter;

import com.qihoo.smarthome.R;

public class SweepStatsView {
    private Context context;

    private ValueItem sweepAreaItem;
    private ValueItem batteryLevelItem;
    private ValueItem sweepTimeItem;

    private View obstaclesView;
    private View obstaclesTxt;
    private ValueItem obstaclesTimesItem;


    public SweepStatsView(View view) {
        this.context = view.getContext();
        // The unit symbol is read once here; a later change appears only after refresh.
        String areaUnit = AreaUnitFormatter.getAreaUnitSymbol(view.getContext());
        this.sweepAreaItem = new ValueItem(view.findViewById(R.id.layout_sweep_area), R.string.sweep_area, areaUnit);
        this.batteryLevelItem = new ValueItem(view.findViewById(R.id.layout_battery_level), R.string.estimate_the_area, areaUnit);
        this.sweepTimeItem = new ValueItem(view.findViewById(R.id.layout_sweep_time), R.string.sweep_time, "min");

        obstaclesView = view.findViewById(R.id.layout_obstacles_times);
        obstaclesTxt = view.findViewById(R.id.view_obstacles_times);
        this.obstaclesTimesItem = new ValueItem(obstaclesView, R.string.sweep_obstacles_times, context.getString(R.string.unit_count));
        // The second area item, the time and the count start at 0 until setters are called.
        this.batteryLevelItem.setValue("0");
        this.sweepTimeItem.setValue("0");
        this.obstaclesTimesItem.setValue("0");
    }

    public void setObstaclesVisible(boolean visible){
        if(obstaclesView == null){
            return;
        }

        // The row and its separate label view are switched together. Without the row, the call
        // does nothing.
        if(visible){
            obstaclesView.setVisibility(View.VISIBLE);
            obstaclesTxt.setVisibility(View.VISIBLE);
        }else{
            obstaclesView.setVisibility(View.GONE);
            obstaclesTxt.setVisibility(View.GONE);
        }
    }

    public void refresh() {
        // Only the symbol changes here; values already shown keep the numbers they were converted
        // to.
        String areaUnit = AreaUnitFormatter.getAreaUnitSymbol(context);
        sweepAreaItem.setUnit(areaUnit);
        batteryLevelItem.setUnit(areaUnit);
    }

    public void setBatteryLevel(int levl) {
        // The converted area is cast to int, which drops the fraction: a result of 12.7 shows as
        // 12.
        this.batteryLevelItem.setValue(String.valueOf((int) AreaUnitFormatter.convertArea(this.context, levl)));
    }

    public void setObstaclesTimes(int time) {
        this.obstaclesTimesItem.setValue(String.valueOf(time));
    }

    public void setSweepArea(int area) {
        this.sweepAreaItem.setValue(String.valueOf((int) AreaUnitFormatter.convertArea(this.context, area)));
    }

    public void setSweepTime(int min) {
        this.sweepTimeItem.setValue(String.valueOf(min));
    }
}
