/*
 * A horizontally sliding panel. show2 and hide post animations that move the inner panel by its
 * own width over 500 ms. The root becomes visible at the start of sliding in and GONE at the end
 * of sliding out. bindView must run before either method, because both use panelView.
 */
package app.sweeper.ui2;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.qihoo.smarthome.R;

public class SlidePanel {
    protected View rootView;
    protected View panelView;

    private void animateOut() {
        int panelWidth = panelView.getWidth();

        panelView.animate()
                .setDuration(500)
                .translationX(-panelWidth)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(() -> SlidePanel.this.hideView());
    }

    private void animateIn() {
        int panelWidth = panelView.getWidth();
        // Starts fully off to the left, so the slide-in enters from there.
        panelView.setTranslationX(-panelWidth);

        panelView.animate()
                .setDuration(500)
                .translationX(0)
                .withStartAction(() -> SlidePanel.this.showView());
    }

    protected void bindView(View root) {
        rootView = root;
        // Any tap that reaches the root closes the panel.
        root.setOnClickListener(v -> SlidePanel.this.onPanelClick(v));
        panelView = root.findViewById(R.id.layout_panel);
    }

    private void hideView() {
        rootView.setVisibility(View.GONE);
    }

    private void onPanelClick(View view) {
        hide();
    }

    private void showView() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Posted so the panel width is read after layout.
        panelView.post(() -> SlidePanel.this.animateOut());
    }

    public boolean isShown() {
        // The root only turns GONE when the slide-out ends, so this is still true while the panel
        // is closing.
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * 显示面板
     */
    public void show2() {
        panelView.post(() -> SlidePanel.this.animateIn());
    }
}
