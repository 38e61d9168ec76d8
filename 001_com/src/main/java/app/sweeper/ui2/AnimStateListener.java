/*
 * Tracks the width animation that MoreWidthRunnable builds. It keeps OperateButton.animating true
 * while the animation runs, and shows or hides the operate bar at its start and end.
 */
package app.sweeper.ui2;

import android.animation.Animator;

class AnimStateListener implements Animator.AnimatorListener {
    final MoreWidthRunnable runnable;

    @Override
    public void onAnimationCancel(Animator animation) {
        // Only the flag is cleared on cancel; the bar's visibility is left as it was.
        runnable.operateButton.animating = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        runnable.operateButton.animating = false;
        if (!runnable.expanding) {
            runnable.operateButton.operateBar.setBarVisible(false);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {
        runnable.operateButton.animating = true;
        // When expanding, the bar is shown and its width is forced to 0 before the first update,
        // so it grows from nothing.
        if (runnable.expanding) {
            runnable.operateButton.operateBar.setBarVisible(true);
            runnable.operateButton.setLayoutWidth(0);
        }
    }

    AnimStateListener(MoreWidthRunnable runnable) {

        this.runnable = runnable;
    }
}
