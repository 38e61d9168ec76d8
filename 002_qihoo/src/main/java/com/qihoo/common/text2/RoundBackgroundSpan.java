/*
 * Draws the span's text in its own color on a rounded rectangle of another color. Layout asks
 * getSize for the span's width, then draw paints the box and the text with the shared Paint and
 * restores the Paint's original color.
 */
package com.qihoo.common.text2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ReplacementSpan;

public class RoundBackgroundSpan extends ReplacementSpan {
    private int backgroundColor;
    private int textColor;

    public RoundBackgroundSpan(int backgroundColor, int textColor) {
        super();
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // Reserves the text width plus 30 px and leaves fm untouched, so the line height does not
        // change.
        return (int) paint.measureText(text, start, end) + 30;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int color = paint.getColor();
        // The box is inset by a tenth of the line height at top and bottom, so a 50 px line gives
        // 5 px; the box ends 20 px past the text width, and the text starts 10 px in.
        int margin = (int) ((bottom - top) * 0.1f);
        RectF rect = new RectF(x, top + margin, (int) paint.measureText(text, start, end) + 20 + x, bottom - margin);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, 15, 15, paint);
        paint.setColor(textColor);
		
        canvas.drawText(text, start, end, x + 10, y, paint);
        paint.setColor(color);
    }
}
