/*
 * Shows and hides a loading overlay whose image may hold a frame animation, posting each change to
 * the view's message queue. Showing makes the overlay visible and starts the animation, and hiding
 * makes it gone and stops it. The constructor queues a hide and makes the overlay clickable.
 */
package com.qihoo.smarthome.sweeper.ui.controls;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.qihoo.smarthome.sweeper.R;

public class LoadingAnimView extends ButtonHolder {
    private ImageView loadingImage;

    public LoadingAnimView(View view) {
        this.view = view;
        this.loadingImage = (ImageView) view.findViewById(R.id.image_loading);
        hide();
        setClickable(true);
    }

    public void startAnimationAsync() {
        // Posting moves the work onto the UI thread's queue, so callers need not be on that
        // thread.
        view.post(this::showAndStart);
    }


    private void showAndStart() {
        view.setVisibility(View.VISIBLE);

        Drawable drawable = loadingImage.getDrawable();
        // Only an AnimationDrawable is started; any other drawable is simply shown.
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            anim.start();
        }
    }

    public void hide() {
        hideDelayed(0);
    }

    public void hideDelayed(long delayInMillis) {
        view.postDelayed(this::hideAndStop, delayInMillis);
    }

    private void hideAndStop() {
        view.setVisibility(View.GONE);

        Drawable drawable = loadingImage.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) drawable;
            anim.stop();
        }
    }

    public void setBgColor(int color) {
        view.setBackgroundColor(color);
    }

    public void setClickable(boolean clickable) {
        view.setClickable(clickable);
    }
}
