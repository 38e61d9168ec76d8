/*
 * Places a label at a model point and draws it through its own LabelRenderer at that point's
 * screen position. Setters for name, highlight, number display, icon display, rank and lock clear
 * the renderer's cached bitmap only when the value really changes. The text-size and icon-array
 * setters do not clear it, so their values show only after some other change does. draw maps the
 * position each frame and caps the label scale at 1.
 */
package com.qihoo.smarthome.sweeper.map.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import com.qihoo.smarthome.sweeper.map.shape.BaseShape;

public class MarkerShape extends BaseShape {
    private PointF position;//位置
    private boolean highlighted;
    private Bitmap[] normalIcons;
    private Bitmap[] disabledIcons;
    private LabelRenderer renderer;
    /**
     * Scratch array reused every draw so mapPoints can transform the position in place without
     * allocating.
     */
    private float[] screenPosition;
    private RectF labelBounds;
    private String name;
    private int rank;
    private float textSize;
    private float subTextSize;
    private Bitmap[] selectedIcons;
    private boolean showNumber;
    private boolean showIcon;

    public MarkerShape(String name, PointF pos) {
        // The default -1 renders as a check mark in the rank circle.
        this.rank = -1;
        this.textSize = 32;
        this.subTextSize = 24;
        this.normalIcons = new Bitmap[2];
        this.selectedIcons = new Bitmap[2];
        this.disabledIcons = new Bitmap[2];
        this.renderer = new LabelRenderer();
        this.labelBounds = new RectF();
        this.screenPosition = new float[2];

        this.name = name;
        this.position = pos;
    }

    public String getName() {
        return this.name;
    }

    public void setNormalIcons(Bitmap[] icons) {
        this.normalIcons = icons;
    }

    public void setName(String name) {
        renderer.clearCache(!TextUtils.equals(this.name, name));
        this.name = name;
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        renderer.clearCache(this.highlighted != highlighted);
        this.highlighted = highlighted;
    }

    //设置显示序号
    public void setShowNumber(boolean showNumber) {
        // The renderer flag is set before the cache is cleared, so the rebuilt bitmap uses the new
        // value.
        renderer.setShowNumber(showNumber);
        renderer.clearCache(this.showNumber != showNumber);
        this.showNumber = showNumber;
    }

    //设置图标展示
    public void setShowIcon(boolean show) {
        renderer.clearCache(this.showIcon != show);
        this.showIcon = show;
    }

    public void setRank(int number) {
        renderer.clearCache(this.rank != number);
        this.rank = number;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setSubTextSize(float size) {
        this.subTextSize = size;
    }

    public void setSelectedIcons(Bitmap[] selectedIcons) {
        this.selectedIcons = selectedIcons;
    }

    public void setDisabledIcons(Bitmap[] disabledIcons) {
        this.disabledIcons = disabledIcons;
    }

    //设置锁定
    @Override
    public void setLocked(boolean locked) {
        renderer.clearCache(isLocked() != locked);
        super.setLocked(locked);
    }

    public RectF getRenderBounds() {
        // Screen rectangle from the last draw; it stays empty until the label has been drawn once.
        return renderer.getDrawBounds();//渲染范围
    }

    @Override
    public RectF getBounds() {
        // A zero-size rectangle at the anchor; the same instance is returned and overwritten on
        // every call.
        labelBounds.set(position.x, position.y, position.x, position.y);
        return labelBounds;//标签位置范围
    }

    @Override
    public void draw(Canvas canvas) {
        if (position != null) {
            screenPosition[0] = position.x;//每个位置变换
            screenPosition[1] = position.y;
            mapPoints(screenPosition);//映射位置
            // E.g. getScale() of 0.05 gives 0.4, while 0.2 gives 1.6, which is capped to 1 so the
            // label never grows past its bitmap size.
            float scale = Math.abs(getScale() * 8);
            if (scale > 1) {//限制缩放尺寸
                scale = 1;
            }
            // Icon arrays are passed only when showIcon is set; with nulls the label has just text
            // and the rank circle.
            if (showIcon) {
                //绘制标签
                renderer.draw(canvas, screenPosition[0], screenPosition[1],
                        name, textSize, rank, subTextSize, isLocked(), highlighted, scale,
                        normalIcons, selectedIcons, disabledIcons);
            } else {
                renderer.draw(canvas, screenPosition[0], screenPosition[1],
                        name, textSize, rank, subTextSize, isLocked(), highlighted, scale,
                        null, null, null);
            }

        }
    }
}
