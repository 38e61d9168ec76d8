/*
 * Declares a drawable, touchable map layer with bounds, a matrix and a refresh listener, and
 * routes the parent interface's setCallback to setListener, so both names set the same listener.
 */
package app.carpet;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo.smarthome.sweeper.map.callback.OnRefreshListener;

// 可以接收事件的图层
public interface MapLayer extends com.qihoo.smarthome.sweeper.map.layer.MapLayer {

    void draw(Canvas canvas);

    boolean onTouch(View view, MotionEvent event);

    RectF getBounds();

    void setMatrix(Matrix matrix);

    void setListener(OnRefreshListener listener);

    /** The renderer's name for setListener. */
    @Override
    default void setCallback(OnRefreshListener callback) {
        setListener(callback);
    }

}
