package chart.provider;

import com.qihoo.chartlib.components.YAxis;

import com.qihoo.chartlib.data.BarLineData;
import com.qihoo.chartlib.utils.Transformer;

public interface BarLineDataProvider extends ChartDataProvider {
    boolean isInverted(YAxis.AxisDependency axis);

    Transformer getTransformer(YAxis.AxisDependency axis);

    BarLineData getData();

    float getHighestVisibleX();

    float getLowestVisibleX();
}
