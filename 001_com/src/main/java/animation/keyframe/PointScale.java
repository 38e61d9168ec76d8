/*
 * Mutable pair of horizontal and vertical scale factors, 1 by 1 by default, which toString prints
 * as, for example, 2.0x1.5.
 */
package animation.keyframe;

public class PointScale {
    private float scaleX;
    private float scaleY;

    public PointScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void set(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public PointScale() {
        this(1f, 1f);
    }

    /**
     * Uses exact float equality, so values that differ only by rounding compare unequal.
     */
    public boolean isEqualTo(float scaleX, float scaleY) {
        return this.scaleX == scaleX && this.scaleY == scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    @Override
    public String toString() {
        return getScaleX() + "x" + getScaleY();
    }
}
