/*
 * Keeps the times of the last five clicks and calls a subclass hook on a fast burst.
 */
package com.q360.lannonex.ui.click;

import android.os.SystemClock;
import android.view.View;

/**
 * Calls {@link #onMultiClick()} once five clicks have landed within three seconds.
 */
public abstract class MultiClickListener implements View.OnClickListener {

    long[] timestamps = new long[5];

    @Override
    public void onClick(View v) {
        System.arraycopy(timestamps, 1, timestamps, 0, timestamps.length - 1);
        timestamps[timestamps.length - 1] = SystemClock.uptimeMillis();
        // The array is shifted left so index 0 holds the oldest click. The hook fires when that
        // click is within 3000 ms of now: clicks at 10000, 10500, 11000, 11500 and 12000 give
        // 10000 >= 9000. Zeroing afterwards means five new clicks are needed before the next call.
        if (timestamps[0] >= (SystemClock.uptimeMillis() - 3000)) {
            for (int i = 0; i < 5; i++) {
                timestamps[i] = 0;
            }
            onMultiClick();
        }
    }

    public abstract void onMultiClick();
}
