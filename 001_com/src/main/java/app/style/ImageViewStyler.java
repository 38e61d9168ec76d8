/*
 * Styles an ImageView by applying the configured background, then swapping its src drawable for
 * the configured replacement through StyleResolver.getDrawable, which falls back to the original
 * drawable.
 */
package app.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.accounts.ui.base.R;

public class ImageViewStyler extends BaseViewStyler {

    @Override
    public View createView(Context context, AttributeSet attrs) {
        return new ImageView(context, attrs);
    }

    @Override
    public void applyAttributes(View v, Context context, AttributeSet attrs) {
        applyBackground(v, context, attrs);
        ImageView imageView = (ImageView) v;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QihooAccountImageView);
        int newSrcId = getResourceId(context, a, R.styleable.QihooAccountImageView_android_src);
        // Skips the swap when src is unset and the lookup returned -1, so the inflated image
        // stays.
        if (newSrcId > 0) {
            imageView.setImageDrawable(StyleResolver.getDrawable(context, newSrcId));
        }
    }
}
