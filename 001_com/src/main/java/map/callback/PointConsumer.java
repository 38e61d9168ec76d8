/*
 * Callback that receives two points per call, named mapPoint and rawPoint.
 */
package map.callback;

import android.graphics.PointF;

public interface PointConsumer {

    void accept(PointF mapPoint, PointF rawPoint);
}
