/*
 * Lets the user edit one straight segment on the map by dragging. Grabbing an end handle moves
 * that end, grabbing the line moves the whole segment, and pressing elsewhere starts a new segment
 * from the press point. Both endpoints are kept in map coordinates and converted with the layer
 * matrix for drawing and for hit testing, so the radii and the drag threshold are in screen
 * pixels. onTouch changes the points only after the finger has moved more than 20 pixels and calls
 * refresh on each step. When the gesture ends it reports the final points to the listener once.
 */
package com.qihoo.smarthome.sweeper.map.layer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo.common.util.Logger;
import com.qihoo.smarthome.sweeper.map.callback.OnPointsChangeListener;
import app.geometry.GeometryUtils;

public class LineDragLayer extends ShapeLayer {

    // 当前拖动操作状态
    private boolean dragging = false;
    // 当前拖动操作是否发生位移
    private boolean moved = false;

    /**
     * Segment endpoints in map coordinates, stored as {x, y}. Both start at (0, 0), so nothing is
     * drawn until they are set apart.
     */
    private float[] startPoint = new float[2];
    private float[] endPoint = new float[2];
    /**
     * Map-coordinate position of the previous touch sample; each move adds the difference from
     * this point to the grabbed endpoints.
     */
    private float[] lastTouch = new float[2];
    // 拖动操作时候的触发半径
    private float touchRadius = 50;
    // 小圆点的半径
    private float handleRadius = 10;
    // 所有画笔粗细
    private float strokeWidth = 6;

    // 划线使用的画笔
    private Paint linePaint = new Paint();
    // 小圆点实心的画笔
    private Paint handlePaint = new Paint();
    // 小圆点描边的画笔
    private Paint handleStrokePaint = new Paint();

    // 为避免在 draw 中重复的创建对象，这里预先建立这些临时变量
    private float[] startScreen = new float[2];
    private float[] endScreen = new float[2];
    // 记录拖动时候点中原点的哪个部分 0线外 1起点 2终点 3线段整体
    private int grabbed = 0;

    // 记录触点按下去的位置
    private float[] downPoint = new float[2];
    // 记录本次拖动的屏幕移动距离
    private float moveDistance = 0;

    public LineDragLayer() {
        int lineColor = Color.parseColor("#FF4848");
        //设置划线使用的画笔
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        // 设置为虚线
        PathEffect effect = new DashPathEffect(new float[]{20, 20}, 0);
        linePaint.setPathEffect(effect);

        //设置小圆点实心的画笔
        handlePaint.setAntiAlias(true);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.FILL);

        //设置小圆点描边的画笔
        handleStrokePaint.setAntiAlias(true);
        handleStrokePaint.setColor(lineColor);
        handleStrokePaint.setStrokeWidth(strokeWidth);
        handleStrokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 设置线段的起点和终点
     */
    public void setPoints(PointF start, PointF end) {
        // The coordinates are copied into the arrays, so later changes to the passed PointF
        // objects do not move the segment.
        startPoint[0] = start.x;
        startPoint[1] = start.y;
        endPoint[0] = end.x;
        endPoint[1] = end.y;
        refresh();
    }

    public PointF getStartPoint() {
        return new PointF(startPoint[0], startPoint[1]);
    }

