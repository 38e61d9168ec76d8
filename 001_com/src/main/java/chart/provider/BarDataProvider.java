package chart.provider;

import chartdata.BarData;

public interface BarDataProvider extends BarLineDataProvider {

    boolean isDrawBarShadowEnabled();

    boolean isDrawValueAboveBarEnabled();

    boolean isHighlightFullBarEnabled();

    BarData getBarData();
}
