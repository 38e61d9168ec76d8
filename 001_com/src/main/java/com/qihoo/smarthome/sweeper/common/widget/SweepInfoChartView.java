/*
 * Shows cleaning statistics as a line chart, with a week/month period switch and an area/time
 * metric switch. setDataFromNet stores the data, pads its four lists and resets the switches to
 * week and area, then calls updateDataMode. updateDataMode turns the selected states of the switch
 * views into dataMode and redraws through setChartData. setChartData picks the list for that mode,
 * resets the chart's zoom, builds one entry and one x label per value, fills the summary and
 * comparison texts, and hands a styled data set to the chart. Each click handler reacts only to an
 * option that is not already selected.
 */
package com.qihoo.smarthome.sweeper.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.chartlib.charts.LineChart;
import com.qihoo.chartlib.components.AxisBase;
import com.qihoo.chartlib.components.Description;
import com.qihoo.chartlib.components.Legend;
import com.qihoo.chartlib.components.XAxis;
import com.qihoo.chartlib.components.YAxis;
import com.qihoo.chartlib.data.Entry;
import com.qihoo.chartlib.data.LineData;
import com.qihoo.chartlib.data.LineDataSet;
import com.qihoo.chartlib.listener.ChartTouchListener;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.entity.RecentlyCleanListInfo;

import app.chart.dataset.IDataSet;
import app.chart.dataset.ILineDataSet;
import app.common.AreaUnitFormatter;
import chart.axis.StringArrayFormatter;
import chart.axis.ValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.BackgroundHelper;

/**
 * 清扫相关数据曲线图
 */
public class SweepInfoChartView extends FrameLayout {

    /**
     * styleDataSet sets this unit, and its value formatter reads it each time a value is drawn, so
     * labels follow the most recently styled mode.
     */
    private String unitText;

    private Context context;

    private View chartView;

    private LineChart lineChart;

    private TextView weekTitle;
    private TextView monthTitle;
    private TextView summaryText;
    private ImageView compareIcon;
    private TextView compareText;
    private TextView timeOption;
    private TextView areaOption;

    private LinearLayout chartContainer;

    /**
     * This is the caller's object, kept by reference; padDataLists appends to its lists in place.
     */
    private RecentlyCleanListInfo recentInfo;

    /**
     * Only updateDataMode writes this, deriving it from the switch views' selected states. The
     * initial 0 matches the week-and-area selection made in initViews.
     */
    private int dataMode = 0;

    /**
     * Nothing in this class changes it, so it stays -1. padDataLists uses it as the filler value,
     * and the value formatter shows that value as empty text.
     */
    private int selectedIndex = -1;

    /**
     * Field initializers run after the super constructor returns, so getResources works here.
     * setChartData indexes this array by position, so a week list must not be longer than it.
     */
    private String[] weekLabels = this.getResources().getStringArray(R.array.week_display_2);
    /**
     * These day-of-month labels are indexed by position; a month list longer than 31 entries would
     * throw in setChartData.
     */
    private String[] monthLabels = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
            "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
            "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};

    private int startColor = 0;
    private int endColor = 0;

    private final int dayCount = 7;

    public SweepInfoChartView(Context context) {
        this(context, null);
    }

    public SweepInfoChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SweepInfoChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void padDataLists() {
        // A null info is replaced by an empty one, which ends up with four lists of seven filler
        // values.
        if (recentInfo == null) {
            recentInfo = new RecentlyCleanListInfo();
        }

        if (recentInfo.getWeekTimeList() == null) {
            // The lists returned by the getters are appended to in place, so lists set from
            // outside must support add.
            recentInfo.setWeekTimeList(new ArrayList<Integer>(7));
        }
        List<Integer> list = recentInfo.getWeekTimeList();

        // Short lists are padded at the end with -1 up to seven entries; for example, a week time
        // list of five values gets two fillers. Month lists are also padded only to seven, not to
        // the length of a month.
        if (list.size() < 7) {
            int size = list.size();
            for (int i = 0; i < 7 - size; i++) {
                list.add(selectedIndex);
            }
        }

        if (recentInfo.getWeekAreaList() == null) {
            recentInfo.setWeekAreaList(new ArrayList<Integer>(7));
        }

        List<Integer> listArea = recentInfo.getWeekAreaList();
        if (listArea.size() < 7) {
            int size = listArea.size();
            for (int i = 0; i < 7 - size; i++) {
                listArea.add(selectedIndex);
            }
        }

        if (recentInfo.getMonthTimeList() == null) {
            recentInfo.setMonthTimeList(new ArrayList<Integer>(7));
        }
        List<Integer> listMonthTime = recentInfo.getMonthTimeList();
        if (listMonthTime.size() < 7) {
            int size = listMonthTime.size();
            for (int i = 0; i < 7 - size; i++) {
                listMonthTime.add(selectedIndex);
            }
        }

        if (recentInfo.getMonthAreaList() == null) {
            recentInfo.setMonthAreaList(new ArrayList<Integer>(7));
        }
        List<Integer> listMonthArea = recentInfo.getMonthAreaList();
        if (listMonthArea.size() < 7) {
            int size = listMonthArea.size();
            for (int i = 0; i < 7 - size; i++) {
                listMonthArea.add(selectedIndex);
            }
        }
    }


