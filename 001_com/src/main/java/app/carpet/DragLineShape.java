/*
 * Draws an editable dashed segment between two map points, with round handles at both ends, and
 * lets one finger reshape it. The ends are stored in the space that the layer matrix maps to the
 * screen, while hit tests run in screen pixels. ACTION_DOWN picks a drag mode from where the
 * finger lands, ACTION_MOVE applies that mode once the finger has travelled more than 20 px, and
 * ACTION_UP or ACTION_CANCEL reports the new ends to the listener only if the line actually moved.
 */
package app.carpet;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import app.geometry.GeometryUtils;
import com.qihoo.smarthome.sweeper.map.callback.OnPointsChangeListener;
import app.sweeper.Logger;

public class DragLineShape extends ShapeLayer {

    private OnPointsChangeListener listener;
    private boolean dragging = false; // 是否正在拖拽
    private boolean moved = false; // 在拖动过程中触发了 move 事件，才修改线的坐标
    private float[] startPoint = new float[2];
    private float[] endPoint = new float[2];
    /**
     * Previous touch position, converted into the same space as startPoint and endPoint. Each move
     * adds only the change since this position.
     */
    private float[] lastTouch = new float[2];
    /**
     * Screen-pixel tolerance used for both handles and for the line itself.
     */
    private float hitRadius = 50;
    private float handleRadius = 10;
    private float strokeWidth = 6;
    private Paint linePaint = new Paint();
    private Paint fillPaint = new Paint();
    private Paint handlePaint = new Paint();
    /**
     * Reused buffers, so that draw allocates no arrays on each frame.
     */
    private float[] screenStartPoint = new float[2];
    private float[] screenEndPoint = new float[2];
    // 0 从落点重新画线，1 移动起点，2 移动终点，3 整体移动，不改变线的角度和线的长短
    private int dragMode = 0;
    /**
     * The down position in raw screen pixels, used for the 20 px threshold.
     */
    private float[] downPoint = new float[2];
    /**
     * Distance from downPoint. It is only updated until the drag counts as moved.
     */
    private float moveDistance = 0;

