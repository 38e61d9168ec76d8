/*
 * Draws a rectangle with a fill and a zoom-scaled border. While the shape is selected, it also
 * draws thick corner brackets and a size label just below the bottom-left corner. draw refreshes
 * mappedBounds from originalBounds first, and the bracket and label steps all work from those
 * screen coordinates. The size shown is recovered by inverse-mapping mappedBounds through
 * getMatrix(), so it is in model units rather than pixels. setStrokeColor also gives the brackets
 * their colour.
 */
package com.qihoo.smarthome.sweeper.map.overlay;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import app.geometry.GeometryUtils;
import com.qihoo.smarthome.sweeper.map.shape.RectShape;

import java.util.Locale;

public class DimensionRectShape extends RectShape {
    private Paint fillPaint;
    private Paint strokePaint;
    private Paint highlightPaint;
    private Paint labelTextPaint;
    private Paint labelBackgroundPaint;
    /**
     * Border width in model units; draw converts it with mapRadius every frame, so the drawn
     * border follows the zoom.
     */
    private float baseStrokeWidth;
    /**
     * 0 shows sizes in metres; any other value makes formatSize print feet.
     */
    private int unitMode;

    public DimensionRectShape(RectF bounds) {
        super(bounds, new Paint());
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        highlightPaint = new Paint();
        labelTextPaint = new Paint();
        labelTextPaint.setColor(Color.parseColor("#eae4ff"));

        labelTextPaint.setStyle(Paint.Style.FILL);
        labelTextPaint.setAntiAlias(true);
        labelTextPaint.setTextAlign(Paint.Align.CENTER);
        labelTextPaint.setTextSize(32);

        labelBackgroundPaint = new Paint();
        labelBackgroundPaint.setStyle(Paint.Style.FILL);

        baseStrokeWidth = 25f;

        unitMode = 0;
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        // highlightPaint takes a full copy of strokePaint here, so brackets match the border
        // colour; before this call it is a default Paint.
        highlightPaint.set(strokePaint);
    }

    public void setUnitMode(int mode) {
        unitMode = mode;
    }

    @Override
    public void draw(Canvas canvas) {
        mapRect(mappedBounds, originalBounds);//映射到矩形
        float borderWidth = mapRadius(baseStrokeWidth);//长度映射
        strokePaint.setStrokeWidth(borderWidth);
        canvas.drawRect(mappedBounds, fillPaint);
        canvas.drawRect(mappedBounds, strokePaint);//绘制矩形

        if (isSelected()) {//选中
            highlightPaint.setStrokeWidth(borderWidth * 4);
            PointF leftTop = new PointF(mappedBounds.left, mappedBounds.top);
            PointF rightTop = new PointF(mappedBounds.right, mappedBounds.top);
            drawEdge(canvas, leftTop, rightTop, borderWidth * 16, highlightPaint);//绘制上边角线
            leftTop = new PointF(mappedBounds.right, mappedBounds.top);
            rightTop = new PointF(mappedBounds.right, mappedBounds.bottom);
            drawEdge(canvas, leftTop, rightTop, borderWidth * 16, highlightPaint);//绘制右边角线
            leftTop = new PointF(mappedBounds.right, mappedBounds.bottom);
            rightTop = new PointF(mappedBounds.left, mappedBounds.bottom);
            drawEdge(canvas, leftTop, rightTop, borderWidth * 16, highlightPaint);//绘制下边角线
            leftTop = new PointF(mappedBounds.left, mappedBounds.bottom);
            rightTop = new PointF(mappedBounds.left, mappedBounds.top);
            drawEdge(canvas, leftTop, rightTop, borderWidth * 16, highlightPaint);//绘制左边角线
            RectF bounds = GeometryUtils.inverseMapRect(getMatrix(), mappedBounds);//逆向映射范围
            String size = formatSize(bounds.width(), bounds.height());//尺寸
            drawLabel(canvas, mappedBounds.left, mappedBounds.bottom, size);//标签文本
        }
    }