    private void configureChart(final LineChart mChart) {
        mChart.animateX(500);
        // Pinch scaling stays off: resetChartEntries zooms in code instead, and dragging is the
        // only way to reach points beyond the first seven.
        mChart.setScaleEnabled(false);
        // 可拖动
        mChart.setDragEnabled(true);
        mChart.setBorderWidth(5.0f);

        mChart.setScaleXEnabled(false);
        mChart.setAutoScaleMinMaxEnabled(false);
        // 图例
        Legend l = mChart.getLegend();
        l.setForm(Legend.LegendForm.NONE);
        l.setTextColor(Color.parseColor("#000000"));
        l.setEnabled(true);
        l.setFormSize(100);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawLabels(false);
        leftAxis.setEnabled(false);
        // A minimum just below zero lifts zero values off the bottom edge.
        leftAxis.setAxisMinimum(-0.5f);

        XAxis x = mChart.getXAxis();
        x.setTextColor(Color.parseColor("#999999"));

        x.setAxisLineColor(Color.parseColor("#999999"));
        final String language = context.getString(R.string.lang);
        // Label size depends on the lang string resource: 12 when it is zh_CN, 10 for any other
        // value.
        if (TextUtils.equals("zh_CN", language)) {
            x.setTextSize(12f);
        } else {
            x.setTextSize(10f);
        }
        x.setDrawAxisLine(true);
        x.setAxisLineColor(Color.parseColor("#26999999"));
        x.setDrawGridLines(true);
        x.setGridColor(Color.parseColor("#26999999"));
        x.setDrawLabels(true);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Granularity 1 keeps one label per integer x, matching one entry per day.
        x.setGranularity(1f);
        x.setAvoidFirstLastClipping(true);
        Description c = new  Description();
        c.setEnabled(false);
        mChart.setDescription(c);
    }

    private void initViews() {
        // The layout is inflated without attaching it, so listeners and chart setup are done
        // before addView adds it at the end.
        chartView = LayoutInflater.from(context).inflate(R.layout.widget_sweep_info_chart, this, false);
        chartContainer = chartView.findViewById(R.id.ll_chart_title);
        weekTitle = chartView.findViewById(R.id.tv_week_title);
        monthTitle = chartView.findViewById(R.id.tv_month_title);
        summaryText = chartView.findViewById(R.id.tv_info_summary);
        compareIcon = chartView.findViewById(R.id.img_compare);
        compareText = chartView.findViewById(R.id.tv_compare);
        timeOption = chartView.findViewById(R.id.tv_option_time);
        areaOption = chartView.findViewById(R.id.tv_option_area);
        lineChart = chartView.findViewById(R.id.linechart);
        weekTitle.setOnClickListener(this::onWeekClick);
        monthTitle.setOnClickListener(this::onMonthClick);
        areaOption.setOnClickListener(this::onAreaClick);
        timeOption.setOnClickListener(this::onTimeClick);


        configureChart(lineChart);
        // 初始化选中周
        selectMetric(0);
        // Only the selection states are set here; no data is drawn until setDataFromNet runs.
        selectPeriod(0);

        addView(chartView);
    }

    private void onWeekClick(View view) {
        // Clicking the tab that is already selected does nothing, so the chart is rebuilt only on
        // a real change.
        if (!weekTitle.isSelected()) {
            selectPeriod(0);
            updateDataMode();
        }
    }

    private void onMonthClick(View view) {
        if (!monthTitle.isSelected()) {
            selectPeriod(1);
            updateDataMode();
        }
    }

    private void onAreaClick(View view) {
        if (!areaOption.isSelected()) {
            selectMetric(0);
            updateDataMode();
        }
    }

