package chart.provider;

import chartdata.CandleData;

public interface CandleDataProvider extends BarLineDataProvider {
    CandleData getCandleData();
}
