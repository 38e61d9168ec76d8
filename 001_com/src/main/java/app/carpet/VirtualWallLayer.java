/*
 * Shape layer whose default paint fills shapes, anti-aliased, in the style's virtual wall color.
 */
package app.carpet;

import android.graphics.Paint;

public class VirtualWallLayer extends ShapeLayer {

    public VirtualWallLayer() {
        defaultPaint.setAntiAlias(true);
        defaultPaint.setColor(getStyle().getVirtualWallColor());
        defaultPaint.setStyle(Paint.Style.FILL);
    }


}
