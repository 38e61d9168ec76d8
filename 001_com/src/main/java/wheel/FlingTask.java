/*
 * A timer step that decays a fling velocity and scrolls the WheelView by it, posting redraws to
 * the view's handler. The first run clamps the velocity to ±2000. Each later run moves
 * totalScrollY by velocity/100, then moves the velocity 20 closer to zero. Once the magnitude is
 * at most 20, the task cancels the scheduled future and posts 2000, which WheelHandler turns into
 * a settling fling smooth scroll.
 */
package wheel;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

/**
 * Fling 任务
 */
public final class FlingTask extends TimerTask {
    private final float velocity;
    private final WheelView wheelView;
    /**
     * Integer.MAX_VALUE marks that the first-run clamp has not happened yet.
     */
    private float currentVelocity = Integer.MAX_VALUE;

    public FlingTask(WheelView wheelView, float velocityY) {
        this.wheelView = wheelView;
        this.velocity = velocityY;
    }

    @Override
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocity) > 2000F) {
                if (velocity > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = velocity;
            }
        }
        // Stop once the magnitude is 20 or less; the >= 0 half of the test always holds.
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(2000);
            return;
        }
        // Example: velocity 1500 gives step 15, so the offset drops by 15 and the next run uses
        // 1480.
        int step = (int) (currentVelocity / 100F);
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() - step);
        if (!wheelView.isLoop()) {
            float itemHeight = wheelView.getItemHeight();
            float top = (-wheelView.getInitPosition()) * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
            double threshold = 0.25 * itemHeight;
            // Within a quarter item of an edge, that limit becomes the pre-step offset. A step
            // that keeps moving toward the edge is then undone below.
            if (wheelView.getTotalScrollY() - threshold < top) {
                top = wheelView.getTotalScrollY() + step;
            } else if (wheelView.getTotalScrollY() + threshold > bottom) {
                bottom = wheelView.getTotalScrollY() + step;
            }

            // An undone step flips the velocity to ±40, which decays to ±20 in this same run, so
            // the next run ends the fling.
            if (wheelView.getTotalScrollY() <= top) {
                currentVelocity = 40F;
                wheelView.setTotalScrollY((int) top);
            } else if (wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY((int) bottom);
                currentVelocity = -40F;
            }
        }
        if (currentVelocity < 0.0F) {
            currentVelocity = currentVelocity + 20F;
        } else {
            currentVelocity = currentVelocity - 20F;
        }
        // 1000 makes WheelHandler invalidate the view, redrawing it at the new offset.
        wheelView.getHandler().sendEmptyMessage(1000);
    }
}