    private void onTimeClick(View view) {
        if (!timeOption.isSelected()) {
            selectMetric(1);
            updateDataMode();
        }
    }

    /**
     * Resets the view port before new data is set. It does nothing while the chart has no LineData
     * yet, as on the first setChartData call.
     */
    private void resetChartEntries(List<Integer> list) {
        // 清空原有数据
        if (lineChart != null && lineChart.getLineData() != null && list != null) {
            List<ILineDataSet> sets = lineChart.getLineData().getDataSets();
            IDataSet temp;
            if (sets != null) {
                for (int i = 0; i < sets.size(); i++) {
                    temp = sets.get(i);
                    for (int j = 0; j < temp.getEntryCount(); j++) {
                        temp.removeLast();
                    }
                }
            }
            // 初始化缩放
            lineChart.setScaleMinima(1, 1);
            // Refreshing with an identity matrix drops any earlier zoom and scroll, so the zoom
            // below starts from scale 1.
            lineChart.getViewPortHandler().refresh(new Matrix(), lineChart, true);
            lineChart.zoom(0, 1, 0, 0);
            if (list.size() > dayCount) {
                // 最多一页显示7天的数据
                float scaleX = (float)list.size() * 1.0f / (float)dayCount;

                // For 30 values the x scale is 30/7 ≈ 4.29, so seven points fill the width and the
                // rest are reached by dragging.
                lineChart.zoom(scaleX, 1, 0, 0);
            }

            // Stops a fling left over from an earlier drag, so it does not keep scrolling the new
            // data.
            if (lineChart.getOnTouchListener() != null
                    && lineChart.getOnTouchListener() instanceof ChartTouchListener) {
                ((ChartTouchListener) lineChart.getOnTouchListener()).stopDeceleration();
            }

            // 刷新显示
            lineChart.invalidate();
        }
    }

    /**
     * Week with area gives 0, week with time 1, month with area 2 and month with time 3. Any state
     * other than an area selection counts as time, and any state other than a week selection
     * counts as month.
     */
    private void updateDataMode() {
        if (weekTitle.isSelected()) {
            // 选中周模式
            if (areaOption.isSelected()) {
                dataMode = 0;
            } else {
                dataMode = 1;
            }
        } else {
            // 选中月模式
            if (areaOption.isSelected()) {
                dataMode = 2;
            } else {
                dataMode = 3;
            }
        }
        setChartData();
    }

    /**
     * Pattern 0 prints whole numbers with half-even rounding, so 2.5 becomes "2" and 3.5 becomes
     * "4".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0");

    /**
     * Ignores a null set. Besides styling the set, it updates unitText and the gradient colors and
     * sets the chart's side offsets from the data.
     */
    private void styleDataSet(final int mode, final  LineDataSet set, LineChart chart) {
        if (set == null) {
            return;
        }

        int lineColor = Color.parseColor("#3AB6FF");
        // Area modes (0, 2) get a blue line with a light blue fill; time modes (1, 3) get a purple
        // line with a light purple fill.
        if (mode == 1 || mode == 3) {
            lineColor = Color.parseColor("#7242FF");
        }
        if (mode == 0 || mode == 2) {
            unitText = AreaUnitFormatter.getAreaUnitSymbol(context);
        } else {
            unitText = context.getString(R.string.time_min_str);
        }

        if (mode == 0 || mode == 2) {
            startColor = Color.parseColor("#00D7F6FF");
            endColor = Color.parseColor("#D7F6FF");
        } else {
            startColor = Color.parseColor("#00E6DDFF");
            endColor = Color.parseColor("#E6DDFF");
        }

        set.setDrawHorizontalHighlightIndicator(false);
        set.setColor(lineColor);

        set.setCircleColor(lineColor);
        set.setLineWidth(3f);
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set.setDrawFilled(true);
        set.setFillDrawable(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {startColor, endColor}));
        set.setDrawIcons(false);

        set.setValueTextColor(Color.parseColor("#000000"));
        set.setValueTextSize(12f);
        set.setValueTypeface(null);

        set.setCircleRadius(3f);

