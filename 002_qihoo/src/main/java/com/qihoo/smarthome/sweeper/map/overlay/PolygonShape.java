/*
 * Fills a polygon given in model coordinates and owns a MarkerShape label placed at the polygon's
 * centroid. The points become a path once, in the constructor. draw transforms that path by
 * getMatrix() every frame and paints it with a private copy of the caller's paint, at half alpha
 * when dimmed and unlocked. A short press that starts inside the polygon or on the label's last
 * drawn rectangle counts as a tap and is reported through fireMove and fireRefresh. Only the path
 * is painted here; the label is reached through getLabel.
 */
package com.qihoo.smarthome.sweeper.map.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import app.geometry.GeometryUtils;
import app.geometry.PathUtils;
import com.qihoo.smarthome.sweeper.map.shape.PathShape;

import java.util.List;

public class PolygonShape extends PathShape {
    private Paint paintCopy;
    private MarkerShape label;
    private List<PointF> points;
    private Object tag;
    private PointF downPoint;
    private boolean dimmed;
    private boolean touchHit;

    private PolygonShape(Path path, Paint paint) {
        super(path, paint);
    }

    public PolygonShape(List<PointF> points, String name, Paint paint) {
        // The base paint is null, and drawing uses the copy in paintCopy.
        this(PathUtils.buildPolygonPath(points), null);
        this.points = points;
        this.paintCopy = new Paint();
        // The copy keeps the alpha changes in draw from reaching the caller's Paint.
        this.paintCopy.set(paint);

        label = new MarkerShape(name, GeometryUtils.polygonCentroid(points));//中央位置
    }

    public List<PointF> getPoints() {
        return points;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setDimmed(boolean dimmed) {
        this.dimmed = dimmed;
    }

    public MarkerShape getLabel() {
        return label;
    }

    public String getLabelText() {
        return label.getName();
    }

    public void setLabelText(String text) {
        label.setName(text);
    }

    public boolean isLabelVisible() {
        // Answers from the label's highlight flag.
        return label.isHighlighted();
    }

    public void setLabelHighlighted(boolean highlighted) {
        label.setHighlighted(highlighted);
    }

    //设置锁定
    @Override
    public void setLocked(boolean locked) {
        // Forwarded so the label's cached bitmap is rebuilt with the locked colours.
        label.setLocked(locked);
        super.setLocked(locked);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!path.isEmpty()) {//形状变化：按矩阵移动
            path.transform(getMatrix(), transformedPath);//矩阵变化
            if (dimmed && !isLocked()) {//是否变暗
                //透明度
                paintCopy.setAlpha(127);
            } else {
                paintCopy.setAlpha(255);
            }
            canvas.drawPath(transformedPath, paintCopy);//绘制多边形
        }
    }

    //触碰事件
    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
        // Fewer than three points enclose no area, so touches are ignored.
        if (points == null || points.size() < 3) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL://抬起点
                PointF tapPoint = new PointF(event.getX(), event.getY());
                // A tap needs a press that started on the shape and less than 5 px of movement;
                // ACTION_CANCEL is treated the same as ACTION_UP.
                if (touchHit && GeometryUtils.pointDistance(downPoint, tapPoint) < 5) {//触摸点碰撞
                    fireMove(this);//触发点击
                    fireRefresh();//触发刷新
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downPoint = new PointF(event.getX(), event.getY());//按下点
                touchHit = hitTest(downPoint);
                break;
            default:
                break;
        }

        // Always false, so the view and other shapes still receive every event.
        return false;
    }

    //测试碰撞
    private boolean hitTest(PointF pt) {
        // The polygon test runs in model coordinates, hence the inverse mapping. The label
        // rectangle is already in screen pixels from its last draw, so pt is used as is.
        return GeometryUtils.isPointInPolygon(GeometryUtils.inverseMapPoint(getMatrix(), pt), points)//点在多边形
                || label.getRenderBounds().contains(pt.x, pt.y);//点在标签矩形内
    }
}
