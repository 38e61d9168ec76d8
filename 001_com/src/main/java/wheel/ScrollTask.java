/*
 * A timer step that moves the WheelView by a given pixel distance, easing out as it goes. Each run
 * covers a tenth of what remains, at least one pixel, and posts a redraw. It finishes by
 * cancelling the future and posting 3000, which WheelHandler turns into onItemSelected. That
 * happens either when one pixel or less remains or, outside loop mode, when a step reaches the
 * first or last item.
 */
package wheel;

import com.contrarywind.view.WheelView;

import java.util.TimerTask;

/**
 * 平滑滚动的实现
 */

public final class ScrollTask extends TimerTask {
    private final WheelView wheelView;
    private int initialVelocity;

    /**
     * MAX_VALUE marks the first run, which loads initialVelocity as the distance to cover.
     */
    private int remainingDistance = Integer.MAX_VALUE;


    private int step = 0;


    public ScrollTask(WheelView wheelView, int initialVelocity) {
        this.wheelView = wheelView;
        this.initialVelocity = initialVelocity;
    }

    @Override
    public final void run() {
        if (remainingDistance == Integer.MAX_VALUE) {
            remainingDistance = initialVelocity;
        }
        // Example: 25 remaining gives step 2, and 5 gives 0, which is raised to 1; -5 gives -1.
        step = (int) (remainingDistance * 0.1F);
        if (step == 0) {
            step = (remainingDistance < 0) ? -1 : 1;
        }
        if (Math.abs(remainingDistance) <= 1) {
            wheelView.cancelFuture();
            wheelView.getHandler().sendEmptyMessage(3000);
            return;
        }
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() + step);
        if (!wheelView.isLoop()) {
            float itemHeight = wheelView.getItemHeight();
            float top = (-wheelView.getInitPosition()) * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;

            // The step that touches or passes an edge is undone before the scroll finishes.
            if (wheelView.getTotalScrollY() <= top || wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY(wheelView.getTotalScrollY() - step);
                wheelView.cancelFuture();
                wheelView.getHandler().sendEmptyMessage(3000);
                return;
            }
        }
        wheelView.getHandler().sendEmptyMessage(1000);
        // Decremented after the redraw is posted; with 25 to start, the remainder goes 25, 23, 21
        // and so on.
        remainingDistance -= step;
    }
}
