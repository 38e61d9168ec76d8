package com.qihoo.smarthome.sweeper.map.layer;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo.smarthome.sweeper.map.callback.OnRefreshListener;

/**
 * A drawable map overlay: it draws in screen space through the matrix it is given and may take
 * touch events.
 */
public interface MapLayer {

    /**
     * 绘制当前图层
     *
     * @param canvas 画布
     */
    void draw(Canvas canvas);

    /**
     * 当前图层边界矩形
     *
     * @return RectF
     */
    RectF getBounds();

    /**
     * 尺寸变换回调
     *
     * @param matrix Matrix
     */
    void setMatrix(Matrix matrix);

    /**
     * 触摸事件
     *
     * @param view  View
     * @param event MotionEvent
     */
    boolean onTouch(View view, MotionEvent event);

    /**
     * 设置监听器
     *
     * @param callback OnRefreshListener
     */
    void setCallback(OnRefreshListener callback);

}
