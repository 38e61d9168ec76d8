/*
 * Holds one animation segment: start and end values, an optional interpolator, and start and end
 * frames measured against a composition. Progress bounds come from the frames, the composition's
 * start frame and its duration, and are cached after the first call. The typed getters unbox the
 * raw values and cache them. A keyframe with no interpolator counts as static.
 */
package animation.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class Keyframe<T> {
    private final com.airbnb.lottie.LottieComposition composition;
    public final T startValue;
    public T endValue;
    public final Interpolator interpolator;
    public final float startFrame;
    public Float endFrame;

    /**
     * Float.MIN_VALUE marks a progress bound that is not yet computed, and the first getter call
     * fills it in.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;

    public Keyframe(com.airbnb.lottie.LottieComposition composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * These sentinels mark the unboxed value caches below as not yet filled.
     */
    private static final float UNSET_FLOAT = -3987645.8f;
    private static final int UNSET_INT = 784923401;

    private float startValueFloat = UNSET_FLOAT;
    private float endValueFloat = UNSET_FLOAT;
    private int startValueInt = UNSET_INT;
    private int endValueInt = UNSET_INT;

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        } else if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                // End is start plus the frame span as a share of the duration: composition start
                // 0, duration 60 and frames 30 to 45 give start 0.5 and end 0.75.
                endProgress = getStartProgress() + ((endFrame - startFrame) / composition.getDurationFrames());
            }
        }
        return endProgress;
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        } else if (startProgress == Float.MIN_VALUE) {
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }

    public float getStartValueFloat() {
        if (startValueFloat == UNSET_FLOAT) {
            // The cast throws if startValue is not a Float, and unboxing throws on null.
            startValueFloat = (Float) startValue;
        }
        return startValueFloat;
    }

    public float getEndValueFloat() {
        if (endValueFloat == UNSET_FLOAT) {
            endValueFloat = (Float) endValue;
        }
        return endValueFloat;
    }

    public int getEndValueInt() {
        if (endValueInt == UNSET_INT) {
            endValueInt = (Integer) endValue;
        }
        return endValueInt;
    }

    public int getStartValueInt() {
        if (startValueInt == UNSET_INT) {
            startValueInt = (Integer) startValue;
        }
        return startValueInt;
    }

    @Override
    public String toString() {
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }

    /**
     * With no composition the progress getters return 0 and 1 directly, so this keyframe covers
     * the whole range.
     */
    public Keyframe(T value) {
        composition = null;
        startValue = value;
        endValue = value;
        interpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    /**
     * The range is half-open, so a progress equal to the end bound falls outside this keyframe.
     */
    public boolean containsProgress(float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public boolean isStatic() {
        return interpolator == null;
    }

    public PointF pathCp1 = null;
    public PointF pathCp2 = null;
}
