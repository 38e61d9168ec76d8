package chart.provider;

import chartdata.BubbleData;

public interface BubbleDataProvider extends BarLineDataProvider {
    BubbleData getBubbleData();
}
