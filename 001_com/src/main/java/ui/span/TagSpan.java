package ui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * A ReplacementSpan that draws the text on a rounded background: 10 px of padding left of the text
 * and 10 px between text and pill edge. getSize reserves text width plus 30, which leaves a
 * further 10 px gap after the pill.
 */
public class TagSpan extends ReplacementSpan {

    private int backColor;
    private int textColor;

    public TagSpan(int backColor, int textColor) {
        this.backColor = backColor;
        this.textColor = textColor;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        // Vertical padding is 10% of the line height. Example: top 0, bottom 40 gives a pill from
        // 4 to 36.
        int padding = (int) ((bottom - top) * 0.1f);
        RectF rect = new RectF(x, top + padding, ((int)paint.measureText(text, start, end))+(2*10)+x, bottom - padding);
        paint.setColor(backColor);
        canvas.drawRoundRect(rect,15,15,paint);
        paint.setColor(textColor);
        canvas.drawText(text,start,end,x+10, y, paint);
        // Restores the caller's paint colour so later text is unaffected.
        paint.setColor(color);
    }

    // 指定绘制区域大小
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is left untouched, so the span never changes the line height.
        return (int) paint.measureText(text, start, end)+(10*3);
    }
}
