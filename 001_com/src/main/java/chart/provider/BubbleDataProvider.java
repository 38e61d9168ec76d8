package chart.provider;

import com.qihoo.chartlib.data.BubbleData;

public interface BubbleDataProvider extends BarLineDataProvider {
    BubbleData getBubbleData();
}
