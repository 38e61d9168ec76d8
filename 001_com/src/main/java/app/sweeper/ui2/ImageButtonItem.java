/*
 * Wraps an ImageView as an icon button that reports itself to the listener only while the image is
 * enabled.
 */
package app.sweeper.ui2;

import android.view.View;
import android.widget.ImageView;

public class ImageButtonItem extends BaseItemView {
    private ImageView imageView;

    public ImageButtonItem(View rootView, int iconRes, OnItemClickListener listener) {
        bindRootView(rootView);
        // The root must be an ImageView; otherwise imageView stays null and this call throws.
        imageView.setClickable(true);
        imageView.setImageResource(iconRes);
        if (listener != null) {
            rootView.setOnClickListener(v -> onButtonClick(listener, v));
        }
    }

    private void bindRootView(View rootView) {
        view = rootView;
        if (rootView instanceof ImageView) {
            imageView = (ImageView) rootView;
        }
    }

    private void onButtonClick(OnItemClickListener listener, View rootView) {
        // Taps on a disabled image are swallowed rather than forwarded.
        if (imageView.isEnabled()) {
            listener.onItemClick(this);
        }
    }
}
