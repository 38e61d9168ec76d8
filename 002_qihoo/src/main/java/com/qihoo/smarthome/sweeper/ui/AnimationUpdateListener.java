/*
 * Animator update listener that pairs a float fixed at creation with each animation frame and
 * hands both to the fragment's onAnimationFactor, float first.
 */
package com.qihoo.smarthome.sweeper.ui;

import android.animation.ValueAnimator;

final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final MainFragmentV3 fragment;
    /**
     * Set once and reused for every frame; only the ValueAnimator argument differs between calls,
     * so a different factor needs a new listener from create.
     */
    private final float factor;

    private AnimationUpdateListener(MainFragmentV3 mainFragmentV3, float f) {
        this.fragment = mainFragmentV3;
        this.factor = f;
    }

    public static ValueAnimator.AnimatorUpdateListener create(MainFragmentV3 mainFragmentV3, float f) {
        return new AnimationUpdateListener(mainFragmentV3, f);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.fragment.onAnimationFactor(this.factor, valueAnimator);
    }
}
