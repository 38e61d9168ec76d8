package com.qihoo.chartlib.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.qihoo.chartlib.components.Description;
import com.qihoo.chartlib.components.Legend;
import com.qihoo.chartlib.components.XAxis;
import com.qihoo.chartlib.components.YAxis;
import com.qihoo.chartlib.data.Entry;
import com.qihoo.chartlib.data.LineData;
import com.qihoo.chartlib.data.LineDataSet;
import com.qihoo.chartlib.listener.ChartTouchListener;
import com.qihoo.chartlib.utils.ViewPortHandler;

import app.chart.dataset.ILineDataSet;
import chart.axis.ValueFormatter;

/**
 * A plain line chart view: draws each data set's points as a line (with fill, circles and value
 * labels), the x axis labels from the axis formatter and vertical grid lines; it can be zoomed
 * along x from code and dragged by touch.
 */
public class LineChart extends ViewGroup {
    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final ChartTouchListener touchListener = new ChartTouchListener(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float[] extraOffsets = new float[4];
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean autoScaleMinMax = false;
    private float borderWidth = 1f;
    private float phaseX = 1f;
    private float pendingMoveX = Float.NaN;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public LineData getLineData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** Drops the data; the chart draws empty. */
    public void clear() {
        data = null;
        invalidate();
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public Legend getLegend() { return legend; }

    public void setDescription(Description description) { this.description = description; }

    public ViewPortHandler getViewPortHandler() { return viewPortHandler; }

    public ChartTouchListener getOnTouchListener() { return touchListener; }

    public boolean isDragEnabled() { return dragEnabled; }

    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }

    public boolean isScaleXEnabled() { return scaleXEnabled; }

    public boolean isScaleYEnabled() { return scaleYEnabled; }

    public void setAutoScaleMinMaxEnabled(boolean enabled) { autoScaleMinMax = enabled; }

    public boolean isAutoScaleMinMaxEnabled() { return autoScaleMinMax; }

    public void setBorderWidth(float width) { borderWidth = dp(width); }

    /** Extra room (dp) around the content, e.g. for the value labels of the end points. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = dp(left);
        extraOffsets[1] = dp(top);
        extraOffsets[2] = dp(right);
        extraOffsets[3] = dp(bottom);
        invalidate();
    }

    public void setScaleMinima(float scaleX, float scaleY) {
        viewPortHandler.setMinimumScaleX(scaleX);
        viewPortHandler.setMinimumScaleY(scaleY);
    }

    /** Multiplies the current zoom by scaleX/scaleY around the pixel (x, y). */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        Matrix matrix = new Matrix(viewPortHandler.getMatrixTouch());
        matrix.postScale(scaleX, scaleY, x, y);
        viewPortHandler.refresh(matrix, this, false);
        invalidate();
    }

    /** Scrolls so that xValue is the left edge of the content (done at the next draw). */
    public void moveViewToX(float xValue) {
        pendingMoveX = xValue;
        invalidate();
    }