    public PointF getEndPoint() {
        return new PointF(endPoint[0], endPoint[1]);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        // 判断起点和终点是否相重合
        boolean w = Math.abs(startPoint[0] - endPoint[0]) > 0.001;
        boolean h = Math.abs(startPoint[1] - endPoint[1]) > 0.001;
        if (!(w || h)) {
            return;
        }

        if (!isVisible()) {
            return;
        }
        // Without a matrix there is no map-to-screen mapping, so nothing can be placed.
        Matrix matrix = getMatrix();
        if (matrix == null) {
            return;
        }
        // 先把原点的坐标转换为屏幕坐标
        matrix.mapPoints(startScreen, startPoint);
        matrix.mapPoints(endScreen, endPoint);

        canvas.drawLine(startScreen[0], startScreen[1], endScreen[0], endScreen[1], linePaint);

        // 绘制小圆点
        canvas.drawCircle(startScreen[0], startScreen[1], handleRadius, handlePaint);
        canvas.drawCircle(endScreen[0], endScreen[1], handleRadius, handlePaint);

        // 绘制小圆点描边
        canvas.drawCircle(startScreen[0], startScreen[1], handleRadius, handleStrokePaint);
        canvas.drawCircle(endScreen[0], endScreen[1], handleRadius, handleStrokePaint);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (isVisible()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The press position stays in screen pixels; it is both the origin for the
                    // 20-pixel drag threshold and the point tested against the handles.
                    downPoint = new float[]{event.getX(), event.getY()};
                    moveDistance = 0;
                    dragging = true;
                    moved = false;

                    // The same press converted to map coordinates, used later to snap a grabbed
                    // endpoint or to seed a new segment.
                    lastTouch = GeometryUtils.inverseMapCoords(getMatrix(), downPoint);

                    // Endpoints are mapped to the screen so touchRadius (50) is measured in
                    // pixels. The tests run start, then end, then line, so a press 30 pixels from
                    // the start and 40 from the end grabs the start.
                    float[] startAt = GeometryUtils.mapCoords(getMatrix(), startPoint);
                    float[] endAt = GeometryUtils.mapCoords(getMatrix(), endPoint);
                    // 首先判断是否靠近起点
                    float distance = GeometryUtils.distance(downPoint[0], downPoint[1], startAt[0], startAt[1]);
                    boolean isStart = distance < touchRadius;
                    if (isStart) {
                        Logger.debug("点中了起点...");
                        grabbed = 1;
                        break;
                    }
                    // 判断是否靠近终点
                    distance = GeometryUtils.distance(downPoint[0], downPoint[1], endAt[0], endAt[1]);
                    boolean isEnd = distance < touchRadius;
                    if (isEnd) {
                        Logger.debug("点中了终点...");
                        grabbed = 2;
                        break;
                    }
                    // 判断是否靠近线段
                    distance = GeometryUtils.distanceToLine(startAt[0], startAt[1], endAt[0], endAt[1], downPoint[0], downPoint[1]);
                    boolean isLine = distance < touchRadius;
                    if (isLine) {
                        Logger.debug("点中了线段...");
                        grabbed = 3;
                        break;
                    }
                    // 都没有点中就判定为新建线段
                    Logger.debug("点中线外边了...");
                    grabbed = 0;
                    break;
                // A second finger stops this drag: later moves are ignored until a new
                // ACTION_DOWN, and nothing is reported on release.
                case MotionEvent.ACTION_POINTER_DOWN:
                    dragging = false;
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The distance from the press is measured only until the threshold is crossed;
                    // after that moved stays true and the value is no longer updated.
                    if (!moved) {
                        moveDistance = GeometryUtils.distance(downPoint[0], downPoint[1], event.getX(), event.getY());
                    }
                    // 如果本次拖动位移超出一定限度，这里认为是有意的拖动操作
                    if (dragging && moveDistance > 20) {
                        // 位移在首次超出限制的一瞬间，需要判断拖动的位置点
                        if (!moved) {
                            moved = true;
                            // On the first move past the threshold the grabbed point jumps to the
                            // press position so it sits under the finger. A missed press collapses
                            // both ends there and then pulls the end point out. For the whole line
                            // (3) nothing snaps, so the segment keeps its offset from the finger.
                            if (grabbed == 0) {
                                // 需要基于按下的坐标点建立一个新的区域
                                startPoint[0] = endPoint[0] = lastTouch[0];
                                startPoint[1] = endPoint[1] = lastTouch[1];
                            } else if (grabbed == 1) {
                                // 拖动的是起点
                                startPoint[0] = lastTouch[0];
                                startPoint[1] = lastTouch[1];
                            } else if (grabbed == 2) {
                                // 拖动的是终点
                                endPoint[0] = lastTouch[0];
                                endPoint[1] = lastTouch[1];
                            }
                        }
                        // Each step moves by the map-space difference from the last sample, not to
                        // the finger position. A finger going from map (100, 40) to (110, 35) adds
                        // (10, -5).
                        float[] current = GeometryUtils.inverseMapCoords(getMatrix(), new float[]{event.getX(), event.getY()});
                        float deltaX = current[0] - lastTouch[0];
                        float deltaY = current[1] - lastTouch[1];

                        if (grabbed == 1) {
                            // grabbed = 1 为起点
                            startPoint[0] += deltaX;
                            startPoint[1] += deltaY;
                        } else if (grabbed == 2 || grabbed == 0) {
                            // grabbed = 2 为终点
                            endPoint[0] += deltaX;
                            endPoint[1] += deltaY;
                        } else if (grabbed == 3) {
                            // grabbed = 3 为线段整体
                            startPoint[0] += deltaX;
                            startPoint[1] += deltaY;
                            endPoint[0] += deltaX;
                            endPoint[1] += deltaY;
                        }
                        lastTouch[0] = current[0];
                        lastTouch[1] = current[1];
                        refresh();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only gestures that passed the threshold are reported; plain taps change
                    // nothing and notify nothing.
                    if (dragging && moved) {
                        notifyListener();
                        refresh();
                    }
                    dragging = false;
                    moved = false;
                    break;
            }
        }
        // True only for move events of a drag past the threshold. It is false on the press itself,
        // on release and for taps.
        return dragging && moved;
    }

    private void notifyListener() {
        // Fresh PointF copies are sent, so the listener cannot alter the layer's arrays through
        // them.
        if (listener != null) {
            listener.onPointsChanged(new PointF(startPoint[0], startPoint[1]),
                    new PointF(endPoint[0], endPoint[1]));
        }
    }

    private OnPointsChangeListener listener;

    public void setListener(OnPointsChangeListener listener) {
        this.listener = listener;
    }
}
