/*
 * Helpers that load an image from a URL into an ImageView with Glide, doing nothing when the
 * context or view is null.
 */
package ui.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageLoader {

	public static void load(Context context, ImageView imageView, String url) {
		if (context == null || imageView == null) {
			return;
		}
		// Ties the Glide request to the application rather than to an activity's lifecycle.
		Context appContext = context.getApplicationContext();
		if (!TextUtils.isEmpty(url)) {
			Glide.with(appContext).load(url).into(imageView);
		}
	}

	public static void loadWithPlaceholder(Context context, ImageView imageView, String url, int placeHolder) {
		if (context == null || imageView == null) {
			return;
		}
		Context appContext = context.getApplicationContext();
		if (TextUtils.isEmpty(url)) {
			// Clearing cancels any earlier request on this view, so a late result can't replace
			// the placeholder.
			Glide.with(appContext).clear(imageView);
			imageView.setImageResource(placeHolder);
		} else {
			// RESOURCE keeps only the decoded, transformed image in the disk cache.
			Glide.with(appContext).load(url).placeholder(placeHolder).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
		}
	}

}