    /** Draws the lines from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchListener.onTouch(this, event) || super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float labelHeight = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? dp(xAxis.getTextSize()) * 1.8f : 0f;
        float left = getPaddingLeft() + extraOffsets[0];
        float top = getPaddingTop() + extraOffsets[1] + dp(24f);
        float right = getWidth() - getPaddingRight() - extraOffsets[2];
        float bottom = getHeight() - getPaddingBottom() - extraOffsets[3] - labelHeight;
        viewPortHandler.setContentRect(left, top, right, bottom);
        if (data == null || data.getDataSetCount() == 0 || right <= left || bottom <= top) {
            return;
        }
        data.calcMinMax();
        xAxis.calculate(data.getXMin(), data.getXMax());
        axisLeft.calculate(data.getYMin(), data.getYMax());
        RectF content = viewPortHandler.getContentRect();
        if (!Float.isNaN(pendingMoveX)) {
            Matrix matrix = new Matrix(viewPortHandler.getMatrixTouch());
            float[] pt = {pendingMoveX, 0f};
            toPixel(pt, content, 1f, 0f);
            matrix.postTranslate(-(pt[0] - content.left) * viewPortHandler.getScaleX() - viewPortHandler.getTransX(), 0f);
            viewPortHandler.refresh(matrix, this, false);
            pendingMoveX = Float.NaN;
        }
        float scale = viewPortHandler.getScaleX();
        float trans = viewPortHandler.getTransX();
        canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        drawXAxis(canvas, content, scale, trans);
        for (ILineDataSet set : data.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(canvas, set, content, scale, trans);
            }
        }
        canvas.restore();
        if (description != null && description.isEnabled() && !TextUtils.isEmpty(description.getText())) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(description.getTextColor());
            paint.setTextSize(dp(description.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), paint);
        }
    }

    private void toPixel(float[] pt, RectF content, float scale, float trans) {
        float xRange = xAxis.mAxisRange == 0f ? 1f : xAxis.mAxisRange;
        float yRange = axisLeft.mAxisRange == 0f ? 1f : axisLeft.mAxisRange;
        pt[0] = content.left + (pt[0] - xAxis.mAxisMinimum) / xRange * content.width() * scale + trans;
        pt[1] = content.bottom - (pt[1] - axisLeft.mAxisMinimum) / yRange * content.height();
    }

    private void drawXAxis(Canvas canvas, RectF content, float scale, float trans) {
        if (!xAxis.isEnabled()) {
            return;
        }
        paint.setStrokeWidth(dp(1f));
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            canvas.drawLine(getPaddingLeft(), content.bottom, getWidth() - getPaddingRight(), content.bottom, paint);
        }
        ValueFormatter formatter = xAxis.getValueFormatter();
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        float step = xAxis.getGranularity();
        float[] pt = new float[2];
        for (float x = (float) Math.ceil(xAxis.mAxisMinimum / step) * step; x <= xAxis.mAxisMaximum; x += step) {
            pt[0] = x;
            pt[1] = 0f;
            toPixel(pt, content, scale, trans);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(pt[0], content.top, pt[0], content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                String label = formatter != null ? formatter.getAxisLabel(x, xAxis) : String.valueOf((int) x);
                paint.setColor(xAxis.getTextColor());
                canvas.drawText(label, pt[0], content.bottom + dp(xAxis.getTextSize()) * 1.4f, paint);
            }
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set, RectF content, float scale, float trans) {
        int count = Math.max(1, Math.round(set.getEntryCount() * phaseX));
        float[] pts = new float[count * 2];
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            float[] pt = {e.getX(), e.getY()};
            toPixel(pt, content, scale, trans);
            pts[i * 2] = pt[0];
            pts[i * 2 + 1] = pt[1];
        }
        path.reset();
        path.moveTo(pts[0], pts[1]);
        for (int i = 1; i < count; i++) {
            float px = pts[i * 2 - 2];
            float py = pts[i * 2 - 1];
            float cx = pts[i * 2];
            float cy = pts[i * 2 + 1];
            if (set.isDrawCubic()) {
                float mid = px + (cx - px) / 2f;
                path.cubicTo(mid, py, mid, cy, cx, cy);
            } else if (set.isStepped()) {
                path.lineTo(cx, py);
                path.lineTo(cx, cy);
            } else {
                path.lineTo(cx, cy);
            }
        }
        if (set.isDrawFilled() && count > 1) {
            Path fill = new Path(path);
            fill.lineTo(pts[count * 2 - 2], content.bottom);
            fill.lineTo(pts[0], content.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds(getPaddingLeft(), (int) content.top, getWidth() - getPaddingRight(), (int) content.bottom);
                drawable.draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
                paint.setAlpha(255);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor(0));
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        boolean circles = !(set instanceof LineDataSet) || ((LineDataSet) set).isDrawCirclesEnabled();
        float radius = dp(set.getCircleRadius());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(set.getValueTextSize()));
        for (int i = 0; i < count; i++) {
            float x = pts[i * 2];
            float y = pts[i * 2 + 1];
            if (circles) {
                paint.setColor(set.getCircleColor(i));
                canvas.drawCircle(x, y, radius, paint);
                if (set.isDrawCircleHole()) {
                    paint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(x, y, radius / 2f, paint);
                }
            }
            if (set.isDrawValues()) {
                float value = set.getEntryForIndex(i).getY();
                ValueFormatter formatter = set.getValueFormatter();
                String text = formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value);
                if (!TextUtils.isEmpty(text)) {
                    paint.setColor(set.getValueColor());
                    canvas.drawText(text, x, y - radius - dp(4f), paint);
                }
            }
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
