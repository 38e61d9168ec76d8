/*
 * Pairs a segment shape with a SweepArea and an optional icon, drawn beside the segment midpoint
 * while the shape is locked. draw records where the icon was painted in hitBounds. onTouchEvent
 * uses that rectangle, only while the shape is selected, to capture a press on the icon and report
 * it through fireMove on release. updateSweepArea writes the current endpoints back into the area.
 */
package com.qihoo.smarthome.sweeper.map.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo.smarthome.sweeper.entity.SweepArea;
import app.geometry.GeometryUtils;
import com.qihoo.smarthome.sweeper.map.shape.SegmentShape;

//区域线条形状
public class SweepLineShape extends SegmentShape {
    private SweepArea sweepArea;//扫地区域
    private Bitmap icon;
    private boolean iconPressed;
    /**
     * Icon rectangle in screen pixels from the last draw; it starts empty, so no press can hit it
     * before the icon has been drawn.
     */
    private RectF hitBounds = new RectF();

    public SweepLineShape(PointF start, PointF end, SweepArea area, Bitmap icon) {
        setEndpoints(start, end);
        this.sweepArea = area;
        this.icon = icon;
    }

    public boolean isIconPressed() {
        return iconPressed;
    }

    public SweepArea getSweepArea() {
        return sweepArea;
    }

    public void updateSweepArea() {
        if (sweepArea != null) {//更新扫地区域
            sweepArea.setLineF(getStart(), getEnd());
        }
    }

    public boolean hitTest(PointF pt) {
        // Near means closer than 300 to the line through the endpoints, in the same units as pt
        // and the endpoints.
        return GeometryUtils.distanceToLine(getStart().x, getStart().y, getEnd().x, getEnd().y, pt.x, pt.y) < 300;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (icon != null && isLocked()) {
            // The icon centre is pushed off the line by the icon's own height.
            float[] iconPos = computeIconPosition(icon.getHeight());//计算图标位置
            float xPos = iconPos[0] - icon.getWidth() / 2f;//图标中心对齐
            float yTop = iconPos[1] - icon.getHeight() / 2f;//图标中心对齐
            canvas.drawBitmap(icon, xPos, yTop, null);//在线段中点旁绘制图标

            hitBounds.set(xPos, yTop, xPos + icon.getWidth(), yTop + icon.getHeight());//图标范围
        }
    }

    //计算图标位置
    private float[] computeIconPosition(float dist) {
        float dx = mappedEnd[0] - mappedStart[0];//水平方向
        float dy = mappedEnd[1] - mappedStart[1];//垂直方向
        float midX = mappedStart[0] + dx / 2;//中点
        float midY = mappedStart[1] + dy / 2;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // Moves along the unit normal (-dy, dx)/len; e.g. mapped ends (0,0) and (100,0) with dist
        // 40 give (50, 40).
        midX -= dy / len * dist;
        midY += dx / len * dist;
        return new float[]{midX, midY};
    }

    //触摸事件
    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
        if (isSelected()) {//选中
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (iconPressed) {
                        fireMove(this);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Decided only at press time; the flag then stays until the next ACTION_DOWN
                    // while selected, so callers can read isIconPressed after fireMove.
                    iconPressed = hitBounds.contains(event.getX(), event.getY());//是否在选中范围
                    break;
            }
            // Returning true claims the whole gesture, so the segment's own touch handling never
            // sees it.
            if (iconPressed) {
                return true;
            }
        }
        return super.onTouchEvent(v, event);
    }
}
