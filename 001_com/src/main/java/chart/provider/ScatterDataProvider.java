package chart.provider;

import com.qihoo.chartlib.data.ScatterData;

public interface ScatterDataProvider extends BarLineDataProvider {
    ScatterData getScatterData();
}
