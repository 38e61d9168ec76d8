package chart.provider;

import com.qihoo.chartlib.components.YAxis;

import chartdata.BarLineData;
import chartutils.Transformer;

public interface BarLineDataProvider extends ChartDataProvider {
    boolean isInverted(YAxis.AxisDependency axis);

    Transformer getTransformer(YAxis.AxisDependency axis);

    BarLineData getData();

    float getHighestVisibleX();

    float getLowestVisibleX();
}