    public DragLineShape() {
        int lineColor = Color.parseColor("#FF4848");
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        // Dash pattern of 20 on and 20 off.
        linePaint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        handlePaint.setAntiAlias(true);
        handlePaint.setColor(lineColor);
        handlePaint.setStrokeWidth(strokeWidth);
        handlePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Sends new PointF copies, so the listener cannot change the stored arrays.
     */
    private void notifyListener() {
        if (listener != null) {
            listener.onPointsChanged(new PointF(startPoint[0], startPoint[1]), new PointF(endPoint[0], endPoint[1]));
        }
    }

    /**
     * 设置起点和终点
     */
    public void setPoints(PointF start, PointF end) {
        // Both arguments are dereferenced, so they must be non-null. The listener is not told
        // about this change.
        startPoint[0] = start.x;
        startPoint[1] = start.y;
        endPoint[0] = end.x;
        endPoint[1] = end.y;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Ends closer than 0.001 on both axes draw nothing. This includes the initial state where
        // both are (0,0), until setPoints or a drag moves them apart.
        boolean isValid = Math.abs(startPoint[0] - endPoint[0]) > 0.001 || Math.abs(startPoint[1] - endPoint[1]) > 0.001;
        if (!isVisible()) {
            return;
        }

        if (!isValid) {
            return;
        }

        Matrix matrix = getMatrix();
        // Nothing is drawn until a matrix has been set.
        if (matrix == null) return;
        // 转换到屏幕坐标
        matrix.mapPoints(screenStartPoint, startPoint);
        matrix.mapPoints(screenEndPoint, endPoint);

        // 绘制线段
        canvas.drawLine(screenStartPoint[0], screenStartPoint[1], screenEndPoint[0], screenEndPoint[1], linePaint);
        // 绘制起点
        canvas.drawCircle(screenStartPoint[0], screenStartPoint[1], handleRadius, fillPaint);
        // 绘制终点
        canvas.drawCircle(screenEndPoint[0], screenEndPoint[1], handleRadius, fillPaint);
        // 绘制外描边
        canvas.drawCircle(screenStartPoint[0], screenStartPoint[1], handleRadius, handlePaint);
        canvas.drawCircle(screenEndPoint[0], screenEndPoint[1], handleRadius, handlePaint);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!isVisible()) {
            // Events are not processed while the shape is hidden. The return still reports any
            // drag that had already moved.
            return dragging && moved;
        }
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The down position is taken in screen pixels, while lastTouch holds the same
                // point in point space.
                downPoint = new float[]{event.getX(), event.getY()};
                moveDistance = 0;
                dragging = true;
                moved = false;
                lastTouch = GeometryUtils.inverseMapCoordPair(getMatrix(), downPoint);// X, Y
                float[] screenStartPoint2 = GeometryUtils.mapCoords(getMatrix(), startPoint);
                float[] screenEndPoint2 = GeometryUtils.mapCoords(getMatrix(), endPoint);
                // 如果拖动的是起点，则起点跟随手指移动
                // 判断手指是否落在起点
                if (GeometryUtils.distance(downPoint[0], downPoint[1], screenStartPoint2[0], screenStartPoint2[1]) < hitRadius) {
                    // 手指落在了起点！！
                    Logger.error("点中了起点...");
                    // The start handle is checked first, so when both ends lie within hitRadius of
                    // the finger (for example on a 30 px line), the start is the one dragged.
                    dragMode = 1;
                } else if (GeometryUtils.distance(downPoint[0], downPoint[1], screenEndPoint2[0], screenEndPoint2[1]) < hitRadius) {
                    // 手指落在了终点！！
                    Logger.error("点中了终点...");
                    dragMode = 2;
                } else if (GeometryUtils.distanceToLine(
                        screenStartPoint2[0], screenStartPoint2[1], screenEndPoint2[0], screenEndPoint2[1],
                        downPoint[0], downPoint[1]) < hitRadius) {
                    // 手指在线段上
                    Logger.error("点中了线段...");
                    // A touch near the line but not near either handle moves the whole segment,
                    // keeping its length and angle.
                    dragMode = 3;
                } else {
                    // 手指落在线的外边
                    Logger.error("点中线外边了...");
                    // A touch away from the line starts a new line at the down point.
                    dragMode = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Movements of 20 px or less are treated as a tap. For example, a finger that
                // drifts 15 px and lifts leaves the line unchanged and sends no notification.
                if (!moved) {
                    // 已经移动的距离
                    moveDistance = GeometryUtils.distance(downPoint[0], downPoint[1], event.getX(), event.getY());
                }
                if (dragging && moveDistance > 20) {
                    if (!moved) {
                        // On the first real move, the grabbed end jumps to the down point. Mode 0
                        // puts both ends there, so later moves stretch the end away from it, while
                        // mode 3 leaves both ends in place.
                        moved = true;
                        if (dragMode == 0) {
                            // 落点在 外边
                            startPoint[0] = endPoint[0] = lastTouch[0];
                            startPoint[1] = endPoint[1] = lastTouch[1];
                        } else if (dragMode == 1) {
                            startPoint[0] = lastTouch[0];
                            startPoint[1] = lastTouch[1];
                        } else if (dragMode == 2) {
                            endPoint[0] = lastTouch[0];
                            endPoint[1] = lastTouch[1];
                        }
                    }
                    // Offset since the last touch. For example, lastTouch (10,10) and a new touch
                    // at (13,8) add (3,-2) to the end or ends being moved.
                    float[] offPoint = GeometryUtils.inverseMapCoordPair(getMatrix(), new float[]{event.getX(), event.getY()});
                    float offsetX = offPoint[0] - lastTouch[0];
                    float offsetY = offPoint[1] - lastTouch[1];
                    if (dragMode == 1) {
                        startPoint[0] += offsetX;
                        startPoint[1] += offsetY;
                    } else if (dragMode == 2) {
                        endPoint[0] += offsetX;
                        endPoint[1] += offsetY;
                    } else if (dragMode == 0) {
                        endPoint[0] += offsetX;
                        endPoint[1] += offsetY;
                    } else if (dragMode == 3) {
                        startPoint[0] += offsetX;
                        startPoint[1] += offsetY;
                        endPoint[0] += offsetX;
                        endPoint[1] += offsetY;
                    }
                    // Storing the new touch keeps the next offset incremental instead of measured
                    // from the down point.
                    lastTouch[0] = offPoint[0];
                    lastTouch[1] = offPoint[1];
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger ends the drag. Points already moved stay where they are, but the
                // later ACTION_UP sends no notification.
                dragging = false;
                moved = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Only a drag that passed the threshold notifies the listener and redraws.
                if (dragging && moved) {
                    notifyListener();
                    invalidate();
                }
                dragging = false;
                moved = false;
                break;
            default:
                break;

        }
        // Events are consumed only while a drag has moved, so taps pass through. The ACTION_UP
        // that ends a drag returns false, because the flags are cleared first.
        return dragging && moved;
    }

    /**
     * Returns a copy, so callers cannot move the stored ends.
     */
    public PointF getStartPoint() {
        return new PointF(startPoint[0], startPoint[1]);
    }

    public PointF getEndPoint() {
        return new PointF(endPoint[0], endPoint[1]);
    }

    /**
     * This overload takes the points listener; the inherited setListener takes the refresh
     * listener.
     */
    public void setListener(OnPointsChangeListener listener) {
        this.listener = listener;
    }
}
