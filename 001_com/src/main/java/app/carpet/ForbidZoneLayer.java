/*
 * Shape layer whose default paint fills shapes, anti-aliased, in the style's forbid fill color.
 */
package app.carpet;

import android.graphics.Paint;

public class ForbidZoneLayer extends ShapeLayer {

    public ForbidZoneLayer() {
        defaultPaint.setAntiAlias(true);
        defaultPaint.setColor(getStyle().getForbidFillColor());
        defaultPaint.setStyle(Paint.Style.FILL);
    }
}
