package com.qihoo.chartlib.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import app.chart.dataset.ILineDataSet;
import chart.axis.DefaultYAxisMinimumCalculator;
import chart.axis.YAxisMinimumCalculator;

/** Entries drawn as a line; Mode says how the points are joined. */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    public enum Mode {
        LINEAR,
        STEPPED,
        CUBIC_BEZIER,
        HORIZONTAL_BEZIER
    }

    private Mode mode = Mode.LINEAR;
    private float lineWidth = 2.5f;
    private float circleRadius = 8f;
    private float cubicIntensity = 0.2f;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private int circleHoleColor = Color.WHITE;
    private List<Integer> circleColors = new ArrayList<>();
    private DashPathEffect circleDashPathEffect;
    private DashPathEffect highlightDashPathEffect;
    private YAxisMinimumCalculator fillFormatter = new DefaultYAxisMinimumCalculator();
    private int fillColor = Color.rgb(140, 234, 255);
    private int fillAlpha = 85;
    private Drawable fillDrawable;
    private boolean fillEnabled = false;
    private float highlightLineWidth = 0.5f;
    private boolean highlightEnabled = true;
    private boolean horizontalHighlight = true;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
        circleColors.add(Color.rgb(140, 234, 255));
    }

    @Override
    public int getDataSetIndex() { return 0; }

    @Override
    public int getCircleColorCount() { return circleColors.size(); }

    @Override
    public int getCircleColor(int index) { return circleColors.get(index % circleColors.size()); }

    public void setCircleColor(int color) {
        circleColors.clear();
        circleColors.add(color);
    }

    @Override
    public int getCircleHoleColor() { return circleHoleColor; }

    public void setCircleHoleColor(int color) { circleHoleColor = color; }

    @Override
    public DashPathEffect getCircleDashPathEffect() { return circleDashPathEffect; }

    @Override
    public YAxisMinimumCalculator getFillFormatter() { return fillFormatter; }

    /** A null formatter falls back to the default one. */
    public void setFillFormatter(YAxisMinimumCalculator formatter) {
        fillFormatter = formatter == null ? new DefaultYAxisMinimumCalculator() : formatter;
    }

    @Override
    public boolean isDrawCircleHole() { return drawCircleHole; }

    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }

    @Override
    public boolean isDrawCubic() { return mode == Mode.CUBIC_BEZIER || mode == Mode.HORIZONTAL_BEZIER; }

    @Override
    public boolean isStepped() { return mode == Mode.STEPPED; }

    @Override
    public int getFillAlpha() { return fillAlpha; }

    public void setFillAlpha(int alpha) { fillAlpha = alpha; }

    @Override
    public int getFillColor() { return fillColor; }

    /** A plain fill colour replaces any fill drawable. */
    public void setFillColor(int color) {
        fillColor = color;
        fillDrawable = null;
    }

    @Override
    public Drawable getFillDrawable() { return fillDrawable; }

    public void setFillDrawable(Drawable drawable) { fillDrawable = drawable; }

    @Override
    public float getHighlightLineWidth() { return highlightLineWidth; }

    @Override
    public boolean isFillEnabled() { return fillEnabled; }

    public void setDrawFilled(boolean filled) {
        super.setDrawFilled(filled);
        fillEnabled = filled;
    }

    @Override
    public float getHighlightAlpha() { return 1f; }

    @Override
    public DashPathEffect getDashPathEffectHighlight() { return highlightDashPathEffect; }

    @Override
    public boolean isHighlightEnabled() { return highlightEnabled; }

    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }

    @Override
    public boolean isHorizontalHighlightIndicatorEnabled() { return horizontalHighlight; }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) { horizontalHighlight = enabled; }

    public Mode getMode() { return mode; }

    public void setMode(Mode mode) { this.mode = mode; }

    public float getLineWidth() { return lineWidth; }

    /** Clamped to [0.2, 10] like the original library. */
    public void setLineWidth(float width) {
        this.lineWidth = Math.max(0.2f, Math.min(10f, width));
    }

    public float getCircleRadius() { return circleRadius; }

    public void setCircleRadius(float radius) {
        if (radius >= 1f) {
            this.circleRadius = radius;
        }
    }

    public float getCubicIntensity() { return cubicIntensity; }

    /** Clamped to [0.05, 1]. */
    public void setCubicIntensity(float intensity) {
        this.cubicIntensity = Math.max(0.05f, Math.min(1f, intensity));
    }

    public boolean isDrawCirclesEnabled() { return drawCircles; }

    public void setDrawCircles(boolean enabled) { this.drawCircles = enabled; }
}
