/*
 * Shows or hides a loading view that fills its container, starting or stopping its frame animation
 * together with the visibility change. Both directions go through the view's message queue rather
 * than acting at once. The constructor queues a hide and makes the container clickable so that it
 * absorbs touches while shown.
 */
package app.sweeper.ui2;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.qihoo.smarthome.R;

public class LoadingOverlay extends BaseItemView {

    private ImageView imageView;

    public LoadingOverlay(View container) {
        view = container;
        imageView = (ImageView) container.findViewById(R.id.image_loading);
        hide();
        setClickableState(true);
    }

    private void hideAndStop() {
        view.setVisibility(View.GONE);
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }

    private void showAndStart() {
        view.setVisibility(View.VISIBLE);
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    public void hide() {
        hideDelayed(0);
    }

    /**
     * Hide and show both run as posted tasks in posting order, so hideDelayed(500) followed by
     * showDeferred() shows the overlay and then hides it again 500 ms later.
     */
    public void hideDelayed(long delayTime) {
        view.postDelayed(() -> hideAndStop(), delayTime);
    }

    public void setBgColor(int bg) {
        view.setBackgroundColor(bg);
    }

    public void setClickableState(boolean clickable) {
        view.setClickable(clickable);
    }

    public void showDeferred() {
        view.post(() -> showAndStart());
    }
}
