/*
 * Supplies an animation value through an overridable hook. getValue packs the frame range, the
 * start and end values and three progress figures into one holder and passes it on.
 * getValueInternal ignores that holder by default and returns the value given at construction.
 */
package animation.keyframe;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

public class ValueCallbackAnimation<T> {
    /**
     * The same holder is refilled on every getValue call, so an override should not keep the
     * instance it receives.
     */
    private final LottieFrameInfo<T> valueCallbackHelper = new LottieFrameInfo<>();
    private BaseKeyframeAnimation<?, ?> animation;
    protected T value;

    public ValueCallbackAnimation(T value) {
        this.value = value;
    }

    public final T getValue(float startFrame, float endFrame, T startValue, T endValue, float linearKeyframeProgress,
                            float interpolatedKeyframeProgress, float overallProgress) {
        return getValueInternal(valueCallbackHelper.set(startFrame, endFrame, startValue,
                endValue, linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress));
    }

    public T getValueInternal(LottieFrameInfo<T> valueCallback) {
        return value;
    }

    public final void setAnimation(BaseKeyframeAnimation<?, ?> animation) {
        this.animation = animation;
    }
}
