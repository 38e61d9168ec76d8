/*
 * Draws a small marker at one map point for a sweep area. drawIcon draws nothing unless the marker
 * is highlighted. It then chooses between three looks: a pill holding a check badge and the tag
 * icon, a round tile holding just the icon, or the check badge alone. The icon comes from the
 * icons array by tag, and both setIcons and setTag recompute it, so they may be called in either
 * order. setPoint stores a point through the inverse of getMatrix(), and draw passes the stored
 * point through mapPoints before drawing. radius defaults to 0, so it must be set before anything
 * visible is drawn.
 */
package app.sweeper.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import app.geometry.GeometryUtils;

import com.qihoo.smarthome.sweeper.map.shape.BaseShape;

/**
 * draw sweep area tag circle shape
 */
public class MarkerShape extends BaseShape {
    private Paint fillPaint = new Paint();
    private TextPaint textPaint = new TextPaint();
    private int fillColor = Color.parseColor("#ffffff");
    private int id;
    private String tag;
    private PointF point;
    private Bitmap currentIcon;
    private Bitmap[] icons;
    private boolean highlighted;
    private boolean hidden;
    private boolean showIcon = true;
    private float radius;
    private final String checkMark = "√";
    private boolean checked;

    public MarkerShape(int id,String tag,PointF point){
        this.id = id;
        this.tag = tag;
        this.point = point;
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
    }
    /**
     * Centres the glyphs vertically by offsetting from the rect's centre with the font's top
     * (negative) and bottom. Example: centerY 50, top -20, bottom 6 gives 50 + 10 - 3 = 57,
     * truncated to an int.
     */
    public float textBaseline(Paint p, RectF rect) {
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        int baseline = (int) (rect.centerY() - fontMetrics.top/2 - fontMetrics.bottom/2);
        return baseline;
    }

    /**
     * Draws a white disc, then an inner disc smaller by size, coloured by checked, then the check
     * mark in white. fillPaint is left holding the inner colour, so callers reset it before reuse.
     */
    public void drawCheckBadge(Canvas canvas, float cx, float cy, float radius, float size, boolean checked){
        fillPaint.setColor(fillColor);
        canvas.drawCircle(cx, cy, radius, fillPaint);
        if (checked){
            fillPaint.setColor(Color.parseColor("#6236FF"));
        }else {
            fillPaint.setColor(Color.parseColor("#cccccc"));
        }
        canvas.drawCircle(cx,cy,radius-size,fillPaint);

        circleBounds.set(cx - radius,cy - radius,cx + radius, cy + radius);
        // Text size comes from the field radius, not the parameter. Every call from drawIcon
        // passes the field, so the two agree.
        textPaint.setTextSize(this.radius);
        textPaint.setColor(fillColor);
        canvas.drawText(checkMark,circleBounds.centerX(), textBaseline(textPaint,circleBounds), textPaint);
    }


    /**
     * Both carpet tags share index 0. The dinner, sofa and other tags read indices 1 to 3, so the
     * array needs four entries for them. Unknown or null tags get no icon.
     */
    public Bitmap getIconForTag(String tag){
        if(icons == null || icons.length == 0){
            return null;
        }
        if(TextUtils.equals(tag,"tag_carpet") || TextUtils.equals(tag,"tag_carpet_auto")){
            return icons[0];
        }else if(TextUtils.equals(tag,"tag_dinner")){
            return icons[1];
        }else if(TextUtils.equals(tag,"tag_sofa")){
            return icons[2];
        }else if(TextUtils.equals(tag,"tag_other")){
            return icons[3];
        }

        return null;
    }

    private RectF iconBounds = new RectF();
    private RectF iconDrawBounds = new RectF();
    private RectF pointBounds = new RectF();
    private float[] pointBuffer = new float[2];
    RectF circleBounds = new RectF();

    public void drawIcon(Canvas canvas, float x, float y){
        if(!highlighted) return;

        // All padding is a quarter of the radius. Example: radius 20 gives size 5.
        float size = radius /4f;

        if(currentIcon != null && showIcon) {
            float double_width = radius * 2;
            // The pill is twice as wide as it is tall. With radius 20 it spans x±40 and y±20, and
            // the badge is centred at (x-20, y). The icon fills x+5..x+35 by y-15..y+15, which is
            // 30x30.
            iconBounds.set(x - radius*4/2, y - double_width/2, x + radius*4/2, y + double_width/2);
            fillPaint.setColor(fillColor);
            canvas.drawRoundRect(iconBounds,double_width/2,double_width/2,fillPaint);
            drawCheckBadge(canvas,iconBounds.left + radius,iconBounds.top + radius,radius,size,checked);

            iconDrawBounds.set(iconBounds.left + double_width + size, iconBounds.top + size, iconBounds.right - size, iconBounds.bottom - size);
            canvas.drawBitmap(currentIcon, null,iconDrawBounds, fillPaint);

        }else if(currentIcon != null){
            // A 2r square with corner radius r draws as a circle; the icon is inset by size on
            // every side.
            iconBounds.set(x - radius, y - radius, x + radius, y + radius);
            fillPaint.setColor(fillColor);
            canvas.drawRoundRect(iconBounds,radius,radius,fillPaint);
            iconDrawBounds.set(iconBounds.left + size, iconBounds.top + size, iconBounds.right - size, iconBounds.bottom - size);
            canvas.drawBitmap(currentIcon, null,iconDrawBounds, fillPaint);

        }else{
            // With no icon only the badge is drawn, centred exactly on (x, y).
            iconBounds.set(x - radius, y - radius, x + radius, y + radius);
            drawCheckBadge(canvas,iconBounds.left + radius,iconBounds.top + radius,radius,size,checked);
        }
    }

    public void setIcons(Bitmap[] icons) {
        this.icons = icons;
        // Recomputed here and in setTag, so currentIcon always matches the latest tag and icon
        // set.
        currentIcon = getIconForTag(tag);
    }

    public void setTag(String tag){
        this.tag = tag;
        currentIcon = getIconForTag(tag);
    }


    @Override
    public RectF getBounds() {
        // A zero-size rect at the unmapped point, reusing one RectF.
        pointBounds.set(point.x, point.y, point.x, point.y);
        return pointBounds;
    }

    @Override
    public void draw(Canvas canvas) {
        if(point != null && !hidden) {
            pointBuffer[0] = point.x;
            pointBuffer[1] = point.y;
            // The stored point is copied into a reused buffer before mapping, so the field itself
            // is never changed by drawing.
            mapPoints(pointBuffer);
            drawIcon(canvas, pointBuffer[0], pointBuffer[1]);
        }
    }


    public void setHighlighted(boolean hl) {
        highlighted = hl;
    }

    public void setPoint(PointF point) {
        // A null point is ignored and the previous position stays.
        if(point != null) this.point = GeometryUtils.inverseMapPoint(getMatrix(), point);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    @Override
    public void setHidden(boolean hide) {
        hidden = hide;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
