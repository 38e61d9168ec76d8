// Stand-in for the video player module's outline (com.qihoo.sweepervideo.JzViewOutlineProvider),
// which no registry serves: clips the player to a rectangle with rounded corners.
package com.qihoo.sweepervideo;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class JzViewOutlineProvider extends ViewOutlineProvider {
    private final float radius;

    public JzViewOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
