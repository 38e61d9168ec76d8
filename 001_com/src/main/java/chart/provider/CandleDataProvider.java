package chart.provider;

import com.qihoo.chartlib.data.CandleData;

public interface CandleDataProvider extends BarLineDataProvider {
    CandleData getCandleData();
}
