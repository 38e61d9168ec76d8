/*
 * Sets up the inherited default paint to draw anti-aliased, filled shapes in the style's area fill
 * color.
 */
package app.carpet;

import android.graphics.Paint;

public class FillLayer extends ShapeLayer {

    public FillLayer() {
        defaultPaint.setAntiAlias(true);
        defaultPaint.setColor(getStyle().getAreaFillColor());
        defaultPaint.setStyle(Paint.Style.FILL);
    }
}
