/*
 * Plays one of five fixed sweep-mode Lottie animations in a single view. Each show method passes
 * its folder-and-JSON pair to playAnimation, which reloads the view only when the mode changes.
 * setAnimationView must be called before any show or pause call.
 */
package com.qihoo.smarthome.sweeper.ui.model60;

import com.airbnb.lottie.LottieAnimationView;

public class SweepAnimationController {
    AnimationAsset edgeSweepAnim = new AnimationAsset("images/edge_sweep/", "anim_edge_sweep.json");
    AnimationAsset autoSweepAnim = new AnimationAsset("images/auto_sweep/", "anim_auto_sweep.json");
    AnimationAsset pointSweepAnim = new AnimationAsset("images/point_sweep/", "anim_point_sweep.json");
    AnimationAsset rectSweepAnim = new AnimationAsset("images/rect_sweep/", "anim_rect_sweep.json");
    AnimationAsset backChargeAnim = new AnimationAsset("images/back_charge/", "anim_back_charge.json");

    private LottieAnimationView animationView;
    private AnimationAsset currentAnim;

    public void setAnimationView(LottieAnimationView lottieAnimationView) {
        this.animationView = lottieAnimationView;
    }

    public void showAutoSweep(boolean force) {
        playAnimation(autoSweepAnim, force);
    }

    public void showEdgeSweep(boolean force) {
        playAnimation(edgeSweepAnim, force);
    }

    public void showPointSweep(boolean force) {
        playAnimation(pointSweepAnim, force);
    }

    public void showRectSweep(boolean force) {
        playAnimation(rectSweepAnim, force);
    }

    public void showBackCharge(boolean force) {
        playAnimation(backChargeAnim, force);
    }

    private void playAnimation(AnimationAsset animationAsset, boolean force) {
        // Compared by reference against the fixed fields, so repeating the current mode skips
        // reloading the composition and its image folder.
        if (currentAnim != animationAsset) {
            currentAnim = animationAsset;
            animationView.setImageAssetsFolder(animationAsset.getFolder());
            animationView.setAnimation(animationAsset.getFileName());
        }
        // Without force, a mode change only loads the new animation without starting it; force
        // starts playback if the view is not already running.
        if (force && !animationView.isAnimating()) {
            animationView.playAnimation();
        }
    }

    public void pauseAnimation() {
        // Before the first show call nothing is loaded, so a pause at that point is skipped.
        if (currentAnim != null) {
            if (animationView.isAnimating()) {
                animationView.pauseAnimation();
            }
        }
    }
}
