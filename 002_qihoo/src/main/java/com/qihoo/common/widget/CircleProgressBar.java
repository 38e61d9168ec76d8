/*
 * Draws a circular progress ring made of a white disc, a thinner background ring and a thicker arc
 * with round caps. The arc's sweep is progress/max of a full turn, running clockwise from the top.
 * onMeasure derives the radius and gradient from the view size. onDraw moves the origin to the
 * center and rotates by -90 degrees so that angle 0 points up. The arc uses a diagonal purple
 * gradient until progress reaches max, then a solid color.
 */
package com.qihoo.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带渐变色的圆形进度条
 */
public class CircleProgressBar extends View {
    //三个画笔
    private Paint fillPaint, bgPaint, progressPaint;
    //进度弧的范围
    private RectF arcRect = new RectF();
    //范围半径
    private float radius;
    //当前进度;
    private float progress = 0;
    //满进度
    private float max = 100;
    //进度条的宽度
    private float progressWidth = 30;
    //背景的宽度
    private float bgWidth = 20;
    //渐变器
    private LinearGradient gradient;

    public CircleProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStrokeWidth(bgWidth);
        bgPaint.setColor(Color.parseColor("#e2dbfc"));
        bgPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(Color.RED);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND); //两头圆角
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The radius is the ring's centerline, half the shorter side less half the progress
        // stroke, so the stroke stays inside: a 200x300 view with width 30 gives 100 - 15 = 85.
        radius = (Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2 - progressWidth / 2);
        arcRect.set(-radius, -radius, radius, radius);

        // The gradient runs corner to corner across the arc's square, in the centered, rotated
        // canvas coordinates that onDraw sets up.
        gradient = new LinearGradient(-radius, -radius, radius, radius, Color.parseColor("#d862ff"),
                Color.parseColor("#724bf0"), Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //将坐标系移动到View中心处
        canvas.translate(getWidth() / 2, getHeight() / 2);
        //旋转,之后，会使得canvas的方向不与View一致(canvas是-90度，而View是0度)，所以，不要再使用View中的各种边的坐标，保持与canvas同一方向(与canvas相关联)
        canvas.rotate(-90);
        if (progress >= max) {
            // Clearing the shader lets the solid color show once progress is full.
            progressPaint.setColor(Color.parseColor("#724bf0"));
            progressPaint.setShader(null);
        } else {
            progressPaint.setShader(gradient);
        }
        //画白色圆
        canvas.drawCircle(0, 0, radius - progressWidth / 2, fillPaint);
        //画背景进度条
        canvas.drawCircle(0, 0, radius - (progressWidth - bgWidth) / 2, bgPaint);
        //画进度条
        canvas.drawArc(arcRect, 0, progress / max * 360, false, progressPaint);
    }
    public void setMax(int max) {
        // No redraw is requested; the new max shows on the next draw.
        this.max = max;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setProgressWidth(float progressWidth) {
        // The paint's stroke width was set in initPaints; this changes only the geometry computed
        // in onMeasure and onDraw.
        this.progressWidth = progressWidth;
    }

    public void setBgWidth(float bgWidth) {
        this.bgWidth = bgWidth;
    }
}