        set.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                // Negative values, such as the -1 fillers from padDataLists, get no label.
                if (value < 0) {

                    return "";
                }
                // Time values are seconds and are shown as whole minutes.
                if (mode == 1 || mode == 3) {
                    return formatMinutes(value) + unitText;
                }
                // 面积模式，需要换算面积单位
                return decimalFormat.format(AreaUnitFormatter.convertArea(context, value)) + unitText;
            }
        });

        List<Entry> list = set.getEntries();
        if (list != null && list.size() > 0) {
            // 取首尾数据中较大的值，按其文本长度留出左右边距
            float afterChange = list.get(0).getY();
            // In a time mode with a larger end value of 1800 seconds, the label is "30" plus the
            // unit. With a three-character unit that is five characters, giving an extra offset of
            // 20 on each side.
            if (afterChange < list.get(list.size() - 1).getY()) {
                afterChange = list.get(list.size() - 1).getY();
            }

            String label = "";
            if (mode == 1 || mode == 3) {
                label = formatMinutes(afterChange) + unitText;
            }
            else {
                label = decimalFormat.format(AreaUnitFormatter.convertArea(context, afterChange)) + unitText;
            }

            if (!TextUtils.isEmpty(label)) {

                chart.setExtraOffsets(label.length() * 4, 0, label.length() * 4, 0);
            }
        } else {

            // A data set with no entries gets a fixed offset of 20 on each side.
            chart.setExtraOffsets(20, 0, 20, 0);
        }
        set.setDrawValues(true);

    }

    /**
     * Drops the chart and the context. Afterwards the view must not be given data or clicks,
     * because setChartData and selectPeriod use both.
     */
    public void release() {
        if (lineChart != null) {
            IDataSet temp;
            if (lineChart.getLineData() != null) {
                List<ILineDataSet> sets = lineChart.getLineData().getDataSets();
                if (sets != null) {
                    for (int i = 0; i < sets.size(); i++) {
                        temp = sets.get(i);
                        for (int j = 0; j < temp.getEntryCount(); j++) {
                            temp.removeLast();
                        }
                    }
                }
            }

            lineChart.clear();
            lineChart.removeAllViews();
            lineChart = null;
        }
        context = null;
    }

    public void setChartData() {
        if (recentInfo == null) {
            // Without data, only the comparison icon is hidden; the chart and texts keep what they
            // showed before.
            compareIcon.setVisibility(View.GONE);
            return;
        }

        List<Entry> values = new ArrayList<>();
        LineChart mChart = lineChart;
        long max = 0;
         // 数据类型，0 周的面积，1 周的时间，2 月的面积，3 月的时间
        List<Integer> list = null;
        if (dataMode == 0) {
            list = recentInfo.getWeekAreaList();
        } else if (dataMode == 1) {
            list = recentInfo.getWeekTimeList();
        } else if (dataMode == 2) {
            list = recentInfo.getMonthAreaList();
        } else if (dataMode == 3) {
            list = recentInfo.getMonthTimeList();
        }

        if (list == null) {
            list = new ArrayList<>();
        }
        resetChartEntries(list);

        List<String> labels = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            if (max < list.get(i)) {
                max = list.get(i);
            }
            values.add(new Entry(i, list.get(i)));
            // 添加日期标签
            if (dataMode == 0 || dataMode == 1) {
                labels.add(weekLabels[i]);
            } else {
                labels.add(monthLabels[i]);
            }
        }

        // 没有正数数据时单独设置左侧Y轴
        if (max <= 0) {
            // When every value is zero or a filler, the axis is fixed to run up to 100, so the
            // flat line sits near the bottom.
            mChart.getAxisLeft().setAxisMaximum(100);
        } else {
            mChart.getAxisLeft().resetAxisMaximum();
        }
        if (dataMode == 0) {
            summaryText.setText(context.getString(R.string.week_sweep_total_area,
                    decimalFormat.format(AreaUnitFormatter.convertArea(context, recentInfo.getWeekAreaSum())), AreaUnitFormatter.getAreaUnitText(getContext())));
            // A ratio above zero shows the up text and icon. Zero or below shows the down text
            // with the absolute value, so -12.4 is shown as "12".
            if (recentInfo.getWeekAreaRatio() > 0) {
                compareText.setText(context.getString(R.string.compare_week_sweep_area_up, formatValue(recentInfo.getWeekAreaRatio())));
                compareIcon.setImageResource(R.drawable.icon_sweep_data_up);
            } else {
                compareText.setText(context.getString(R.string.compare_week_sweep_area_down, formatValue(Math.abs(recentInfo.getWeekAreaRatio()))));
                compareIcon.setImageResource(R.drawable.icon_sweep_data_down);
            }
        } else if (dataMode == 1) {
            // Time sums are seconds rounded to whole minutes. toMinutes rounds half up, so 150
            // seconds gives 3, while formatMinutes would show "2".
            summaryText.setText(context.getString(R.string.week_sweep_total_time, toMinutes(recentInfo.getWeekTimeSum())));
            if (recentInfo.getWeekTimeRatio() > 0) {
                compareText.setText(context.getString(R.string.compare_week_sweep_area_up, formatValue(recentInfo.getWeekTimeRatio())));
                compareIcon.setImageResource(R.drawable.icon_sweep_data_up);
            } else {
                compareText.setText(context.getString(R.string.compare_week_sweep_area_down, formatValue(Math.abs(recentInfo.getWeekTimeRatio()))));
                compareIcon.setImageResource(R.drawable.icon_sweep_data_down);
            }
        } else if (dataMode == 2) {
            summaryText.setText(context.getString(R.string.month_sweep_total_area,
                    decimalFormat.format(AreaUnitFormatter.convertArea(context, recentInfo.getMonthAreaSum())), AreaUnitFormatter.getAreaUnitText(getContext())));
            if (recentInfo.getMonthAreaRatio() > 0) {
                compareText.setText(context.getString(R.string.compare_month_sweep_area_up, formatValue(recentInfo.getMonthAreaRatio())));
                compareIcon.setImageResource(R.drawable.icon_sweep_data_up);
            } else {
                compareText.setText(context.getString(R.string.compare_month_sweep_area_down, formatValue(Math.abs(recentInfo.getMonthAreaRatio()))));
                compareIcon.setImageResource(R.drawable.icon_sweep_data_down);
            }
        } else if (dataMode == 3) {
            summaryText.setText(context.getString(R.string.month_sweep_total_time, toMinutes(recentInfo.getMonthTimeSum())));
            if (recentInfo.getMonthTimeRatio() > 0) {
                compareText.setText(context.getString(R.string.compare_month_sweep_area_up, formatValue(recentInfo.getMonthTimeRatio())));
                compareIcon.setImageResource(R.drawable.icon_sweep_data_up);
            } else {
                compareText.setText(context.getString(R.string.compare_month_sweep_area_down, formatValue(Math.abs(recentInfo.getMonthTimeRatio()))));
                compareIcon.setImageResource(R.drawable.icon_sweep_data_down);
            }
        }

        AxisBase xAxis = mChart.getXAxis();
        // With 30 values the view moves to x = 23, so the last seven points, 23 to 29, are in
        // view.
        if (values.size() > 7) {
            mChart.moveViewToX(values.size() - 7);
        }

        xAxis.setValueFormatter(new StringArrayFormatter(labels));

        LineDataSet set;

        // create a dataset
        set = new LineDataSet(values, "");

        // Styling runs after the entries are in the set, because the side offsets are computed
        // from its first and last entries.
        styleDataSet(dataMode, set,mChart);
        // create a data object with the datasets
        LineData data = new LineData(set);

        mChart.setData(data);
        mChart.invalidate();
    }

    public void setDataFromNet(RecentlyCleanListInfo info) {
        this.recentInfo = info;
        // Padding happens before the first draw, so every mode has at least seven points.
        padDataLists();
        selectMetric(0);
        selectPeriod(0);
        updateDataMode();
    }

    /**
     * 0 selects area and any other value selects time. It only changes selection states, so
     * callers must call updateDataMode for the chart to follow.
     */
    public void selectMetric(int type) {
        if (type == 0) {
            areaOption.setSelected(true);
            timeOption.setSelected(false);
        } else {
            areaOption.setSelected(false);
            timeOption.setSelected(true);
        }
    }

    /**
     * 0 selects week and any other value selects month, swapping the header background. Like
     * selectMetric, it does not redraw.
     */
    public void selectPeriod(int type) {
        if (type == 0) {
            weekTitle.setSelected(true);
            monthTitle.setSelected(false);

            chartContainer.setBackground(BackgroundHelper.getDrawable(context, R.drawable.bg_week_chart));
        } else {
            weekTitle.setSelected(false);
            monthTitle.setSelected(true);

            chartContainer.setBackground(BackgroundHelper.getDrawable(context, R.drawable.bg_month_chart));
        }
    }

    /**
     * Converts seconds to whole minutes as text; for example, 90 seconds is 1.5 minutes and prints
     * "2".
     */
    private String formatMinutes(float seconds) {
        return decimalFormat.format(seconds / 60.0f);
    }

    /**
     * 秒转换为分钟，四舍五入
     */
    private int toMinutes(float seconds) {
        return Math.round(seconds / 60.0f);
    }

    public String formatValue(final float value){
        return decimalFormat.format(value);
    }
}
