/*
 * Plays one of five Lottie sweep animations in a single view, and loads a new asset only when a
 * different one is asked for. Each set...Active method calls applyAnimation with its own asset.
 * setAnimationView must be called first, because every later call dereferences the view.
 */
package com.qihoo.smarthome.sweeper.ui.model60;

import com.airbnb.lottie.LottieAnimationView;

public class SweepAnimationController {
    private LottieAnimationView animationView;

    /**
     * The asset last loaded into the view, compared by reference. It stays null until the first
     * set...Active call.
     */
    private AnimationAsset currentAnimation;
    AnimationAsset edgeSweepAnimation = new AnimationAsset("images/edge_sweep/", "anim_edge_sweep.json");
    AnimationAsset autoSweepAnimation = new AnimationAsset("images/auto_sweep/", "anim_auto_sweep.json");
    AnimationAsset pointSweepAnimation = new AnimationAsset("images/point_sweep/", "anim_point_sweep.json");
    AnimationAsset rectSweepAnimation = new AnimationAsset("images/rect_sweep/", "anim_rect_sweep.json");
    AnimationAsset backChargeAnimation = new AnimationAsset("images/back_charge/", "anim_back_charge.json");

    public void setAnimationView(LottieAnimationView animationView) {
        this.animationView = animationView;
    }

    public void setEdgeSweepActive(boolean active) {
        applyAnimation(edgeSweepAnimation, active);
    }

    public void setAutoSweepActive(boolean active) {
        applyAnimation(autoSweepAnimation, active);
    }

    public void setPointSweepActive(boolean active) {
        applyAnimation(pointSweepAnimation, active);
    }

    public void setRectSweepActive(boolean active) {
        applyAnimation(rectSweepAnimation, active);
    }

    public void setBackChargeActive(boolean active) {
        applyAnimation(backChargeAnimation, active);
    }

    private void applyAnimation(AnimationAsset animation, boolean active) {
        // The same asset is not loaded again, so repeated calls for one mode do not reload the
        // file. The folder is set before the file name.
        if (currentAnimation != animation) {
            currentAnimation = animation;
            animationView.setImageAssetsFolder(animation.getFolder());
            animationView.setAnimation(animation.getFileName());
        }
        // b() is called only when active is true and c() returns false. Passing false can still
        // switch the asset, but it does not stop an animation.
        if (active && !animationView.c()) {
            animationView.b();
        }
    }

    public void stopAnimation() {
        // Nothing happens before any asset is loaded or while c() returns false. Otherwise d() is
        // called.
        if (currentAnimation != null && animationView.c()) {
            animationView.d();
        }
    }
}
