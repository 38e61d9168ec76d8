/*
 * Posted to the more layout, this builds and starts the 300 ms width animation for an
 * OperateButton. Frames go to WidthUpdateListener and start/end events to AnimStateListener; the
 * expanding flag tells both which way to apply them.
 */
package app.sweeper.ui2;

import android.animation.ValueAnimator;

import app.sweeper.Logger;

class MoreWidthRunnable implements Runnable {
    final OperateButton operateButton;
    final boolean expanding;

    @Override
    public void run() {
        // A width of 0, for example after a collapse left the layout at 0, keeps the moreWidth
        // cached from an earlier measurement.
        if (operateButton.moreLayout.getWidth() > 0) {
            operateButton.moreWidth = operateButton.moreLayout.getWidth();
            Logger.error("mLayoutMoreWidth=" + operateButton.moreWidth);
        }
        if (operateButton.widthAnimator != null && operateButton.widthAnimator.isRunning()) {
            operateButton.widthAnimator.cancel();
        }
        // The animation always counts from moreWidth down to 0; the listeners turn that into
        // growth or shrinkage.
        operateButton.widthAnimator = ValueAnimator.ofInt(operateButton.moreWidth, 0);
        operateButton.widthAnimator.setRepeatCount(0);
        operateButton.widthAnimator.setDuration(300);
        operateButton.widthAnimator.addUpdateListener(new WidthUpdateListener(this));
        operateButton.widthAnimator.addListener(new AnimStateListener(this));
        operateButton.widthAnimator.start();
    }

    MoreWidthRunnable(OperateButton operateButton, boolean isShow) {
        this.operateButton = operateButton;
        this.expanding = isShow;
    }
}
