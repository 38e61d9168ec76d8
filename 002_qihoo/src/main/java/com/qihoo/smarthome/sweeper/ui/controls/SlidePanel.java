/*
 * Slides a panel in from the left over a root view and back out, and a tap on the root slides it
 * out. bind must run before any other method, because it sets both views. Each slide is posted, so
 * the panel has a measured width when the offset is computed.
 */
package com.qihoo.smarthome.sweeper.ui.controls;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.qihoo.smarthome.sweeper.R;

public class SlidePanel {
    private View root;
    private View panel;

    protected void bind(View root) {
        this.root = root;
        this.root.setOnClickListener(v -> onRootClick(v));
        this.panel = root.findViewById(R.id.layout_panel);
    }

    private void onRootClick(View v) {
        slideOut();
    }

    public boolean isShown() {
        return root.getVisibility() == View.VISIBLE;
    }

    public void slideIn() {
        this.panel.post(this::animateIn);
    }

    private void animateIn() {
        int panelWidth = panel.getWidth();
        // Starts the panel one full width to the left, for example a 300px panel at -300, then
        // animates it to 0 over 500 ms; the root becomes visible when the animation starts.
        this.panel.setTranslationX(-panelWidth); //设置内容区域的横向偏移值
        this.panel.animate()
            .setDuration(500)
            .translationX(0)
            .withStartAction(this::showRoot);
    }

    private void showRoot() {
        root.setVisibility(View.VISIBLE);
    }

    public void slideOut() {
        this.panel.post(this::animateOut);
    }

    private void animateOut() {
        int panelWidth = this.panel.getWidth();
        this.panel.animate().setDuration(500).translationX(-panelWidth)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(this::hideRoot);
    }

    private void hideRoot() {
        root.setVisibility(View.GONE);
    }
}
