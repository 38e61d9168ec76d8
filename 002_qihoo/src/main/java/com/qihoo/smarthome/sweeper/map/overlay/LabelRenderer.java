/*
 * Renders a marker label into an off-screen bitmap once, then redraws that cached bitmap centred
 * on a screen point at any scale. draw calls renderLabel only while cachedLabel is null, so text,
 * rank, colours and icons passed on later calls change nothing until clearCache(true) drops the
 * bitmap. renderLabel lays out, left to right, an optional rank circle, ellipsized text and up to
 * three icons inside a rounded rectangle sized to fit them. After each draw, drawBounds holds the
 * label's on-screen rectangle for hit testing.
 */
package com.qihoo.smarthome.sweeper.map.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Locale;

public class LabelRenderer {
    private Paint fillPaint;
    private TextPaint textPaint;
    private TextPaint numberPaint;
    private Paint backgroundPaint;
    private Paint borderPaint;
    private Paint bitmapPaint;
    /**
     * Owned here: clearCache recycles it, so no other code may keep a reference to it.
     */
    private Bitmap cachedLabel;//缓存绘制
    private String numberText;
    private boolean showNumber;
    private Matrix drawMatrix;
    private RectF drawBounds;
    private PaintFlagsDrawFilter drawFilter;

    public LabelRenderer() {
        this.drawBounds = new RectF();
        this.fillPaint = new Paint();
        this.textPaint = new TextPaint();
        this.numberPaint = new TextPaint();
        this.backgroundPaint = new Paint();
        this.borderPaint = new Paint();
        this.drawMatrix = new Matrix();
        this.bitmapPaint = new Paint();

        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.numberPaint.setAntiAlias(true);
        this.numberPaint.setTextAlign(Paint.Align.CENTER);
        this.numberPaint.setColor(-1);
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(2.0f);
        this.borderPaint.setPathEffect(new DashPathEffect(new float[]{8.0f, 6.0f}, 0.0f));
        // Adds anti-aliasing and bitmap filtering to everything drawn on a canvas it is set on,
        // including the caller's canvas in draw.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    private Bitmap renderLabel(String text, float textSize, int rank, float subTextSize, boolean locked,
                               boolean showNumber, boolean highlighted,
                               Bitmap[] normalIcons, Bitmap[] selectedIcons, Bitmap[] disabledIcons) {
        int textColor;
        int fillColor;
        int bgAlpha;
        int border;
        // Null or empty text gives no bitmap, so draw paints nothing and drawBounds keeps its
        // previous value.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // Rank -1 renders as a check mark instead of a number.
        this.numberText = rank == -1 ? "√" : String.format(Locale.getDefault(), "%d", rank);

        // Only the numbered-and-locked case uses the opaque black-on-white scheme; every other
        // case uses the fixed colours at alpha 63.
        if (showNumber && locked) {//显示数字和锁定状态
            textColor = Color.BLACK;
            fillColor = Color.WHITE;
            bgAlpha = 255;
            border = Color.BLACK;
        } else {
            textColor = Color.parseColor("#ffffff");
            fillColor = Color.parseColor("#2A172C");
            bgAlpha = 64 - 1;
            border = Color.WHITE;
        }

        this.fillPaint.setColor(Color.parseColor(locked ? "#7242FF" : "#D8D8D8"));//填充颜色
        this.textPaint.setTextSize(textSize);//字体
        this.textPaint.setColor(textColor);//文字颜色
        this.numberPaint.setTextSize(subTextSize);
        this.backgroundPaint.setColor(fillColor);
        this.backgroundPaint.setAlpha(bgAlpha);
        this.borderPaint.setColor(border);


        // Text wider than 260 px is cut with a trailing ellipsis, which bounds the bitmap width.
        text = TextUtils.ellipsize(text, this.textPaint, 260.0f, TextUtils.TruncateAt.END).toString();//截断文字
        int textLeft = 0;
        int textPadding = 30;
        int textRight;
        Rect rect = new Rect();
        this.textPaint.getTextBounds(text, 0, text.length(), rect);//文字范围
        // At least 70 px tall, which fits the 35 px corner radii and the rank circle centred at
        // (35, 35).
        int textHeight = Math.max(70, rect.height());//文字高度
        if (showNumber) {//显示数字
            textLeft = 80;//起点
            // Example: for 100 px of text this gives 90+100+30 = 220, against 100+30+30 = 160
            // without the number. Both then get +10 and +60 for each icon present.
            textRight = 90 + rect.width() + 30;//数字区域+文字宽度
            textPadding = 10;
        } else {
            textRight = rect.width() + 30 + 30;
        }
        textRight += 10;

        //表情图标
        Bitmap normalIcon = selectIconFrom(normalIcons, locked);//前者锁定
        Bitmap selectedIcon = selectIconFrom(selectedIcons, locked);
        Bitmap disabledIcon = selectIconFrom(disabledIcons, locked);

        int iconWidth = 60;
        int iconHeight = 60;
        if (normalIcon != null) {
            textRight += iconWidth;
        }
        if (selectedIcon != null) {
            textRight += iconWidth;
        }
        if (disabledIcon != null) {
            textRight += iconWidth;
        }

        Bitmap labelBitmap = Bitmap.createBitmap(textRight, textHeight, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(labelBitmap);

        RectF bgRect = new RectF(0.0f, 0.0f, textRight, textHeight);//背景矩形
        bitmapCanvas.drawRoundRect(bgRect, 35f, 35f, this.backgroundPaint);//绘制矩形

        if (highlighted) {//高亮
            bitmapCanvas.drawRoundRect(bgRect, 35f, 35f, this.borderPaint);//绘制矩形和边界
        }
        if (showNumber) {//显示数字
            bitmapCanvas.drawCircle(35f, 35f, 31, this.fillPaint);//数字背景
            bitmapCanvas.drawText(this.numberText, 35f, getBaselineY(this.numberPaint, textHeight), this.numberPaint);//数字
        }
        // Text starts at x = 30 without the number, or 80+10 = 90 with it, to the right of the
        // circle.
        textLeft += textPadding;
        bitmapCanvas.drawText(text, textLeft, getBaselineY(this.textPaint, textHeight), this.textPaint);//标签文字
        // Icons begin 10 px after the measured text.
        textLeft += rect.width() + 10;//表情图标起点
        int moveTop = (textHeight - iconHeight) / 2;//移动起点
        Paint iconPaint = new Paint();
        iconPaint.setFilterBitmap(true);

        bitmapCanvas.setDrawFilter(drawFilter);
        //图标
        if (normalIcon != null) {
            // The += inside each destination Rect advances textLeft after it has served as the
            // left edge, so each present icon lands 60 px right of the previous one.
            bitmapCanvas.drawBitmap(normalIcon,
                    new Rect(0, 0, normalIcon.getWidth(), normalIcon.getHeight()),
                    new Rect(textLeft, moveTop, textLeft += iconWidth, moveTop + iconHeight), iconPaint);
        }
        if (selectedIcon != null) {
            bitmapCanvas.drawBitmap(selectedIcon,
                    new Rect(0, 0, selectedIcon.getWidth(), selectedIcon.getHeight()),
                    new Rect(textLeft, moveTop, textLeft += iconWidth, moveTop + iconHeight), iconPaint);
        }
        if (disabledIcon != null) {
            bitmapCanvas.drawBitmap(disabledIcon,
                    new Rect(0, 0, disabledIcon.getWidth(), disabledIcon.getHeight()),
                    new Rect(textLeft, moveTop, textLeft + iconWidth, moveTop + iconHeight), iconPaint);
        }
        return labelBitmap;
    }

    /**
     * Centres the font's full top-to-bottom box in labelHeight; e.g. height 70, top -30, bottom 8
     * gives (70-38)/2 + 30 = 46.
     */
    private static int getBaselineY(TextPaint textPaint, int labelHeight) {
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();//文字度量
        int textHeight = fontMetrics.bottom - fontMetrics.top;
        return (labelHeight - textHeight) / 2 - fontMetrics.top;
    }

    /**
     * Only a two-element array counts: index 1 when locked, index 0 otherwise. A null array, any
     * other length or a null element means no icon.
     */
    private Bitmap selectIconFrom(Bitmap[] icons, boolean locked) {
        if (icons != null && icons.length == 2) {
            return locked ? icons[1] : icons[0];
        } else {
            return null;
        }
    }

    public void setShowNumber(boolean showNumber) {
        this.showNumber = showNumber;
    }

    public RectF getDrawBounds() {
        return this.drawBounds;
    }

    public void draw(Canvas canvas, float x, float y, String name, float textSize,
                     int rank, float subTextSize, boolean locked, boolean highlighted, float scale,
                     Bitmap[] normalIcons, Bitmap[] selectedIcons, Bitmap[] disabledIcons) {
        //绘制文字
        if (this.cachedLabel == null) {
            // showNumber comes from the field set by setShowNumber, not from the arguments, so a
            // change shows only once the cache has been cleared.
            this.cachedLabel = renderLabel(name, textSize, rank, subTextSize, locked, this.showNumber, highlighted,
                    normalIcons, selectedIcons, disabledIcons);
        }
        // Translating by minus half the bitmap size before scaling makes the scale act about the
        // bitmap's centre, so (x, y) stays the label centre at any scale. The mapped rectangle is
        // then stored in drawBounds.
        if (this.cachedLabel != null) {
            //文字移动
            drawMatrix.setTranslate(-cachedLabel.getWidth() / 2f, -cachedLabel.getHeight() / 2f);
            //尺寸变换
            drawMatrix.postScale(scale, scale);
            //移动
            drawMatrix.postTranslate(x, y);
            //范围矩形映射
            drawMatrix.mapRect(drawBounds, new RectF(0, 0, cachedLabel.getWidth(), cachedLabel.getHeight()));
            bitmapPaint.setAntiAlias(true);
            bitmapPaint.setFilterBitmap(true);
            canvas.setDrawFilter(drawFilter);
            //矩阵移动
            canvas.drawBitmap(cachedLabel, drawMatrix, bitmapPaint);
        }
    }

    //清空位图缓存
    public void clearCache(boolean force) {
        // With force false nothing is freed. The field is nulled before recycle, so the next draw
        // rebuilds the bitmap instead of drawing a recycled one.
        if (force && cachedLabel != null) {
            Bitmap backImg = cachedLabel;
            cachedLabel = null;
            if (!backImg.isRecycled()) {
                backImg.recycle();
            }
        }
    }
}
