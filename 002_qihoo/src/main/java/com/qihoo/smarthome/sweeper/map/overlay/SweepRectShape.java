/*
 * Adds to the measured rectangle a SweepArea and an optional icon, drawn centred above the top
 * edge while locked. The icon's drawn rectangle is kept in hitBounds. While the shape is selected,
 * a press starting there is consumed and reported through fireMove on release. updateSweepArea
 * copies the current rectangle into the area, and isForbidden checks the area's active value.
 */
package com.qihoo.smarthome.sweeper.map.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.entity.SweepArea;

//区域矩形形状
public class SweepRectShape extends DimensionRectShape {
    private SweepArea sweepArea;//扫地区域
    private Bitmap icon;//图标
    private boolean iconPressed;//图标按下
    private RectF hitBounds = new RectF();//点击范围

    public SweepRectShape(RectF bounds, SweepArea area, Bitmap icon) {
        super(bounds);
        this.sweepArea = area;
        this.icon = icon;
    }

    public boolean isIconPressed() {
        return iconPressed;
    }

    public SweepArea getSweepArea() {
        return sweepArea;
    }

    //更新扫地形状
    public void updateSweepArea() {
        if (sweepArea != null) {
            sweepArea.setRectF(getRect());
        }
    }

    //是否禁区
    public boolean isForbidden() {
        // False when no area is attached.
        return sweepArea != null && TextUtils.equals(sweepArea.getActive(), "forbid");
    }

    //测试点在边界
    public boolean hitTest(PointF pt) {
        RectF bound = new RectF(getBounds());
        // sort orders left/right and top/bottom, so the 300-unit margin widens even a flipped
        // rectangle rather than shrinking it.
        bound.sort();
        bound.inset(-300, -300);
        // Logs the padded bounds on every call.
        Logger.error("bound=" + bound);
        return bound.contains(pt.x, pt.y);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (icon != null && isLocked()) {
            float xPos = this.mappedBounds.left + this.mappedBounds.width() / 2f - icon.getWidth() / 2f;//中心对齐
            // The icon's top sits 1.2 icon heights above the rectangle, leaving a gap of 0.2
            // heights below the icon.
            float yTop = this.mappedBounds.top - icon.getHeight() * 1.2f;//放在矩形上方
            canvas.drawBitmap(icon, xPos, yTop, null);//在上边中部绘制图标

            hitBounds.set(xPos, yTop, xPos + icon.getWidth(), yTop + icon.getHeight());//图标范围
        }
    }

    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
        if (isSelected()) {//选中
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (iconPressed) {
                        fireMove(this);//触发点击
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Decided only on press; the flag stays set until the next ACTION_DOWN while
                    // selected.
                    iconPressed = hitBounds.contains(event.getX(), event.getY());//是否在点击范围
                    break;
            }
            // Returning true claims the gesture, so the base shape does not also handle it.
            if (iconPressed) {
                return true;
            }
        }
        return super.onTouchEvent(v, event);
    }
}