    /**
     * Draws two arms of one edge, one from each end toward the middle. The four calls in draw walk
     * the rectangle clockwise, so each corner gets one arm from each adjoining edge. An edge that
     * is neither horizontal nor vertical draws nothing.
     */
    private void drawEdge(Canvas canvas, PointF start, PointF end, float length, Paint paint) {
        // Each arm starts half a stroke width beyond its corner, so it overlaps the perpendicular
        // arm and the corner is filled square.
        float half = paint.getStrokeWidth() / 2;
        if (start.y == end.y) {//y坐标相等
            // Clamped to half the edge so the two arms meet at most in the middle; e.g. a 100 px
            // edge with a requested 160 px arm gives two 50 px arms.
            length = Math.min(length, Math.abs((start.x - end.x) / 2));//长度
            if (start.x < end.x) {//起点小于终点
                //起点偏小
                canvas.drawLine(start.x - half, start.y - 0f, start.x + length, start.y - 0f, paint);
                //终点偏大
                canvas.drawLine(end.x + half, end.y - 0f, end.x - length, end.y - 0f, paint);
            } else {//起点大于终点
                //起点偏大
                canvas.drawLine(start.x + half, start.y + 0f, start.x - length, start.y + 0f, paint);
                //终点偏小
                canvas.drawLine(end.x - half, end.y + 0f, end.x + length, end.y + 0f, paint);
            }
        } else if (start.x == end.x) {//x坐标相等
            length = Math.min(length, Math.abs((start.y - end.y) / 2));
            if (start.y < end.y) {//起点小于终点
                canvas.drawLine(start.x + 0f, start.y - half, start.x + 0f, start.y + length, paint);//起点偏小
                canvas.drawLine(end.x + 0f, end.y + half, end.x + 0f, end.y - length, paint);//终点偏大
            } else {//起点大于终点
                canvas.drawLine(start.x - 0f, start.y + half, start.x - 0f, start.y - length, paint);//起点偏大
                canvas.drawLine(end.x - 0f, end.y - half, end.x - 0f, end.y + length, paint);//终点偏小
            }
        }
    }

    //绘制文本
    private void drawLabel(Canvas canvas, float left, float bottom, String name) {
        Rect bound = new Rect();
        labelTextPaint.getTextBounds(name, 0, name.length(), bound);
        // With CENTER alignment, drawing at x equal to half the text width puts the text's left
        // edge at about 0 after the translate.
        float offset = bound.width() / 2f;
        // Adds 10 px of padding on each side; the box stays relative to the baseline, so its top
        // is negative and it surrounds text drawn at y = 0.
        bound.inset(-10, -10);
        canvas.save();
        // The new origin, 10 px right of the corner and one padded box height lower, becomes the
        // text baseline; save/restore keeps this offset out of later drawing.
        canvas.translate(left + 10, bottom + bound.height());
        LinearGradient gradient = new LinearGradient(bound.left, bound.top, bound.right, bound.bottom,
                new int[]{Color.parseColor("#59583bae"), Color.parseColor("#33583bae")}, new float[]{0, 1f},
                Shader.TileMode.CLAMP);
        labelBackgroundPaint.setShader(gradient);
        canvas.drawRect(bound, labelBackgroundPaint);
        canvas.drawText(name, offset, 0, labelTextPaint);
        canvas.restore();
    }

    private String formatSize(float width, float height) {
        // Divides by 1000 and drops the sign, so a negative width or height still prints as a
        // positive size.
        float w = Math.abs(width / 1000);//毫米转米
        float h = Math.abs(height / 1000);
        // Example: 3500 by 2000 gives "3.5m x 2.0m"; in feet mode, times 3.28084, it gives "11.5ft
        // x 6.6ft". The decimal separator follows the default locale.
        if (unitMode == 0) {
            //%.1f，保留1位小数
            return String.format(Locale.getDefault(), "%.1fm x %.1fm", w, h);
        } else {
            return String.format(Locale.getDefault(), "%.1fft x %.1fft", w * 3.28084f, h * 3.28084f);
        }
    }
}
