package chart.provider;

import com.qihoo.chartlib.data.BarData;

public interface BarDataProvider extends BarLineDataProvider {

    boolean isDrawBarShadowEnabled();

    boolean isDrawValueAboveBarEnabled();

    boolean isHighlightFullBarEnabled();

    BarData getBarData();
}
