package chart.provider;

import com.qihoo.chartlib.data.LineData;

public interface LineDataProvider extends BarLineDataProvider {
    LineData getLineData();
}
