/*
 * Holds a zoom and pan transform for a view and keeps it in range. applyMatrix, called directly
 * and by postPan, copies a candidate matrix in, clamps its scale to per-axis limits and its
 * translation to the content bounds plus margins, and writes it back. The clamp caches scale and
 * translation for the canScale and isAtMinScale queries. Bounds are set as left and top edges plus
 * right and bottom gaps against the view size. Scale-limit setters reclamp at once, while margin
 * setters do not.
 */
package app.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class Viewport {

    protected final Matrix matrix = new Matrix();
    /**
     * Content rectangle in view pixels, set from edges and gaps by setBounds.
     */
    protected RectF bounds = new RectF();
    protected float viewWidth = 0.0F;
    protected float viewHeight = 0.0F;

    private float minScaleY = 1.0F;
    private float maxScaleY = Float.MAX_VALUE;
    private float minScaleX = 1.0F;
    private float maxScaleX = Float.MAX_VALUE;

    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float transX = 0.0F;
    private float transY = 0.0F;
    private float marginX = 0f;
    private float marginY = 0f;

    protected float[] matrixValues = new float[9];
    protected Matrix tempMatrix = new Matrix();
    protected final float[] valuesBuffer = new float[9];

    /**
     * Reads the scale and translation entries (indices 0, 2, 4, 5), clamps them and writes them
     * back, leaving skew and perspective untouched. The clamped values are also cached in fields.
     */
    public void clampMatrix(Matrix matrix, RectF bounds) {
        matrix.getValues(this.valuesBuffer);
        float rawTransX = this.valuesBuffer[2];
        float rawScaleX = this.valuesBuffer[0];
        float rawTransY = this.valuesBuffer[5];
        float rawScaleY = this.valuesBuffer[4];
        // A scale below min is raised and one above max is lowered; with min 1 and max 4, a raw 5
        // gives 4.
        this.scaleX = Math.min(Math.max(this.minScaleX, rawScaleX), this.maxScaleX);
        this.scaleY = Math.min(Math.max(this.minScaleY, rawScaleY), this.maxScaleY);
        // With null bounds both sizes are 0, so translation is limited to the margins alone.
        float width = 0.0F;
        float height;
        if (bounds != null) {
            width = bounds.width();
            height = bounds.height();
        } else {
            height = 0.0F;
        }
        // X translation lies in [-width*(scaleX-1)-marginX, marginX]; width 100, scaleX 2 and no
        // margin give [-100, 0].
        this.transX = Math.min(Math.max(rawTransX, -width * (this.scaleX - 1.0F) - this.marginX), this.marginX);
        // Y translation lies in [-marginY, height*(scaleY-1)+marginY], a positive range unlike X;
        // height 50, scaleY 3 and no margin give [0, 100].
        this.transY = Math.max(Math.min(rawTransY, height * (this.scaleY - 1.0F) + this.marginY), -this.marginY);
        this.valuesBuffer[2] = this.transX;
        this.valuesBuffer[0] = this.scaleX;
        this.valuesBuffer[5] = this.transY;
        this.valuesBuffer[4] = this.scaleY;
        matrix.setValues(this.valuesBuffer);
    }

    /**
     * Clamps a copy of target in the internal matrix, optionally invalidates the view, then copies
     * the result back, so both matrices end up equal.
     */
    public Matrix applyMatrix(Matrix target, View view, boolean redraw) {
        this.matrix.set(target);
        clampMatrix(this.matrix, this.bounds);
        if (redraw) {
            view.invalidate();
        }
        target.set(this.matrix);
        return target;
    }

    public void setViewSize(float width, float height) {
        // the gaps are measured against the old size, then reapplied to the new one
        float left = getLeftEdge();
        float top = getTopEdge();
        float right = getRightGap();
        float bottom = getBottomGap();
        // For example, a 1000x500 view with bounds (10, 20, 980, 470) resized to 800x400 gets
        // bounds (10, 20, 780, 370).
        viewHeight = height;
        viewWidth = width;
        setBounds(left, top, right, bottom);
    }

    public void setMaxScaleX(float scale) {
        float max = scale == 0.0F ? Float.MAX_VALUE : scale;
        maxScaleX = max;
        clampMatrix(matrix, bounds);
    }

    public void setMaxScaleY(float scale) {
        float max = scale == 0.0F ? Float.MAX_VALUE : scale;
        maxScaleY = max;
        clampMatrix(matrix, bounds);
    }

    public void setScaleRangeX(float min, float max) {
        // Min is floored at 1 and a max of 0 means no limit. If min exceeds max, clampMatrix
        // settles on max.
        float minX = max == 0.0F ? Float.MAX_VALUE : max;
        min = min < 1F ? 1F : min;
        minScaleX = min;
        maxScaleX = minX;
        clampMatrix(matrix, bounds);
    }

    public void setScaleRangeY(float min, float max) {
        float f = max == 0.0F ? Float.MAX_VALUE : max;
        min = min < 1.0F ? 1.0F : min;
        minScaleY = min;
        maxScaleY = f;
        clampMatrix(matrix, bounds);
    }

    public void setMinScaleX(float min) {
        float f = min < 1.0F ? 1.0F : min;
        minScaleX = f;
        clampMatrix(matrix, bounds);
    }

    public void setMinScaleY(float min) {
        float f = min < 1.0F ? 1.0F : min;
        minScaleY = f;
        clampMatrix(matrix, bounds);
    }

    /**
     * Writes the current transform, scaled about pivot (x, y), into the given matrix; the result
     * is neither clamped nor applied to this viewport.
     */
    public void computeScaledMatrix(float scaleX, float scaleY, float x, float y, Matrix matrix) {
        matrix.reset();
        matrix.set(this.matrix);
        matrix.postScale(scaleX, scaleY, x, y);
    }

    public void postPan(float[] sums, View view) {
        Matrix temp = this.tempMatrix;
        temp.reset();
        temp.set(this.matrix);
        // Moves content by the offset of sums from the bounds' top-left corner. Sums (110, 40)
        // with left 10 and top 20 translate by (-100, -20) before clamping and redraw.
        temp.postTranslate(-(sums[0] - getLeftEdge()), -(sums[1] - getTopEdge()));
        applyMatrix(temp, view, true);
    }

    public boolean isAtLeftEdge(float edgeX) {
        return bounds.left <= edgeX + 1.0F;
    }

    public boolean isAtRightEdge(float edgeX) {
        // edgeX is truncated to two decimals and given a 1-pixel tolerance; 100.567 becomes
        // 100.56, so a right edge of 99.56 or more counts.
        return bounds.right >= ((int) (edgeX * 100.0F) / 100.0F - 1.0F);
    }

    public boolean isAtTopEdge(float edgeY) {
        return bounds.top <= edgeY;
    }

    public boolean isAtHorizontalEdges(float width) {
        return isAtLeftEdge(width) && isAtRightEdge(width);
    }

    public boolean isAtVerticalEdges(float height) {
        return isAtTopEdge(height) && isAtBottomEdge(height);
    }

    public float getBottomGap() {
        return viewHeight - bounds.bottom;
    }

    public float getLeftEdge() {
        return bounds.left;
    }

    public float getRightGap() {
        return viewWidth - bounds.right;
    }

    public float getTopEdge() {
        return bounds.top;
    }

    public void setBounds(float left, float top, float right, float bottom) {
        this.bounds.set(left, top, viewWidth - right, viewHeight - bottom);
    }

    public void setMarginX(float margin) {
        // Stored in pixels and not reclamped here; the margin takes effect at the next clamp.
        marginX = Dimens.dpToPx(margin);
    }

    public void setMarginY(float margin) {
        marginY = Dimens.dpToPx(margin);
    }

    public boolean canScaleUpX() {
        return scaleX < maxScaleX;
    }

    public boolean canScaleUpY() {
        return scaleY < maxScaleY;
    }

    public boolean canScaleDownX() {
        return scaleX > minScaleX;
    }

    public boolean canScaleDownY() {
        return scaleY > minScaleY;
    }

    public float getBottom() {
        return bounds.bottom;
    }

    public float getHeight() {
        return bounds.height();
    }

    public float getLeft() {
        return bounds.left;
    }

    public float getRight() {
        return bounds.right;
    }

    public float getTop() {
        return bounds.top;
    }

    public float getWidth() {
        return bounds.width();
    }

    public float getViewHeight() {
        return viewHeight;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public Marker getCenter() {
        return Marker.of(bounds.centerX(), bounds.centerY());
    }

    public RectF getBounds() {
        return bounds;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getMinDimension() {
        return Math.min(bounds.width(), bounds.height());
    }

    public boolean hasSize() {
        return (viewHeight > 0.0F) && (viewWidth > 0.0F);
    }

    public boolean hasNoMargins() {
        return (marginX <= 0.0F) && (marginY <= 0.0F);
    }

    public boolean isAtMinScale() {
        return isAtMinScaleX() && isAtMinScaleY();
    }

    public boolean isAtMinScaleX() {
        // True only when scaleX is at most minScaleX and minScaleX is 1; a min of 1.5 at scale 1.5
        // gives false.
        return !(scaleX > minScaleX) && !(minScaleX > 1.0F);
    }

    public boolean isAtMinScaleY() {
        return !(scaleY > minScaleY) && !(minScaleY > 1.0F);
    }

    public boolean isAtEdges(float x, float y) {
        return isAtHorizontalEdges(x) && isAtVerticalEdges(y);
    }

    public boolean isAtBottomEdge(float edgeY) {
        // Truncated to two decimals like the right edge, but with no tolerance.
        return bounds.bottom >= (int) (edgeY * 100.0F) / 100.0F;
    }
}
