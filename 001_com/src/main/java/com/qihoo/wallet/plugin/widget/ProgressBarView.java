/*
 * Draws a flat horizontal bar whose left part is filled in proportion to progress over max. Both
 * setters keep progress within 0 to max and keep max at least 1, and each calls invalidate so the
 * bar redraws.
 */
package com.qihoo.wallet.plugin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Progress bar view for internal use.（进度条布局）
 */
public final class ProgressBarView extends View {
    private Paint paint = new Paint();
    private int backgroundColor = Color.parseColor("#ecf0ef");//未下载部分背景
    private int progressColor = Color.parseColor("#00b5b6");//已下载部分背景
    private long progress = 0, max = 100;

    public ProgressBarView(Context context) {
        super(context);
        paint.setAntiAlias(true);
    }

    //设置显示的进度，限制在 0 到 max 之间
    public final void setProgress(long p) {
        // Out-of-range values are clamped rather than rejected; for example, with max 100, a value
        // of -5 becomes 0 and 150 becomes 100.
        if (p < 0) {
            p = 0;
        } else if (p > max) {
            p = max;
        }
        progress = p;
        invalidate();
    }

    //设置进度条的长度
    public final void setMax(long m) {
        // Keeping max at 1 or more means the division in onDraw can never divide by zero, and
        // progress is clipped so it never exceeds a smaller new max.
        if (m < 1) {
            m = 1;
        }
        if (progress > m) {
            progress = m;
        }
        max = m;
        invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        // The multiplication is done in long before the division, so small fractions are not lost;
        // for example, progress 50, width 400 and max 200 give 50*400/200 = 100 pixels filled.
        int fill = (int) (progress * width / max);
        paint.setColor(backgroundColor);
        canvas.drawRect(0, 0, width, height, paint);
        paint.setColor(progressColor);
        canvas.drawRect(0, 0, fill, height, paint);
    }

    @Override
    public final void setBackgroundColor(int color) {
        backgroundColor = color;
        invalidate();
    }

}
