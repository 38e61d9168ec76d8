/*
 * Draws a filled rectangle with a pulsing halo whose size and opacity both follow a phase between
 * 0 and 1. Callers animate it by calling advancePulse before each draw; setBounds resets the phase
 * to 1.
 */
package com.qihoo.smarthome.sweeper.map.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.qihoo.smarthome.sweeper.map.shape.RectShape;

public class PulseShape extends RectShape {
    private RectF inflatedBounds;
    private float baseSize;
    private float phase;
    private float direction = 1;
    private float speed = 0.1f; //脉冲速度
    private RectF strokeBounds = new RectF();
    private Paint fillPaint;
    private Paint strokePaint;

    public PulseShape(RectF bounds, Paint paint, Paint fillPaint, Paint strokePaint) {
        super(bounds, paint);
        this.fillPaint = fillPaint;
        this.strokePaint = strokePaint;
        setBounds(bounds);
    }

    public void setBounds(RectF bounds) {
        this.originalBounds = bounds;
        baseSize = 80;//基础扩充宽度
        setPhase(1.0f);
    }

    public void setPhase(float phase) {
        this.phase = phase;
        // The halo grows by half of baseSize * phase per side, while draw strokes it baseSize *
        // phase wide, so the stroke's inner edge lands on the original rectangle; e.g. phase 1
        // gives 40 per side and an 80-wide stroke.
        float inflate = baseSize * phase / 2;//两端扩充
        inflatedBounds = new RectF(originalBounds);
        inflatedBounds.inset(-inflate, -inflate);//矩形实现两段扩充，做成阴影效果
    }

    //推进脉冲
    public void advancePulse() {
        // Steps of 0.1 bounce between the ends: an overshoot is clamped and reverses direction.
        phase = phase + speed * direction;
        if (phase > 1.0f) {//设置呼吸效果
            direction = -1;
            phase = 1.0f;
        } else if (phase < 0.0f) {
            direction = 1;
            phase = 0f;
        }
        setPhase(phase);//设置相位
    }

    @Override
    public void draw(Canvas canvas) {
        getMatrix().mapRect(mappedBounds, originalBounds);
        getMatrix().mapRect(strokeBounds, inflatedBounds);
        //半径映射：阴影宽度随相位和缩放变化
        float radius = getMatrix().mapRadius(baseSize * phase);
        strokePaint.setStrokeWidth(radius);
        // Phase 1 gives 0.4*255 = 102 and phase 0 gives 255, so the halo fades as it grows.
        int alpha = (int) ((0.4 + (1 - phase) * 0.6) * 255);
        strokePaint.setAlpha(alpha);
        canvas.drawRect(strokeBounds, strokePaint);//阴影效果
        // The fill is drawn last, covering the inner half of the halo stroke.
        canvas.drawRect(mappedBounds, fillPaint);//矩形
    }
}
