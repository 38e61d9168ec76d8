/*
 * Turns each animated value, which runs from moreWidth down to 0, into the more layout's width.
 * Expanding uses the distance travelled: with moreWidth 300, a value of 225 gives width 75.
 * Collapsing uses the value itself.
 */
package app.sweeper.ui2;

import android.animation.ValueAnimator;

import app.sweeper.Logger;

class WidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MoreWidthRunnable runnable;

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Object value = animation.getAnimatedValue();
        int intValue = (Integer) value;
        Logger.error("value=" + intValue);
        if (runnable.expanding) {
            runnable.operateButton.setLayoutWidth(runnable.operateButton.moreWidth - intValue);
        } else {
            runnable.operateButton.setLayoutWidth(intValue);
        }
    }

    WidthUpdateListener(MoreWidthRunnable runnable) {
        this.runnable = runnable;
    }
}
